/*
 * Calls HPMModule's native methods the way the JS side does. The calls go through the module
 * manager of an engine built from the loader host's own engine params, and the test checks the
 * code in each reply. LocalBackend is started once for the class, before any engine is made.
 */
package com.tencent.kg.hippy.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.kg.hippy.loader.util.HippyHelper;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.HippyModuleManager;
import com.tencent.mtt.hippy.modules.HippyModuleManager.ArgumentUtils;
import com.tencent.mtt.hippy.modules.PromiseImpl;
import com.tencent.qqmusic.backend.LocalBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * B19: HPMModule answers the JS side in the engines the app's loader host makes (the smooth-score
 * module: SmoothScoreTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderModulesTest {

    @BeforeClass
    public static void backend() {
        LocalBackend.startAsProxy();
    }

    /**
     * Passes the parsed JSON as the only argument. The promise resolves into an AtomicReference,
     * and LoaderAwait pumps the main looper until a value arrives or 10 s pass.
     */
    private static HippyMap call(HippyModuleManager modules, String method, String json) throws Exception {
        HippyArray args = new HippyArray();
        args.pushObject(ArgumentUtils.parse(json));
        AtomicReference<Object> result = new AtomicReference<>();
        modules.callNatives("HPMModule", method, args, new PromiseImpl("HPMModule", method, (resolved, value) -> result.set(value)));
        LoaderAwait.await(() -> result.get() != null);
        return (HippyMap) result.get();
    }

    @Test
    public void bundleModuleAnswersTheJsSide() throws Exception {
        // An empty bundle info builds an engine that belongs to no page.
        HippyEngine engine = HippyEngine.create(HippyGlobal.hippyFrameworkHost.createEngineParams(new HippyBusinessBundleInfo()));
        engine.initEngine((status, msg) -> { });
        HippyModuleManager modules = engine.getEngineContext().getModuleManager();

        HippyArray shipped = call(modules, "getHippyBundle", "{}").getArray("assetBundleArray");
        // The app ships four bundles as assets.
        assertEquals(4, shipped.size());

        // The cache folder path is taken before the delete so the test can check afterwards that
        // it is gone.
        File cached = new File(HippyHelper.Companion.getBusinessCacheFileFolder("shop", "1.0.0"));
        // A delete with no project answers -1001; naming "shop" answers 0 and removes that
        // project's cache folder.
        assertEquals(-1001, call(modules, "deleteHippyBundle", "{\"data\":{}}").getInt("code"));
        assertEquals(0, call(modules, "deleteHippyBundle", "{\"data\":{\"project\":\"shop\"}}").getInt("code"));
        assertFalse(cached.exists());

        // The shipped version is already the newest: nothing to download, the JS side hears 0.
        assertEquals(0, call(modules, "downloadHippyBundle",
            "{\"data\":{\"url\":\"http://cdn.example/main.zip\",\"projectName\":\"main\",\"version\":\"1.0.0\"}}").getInt("code"));

        // The backend serves no bundle there: each download fails its check, and after the last
        // retry the JS side hears -100.
        assertEquals(-100, call(modules, "downloadHippyBundle",
            "{\"data\":{\"url\":\"http://cdn.example/shop.zip\",\"projectName\":\"shop\",\"version\":\"1.1.0\"}}").getInt("code"));
    }
}
