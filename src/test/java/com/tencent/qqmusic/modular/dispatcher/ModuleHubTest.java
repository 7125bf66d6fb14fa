/*
 * Uses the ModuleHub singleton twice in one test. A first init with only the network module must
 * make IStartupService available. A second init with crashlog and statistics must provide the
 * statistics service and load the login module that statistics needs without it being listed. It
 * must also stop returning the startup service from the earlier config.
 */
package com.tencent.qqmusic.modular.dispatcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tencent.qqmusic.framework.module.interfaces.login.IUserManager;
import com.tencent.qqmusic.framework.module.interfaces.manager.IStartupService;
import com.tencent.qqmusic.framework.module.interfaces.statistics.IStatisticsService;
import com.tencent.qqmusic.modular.dispatcher.core.DispatcherConfig;
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub;
import com.tencent.qqmusic.modular.dispatcher.services.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The module hub loads a module's dependencies with it, skips names the module table lacks, and
 * a new config drops the services of the previous one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleHubTest {

    @Test
    public void loadsDependenciesAndForgetsAnEarlierConfig() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleHub hub = ModuleHub.getInstance();
        // Each config gets a new ServiceRegistry.
        hub.init(DispatcherConfig.builder(app).addModule("network").setServiceRegistry(new ServiceRegistry()).build());
        assertNotNull(hub.getService(IStartupService.class));

        hub.init(DispatcherConfig.builder(app).addModule("crashlog").addModule("statistics")
                .setServiceRegistry(new ServiceRegistry()).build());

        assertNotNull(hub.getService(IStatisticsService.class));
        assertNotNull("statistics depends on login", hub.getModule(IUserManager.class));
        // The first config's service is gone after the re-init, not kept beside the new ones.
        assertNull(hub.getService(IStartupService.class));
    }
}
