/*
 * Stand-in for the OAID SDK (device id service); see README. InitSdk returns 1008614 and answers
 * OnSupport(true, ids) 200 ms later on the main looper. The ids are made once per device and kept
 * in its preferences. An unsupported device answers false with empty ids. With another return
 * code set, no answer comes.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static int returnCode = 1008614;
    private static boolean supported = true;

    public static void setReturnCode(int code) {
        returnCode = code;
    }

    public static void setSupported(boolean isSupported) {
        supported = isSupported;
    }

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        if (returnCode != 1008614) {
            return returnCode;
        }
        SharedPreferences device = context.getSharedPreferences("mdid_device_ids", Context.MODE_PRIVATE);
        final boolean isSupport = supported;
        final String[] ids = new String[3];
        for (int i = 0; i < ids.length; i++) {
            String id = device.getString("id" + i, UUID.randomUUID().toString());
            device.edit().putString("id" + i, id).apply();
            ids[i] = isSupport ? id : "";
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(isSupport, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return ids[0];
                    }

                    @Override
                    public String getVAID() {
                        return ids[1];
                    }

                    @Override
                    public String getAAID() {
                        return ids[2];
                    }
                });
            }
        }, 200);
        return returnCode;
    }
}
