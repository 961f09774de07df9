/*
 * Static pass-throughs to VivoUnionSDK for SDK init, the missed-order handler, the missed-order
 * query and the report that an order is complete. Each method forwards its arguments unchanged and
 * adds no state or checks.
 */
package com.valrovan.vivo;

import android.content.Context;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

/** Passes the project's calls on to the vivo union SDK. */
public class VivoUnionHelper {

    public static void initSdk(Context context, String appId, boolean isDebug, VivoConfigInfo configInfo) {
        VivoUnionSDK.initSdk(context, appId, isDebug, configInfo);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    public static void queryMissOrderResult(String uid) {
        VivoUnionSDK.queryMissOrderResult(uid);
    }

    public static void reportOrderComplete(String transNo, boolean isMissOrder) {
        VivoUnionSDK.reportOrderComplete(transNo, isMissOrder);
    }
}
