package com.tencent.kg.hippy.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tencent.kg.hippy.loader.business.HippyRootViewController;
import com.tencent.kg.hippy.loader.business.HippyViewCreateListener;
import com.tencent.kg.hippy.loader.util.HippyHelper;
import com.tencent.mtt.hippy.HippyRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * F7 through the app's loader host: a bundle without the app's signature is refused, whether
 * shipped (the main screen's pages ship unsigned) or cached; the debug path, which checks none,
 * gives the page its root view.
 */
@RunWith(RobolectricTestRunner.class)
public class HippyRootViewControllerTest {

    private volatile int code;
    private volatile HippyRootView view;

    private void load(String url) throws InterruptedException {
        code = Integer.MIN_VALUE;
        HippyRootViewController controller = new HippyRootViewController(RuntimeEnvironment.getApplication(),
            HippyBusinessBundleInfo.parseUrl(url), new HippyViewCreateListener() {
                @Override
                public void onHippyViewCreateResult(int resultCode, int subCode, String message, HippyRootView rootView) {
                    view = rootView;
                    code = resultCode;
                }

                @Override
                public void onFirstFrameReady() {
                }
            }, null);
        LoaderAwait.await(() -> code != Integer.MIN_VALUE);
        controller.onDestroy();
    }

    @Test
    public void unsignedBundlesAreRefused() throws Exception {
        load("http://hippy.example?hippy=main&version=1.0.0");
        assertEquals(HippyViewCreateListener.CODES.loadFail(), code);
        assertNull(view);

        // A cached bundle whose signature is not the app's is deleted; the asset is refused too.
        File cached = new File(HippyHelper.Companion.getJSFileAbsolutePath("main", "2.0.0"));
        Files.write(cached.toPath(), "// main 2.0.0".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(HippyHelper.Companion.getJSSignatureAbsolutePath("main", "2.0.0")).toPath(),
            "bm90IHRoZSBhcHAncw==".getBytes(StandardCharsets.UTF_8));
        load("http://hippy.example?hippy=main");
        assertEquals(-120, code);
        assertFalse(cached.exists());

        load("http://hippy.example?hippy=main&version=1.0.0&debug=1");
        assertEquals(HippyViewCreateListener.CODES.success(), code);
        assertNotNull(view);
    }
}
