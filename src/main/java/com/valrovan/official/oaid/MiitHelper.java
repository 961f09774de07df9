/*
 * Fetches the device OAID and passes it to an AppIdsUpdater at most once for each getDeviceIds
 * call. If a value is already cached under "ln_oaid" in the "oaid" preferences, it is returned
 * straight away. Otherwise the MSA SDK is started with this object as its listener, and OnSupport
 * reports the ids and caches a supported OAID. A delayed failure posted to the main thread covers
 * an SDK that answers late, and hasCallBack turns whichever result arrives second into a no-op.
 * OnSupport depends on getDeviceIds having run first, because that call sets pHelper and oaidKey.
 */
package com.valrovan.official.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.valrovan.vivo.PreferencesHelper;

public class MiitHelper implements IIdentifierListener {
    private PreferencesHelper pHelper;
    private static final String TAG = MiitHelper.class.getSimpleName();
    private AppIdsUpdater _listener;
    private boolean hasCallBack;//标志成功或失败最多返回一个结果
    private String oaidKey;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MiitHelper(AppIdsUpdater _listener) {
        this._listener = _listener;
    }

    public void getDeviceIds(Context cxt) {
        // Resetting the flag and removing any fallback still pending from an earlier call lets
        // each call deliver its own single result.
        hasCallBack = false;
        handler.removeCallbacksAndMessages(null);
        pHelper = new PreferencesHelper(cxt, "oaid");
        oaidKey ="ln_oaid";
        boolean contains = pHelper.getPreference().contains(oaidKey);
        if(contains){
            String oaid = pHelper.getString(oaidKey, "null");//获取存储值
            callBackIds(true,oaid,"本地存在oaid文件，不代表为支持设备");
            return;
        }
        //SDK调用异常时捕获异常，不影响正常逻辑
        int msaresult = initSdk(cxt);
        Log.e(TAG, msaresult + "");
        // A one-second fallback is armed only for return value 1008614. Every other code,
        // including 1008612 from an exception in initSdk, fails at once with empty strings.
        if (msaresult == 1008614) {
            //延迟兜底回调，若SDK已回调则忽略
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackIds(false, "", "");
                }
            }, 1000);

        } else {
            callBackIds(false, "", "");
        }
    }

    //调用SDK初始化，异常时返回1008612
    private int initSdk(Context cxt) {
        try {
            return MdidSdkHelper.InitSdk(cxt, true, this);
        } catch (Exception e) {
            return 1008612;
        }
    }


    @Override
    public void OnSupport(boolean IsSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            callBackIds(false, "", "");
            return;
        }
        final String oaid = _supplier.getOAID();
        final String vaid = _supplier.getVAID();
        final String aaid = _supplier.getAAID();
        String oaidType = IsSupport ? "true" : "false";
        // The third argument here is "true" or "false". The cached path passes a message instead,
        // and failures pass "".
        callBackIds(IsSupport, oaid, oaidType);
        Log.e("oaid：", oaidType);
        // Saved only when supported, so an unsupported device asks the SDK again next time.
        if (IsSupport) {
            pHelper.setString(oaidKey,oaid);//保存oaid到本地
        }
    }

    private void callBackIds(boolean isSupport, String oaid, String id) {
        Log.d(TAG, id);
        if (hasCallBack) {
            return;
        }
        hasCallBack = true;
        if (_listener != null) {
            _listener.onIdsAvalid(isSupport, oaid, id);
        }
    }

    public interface AppIdsUpdater {
        void onIdsAvalid(boolean isSupport, String oaid, String error);
    }
}
