package com.tencent.kg.hippy.loader;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.kg.hippy.loader.business.HippyRootViewController;
import com.tencent.kg.hippy.loader.business.HippyViewCreateListener;
import com.tencent.kg.hippy.loader.util.HippyHelper;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.HippyModuleManager;
import com.tencent.mtt.hippy.modules.HippyModuleManager.ArgumentUtils;
import com.tencent.mtt.hippy.modules.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** B19: HPMModule and PerformanceModule answer the JS side in every engine the loader creates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoaderModulesTest {

    private static final String PROJECT = "hpmtest";
    private static final String URL = "http://page.example?hippy=" + PROJECT + "&version=1.0.0";

    private static HippyMap call(HippyModuleManager modules, String module, String method, String json) throws Exception {
        HippyArray args = new HippyArray();
        args.pushObject(ArgumentUtils.parse(json));
        AtomicReference<Object> result = new AtomicReference<>();
        modules.callNatives(module, method, args, new PromiseImpl(module, method, (resolved, value) -> result.set(value)));
        LoaderTestHost.await(() -> result.get() != null);
        return (HippyMap) result.get();
    }

    private static String cachedVersion(HippyMap bundles) {
        HippyArray cached = bundles.getArray("cacheBundleArray");
        for (int i = 0; i < cached.size(); i++) {
            if (PROJECT.equals(cached.getMap(i).getString("project"))) {
                return cached.getMap(i).getString("version");
            }
        }
        return null;
    }

    @Test
    public void bundleModuleAndSmoothScoreReachTheJsSide() throws Exception {
        LoaderTestHost host = LoaderTestHost.install();
        byte[] bundle = "// hpm page".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(HippyHelper.Companion.getJSFileAbsolutePath(PROJECT, "1.0.0")).toPath(), bundle);
        Files.write(new File(HippyHelper.Companion.getJSSignatureAbsolutePath(PROJECT, "1.0.0")).toPath(),
            host.sign(bundle).getBytes(StandardCharsets.UTF_8));
        AtomicBoolean loaded = new AtomicBoolean();
        HippyRootViewController page = new HippyRootViewController(RuntimeEnvironment.getApplication(),
            HippyBusinessBundleInfo.parseUrl(URL), new HippyViewCreateListener() {
                @Override
                public void onHippyViewCreateResult(int resultCode, int subCode, String message, HippyRootView rootView) {
                    loaded.set(resultCode == 0);
                }

                @Override
                public void onFirstFrameReady() {
                }
            }, null);
        LoaderTestHost.await(loaded::get);

        HippyEngine engine = HippyEngine.create(HippyGlobal.hippyFrameworkHost.createEngineParams(new HippyBusinessBundleInfo()));
        engine.initEngine((status, msg) -> { });
        HippyModuleManager modules = engine.getEngineContext().getModuleManager();

        // The smooth-score request reaches the page it names, which answers that monitoring is off
        // (this host never switched it on; the app's start does, see SmoothScoreTest).
        HippyGlobal.INSTANCE.setOpenPerformance(false);
        assertEquals(-10002, call(modules, "PerformanceModule", "reportSmoothScore", "{\"url\":\"" + URL + "\",\"mode\":1}").getInt("code"));

        assertEquals("1.0.0", cachedVersion(call(modules, "HPMModule", "getHippyBundle", "{}")));
        assertEquals(-1001, call(modules, "HPMModule", "deleteHippyBundle", "{\"data\":{}}").getInt("code"));
        assertEquals(0, call(modules, "HPMModule", "deleteHippyBundle", "{\"data\":{\"project\":\"" + PROJECT + "\"}}").getInt("code"));
        assertEquals(null, cachedVersion(call(modules, "HPMModule", "getHippyBundle", "{}")));

        // A signed bundle the JS side asks for is downloaded, unpacked and checked before code 0.
        byte[] newer = "// hpm page 1.1.0".getBytes(StandardCharsets.UTF_8);
        host.nextZipNames = new String[]{PROJECT + "_1.1.0_android.jsbundle", PROJECT + "_1.1.0_android.signature"};
        host.nextZip = new byte[][]{newer, host.sign(newer).getBytes(StandardCharsets.UTF_8)};
        assertEquals(0, call(modules, "HPMModule", "downloadHippyBundle",
            "{\"data\":{\"url\":\"http://cdn.example/b.zip\",\"projectName\":\"" + PROJECT + "\",\"version\":\"1.1.0\"}}").getInt("code"));
        assertEquals("1.1.0", cachedVersion(call(modules, "HPMModule", "getHippyBundle", "{}")));
        page.onDestroy();
    }
}
