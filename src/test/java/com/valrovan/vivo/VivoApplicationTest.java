/*
 * These Robolectric tests check what the application sets up when it starts and how its checkOrder
 * handles vivo's missed orders, using the loopback fusion server that setUp starts. createOrder
 * first creates each order on that server over HTTP, so only those order ids are known there. The
 * tests then read the stub SDK's list of completed transaction numbers and the fusion_error_log
 * preferences.
 */
package com.valrovan.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrovan.sdk.common.FusionSdkContext;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import fusion.FusionServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VivoApplicationTest {
    private VivoApplication app;

    @Before
    public void setUp() throws Exception {
        // start() hands back the server that is already running on later calls, so every test
        // shares one server and its stored orders.
        FusionServer.start();
        app = (VivoApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startInitsVivoAndRegistersTheMissedOrderHandler() {
        assertEquals("105000001", VivoUnionSDK.getAppId());
        assertEquals("1001", FusionSdkContext.fusionAppId);
        // Passes an empty list to the handler registered at start; get(1) expects its log line to
        // be the second one under the VivoPlatform tag.
        VivoUnionSDK.getMissOrderEventHandler().process(Collections.emptyList());
        assertEquals("异常订单列表为空", ShadowLog.getLogsForTag("VivoPlatform").get(1).msg);
    }

    @Test
    public void missedOrdersOnTheServerAreRepairedAndOthersNot() throws Exception {
        String first = createOrder(), second = createOrder();
        // Mixes two ids the server knows with an id it never created and a null order number.
        app.checkOrder(Arrays.asList(new OrderResultInfo(first, "T" + first), new OrderResultInfo("unknown", "T-unknown"),
                new OrderResultInfo(second, "T" + second), new OrderResultInfo(null, "T-null")));
        Await.until(() -> VivoUnionSDK.getCompleted().containsAll(Arrays.asList("T" + first, "T" + second)));
        // The wait only covers the two known orders, so this pause gives the other two entries
        // time to be handled before they are checked.
        Thread.sleep(300);
        assertFalse(VivoUnionSDK.getCompleted().contains("T-unknown"));
        assertEquals(1, new PreferencesHelper(app, "fusion_error_log").getAll().size());
    }

    @Test
    public void repairWithAWrongSignIsNotReported() throws Exception {
        // Replaces the app's private key by reflection, so a sign built from it no longer matches
        // the key the server checks against.
        Field key = VivoApplication.class.getDeclaredField("ln_fusion_appkey");
        key.setAccessible(true);
        key.set(app, "wrong-key");
        String order = createOrder();
        app.checkOrder(Collections.singletonList(new OrderResultInfo(order, "T" + order)));
        Thread.sleep(500);
        assertFalse(VivoUnionSDK.getCompleted().contains("T" + order));
        assertTrue(new PreferencesHelper(app, "fusion_error_log").getAll().isEmpty());
    }

    private static String createOrder() throws Exception {
        // nanoTime keeps ids unique even though the server stays up across tests; "600" passes the
        // server's check for a positive amount.
        String id = "order-" + System.nanoTime();
        String json = "{\"appid\":\"1001\",\"order_id\":\"" + id + "\",\"cp_amount\":\"600\",\"cp_goodName\":\"gems\"}";
        // Only the order stored on the server matters, so the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(FusionSdkContext.fusionUrl + "/order")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
        return id;
    }
}
