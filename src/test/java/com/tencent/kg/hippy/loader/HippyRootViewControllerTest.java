package com.tencent.kg.hippy.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.kg.hippy.loader.business.HippyRootViewController;
import com.tencent.kg.hippy.loader.business.HippyViewCreateListener;
import com.tencent.kg.hippy.loader.util.HippyHelper;
import com.tencent.mtt.hippy.HippyRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** F7: a page loads from a signed cached bundle or a signed download; an unsigned one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HippyRootViewControllerTest {

    private static final String PROJECT = "loadertest";

    private HippyBusinessBundleInfo load(String version) throws InterruptedException {
        HippyBusinessBundleInfo info = HippyBusinessBundleInfo.parseUrl("http://page.example?hippy=" + PROJECT + "&version=" + version);
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        AtomicReference<HippyRootView> view = new AtomicReference<>();
        HippyRootViewController controller = new HippyRootViewController(RuntimeEnvironment.getApplication(), info,
            new HippyViewCreateListener() {
                @Override
                public void onHippyViewCreateResult(int resultCode, int subCode, String message, HippyRootView rootView) {
                    view.set(rootView);
                    code.set(resultCode);
                }

                @Override
                public void onFirstFrameReady() {
                }
            }, null);
        LoaderTestHost.await(() -> code.get() != Integer.MIN_VALUE);
        controller.onDestroy();
        assertEquals(HippyViewCreateListener.CODES.success(), code.get());
        assertNotNull(view.get());
        return info;
    }

    @Test
    public void pageLoadsOnlySignedBundles() throws Exception {
        LoaderTestHost host = LoaderTestHost.install();
        byte[] bundle = "// page 1.0.0".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(HippyHelper.Companion.getJSFileAbsolutePath(PROJECT, "1.0.0")).toPath(), bundle);
        Files.write(new File(HippyHelper.Companion.getJSSignatureAbsolutePath(PROJECT, "1.0.0")).toPath(),
            host.sign(bundle).getBytes(StandardCharsets.UTF_8));
        assertEquals("1.0.0", load("1.0.0").getJsVersion());

        // A newer version is downloaded, unpacked and, being signed, loaded.
        byte[] newer = "// page 2.0.0".getBytes(StandardCharsets.UTF_8);
        host.nextZipNames = new String[]{PROJECT + "_2.0.0_android.jsbundle", PROJECT + "_2.0.0_android.signature"};
        host.nextZip = new byte[][]{newer, host.sign(newer).getBytes(StandardCharsets.UTF_8)};
        assertEquals("2.0.0", load("2.0.0").getJsVersion());

        // A download whose signature is not the bundle's is refused; the newest signed cache loads.
        host.nextZipNames = new String[]{PROJECT + "_3.0.0_android.jsbundle", PROJECT + "_3.0.0_android.signature"};
        host.nextZip = new byte[][]{"// tampered".getBytes(StandardCharsets.UTF_8), host.sign(newer).getBytes(StandardCharsets.UTF_8)};
        assertEquals("2.0.0", load("3.0.0").getJsVersion());
        assertTrue(!HippyHelper.Companion.canUseThisVersion(PROJECT, "3.0.0"));
    }
}
