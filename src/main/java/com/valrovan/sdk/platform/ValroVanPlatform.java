/*
 * Platform used without a channel SDK. init reports success at once. login asks MiitHelper for the
 * device OAID and posts it as openid through doFusionSdkLogin. logout only reports success, and
 * exit finishes the activity. pay still creates the order on the fusion server, and
 * parseOrderAndPay then always fails with -203. Role data is ignored and invokeMethod returns
 * null.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.valrovan.official.oaid.MiitHelper;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform when no channel SDK is used: a guest login on the fusion server with the device's
 * OAID as the account, and no payment channel.
 */
public class ValroVanPlatform extends ThridPartyPlatform {

    @Override
    public void init(Activity activity, Properties properties, CallbackHandler.OnInitListener listener) {
        // A null listener is allowed; init then reports nothing.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public String getChannelAdver() {
        return "";
    }

    @Override
    public void login(final Activity activity) {
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean isSupport, String oaid, String error) {
                // The OAID is posted even when isSupport is false. In that case MiitHelper gives
                // an empty OAID, and the fusion server answers 2 "no account", as the guest-login
                // test shows.
                doFusionSdkLogin(activity, oaid);
            }
        }).getDeviceIds(activity);
    }

    @Override
    public void logout(Activity activity) {
        CallbackHandler.onLogoutSuccess();
    }

    @Override
    public void exit(Activity activity, CallbackHandler.OnExitListener onExitListener) {
        // The exit listener is ignored; the activity simply finishes.
        activity.finish();
    }

    @Override
    public void setRoleData(Context context, GameRoleBean gameRoleBean) {
    }

    /** The guest account: the device's OAID. */
    @Override
    protected JSONObject getLoginParam(String... params) throws JSONException {
        JSONObject postparam = new JSONObject();
        // login passes exactly one parameter, the OAID.
        postparam.put("openid", params[0]);
        return postparam;
    }

    @Override
    protected void parseOrderAndPay(Context context, JsonObject jsonObject, CallbackHandler.OnChargeListener onChargeListener) {
        // Reached only after the fusion server has created the order.
        onChargeListener.onFailure(-203, "no payment channel");
    }

    @Override
    public Object invokeMethod(Activity activity, String cmd, String transmitParam) {
        return null;
    }
}
