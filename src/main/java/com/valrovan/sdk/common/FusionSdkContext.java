package com.valrovan.sdk.common;

/**
 * Settings of the fusion SDK shared by its classes. VivoApplication.onCreate sets the app id and
 * the server's address from channel.properties.
 */
public class FusionSdkContext {
    /** ln_fusion_appid. */
    public static String fusionAppId = "";
    /** The SDK's version. */
    public static String fusionVer = "1.0.0";
    /** The fusion server's address, ln_fusion_url. */
    public static String fusionUrl = "";
}
