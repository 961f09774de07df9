/*
 * Checks ProtocolDialog's two buttons and its web view. With a URL the web view is visible, and
 * the agree and cancel buttons each dismiss the dialog and call onAgree or onClose. With an empty
 * URL the web view is GONE and cancel still closes.
 */
package com.valrovan.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.valrovan.vivo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    @Test
    public void agreeAndCancelReachTheListener() {
        // A new dialog for each button, since a click dismisses the dialog.
        for (int button : new int[] {R.id.ln_fusion_protocal_agree, R.id.ln_fusion_protocal_cancel}) {
            ProtocolDialog dialog = show("https://127.0.0.1/protocol.html");
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.ln_fusion_notice_content_web).getVisibility());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        // Agree then close, in button order, shows that each button reaches its own callback
        // exactly once.
        assertEquals(Arrays.asList("agree", "close"), heard);
    }

    @Test
    public void emptyUrlHidesTheWebViewAndCancelStillCloses() {
        ProtocolDialog dialog = show("");
        assertEquals(View.GONE, dialog.findViewById(R.id.ln_fusion_notice_content_web).getVisibility());
        dialog.findViewById(R.id.ln_fusion_protocal_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Only onClose fired; the hidden web view does not change cancel's behaviour.
        assertEquals(Arrays.asList("close"), heard);
    }

    /**
     * Creates and shows a dialog with fixed "Agree" and "Cancel" labels; each callback appends its
     * name to heard.
     */
    private ProtocolDialog show(String url) {
        ProtocolDialog dialog = new ProtocolDialog(activity, url, "Agree", "Cancel", new ProtocolDialog.OnCloseListener() {
            @Override
            public void onAgree() {
                heard.add("agree");
            }

            @Override
            public void onClose() {
                heard.add("close");
            }
        });
        dialog.show();
        return dialog;
    }
}
