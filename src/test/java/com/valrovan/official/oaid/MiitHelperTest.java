/*
 * Checks MiitHelper's contract. Each getDeviceIds call gets exactly one answer, and a supported
 * OAID is stored in the "oaid" preferences under "ln_oaid", so a later call is answered at once
 * from the stored value. A return code other than 1008614 fails synchronously with isSupport false
 * and an empty OAID. An unsupported answer is not stored, so the next call asks again.
 */
package com.valrovan.official.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiitHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    /**
     * Records each answer as "isSupport oaid"; an empty OAID shows as "false ".
     */
    private final MiitHelper helper = new MiitHelper((isSupport, oaid, error) -> answers.add(isSupport + " " + oaid));

    @Test
    public void oneAnswerPerCallThenTheStoredOaid() {
        helper.getDeviceIds(context);
        // 1500 ms of looper time lets the delayed answer arrive; the size check then proves no
        // second answer came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, answers.size());
        String oaid = context.getSharedPreferences("oaid", Context.MODE_PRIVATE).getString("ln_oaid", null);
        assertEquals("true " + oaid, answers.get(0));
        helper.getDeviceIds(context);
        // Asserted with no idling, so this answer comes synchronously from the stored OAID.
        assertEquals("true " + oaid, answers.get(1));
    }

    @Test
    public void anotherReturnCodeFailsAtOnce() {
        MdidSdkHelper.setReturnCode(1008611);
        try {
            helper.getDeviceIds(context);
        } finally {
            // Restored in finally so later tests see 1008614 again.
            MdidSdkHelper.setReturnCode(1008614);
        }
        // Checked before the looper runs, which proves the failure is immediate.
        assertEquals("false ", answers.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, answers.size());
    }

    @Test
    public void anUnsupportedAnswerIsNotStored() {
        MdidSdkHelper.setSupported(false);
        try {
            helper.getDeviceIds(context);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        } finally {
            MdidSdkHelper.setSupported(true);
        }
        // Only a fresh query can give "true" with an OAID here, since the unsupported answer was
        // not stored.
        helper.getDeviceIds(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("false ", answers.get(0));
        assertTrue(answers.get(1).matches("true .+"));
    }
}
