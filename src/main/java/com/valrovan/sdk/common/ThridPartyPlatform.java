/*
 * Base of a channel platform: subclasses supply the channel SDK's init, login, logout, exit, role
 * reporting and payment, and this class does the fusion server's side. doFusionSdkLogin posts the
 * subclass's login parameters plus the app id to /login and hands the fusion account to
 * CallbackHandler. pay posts the order to /order, stores the answer's config in the order and
 * passes the answer to the subclass's parseOrderAndPay. Both go through post, which sends the
 * request asynchronously with OkHttp and delivers every answer on the main looper through answer.
 * FusionSdkContext.fusionUrl and fusionAppId are read at call time, so they must be set before the
 * first login or pay.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.ValroVanPayParams;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's platform: the channel SDK's login, payment and lifecycle, joined to the fusion
 * server's account and order.
 */
public abstract class ThridPartyPlatform {

    /** The fusion server could not be reached or its answer not read. */
    private static final int CODE_NETWORK = -200;
    /**
     * Content type of every body post sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client per platform instance, reused by every post.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The order of the latest pay call; its config is filled from the /order answer before
     * parseOrderAndPay runs, so a subclass can read it there.
     */
    protected ValroVanPayParams valroVanPayParams;

    public abstract void init(Activity activity, Properties properties, CallbackHandler.OnInitListener listener);
    public abstract String getChannelAdver();
    public abstract void login(Activity activity);
    public abstract void logout(Activity activity);
    public abstract void exit(Activity activity, CallbackHandler.OnExitListener onExitListener);
    public abstract void setRoleData(Context context, GameRoleBean gameRoleBean);
    /**
     * Returns the object that doFusionSdkLogin adds appid to; a JSONException here fails the login
     * without any request.
     */
    protected abstract JSONObject getLoginParam(String... params) throws JSONException;
    /**
     * Called on the main thread with the /order answer's data object.
     */
    protected abstract void parseOrderAndPay(Context context, JsonObject jsonObject, CallbackHandler.OnChargeListener onChargeListener);
    public abstract Object invokeMethod(Activity activity, String cmd, String transmitParam);

    /** The activity's lifecycle, for a channel SDK that follows it. */
    public void onCreate(Activity activity) {
    }

    /**
     * Empty defaults, so a subclass overrides only the callbacks its SDK needs.
     */
    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    /** Logs the channel's account in on the fusion server; the fusion account goes to CallbackHandler. */
    protected void doFusionSdkLogin(Activity activity, String... params) {
        JSONObject postparam;
        try {
            // A JSONException from the subclass, or from the put below, fails the login with
            // CODE_NETWORK and the exception text, and the return stops the request.
            postparam = getLoginParam(params);
            // Put after getLoginParam, so it replaces any appid that the subclass set.
            postparam.put("appid", FusionSdkContext.fusionAppId);
        } catch (JSONException e) {
            CallbackHandler.onLoginFailure(CODE_NETWORK, e.toString());
            return;
        }
        post("/login", postparam.toString(), new FusionAnswer() {
            @Override
            public void onSuccess(JsonObject data) {
                // The data object is read for uid and token strings, which go to the game's login
                // listener.
                CallbackHandler.onLoginSuccess(data.get("uid").getAsString(), data.get("token").getAsString());
            }

            @Override
            public void onFailure(int code, String msg) {
                CallbackHandler.onLoginFailure(code, msg);
            }
        });
    }

    /** Asks the fusion server for an order and pays it through parseOrderAndPay. */
    public void pay(final Activity activity, ValroVanPayParams payParams, final CallbackHandler.OnChargeListener onChargeListener) {
        // Stored before the request so the answer's callback can attach config to this order.
        valroVanPayParams = payParams;
        JsonObject order = new JsonObject();
        order.addProperty("appid", FusionSdkContext.fusionAppId);
        order.addProperty("order_id", payParams.getOrderId());
        order.addProperty("cp_amount", payParams.getCpAmount());
        order.addProperty("cp_goodName", payParams.getCpGoodName());
        // A null notify URL is sent as JSON null, since Gson's addProperty turns a null string
        // into JsonNull.
        order.addProperty("notify_url", payParams.getNotifyUrl());
        post("/order", order.toString(), new FusionAnswer() {
            @Override
            public void onSuccess(JsonObject data) {
                // getAsJsonObject gives null when the answer has no config, so config is then
                // null.
                valroVanPayParams.setConfig(data.getAsJsonObject("config"));
                parseOrderAndPay(activity, data, onChargeListener);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures go straight to the caller's listener, not to CallbackHandler.
                onChargeListener.onFailure(code, msg);
            }
        });
    }

    /** The URL-decoded value, or the default when the value is empty or cannot be decoded. */
    protected String urldecode(String value, String defaultValue) {
        // Both null and "" give the default.
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // For example "a%20b+c" decodes to "a b c"; a malformed escape such as "%zz" throws,
            // and the catch returns the default.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Posts JSON to the fusion server and answers on the main thread. */
    private void post(String path, String json, final FusionAnswer answer) {
        // Every answer is posted to this main-looper handler, whichever OkHttp thread produced it.
        final Handler main = new Handler(Looper.getMainLooper());
        // The path is appended to fusionUrl as it stands, so the path supplies the leading slash.
        Request request = new Request.Builder()
                .url(FusionSdkContext.fusionUrl + path)
                .post(RequestBody.create(JSON, json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors become CODE_NETWORK with the exception text.
                answer(main, answer, CODE_NETWORK, e.toString(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body must be a JSON object with an integer code. Unparsable text, a
                    // non-object body or a missing code raises a RuntimeException, which the catch
                    // turns into CODE_NETWORK.
                    JsonObject result = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    int code = result.get("code").getAsInt();
                    // Code 0 passes the data object on. Any other code passes the server's msg;
                    // for example {"code":2,"msg":"no account"} reaches onFailure as 2 and "no
                    // account", which the guest-login test expects.
                    if (code == 0) {
                        answer(main, answer, code, "", result.getAsJsonObject("data"));
                    } else {
                        // An error answer without msg fails here and is reported as CODE_NETWORK
                        // instead of the server's code.
                        answer(main, answer, code, result.get("msg").getAsString(), null);
                    }
                } catch (RuntimeException e) {
                    answer(main, answer, CODE_NETWORK, e.toString(), null);
                }
            }
        });
    }

    /**
     * Chooses the callback on the main thread: code 0 means success with data, and any other code,
     * CODE_NETWORK (-200) included, means failure with msg.
     */
    private static void answer(Handler main, final FusionAnswer answer, final int code, final String msg, final JsonObject data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    answer.onSuccess(data);
                } else {
                    answer.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Callback pair for post; both methods always run on the main thread.
     */
    private interface FusionAnswer {
        void onSuccess(JsonObject data);

        void onFailure(int code, String msg);
    }
}
