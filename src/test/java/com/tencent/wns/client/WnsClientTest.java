package com.tencent.wns.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Build;

import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.builder.adapter.PushReportBean;
import com.tencent.qqmusic.backend.LocalBackend;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.ResponseCallbacks;
import com.tencent.wns.service.WnsMain;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * E3: the WNS client that the app's start sets up binds the WnsMain service (WnsBinder); a
 * sign-in, a login, the push token the app binds, a push report and a request go through to the native stand-in
 * and the backend stand-in, and their answers come back through the client's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class WnsClientTest {

    @BeforeClass
    public static void backend() {
        LocalBackend.startAsProxy();
    }

    /** Idles the main looper (where Android delivers the service connection) until a reply came. */
    private static <T> T await(AtomicReference<T> reply) throws InterruptedException {
        for (int i = 0; i < 2000 && reply.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return reply.get();
    }

    @Test
    public void clientBindsServiceSignsInAndSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on Android, unbinding does not call onServiceDisconnected; the system binds WnsMain
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class),
                Robolectric.setupService(WnsMain.class).onBind(null));
        WnsClient client = (WnsClient) WnsClient.instance;

        // the login gate: a user nobody signed in has no session, and no request goes out without one
        AtomicReference<BundleWrapper.AccountResult> refused = new AtomicReference<>();
        client.sendConnectRequest("openid-0", "42", false, true, new ResponseCallbacks.GroupCallback() {
            @Override
            public void onGroupResult(BundleWrapper.LoginInfo info, BundleWrapper.AccountResult result) {
                refused.set(result);
            }
        }, 1);
        assertEquals(581, await(refused).getResultCode());

        AtomicReference<BundleWrapper.TransferResult> unsent = new AtomicReference<>();
        client.sendRequest("music.hello", 10000, "trace", new byte[1], new ResponseCallbacks.RequestCallback() {
            @Override
            public void onRequestReply(BundleWrapper.TransferArgs args, BundleWrapper.TransferResult result) {
                unsent.set(result);
            }
        });
        assertEquals(-603, await(unsent).getWnsCode());

        AtomicReference<BundleWrapper.LoginResult> auth = new AtomicReference<>();
        client.sendCommand("wx-code", new ResponseCallbacks.KeyCallback() {
            @Override
            public void onKeyResult(BundleWrapper.AuthArgs args, BundleWrapper.LoginResult result) {
                auth.set(result);
            }
        }, 1);
        assertEquals(0, await(auth).getResultCode());
        String uid = Long.toString(auth.get().getAccountInfo().getUin());
        String openId = auth.get().getAccountInfo().getOpenId();
        assertEquals("openid-" + uid, openId);

        AtomicReference<BundleWrapper.AccountResult> login = new AtomicReference<>();
        client.sendConnectRequest(openId, uid, false, true, new ResponseCallbacks.GroupCallback() {
            @Override
            public void onGroupResult(BundleWrapper.LoginInfo info, BundleWrapper.AccountResult result) {
                login.set(result);
            }
        }, 1);
        assertEquals(0, await(login).getResultCode());

        // the token the app binds (ThirdPartyPushBinder) on a Xiaomi phone reaches the push registration
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        Cyclone.adapter.wns.registerPushToken("mi-token");
        for (int i = 0; i < 2000 && !LocalBackend.received().toString().contains("mi-token"); i++) {
            Thread.sleep(5);
        }
        assertTrue(LocalBackend.received().toString().contains("\"xiaomi\":\"mi-token\""));

        // a push's statistics (KWnsPushStatics) go out as a push report
        PushReportBean arrived = new PushReportBean();
        arrived.id = "77";
        arrived.reportType = PushReportBean.ReportType.ARRIVE;
        Cyclone.adapter.wns.reportPush(arrived);
        assertTrue(LocalBackend.received().toString().contains("/wns/push.report"));

        AtomicReference<BundleWrapper.TransferResult> reply = new AtomicReference<>();
        client.sendRequest("music.hello", 10000, "trace", "hello".getBytes(StandardCharsets.UTF_8),
                new ResponseCallbacks.RequestCallback() {
                    @Override
                    public void onRequestReply(BundleWrapper.TransferArgs args, BundleWrapper.TransferResult result) {
                        reply.set(result);
                    }
                });
        assertEquals(0, await(reply).getWnsCode());
        String body = new String(reply.get().getBizBuffer(), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("/wns/music.hello") && body.contains("hello"));
    }
}
