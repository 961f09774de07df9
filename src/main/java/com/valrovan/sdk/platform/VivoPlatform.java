/*
 * Connects the vivo union SDK to the ThridPartyPlatform contract for login, payment, role
 * reporting, exit and two extension commands. init registers an account callback; on login it
 * records the openId, builds the four-element array that getLoginParam reads by index, passes it
 * to doFusionSdkLogin, then queries missed orders and real-name status. onCreate must run first,
 * because it stores the Activity that getChannelAdver reads. login clears isLoginCompleted, and if
 * the activity restarts before login or cancel is reported, onRestart registers the callback again
 * and retries. Payments take the order and signature from valroVanPayParams and map vivo result
 * codes onto the charge listener.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.valrovan.vivo.VivoUnionHelper;
import com.vivo.channel.reader.ChannelReader;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoPlatform extends ThridPartyPlatform {

    private static final String TAG = "VivoPlatform";
    private static final String PAY_IDENTIFY = "vivo";//唯一标示
    /**
     * Read from the "vivo_appid" property in init, or empty if the property is absent, and sent as
     * the appId of each payment.
     */
    private String mAppId;
    /**
     * Set only when init receives a non-null listener. Until then, login and parseOrderAndPay do
     * nothing.
     */
    private boolean inited;
    /**
     * Holds the last channel read. It stays "" until a read succeeds, and a later failed read
     * returns it unchanged.
     */
    private String channel = "";

    /**
     * openId of the current vivo login, cleared on the SDK logout callback. It is sent as extUid
     * with payments and used for the missed-order query.
     */
    private String mUid;
    private Activity mActivity;
    private GameRoleBean mGameRoleBean;
    /**
     * Starts true, so onRestart does nothing before the first login. Only login sets it false; a
     * login or cancel callback sets it back to true.
     */
    private boolean isLoginCompleted = true;

    public VivoPlatform() {
    }

    @Override
    public void init(final Activity activity, Properties properties, final CallbackHandler.OnInitListener listener) {
        Log.d(TAG, "initListener");
        mAppId = properties.getProperty("vivo_appid", "");

        // With a null listener, inited stays false, yet the account callback below is still
        // registered.
        if (listener != null) {
            inited = true;
            listener.onSuccess();
            Log.d(TAG, "初始化成功");
        }

        //设置自动登录/注册回调
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String authToken, String userName) {
                mUid = openId;
                isLoginCompleted = true;
                Log.d(TAG, "onVivoAccountLogin");
                //融合SDK
                String extension = getChannelAdver();
                // The order matters, because getLoginParam reads openid, authtoken, username and
                // channel from positions 0 to 3.
                String[] params = {openId, authToken, userName, extension};
                doFusionSdkLogin(activity, params);

                VivoUnionHelper.queryMissOrderResult(mUid);
                //查询用户是否已实名
                openRealName(activity);
            }

            @Override
            public void onVivoAccountLogout(int i) {
                Log.d(TAG, "onVivoAccountLogout");
                CallbackHandler.onLogoutSuccess();
                mUid = null;
            }

            @Override
            public void onVivoAccountLoginCancel() {
                isLoginCompleted = true;
                Log.d(TAG, "onVivoAccountLoginCancel");
                CallbackHandler.onLoginFailure(-202, "已取消登录");
            }
        });

    }

    @Override
    public String getChannelAdver() {
        // readChannel失败时返回上次的值
        try {
            // mActivity is set in onCreate. If it is still null, the NullPointerException is
            // caught like any other read failure and the previous channel value is returned.
            channel = ChannelReader.readChannel(mActivity.getApplication());
            Log.e(TAG, "readChannel：" + channel);
        } catch (Exception e) {

        }
        return channel;
    }

    @Override
    public void login(final Activity activity) {
        if (inited) {
            //拉起登录界面
            isLoginCompleted = false;
            // Cleared before the login screen opens, so that onRestart can detect a login that has
            // not yet reported login or cancel.
            VivoUnionSDK.login(activity);
        }

    }


    @Override
    public void logout(Activity activity) {
        //通知上层帐号已注销
        CallbackHandler.onLogoutSuccess();
    }

    @Override
    public void exit(final Activity activity, final CallbackHandler.OnExitListener onExitListener) {

        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
            }

            @Override
            public void onExitConfirm() {
                // 结束当前页面并退出进程
                if (onExitListener != null) {
                    activity.finish();
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void setRoleData(Context context, GameRoleBean gameRoleBean) {
        this.mGameRoleBean = gameRoleBean;
        // Only type "3" is reported to vivo. Every call still stores the bean, which
        // parseOrderAndPay loads into the payment parameters.
        if("3".equals(gameRoleBean.getType())){
            VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(gameRoleBean.getRoleid(), gameRoleBean.getLevel(),
                    gameRoleBean.getRolename(),gameRoleBean.getServer_id(),gameRoleBean.getServer_name()));
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Kept for getChannelAdver, which reads the channel through this activity's Application.
        mActivity = activity;
        VivoUnionSDK.onPrivacyAgreed(activity);
        //同步渠道值
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelResult) {
                Log.d(TAG, "onReadResult: " + channelResult);
            }
        });
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(final Activity activity) {
        // The callback is registered again with the same handling as in init, and the login screen
        // is opened again.
        if (!isLoginCompleted) {
            VivoUnionSDK.onPrivacyAgreed(activity);
            VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
                @Override
                public void onVivoAccountLogin(String openId, String authToken, String userName) {
                    mUid = openId;
                    isLoginCompleted = true;
                    Log.d(TAG, "onVivoAccountLogin");
                    //融合SDK
                    String extension = getChannelAdver();
                    String[] params = {openId, authToken, userName, extension};
                    doFusionSdkLogin(activity, params);

                    VivoUnionHelper.queryMissOrderResult(mUid);
                    //查询用户是否已实名
                    openRealName(activity);
                }

                @Override
                public void onVivoAccountLogout(int i) {
                    Log.d(TAG, "onVivoAccountLogout");
                    CallbackHandler.onLogoutSuccess();
                    mUid = null;
                }

                @Override
                public void onVivoAccountLoginCancel() {
                    isLoginCompleted = true;
                    Log.d(TAG, "onVivoAccountLoginCancel");
                    CallbackHandler.onLoginFailure(-202, "已取消登录");
                }
            });
            // login opens the screen only when inited is true, so without a successful init this
            // retry does nothing.
            login(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    protected JSONObject getLoginParam(String... params) throws JSONException {
        JSONObject postparam = new JSONObject();
        try {
            postparam.put("openid", params[0]);
            // The token is URL-encoded as UTF-8; the other three values are stored as given.
            postparam.put("authtoken", URLEncoder.encode(params[1], "UTF-8"));
            postparam.put("username", params[2]);
            postparam.put("channel", params[3]);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returned even after a swallowed exception. For example, with a three-element array,
        // openid, authtoken and username are set and channel is missing.
        return postparam;
    }

    @Override
    protected void parseOrderAndPay(Context context, JsonObject jsonObject, final CallbackHandler.OnChargeListener onChargeListener) {
        // Returns without calling onChargeListener when init never succeeded.
        if (!inited) return;
        // Loads the role saved by setRoleData into the payment parameters before they are read
        // below.
        valroVanPayParams.loadGameRoleBean(mGameRoleBean);

        String cpGoodName = jsonObject.get("cp_goodName").getAsString();

        String orderName = jsonObject.get("order_name").getAsString();

        final String goodName = urldecode(orderName, cpGoodName);
        String gold = jsonObject.get("gold").getAsString();

        String accessKey = jsonObject.get("config").getAsJsonObject().get("accessKey").getAsString();
        String cporderNo = jsonObject.get("config").getAsJsonObject().get("transNo").getAsString();
        // Used only for the PayResult reported on success. The amount sent to vivo comes from
        // valroVanPayParams.getCpAmount().
        final long amount = jsonObject.get("cp_amount").getAsLong();

        //签名由服务端生成
        String vivoSignature = valroVanPayParams.getConfig().get("sign").getAsString();

        // The order number, notify URL, amount, product name and signature all come from
        // valroVanPayParams. Role fields are sent empty, and extUid carries the login openId,
        // which is null if no login has happened.
        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                .setAppId(mAppId)                           // 应用的appId
                .setCpOrderNo(valroVanPayParams.getOrderId())                 // 订单号
                .setExtInfo("")
                .setNotifyUrl(valroVanPayParams.getNotifyUrl())                  // 服务器的回调地址

                .setOrderAmount(valroVanPayParams.getCpAmount())               // 订单金额
                .setProductDesc(valroVanPayParams.getCpGoodName())              // 产品描述
                .setProductName(valroVanPayParams.getCpGoodName())              // 产品名称

                .setBalance("")                     // 角色游戏币数量

                .setVipLevel("")                    // 角色vip等级

                .setRoleLevel("")                   // 角色等级


                .setParty("")

                .setRoleId("")                      // 角色ID

                .setRoleName("")                    // 角色昵称

                .setServerName("")                  // 区服名称

                .setVivoSignature(vivoSignature)                                             // 签名


                .setExtUid(mUid)               // 登录时返回的openID
                .build();

        // context must be an Activity, or this cast throws a ClassCastException.
        VivoUnionSDK.payV2((Activity) context, vivoPayInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                // Without a charge listener, the result is dropped and reportOrderComplete is not
                // called either.
                if (onChargeListener != null) {
                    // Code 0 is success: the vivo transaction number is reported as complete, and
                    // a PayResult tagged "vivo" carries the cp_amount read above.
                    if (resultCode == 0) {
                        VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), false);
                        PayResult payResult = new PayResult();
                        payResult.setPayIdentify(PAY_IDENTIFY);
                        payResult.setAmount(amount);
                        onChargeListener.onSuccess(payResult);
                    } else if (resultCode == -1) {
                        onChargeListener.onFailure(-203, "第三方支付取消:" + resultCode);
                    } else if (resultCode == -100) {
                        // -100 不回调
                    } else {
                        // Reached by every code other than 0, -1 and -100. For example, -2 gives
                        // failure -203 with message "第三方支付失败:-2".
                        onChargeListener.onFailure(-203, "第三方支付失败:" + resultCode);
                    }
                }
            }
        });

    }


    /**
     * 调用具体的SDK对应的扩展功能
     *
     * @param activity      activity
     * @param cmd           类型
     * @param transmitParam 参数
     * @return Object 如果存在返回值的扩展功能要求返回该返回值；
     */
    @Override
    public Object invokeMethod(Activity activity, String cmd, String transmitParam) {
        // Used to build the deep link below.
        String packageName = activity.getPackageName();


        // The answer is sent through compatCallback as well as returned as a Boolean.
        if("isOpenFromPlat".equals(cmd)){//是否是在平台方后台唤端的
            Intent intent = activity.getIntent();
            if (null != intent) {
                String valueFrom = intent.getStringExtra("fromPackage");
                Log.e(TAG, "null != intent, from:" + valueFrom);
                // True only when the launching intent carries fromPackage "com.vivo.game". A
                // missing intent or any other value falls through to the false result below.
                if (null != valueFrom && "com.vivo.game".equals(valueFrom)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("isOpenFromPlat", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "isOpenFromPlat:" + json);
                    CallbackHandler.compatCallback(PAY_IDENTIFY, TAG, "isOpenFromPlat", json);
                    return true;
                }
            }
            JSONObject json = new JSONObject();
            try {
                json.put("isOpenFromPlat", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "intent ==null, isOpenFromPlat:" + json);
            CallbackHandler.compatCallback(PAY_IDENTIFY, TAG, "isOpenFromPlat", json);
            return false;
        }

        if ("openPlat".equals(cmd)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" +
                    packageName + "&t_from=Privilege_" + packageName));
            intent.putExtra("privilege_start_uri", "game://"+packageName);
            activity.startActivity(intent);
            return null;
        }
        // Unknown commands return null, as openPlat does.
        return null;
    }


    /**
     * Only logs the real-name flag and age, and ignores failures, so nothing here affects the
     * login flow.
     */
    private void openRealName(final Activity activity) {
        //查询用户是否已实名
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                LogUtil.i(TAG, "isRealName:" + isRealName + ",age:" + age);
            }

            @Override
            public void onGetRealNameInfoFailed() {

            }
        });

    }
}
