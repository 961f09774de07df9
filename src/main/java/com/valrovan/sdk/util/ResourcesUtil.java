/*
 * Resolves layout and view ids from their names at run time through Resources.getIdentifier,
 * scoped to the wrapped context's package; get makes a new wrapper on each call.
 */
package com.valrovan.sdk.util;

import android.content.Context;

/** Looks resources up by name in the app's package. */
public class ResourcesUtil {
    private final Context mContext;

    private ResourcesUtil(Context context) {
        mContext = context;
    }

    public static ResourcesUtil get(Context context) {
        return new ResourcesUtil(context);
    }

    public int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    private int getIdentifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
