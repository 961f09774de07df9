/*
 * Stand-in for vivo's union SDK (sign-in and billing service); see README. Login answers with the
 * account given to signIn, or a cancel; payV2 answers unpaid unless test code in this package
 * sets payCode; a paid order stays missed until reportOrderComplete.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.channel.reader.ChannelReader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    static int payCode = -1;
    private static boolean cancelExit;
    private static String[] account;
    private static String appId;
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderEventHandler;
    private static VivoRoleInfo lastRole;
    private static VivoPayInfo lastPayInfo;
    private static final List<OrderResultInfo> missed = new ArrayList<>();
    private static final List<String> completed = new ArrayList<>();

    /** What the user types into vivo's login dialog; null for none. */
    public static void signIn(String openId, String authToken, String userName) {
        account = openId == null ? null : new String[] {openId, authToken, userName};
    }

    public static void setCancelExit(boolean cancel) {
        cancelExit = cancel;
    }

    public static String getAppId() {
        return appId;
    }

    public static MissOrderEventHandler getMissOrderEventHandler() {
        return missOrderEventHandler;
    }

    public static VivoRoleInfo getLastRole() {
        return lastRole;
    }

    public static VivoPayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    public static synchronized List<String> getCompleted() {
        return new ArrayList<>(completed);
    }

    public static void initSdk(Context context, String id, boolean isDebug, VivoConfigInfo configInfo) {
        appId = id;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void onPrivacyAgreed(Activity activity) {
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        String channel;
        try {
            channel = ChannelReader.readChannel(null);
        } catch (RuntimeException e) {
            channel = "";
        }
        callback.onReadResult(channel);
    }

    /** Answers later on the main thread, unless the activity is gone by then. */
    public static void login(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // In this stub the callback is only reached through registerAccountCallback, and
                // the answer comes from whatever signIn last set, where vivo's SDK shows its own
                // login dialog.
                if (activity.isDestroyed() || accountCallback == null) {
                    return;
                }
                if (account == null) {
                    accountCallback.onVivoAccountLoginCancel();
                } else {
                    accountCallback.onVivoAccountLogin(account[0], account[1], account[2]);
                }
            }
        });
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        if (cancelExit) {
            callback.onExitCancel();
        } else {
            callback.onExitConfirm();
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRole = roleInfo;
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        // Always reports failure in this stub, whereas vivo's SDK can answer with the account's
        // real-name status.
        callback.onGetRealNameInfoFailed();
    }

    /**
     * Answers at once with the code set by test code instead of opening vivo's cashier, and only a
     * code of 0 leaves the order waiting as missed.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        lastPayInfo = payInfo;
        OrderResultInfo result = new OrderResultInfo(payInfo.get("CpOrderNo"), "vivo" + UUID.randomUUID().toString().replace("-", ""));
        if (payCode == 0) {
            synchronized (VivoUnionSDK.class) {
                missed.add(result);
            }
        }
        callback.onVivoPayResult(payCode, result);
    }

    public static void queryMissOrderResult(String uid) {
        List<OrderResultInfo> orders;
        synchronized (VivoUnionSDK.class) {
            orders = new ArrayList<>(missed);
        }
        if (missOrderEventHandler != null && !orders.isEmpty()) {
            missOrderEventHandler.process(orders);
        }
    }

    public static synchronized void reportOrderComplete(String transNo, boolean isMissOrder) {
        completed.add(transNo);
        for (int i = missed.size() - 1; i >= 0; i--) {
            if (missed.get(i).getTransNo().equals(transNo)) {
                missed.remove(i);
            }
        }
    }
}
