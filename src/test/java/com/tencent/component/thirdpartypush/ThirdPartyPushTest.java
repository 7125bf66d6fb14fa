package com.tencent.component.thirdpartypush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tencent.component.thirdpartypush.util.PushComponentUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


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
        PushManager2.init();
        Intent event = lastPushIntent();
        assertEquals(PushManager2.EVENT_TOKEN, event.getIntExtra(PushManager2.EXTRA_EVENT, -1));
        assertEquals(8, event.getIntExtra(PushManager2.EXTRA_TYPE, -1));
        assertEquals(com.vivo.push.PushClient.getInstance(app).getRegId(), event.getStringExtra(PushManager2.EXTRA_DATA));
    }

    /** A clicked Xiaomi notification reaches the manifest receiver and is handed on for display. */
    @Test
    public void xiaomiNotificationReachesApp() {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("{\"type\":1}")));
        Intent event = lastPushIntent();
        assertEquals(PushManager2.EVENT_NOTIFY, event.getIntExtra(PushManager2.EXTRA_EVENT, -1));
        // the app files Xiaomi under type 2 (ThirdPartyPushBinder.registerToken)
        assertEquals(2, event.getIntExtra(PushManager2.EXTRA_TYPE, -1));
        assertEquals("{\"type\":1}", event.getStringExtra(PushManager2.EXTRA_DATA));
        assertEquals(true, event.getBooleanExtra(PushManager2.EXTRA_DISPLAY, false));
    }

    /** The main process is never taken for the push process, so PushGlobal.init does not end it. */
    @Test
    public void mainProcessIsNotPushProcess() {
        assertFalse(PushComponentUtils.isPushProcess(app));
    }
}
