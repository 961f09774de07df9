package com.vivo.unionsdk.open;

/** Test code alone sets what vivo's cashier answers; 0 is paid. */
public class Cashier {
    public static void answer(int code) {
        VivoUnionSDK.payCode = code;
    }
}
