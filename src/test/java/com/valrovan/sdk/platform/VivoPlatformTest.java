/*
 * Drives the vivo platform from PlatformCreater against FusionServer and VivoUnionSDK's controls,
 * and records every callback as a string in results. setUp starts the server, signs a vivo account
 * in, makes the cashier answer -1, inits the platform from channel.properties and registers as
 * login listener. Because init adds "init", results[0] is always "init" and each test counts from
 * there. Login results arrive through CallbackHandler, pay results through the listener given to
 * pay, and Await.until runs the main looper until the expected count is reached.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.valrovan.sdk.vo.ValroVanPayParams;
import com.valrovan.vivo.Await;
import com.vivo.unionsdk.open.Cashier;
import com.vivo.unionsdk.open.VivoUnionSDK;

import fusion.FusionServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VivoPlatformTest implements CallbackHandler.OnLoginListener, CallbackHandler.OnChargeListener {
    /**
     * Init, login, pay, logout and compat results in the order they arrive.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The controller is kept so the restart test can pause, stop and destroy the activity.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    private final ThridPartyPlatform platform = PlatformCreater.createPlatform();

    @Before
    public void setUp() throws Exception {
        FusionServer.start();
        VivoUnionSDK.signIn("vivo-open-1", "token/1", "Player");
        // Unless a test changes it, every payment gets cashier answer -1.
        Cashier.answer(-1);
        Properties properties = new Properties();
        properties.load(activity.getAssets().open("channel.properties"));
        platform.init(activity, properties, () -> results.add("init"));
        platform.onCreate(activity);
        // CallbackHandler's listener is static, so each test instance registers itself again.
        CallbackHandler.setOnLoginListener(this);
    }

    @Test
    public void vivoLoginReachesTheFusionAccountAndCancelFails() throws Exception {
        platform.login(activity);
        // Two entries: "init", then the fusion login that follows the vivo sign-in.
        Await.until(() -> results.size() == 2);
        assertTrue(results.get(1).matches("login \\d+"));
        // With no signed-in vivo account, login must fail with -202.
        VivoUnionSDK.signIn(null, null, null);
        platform.login(activity);
        Await.until(() -> results.size() == 3);
        assertEquals("-202 已取消登录", results.get(2));
    }

    @Test
    public void payIsUnpaidUntilVivoAnswersPaid() throws Exception {
        String orderId = pay();
        Await.until(() -> results.size() == 2);
        // Cashier answer -1 becomes failure -203 with the cashier code at the end of the message.
        assertEquals("-203 第三方支付取消:-1", results.get(1));
        // vivo receives the game's order id as CpOrderNo, together with a 32-character signature.
        assertEquals(orderId, VivoUnionSDK.getLastPayInfo().get("CpOrderNo"));
        assertEquals(32, VivoUnionSDK.getLastPayInfo().get("VivoSignature").length());
        // Cashier answer 0 is the only case shown that reaches onSuccess.
        Cashier.answer(0);
        int completed = VivoUnionSDK.getCompleted().size();
        pay();
        Await.until(() -> results.size() == 3);
        assertEquals("paid vivo 600", results.get(2));
        // A paid order is also reported to vivo as completed, one entry per payment.
        assertEquals(completed + 1, VivoUnionSDK.getCompleted().size());
    }

    @Test
    public void payCodesOtherThanPaid() throws Exception {
        // -100 adds no result, while 7 adds "-203 …:7". The wait therefore watches vivo's pay info
        // for this order instead of the result count.
        for (int code : new int[] {-100, 7}) {
            Cashier.answer(code);
            String orderId = pay();
            // The order id is effectively final, so the lambda compares against this round's
            // order.
            Await.until(() -> VivoUnionSDK.getLastPayInfo() != null && orderId.equals(VivoUnionSDK.getLastPayInfo().get("CpOrderNo")));
        }
        assertEquals(Arrays.asList("init", "-203 第三方支付失败:7"), results);
    }

    @Test
    public void onlyRoleType3IsReported() {
        platform.setRoleData(activity, role("3", "role-a"));
        // The type "1" role is dropped, so role-a stays vivo's last role.
        platform.setRoleData(activity, role("1", "role-b"));
        assertEquals("role-a", VivoUnionSDK.getLastRole().getRoleId());
        // server_name "S1" comes through as the service area name.
        assertEquals("S1", VivoUnionSDK.getLastRole().getServiceAreaName());
    }

    @Test
    public void logoutReportsAndExitStaysWhenCancelledOrUnheard() {
        CallbackHandler.setOnLogoutListener(() -> results.add("logout"));
        platform.logout(activity);
        assertEquals("logout", results.get(1));
        VivoUnionSDK.setCancelExit(true);
        // A cancelled exit leaves the activity open.
        platform.exit(activity, new CallbackHandler.OnExitListener() { });
        VivoUnionSDK.setCancelExit(false);
        // A null listener also leaves the activity open.
        platform.exit(activity, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void invokeMethodTellsTheLaunchAndOpensThePlatform() {
        CallbackHandler.setOnCompatListener((payIdentify, tag, cmd, result) -> results.add(result.toString()));
        // A plain launch gives false. Each isOpenFromPlat call also sends its result to the compat
        // listener, which is why results holds both JSON objects.
        assertEquals(false, platform.invokeMethod(activity, "isOpenFromPlat", ""));
        // The launch intent's fromPackage extra is what makes isOpenFromPlat true.
        Intent fromGameCenter = new Intent().putExtra("fromPackage", "com.vivo.game");
        assertEquals(true, platform.invokeMethod(Robolectric.buildActivity(Activity.class, fromGameCenter).setup().get(), "isOpenFromPlat", ""));
        assertEquals(Arrays.asList("init", "{\"isOpenFromPlat\":false}", "{\"isOpenFromPlat\":true}"), results);
        // openPlat returns null and starts an activity, whose data URI and privilege_start_uri
        // extra are checked next.
        assertNull(platform.invokeMethod(activity, "openPlat", ""));
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.valrovan.vivo&t_from=Privilege_com.valrovan.vivo",
                jump.getDataString());
        assertEquals("game://com.valrovan.vivo", jump.getStringExtra("privilege_start_uri"));
    }

    @Test
    public void onRestartRetriesALoginThatGotNoAnswer() throws Exception {
        platform.login(activity);
        // Destroying the activity before the looper runs means the login gets no answer; results
        // holds only "init".
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        Activity restarted = Robolectric.buildActivity(Activity.class).setup().get();
        // onRestart on a new activity retries the unanswered login, which then adds the second
        // entry.
        platform.onRestart(restarted);
        Await.until(() -> results.size() == 2);
        // The login has been answered now, so a second onRestart does not retry and the count
        // stays 2.
        platform.onRestart(restarted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
    }

    @Test
    public void defaultPlatformLogsInAGuestByOaidAndFailsWithoutOne() throws Exception {
        ThridPartyPlatform guest = PlatformCreater.createDefaultPlatform();
        // This return code makes the OAID lookup fail, so the guest login posts an empty openid
        // and the server answers 2 "no account".
        MdidSdkHelper.setReturnCode(1008611);
        guest.login(activity);
        // Safe to restore at once, because the lookup fails synchronously.
        MdidSdkHelper.setReturnCode(1008614);
        Await.until(() -> results.size() == 2);
        assertEquals("2 no account", results.get(1));
        // With the code restored, the OAID is real and the guest login succeeds.
        guest.login(activity);
        Await.until(() -> results.size() == 3);
        assertTrue(results.get(2).matches("login \\d+"));
    }

    @Override
    public void onSuccess(String uid, String token) {
        results.add("login " + uid);
    }

    @Override
    public void onSuccess(PayResult payResult) {
        results.add("paid " + payResult.getPayIdentify() + " " + payResult.getAmount());
    }

    @Override
    public void onFailure(int code, String msg) {
        results.add(code + " " + msg);
    }

    private String pay() {
        ValroVanPayParams order = new ValroVanPayParams();
        // nanoTime gives each call its own order id, so CpOrderNo checks match the latest pay.
        order.setOrderId("order-" + System.nanoTime());
        order.setCpAmount("600");
        order.setCpGoodName("gems");
        platform.pay(activity, order, this);
        return order.getOrderId();
    }

    /**
     * Builds a role with fixed level "9" and server name "S1"; only type and role id vary.
     */
    private static GameRoleBean role(String type, String roleid) {
        GameRoleBean role = new GameRoleBean();
        role.setType(type);
        role.setRoleid(roleid);
        role.setLevel("9");
        role.setServer_name("S1");
        return role;
    }
}
