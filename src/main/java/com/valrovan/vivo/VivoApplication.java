/*
 * At process start, reads channel settings from the assets file channel.properties, publishes the
 * fusion app id and URL through FusionSdkContext, initializes the union SDK and registers a
 * handler for missed order results. sendProp sends each missed order as a signed form POST to the
 * repair URL. When getRet finds ret "0" in the reply, the order is reported complete to the SDK.
 * Orders whose request fails before it is queued are logged into the fusion_error_log preferences
 * file instead.
 */
package com.valrovan.vivo;

import android.app.Application;
import android.util.Log;

import com.valrovan.sdk.common.FusionSdkContext;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoApplication extends Application {

    private static final String TAG = "VivoPlatform";
	private String ln_fusion_appid = "";
	private String ln_fusion_appkey = "";
	private String appid = "";
	private String cpid = "";
	private String repair_url = "http://api.example/api/vivo/repair";

    @Override
    public void onCreate() {
        super.onCreate();
		Properties properties = new Properties();
		InputStream inputStream = null;
		try {
			// A missing or unreadable file only logs a stack trace, and each setting then falls
			// back to its default below.
			inputStream = getAssets().open("channel.properties");
			properties.load(inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		ln_fusion_appid = properties.getProperty("ln_fusion_appid", "");
		ln_fusion_appkey = properties.getProperty("ln_fusion_appkey", "");
		appid = properties.getProperty("vivo_appid", "");
		cpid = properties.getProperty("vivo_cpid", "");
		repair_url = properties.getProperty("vivo_repair_url", repair_url);
		FusionSdkContext.fusionAppId = ln_fusion_appid;
		FusionSdkContext.fusionUrl = properties.getProperty("ln_fusion_url", "");

		Boolean canRequestOaid = false;

        VivoConfigInfo configInfo = new VivoConfigInfo();
		configInfo.setPassPrivacy(canRequestOaid);
		VivoUnionHelper.initSdk(this, appid, false, configInfo);
		// The handler field is set by its initializer during construction, so it is already
		// non-null when it is registered here.
		VivoUnionHelper.registerMissOrderEventHandler(this, mMissOrderEventHandler);
	}

	private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
		@Override
		public void process(List<OrderResultInfo> orderResultInfos) {
			Log.e(TAG, "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
			checkOrder(orderResultInfos);
		}
	};




	/**
	 * Sends each order on its own, so an exception for one is stored and the loop goes on. Only
	 * synchronous failures land here; network errors arrive later in the enqueue callback.
	 */
	public void checkOrder(List<OrderResultInfo> orderResultInfos) {

		if (orderResultInfos != null && !orderResultInfos.isEmpty()) {
			for(int i = 0 ; i < orderResultInfos.size() ;i++){
				try{
					sendProp(orderResultInfos.get(i));
					Log.e(TAG, "异常订单-"+ orderResultInfos.get(i).toString());
				}catch (Exception e){
					Log.e(TAG, "执行补单出现异常-"+ e.toString());
					PreferencesHelper helper = new PreferencesHelper(VivoApplication.this, "fusion_error_log" );
					String time = String.valueOf(System.currentTimeMillis());
					JSONObject jso = new JSONObject();
					try {
						jso.put("errorInfo", e.toString());
						jso.put("time", time);
						jso.put("networkType", "vivo");
						// Keyed by the current time in milliseconds, so two failures in the same
						// millisecond share a key and the later one replaces the earlier.
						helper.setString(String.valueOf(System.currentTimeMillis()), jso.toString());
					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
					}

					e.printStackTrace();
				}
			}

		} else {
			Log.e(TAG, "异常订单列表为空");
		}

	}

	private void sendProp(final OrderResultInfo orderResultInfo){
		// Signing input is the fields in alphabetical key order joined by &, with the app key
		// appended bare, e.g. appId=A&cpId=C&cpOrderNumber=X&lnAppid=L&orderNumber=T&K; its MD5
		// becomes the sign field.
		String need_md5 = "appId="+appid+"&cpId="+cpid+"&cpOrderNumber="+orderResultInfo.getCpOrderNumber()+"&lnAppid="+ln_fusion_appid+"&orderNumber="+orderResultInfo.getTransNo()+"&"+ln_fusion_appkey;
		Log.e(TAG, "md5:"+Md5Util.getMd5(need_md5));
		OkHttpClient client = new OkHttpClient();

		FormBody postdata = new FormBody.Builder()
				.add("lnAppid",ln_fusion_appid)
				.add("appId",appid)
				.add("cpId",cpid)
				.add("cpOrderNumber",orderResultInfo.getCpOrderNumber())
				.add("orderNumber",orderResultInfo.getTransNo())
				.add("sign",Md5Util.getMd5(need_md5))
				.build();
		Request request = new Request.Builder()
				.url(repair_url)
				.post(postdata)
				.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG,"补单失败"+e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Runs on an OkHttp worker thread. Only a ret of "0" reports the order complete;
				// any other value, including "" from an unparseable reply, leaves it unreported.
				String result = response.body().string();
				Log.e(TAG,"解析结果："+getRet(result));
				if(getRet(result).equals("0")){
					VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), true);
					Log.e(TAG, "补单成功-"+ orderResultInfo.getTransNo());
				}
			}

		});
	}

	/**
	 * Looks first for ret inside data holding JSON as a string, e.g. {"data":"{\"ret\":\"0\"}"}
	 * gives "0". If data is missing, is not a string or is not JSON, it uses the top-level ret,
	 * and it returns "" when that is absent or the text is not JSON.
	 */
	private String getRet(String info){
		String ret = "";
		if(info!=null){
			try {
				JSONObject job = new JSONObject(info);
				try{
					String data = (String) job.get("data");
					JSONObject subjob = new JSONObject(data);
					ret = subjob.getString("ret");
				}catch (Exception e){
					ret = job.getString("ret");
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
