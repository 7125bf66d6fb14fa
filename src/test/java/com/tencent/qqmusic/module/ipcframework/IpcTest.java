/*
 * Checks two parts of the IPC toolbox. The first test registers GreeterProvider's greet(String,
 * int) as a callable method and routes binds to IPCService's component to a fresh IPCService
 * binder. It then connects and calls greet through a proxy for Greeter, whose signature matches
 * the provider's. The second test checks where FileOperator creates its files.
 */
package com.tencent.qqmusic.module.ipcframework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.ipcframework.toolbox.FileOperator;
import com.tencent.qqmusic.module.ipcframework.toolbox.IPC;
import com.tencent.qqmusic.module.ipcframework.toolbox.IPCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * E4: a method one side offers is called through a proxy interface, over the binder that
 * IPCService hands out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpcTest {

    public interface Greeter {
        String greet(String name, int times);
    }

    /**
     * Returns "hi <name>;" repeated times times, or an empty string when times is 0 or less.
     */
    public static class GreeterProvider {
        public String greet(String name, int times) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < times; i++) {
                out.append("hi ").append(name).append(';');
            }
            return out.toString();
        }
    }

    @Test
    public void callsTheOtherSidesMethodThroughTheService() {
        Application app = RuntimeEnvironment.getApplication();
        IPC ipc = IPC.get();
        GreeterProvider provider = new GreeterProvider();
        ipc.setMethodProvider(provider);
        // The parameter types are String and primitive int, matching greet's signature.
        ipc.addMethod(provider, "greet", String.class, int.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IPCService.class), new IPCService().onBind(null));
        ipc.connect(app);
        // Idling delivers the service connection before the proxy call.
        ShadowLooper.idleMainLooper();

        // Two repeats of "hi Bo;" show that both arguments reached the provider.
        assertEquals("hi Bo;hi Bo;", IPC.get(Greeter.class).greet("Bo", 2));
    }

    @Test
    public void handsFilesOverInTheAppsPrivateDirectory() {
        Application app = RuntimeEnvironment.getApplication();
        // FileOperator gets its context only for this call; it is cleared right after.
        CommonExecutors.setAppContext(app);
        File file = new FileOperator().createFile();
        CommonExecutors.setAppContext(null);

        assertEquals(new File(app.getFilesDir(), "ipc"), file.getParentFile());
    }
}
