/*
 * Runs a game's whole flow once under Robolectric and prints each result: it starts the fusion
 * server, inits the platform from channel.properties, logs in, reports a role, pays one order and
 * exits. The class is both the login listener and the charge listener. Login results come back
 * through CallbackHandler's static listener, and pay results come through the listener passed to
 * pay. Both arrive on the main looper, so each asynchronous step is followed by runMainLooper.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.PlatformCreater;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.valrovan.sdk.vo.ValroVanPayParams;
import com.vivo.unionsdk.open.VivoUnionSDK;

import fusion.FusionServer;

import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's part, under Robolectric against the fusion server stand-in, printing each result:
 * mvn -q process-test-classes exec:exec@example
 */
@RunWith(RobolectricTestRunner.class)
public class VivoExample implements CallbackHandler.OnLoginListener, CallbackHandler.OnChargeListener {
    /**
     * Set before each asynchronous call so the shared onFailure can say whether the login or the
     * pay failed.
     */
    private String step;

    @Test
    public void run() throws Exception {
        FusionServer.start();
        System.out.println("application: vivo SDK inited for app " + VivoUnionSDK.getAppId());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Properties properties = new Properties();
        properties.load(activity.getAssets().open("channel.properties"));
        ThridPartyPlatform platform = PlatformCreater.createPlatform();
        platform.init(activity, properties, () -> System.out.println("init: success"));
        platform.onCreate(activity);

        // Must come before login, because doFusionSdkLogin reports only through CallbackHandler,
        // which drops results while no listener is set.
        CallbackHandler.setOnLoginListener(this);
        VivoUnionSDK.signIn("vivo-player-42", "vivo-auth-token", "Player42");
        step = "login";
        platform.login(activity);
        // The fusion answer is posted to the main looper, so it reaches onSuccess or onFailure
        // only while the looper runs.
        runMainLooper();

        GameRoleBean role = new GameRoleBean();
        role.setType("3");
        role.setRoleid("role-1");
        role.setLevel("12");
        platform.setRoleData(activity, role);
        System.out.println("role: vivo holds role " + VivoUnionSDK.getLastRole().getRoleId());

        ValroVanPayParams order = new ValroVanPayParams();
        // The timestamp gives each run its own order id.
        order.setOrderId("game-order-" + System.currentTimeMillis());
        order.setCpAmount("600");
        order.setCpGoodName("60 gems");
        step = "pay";
        platform.pay(activity, order, this);
        runMainLooper();

        // The hook prints the activity's finishing state even if exit with a listener ends the
        // process before run returns.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("exit: activity finishing " + activity.isFinishing())));
        platform.exit(activity, new CallbackHandler.OnExitListener() { });
    }

    @Override
    public void onSuccess(String uid, String token) {
        System.out.println("login: uid " + uid + ", token " + token);
    }

    @Override
    public void onSuccess(PayResult payResult) {
        System.out.println("pay: paid " + payResult.getAmount() + " through " + payResult.getPayIdentify());
    }

    @Override
    public void onFailure(int code, String msg) {
        System.out.println(step + ": failed " + code + " " + msg);
    }

    /** Runs the main looper for two seconds while the fusion server answers. */
    private static void runMainLooper() throws InterruptedException {
        // 40 rounds of 50 ms make the two seconds: idleFor advances the looper's clock, and
        // Thread.sleep gives the OkHttp thread real time to get the server's answer.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
