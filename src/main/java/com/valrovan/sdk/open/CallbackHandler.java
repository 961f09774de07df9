package com.valrovan.sdk.open;

import com.valrovan.sdk.vo.PayResult;

import org.json.JSONObject;

/**
 * Delivers the platform's results to the listeners that the game registered here.
 */
public class CallbackHandler {

    private static OnLoginListener sLoginListener;
    private static OnLogoutListener sLogoutListener;
    private static OnCompatListener sCompatListener;

    public static void setOnLoginListener(OnLoginListener listener) {
        sLoginListener = listener;
    }

    public static void setOnLogoutListener(OnLogoutListener listener) {
        sLogoutListener = listener;
    }

    public static void setOnCompatListener(OnCompatListener listener) {
        sCompatListener = listener;
    }

    /** The fusion account that the fusion server gave for the channel's login. */
    public static void onLoginSuccess(String uid, String token) {
        if (sLoginListener != null) {
            sLoginListener.onSuccess(uid, token);
        }
    }

    public static void onLoginFailure(int code, String msg) {
        if (sLoginListener != null) {
            sLoginListener.onFailure(code, msg);
        }
    }

    public static void onLogoutSuccess() {
        if (sLogoutListener != null) {
            sLogoutListener.onSuccess();
        }
    }

    /** The result of a platform's extension command. */
    public static void compatCallback(String payIdentify, String tag, String cmd, JSONObject result) {
        if (sCompatListener != null) {
            sCompatListener.onResult(payIdentify, tag, cmd, result);
        }
    }

    public interface OnInitListener {
        void onSuccess();
    }

    /** Passed to exit: with it, a confirmed exit ends the process. */
    public interface OnExitListener {
    }

    public interface OnChargeListener {
        void onSuccess(PayResult payResult);

        void onFailure(int code, String msg);
    }

    public interface OnLoginListener {
        void onSuccess(String uid, String token);

        void onFailure(int code, String msg);
    }

    public interface OnLogoutListener {
        void onSuccess();
    }

    public interface OnCompatListener {
        void onResult(String payIdentify, String tag, String cmd, JSONObject result);
    }
}
