package com.tencent.kg.hippy.loader;

import android.app.Application;
import android.util.Base64;

import com.tencent.kg.hippy.loader.adapter.DownloadAdapter;
import com.tencent.kg.hippy.loader.adapter.DownloadResultListener;
import com.tencent.kg.hippy.loader.adapter.LoaderExceptionHandler;
import com.tencent.kg.hippy.loader.adapter.PreFetchDataAdapter;
import com.tencent.kg.hippy.loader.constant.HippyLoaderPerformanceReportData;
import com.tencent.kg.hippy.loader.constant.SmoothScoreReportData;
import com.tencent.kg.hippy.loader.util.FileUtils2;
import com.tencent.mtt.hippy.HippyEngine;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's part for loader tests: a key of its own to sign bundles with, and a "download" that
 * writes the zip the test prepared.
 */
class LoaderTestHost implements HippyLoaderHost, DownloadAdapter, PreFetchDataAdapter {

    final KeyPair keys;
    /** Files of the next download: name to content, or null for a failed download. */
    byte[][] nextZip;
    String[] nextZipNames;
    /** The smooth scores the monitor reported, in order. */
    final java.util.List<SmoothScoreReportData> smoothScores = new java.util.concurrent.CopyOnWriteArrayList<>();

    LoaderTestHost() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    static LoaderTestHost install() throws Exception {
        LoaderTestHost host = new LoaderTestHost();
        Application app = RuntimeEnvironment.getApplication();
        HippyGlobal.INSTANCE.init(app, app, host, 0, 0);
        return host;
    }

    /** The signature file's text for a bundle: the key's SHA256withRSA over the bundle's MD5. */
    String sign(byte[] bundle) throws Exception {
        File temp = File.createTempFile("bundle", ".js");
        Files.write(temp.toPath(), bundle);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(FileUtils2.md5(temp).getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
    }

    @Override
    public void startDownload(HippyBusinessBundleInfo info, String bundleSavePath, DownloadResultListener listener) {
        if (nextZip == null) {
            listener.onDownloadFail(-1, "no such bundle");
            return;
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundleSavePath))) {
            for (int i = 0; i < nextZip.length; i++) {
                zip.putNextEntry(new ZipEntry(nextZipNames[i]));
                zip.write(nextZip[i]);
                zip.closeEntry();
            }
        } catch (Exception e) {
            listener.onDownloadFail(-2, e.toString());
            return;
        }
        listener.onDownloadSuccess();
    }

    @Override
    public void cancelDownload(HippyBusinessBundleInfo info) {
    }

    @Override
    public void releaseDownload(HippyBusinessBundleInfo info) {
    }

    @Override
    public void startPreFetchData(HippyBusinessBundleInfo info) {
    }

    @Override
    public void clearPreFetchData(HippyBusinessBundleInfo info) {
    }

    @Override
    public DownloadAdapter getDownloadAdapter() {
        return this;
    }

    @Override
    public PreFetchDataAdapter getPreFetchDataAdapter() {
        return this;
    }

    @Override
    public String getPublicKey() {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
    }

    @Override
    public HippyEngine.EngineInitParams getHippyEngineInitParams(HippyBusinessBundleInfo info) {
        HippyEngine.EngineInitParams params = new HippyEngine.EngineInitParams();
        params.context = RuntimeEnvironment.getApplication();
        params.exceptionHandler = new LoaderExceptionHandler(info);
        params.providers = new ArrayList<>();
        return params;
    }

    @Override
    public void reportFirstFramePerformance(HippyLoaderPerformanceReportData data) {
    }

    @Override
    public void reportLoadResult(int code, int subCode, String message, HippyBusinessBundleInfo info) {
    }

    @Override
    public void reportSmoothScore(SmoothScoreReportData data) {
        smoothScores.add(data);
    }
}
