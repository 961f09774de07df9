package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.ThridPartyPlatform;

public class PlatformCreater {

    /**
     * 创建并返回配置的第三方平台。
     */
    public static ThridPartyPlatform createPlatform() {
        // Always a new VivoPlatform. createDefaultPlatform gives ValroVanPlatform instead.
        return new VivoPlatform();

    }

    public static ThridPartyPlatform createDefaultPlatform(){
        return new ValroVanPlatform();
    }


}
