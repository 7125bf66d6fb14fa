package com.tencent.component.thirdpartypush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.tencent.component.thirdpartypush.util.PushComponentUtils;
import com.tencent.qqmusic.backend.LocalBackend;
import com.tencent.qqmusic.framework.module.interfaces.login.IUserManager;
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub;
import com.tencent.qqmusicbaby.push.PushService;
import com.tencent.qqmusicbaby.wxapi.WXEntryActivity;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.service.WnsMain;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.Predicate;

import kotlin.Unit;


@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPushTest {
    private Application app;

    /** The app's start (MusicApplicationImpl) has set up push logging and the push channels. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent lastPushIntent() {
        shadowOf(Looper.getMainLooper()).idle();
        // PushSender starts the app's push service (PushService) with each event
        Intent found = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (PushGlobal.getPushAction().equals(intent.getAction())) {
                found = intent;
            }
        }
        assertNotNull("no push event was sent", found);
        return found;
    }

    /** On a vivo phone the push channel is started, and its register id reaches the app as a token of type 8. */
    @Test
    public void vivoTokenReachesApp() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        PushManager.init();
        Intent event = lastPushIntent();
        assertEquals(PushManager.EVENT_TOKEN, event.getIntExtra(PushManager.EXTRA_EVENT, -1));
        assertEquals(8, event.getIntExtra(PushManager.EXTRA_TYPE, -1));
        assertEquals(com.vivo.push.PushClient.getInstance(app).getRegId(), event.getStringExtra(PushManager.EXTRA_DATA));
    }

    /** A clicked Xiaomi notification reaches the manifest receiver and is handed on for display. */
    @Test
    public void xiaomiNotificationReachesApp() {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("{\"type\":1}")));
        Intent event = lastPushIntent();
        assertEquals(PushManager.EVENT_NOTIFY, event.getIntExtra(PushManager.EXTRA_EVENT, -1));
        // the app files Xiaomi under type 2 (ThirdPartyPushBinder.registerToken)
        assertEquals(2, event.getIntExtra(PushManager.EXTRA_TYPE, -1));
        assertEquals("{\"type\":1}", event.getStringExtra(PushManager.EXTRA_DATA));
        assertEquals(true, event.getBooleanExtra(PushManager.EXTRA_DISPLAY, false));
    }

    /** A signed-in user's token (a Xiaomi phone's) is registered with the backend for that user's uin. */
    @Test
    public void signedInUsersTokenIsRegisteredForTheUser() throws Exception {
        LocalBackend.startAsProxy();
        // as on Android, unbinding does not call onServiceDisconnected; the system binds WnsMain
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class),
                Robolectric.setupService(WnsMain.class).onBind(null));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        IUserManager login = ModuleHub.getInstance().getModule(IUserManager.class);
        login.login(result -> Unit.INSTANCE);
        // WeChat answers by opening the app's entry screen
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        for (int i = 0; i < 200 && !login.isLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                        new MiPushCommandMessage("register", Collections.singletonList("mi-id"), 0L, null)));
        Robolectric.buildService(PushService.class, lastPushIntent()).create().startCommand(0, 1);
        String uid = "\"uid\":\"" + login.uin() + "\"";
        Predicate<String> registered = request -> request.startsWith("/wns/push.register")
                && request.contains("\"xiaomi\":\"mi-id\"") && request.contains(uid);
        // the service connection is handed over on the main thread while WNS's worker waits for it
        for (int i = 0; i < 500 && LocalBackend.received().stream().noneMatch(registered); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(LocalBackend.received().toString(), LocalBackend.received().stream().anyMatch(registered));
        // the service object outlives this test's app: the next one starts without a session
        WnsBinder.Instance.notifyLogoutResult(0);
    }

    /** The main process is never taken for the push process, so PushGlobal.init does not end it. */
    @Test
    public void mainProcessIsNotPushProcess() {
        assertFalse(PushComponentUtils.isPushProcess(app));
    }
}
