package com.tencent.qqmusic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.tencent.qqmusic.backend.LocalBackend;
import com.tencent.qqmusic.framework.MusicApplication;
import com.tencent.qqmusic.framework.MusicContext;
import com.tencent.qqmusic.framework.module.interfaces.login.IUserManager;
import com.tencent.qqmusic.framework.module.interfaces.login.LoginResult;
import com.tencent.qqmusic.framework.module.interfaces.manager.IStartupService;
import com.tencent.qqmusic.login.login.UserManager;
import com.tencent.qqmusic.modular.dispatcher.core.DispatcherConfig;
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub;
import com.tencent.qqmusic.modular.dispatcher.services.ServiceRegistry;
import com.tencent.qqmusicbaby.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * F4/B4: the login module signs in with WeChat (the SDK stand-in answers with a code), the login
 * server turns the code into a user, the user is stored and reported as signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginTest.App.class)
public class LoginTest {

    public static class App extends MusicApplication {
    }

    @BeforeClass
    public static void backend() {
        LocalBackend.startAsProxy();
    }

    @Test
    public void signsInWithWeChatAndKeepsTheUser() throws Exception {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ModuleHub.getInstance().init(DispatcherConfig.builder(app).addModule("network").addModule("login")
                .setServiceRegistry(new ServiceRegistry()).build());
        ModuleHub.getInstance().getService(IStartupService.class).start();
        com.tencent.blackkey.common.utils.GsonHelper.configure(null); // as MusicApplicationImpl.onCreate does
        IUserManager login = ModuleHub.getInstance().getModule(IUserManager.class);

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<LoginResult> result = new AtomicReference<>();
        login.login(r -> {
            result.set(r);
            done.countDown();
            return Unit.INSTANCE;
        });
        // WeChat answers by opening the app's entry screen, which hands the answer on
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        UserManager userManager = MusicContext.get().getManager(UserManager.class);
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }

        assertNotNull(result.get());
        assertEquals(String.valueOf(result.get().getError()), 1, result.get().getStatus());
        assertTrue(login.isLogin());
        assertEquals(login.uin(), userManager.user().getUin());
        assertTrue(login.uin().matches("\\d+"));
        // the profile is the signed-in user's, asked for with the user's open id
        assertEquals("user " + login.uin(), userManager.user().getName());
    }
}
