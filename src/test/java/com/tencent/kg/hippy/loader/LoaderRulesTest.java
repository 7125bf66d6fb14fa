/*
 * Checks rules that need no screen. parseUrl turns a page url's query into bundle info, and
 * compareVersion orders dotted versions by numeric parts. The engine pool, once filled, hands out
 * an engine whose adapters then carry the info of the page that asked for it.
 */
package com.tencent.kg.hippy.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.kg.hippy.loader.adapter.LoaderExceptionHandler;
import com.tencent.kg.hippy.loader.business.HippyEnginePoolManager;
import com.tencent.kg.hippy.loader.util.HippyHelper;
import com.tencent.mtt.hippy.HippyEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** Rules the loader's choices rest on: page urls, version order and the engine pool. */
@RunWith(RobolectricTestRunner.class)
public class LoaderRulesTest {

    @Test
    public void pageUrlsAndVersionOrder() {
        HippyBusinessBundleInfo info = HippyBusinessBundleInfo.parseUrl("http://page.example?hippy=main&version=1.2.0&from=push");
        assertEquals("main", info.getProjectName());
        assertEquals("1.2.0", info.getVersion());
        assertEquals("push", info.getJsParams().getString("from"));
        // A url without a hippy parameter yields null rather than bundle info.
        assertNull(HippyBusinessBundleInfo.parseUrl("http://page.example?version=1.2.0"));

        HippyHelper.Companion helper = HippyHelper.Companion;
        // Parts compare as numbers, so 10 beats 9 even though "1.10" sorts before "1.9" as text.
        assertTrue(helper.compareVersion("1.10", "1.9") > 0);
        // When the shared parts are equal, the version with more parts is the greater.
        assertTrue(helper.compareVersion("1.2.0", "1.2") > 0);
        assertEquals(0, helper.compareVersion("2.0.1", "2.0.1"));
        // A null version compares as -1 against a real one.
        assertEquals(-1, helper.compareVersion(null, "1.0"));
        assertEquals("1.2.0", helper.getJSVersion("my_page_1.2.0_android.jsbundle"));
    }

    @Test
    public void pooledEngineIsHandedOutForTheAskingPage() throws Exception {
        AtomicBoolean filled = new AtomicBoolean();
        // The callback sets the flag that the test awaits, so the engine is asked for only after
        // the pool has filled.
        HippyEnginePoolManager.INSTANCE.init(() -> filled.set(true), 1, 0);
        LoaderAwait.await(filled::get);

        HippyBusinessBundleInfo page = HippyBusinessBundleInfo.parseUrl("http://page.example?hippy=pooled&version=1.0.0");
        HippyEngine engine = HippyEnginePoolManager.INSTANCE.getHippyEngineManager(page);
        assertNotNull(engine);
        // The engine was made for no page; its adapters now serve the one it is handed to.
        LoaderExceptionHandler handler = (LoaderExceptionHandler) engine.getEngineContext().getGlobalConfigs().getExceptionHandler();
        // The handler now reports the asking page's project, "pooled".
        assertEquals("pooled", handler.getHippyBusinessBundleInfo().getProjectName());
    }
}
