/*
 * Runs a module request through the real request stack against a local backend and checks the
 * parsed reply, plus two parcel round trips. The backend is started once for the class. Each test
 * builds the process-wide ModuleHub with the network module, starts it, and tears it down in the
 * @After method. A request's outcome reaches the test thread through a latch and two atomic
 * references set by the listener. Its order matters: init, then the startup service, then the
 * request. The parcel checks write, rewind and read back, and compare one field or the bytes.
 */
package com.tencent.qqmusiccommon.cgi.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.lordaren.cyclone.support.jce.converter.JceConverter;
import com.tencent.qqmusic.backend.LocalBackend;
import com.tencent.qqmusic.framework.module.interfaces.network.CgiConfig;
import com.tencent.qqmusic.module.common.network.NetworkManager;
import com.tencent.qqmusic.framework.module.interfaces.manager.IStartupService;
import com.tencent.qqmusic.modular.dispatcher.core.DispatcherConfig;
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub;
import com.tencent.qqmusic.modular.dispatcher.services.ServiceRegistry;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * F1: a module request goes MusicRequest -> NetworkCodeChecker -> RequestQueue -> ModuleRequest
 * -> HttpRequestExecutor to the backend (through the proxy setting) and its item comes back parsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestStackTest {

    /**
     * Runs once for the whole class, before any test's application exists, so the backend is up
     * when the first request is sent.
     */
    @BeforeClass
    public static void backend() {
        LocalBackend.startAsProxy();
    }

    /** ModuleHub is process-wide: the next test's application starts it afresh. */
    @After
    public void stopModules() {
        ModuleHub.getInstance().destroy();
    }

    @Test
    public void moduleRequestReachesTheBackendAndItsItemIsParsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's secure settings start empty, so a fixed device id is written before the
        // modules start, for any startup code that reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Only the network module is registered, with a fresh ServiceRegistry; getService on the
        // next line depends on this init having run.
        ModuleHub.getInstance().init(DispatcherConfig.builder(app).addModule("network")
                .setServiceRegistry(new ServiceRegistry()).build());
        // Started before the request is built, so the request does not go out ahead of the network
        // module's startup.
        ModuleHub.getInstance().getService(IStartupService.class).start();

        // Count 1: whichever callback runs first releases the wait. The two references carry the
        // outcome from the callback's thread to this one.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<ModuleResp> result = new AtomicReference<>();
        final AtomicReference<Integer> error = new AtomicReference<>();
        // The reply is expected to echo the song id "42" and the method name, which the asserts
        // below read back from the item.
        MusicRequest.createModuleArgs("music.baby.song", "GetSong", new JsonRequest().putString("songid", "42"))
                .execute(new ModuleRespListener() {
                    @Override
                    protected void onSuccess(ModuleResp resp) {
                        result.set(resp);
                        done.countDown();
                    }

                    @Override
                    protected void onError(int errorCode) {
                        error.set(errorCode);
                        done.countDown();
                    }
                });
        // Bounded at 20 seconds, so if neither callback runs the test fails here instead of
        // hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Checked before the item is read, so a failed request shows its error code in the failure
        // instead of a null pointer on the next line.
        assertEquals(null, error.get());
        // Looked up by the same module and method pair the request was made with.
        ModuleResp.ModuleItem item = result.get().getItem("music.baby.song", "GetSong");
        // 0 is the item code the test expects for a successful call.
        assertEquals(0, item.code);
        JsonObject data = item.getValue();
        assertEquals("42", data.get("songid").getAsString());
        assertEquals("GetSong", data.get("method").getAsString());
        // the network module's manager hands out the id of the network the request went over
        String id = NetworkManager.getInstance().getCachedId();
        // The id is passed as the message, so a mismatch prints the whole id, not just the network
        // type prefix.
        assertTrue(id, id.startsWith(NetworkManager.getObserver().getNetType() + "_"));
        // a request to a cgi with two addresses crosses a parcel and keeps its https address
        RequestArgs args = new RequestArgs(CgiConfig.INSTANCE.getCGI_DOWNLOAD_SONG_HISTORY_URL());
        // Obtained from Android's pool; the round trip is write, rewind, then read.
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; without this rewind, createFromParcel would
        // start reading past the data.
        parcel.setDataPosition(0);
        assertEquals(args.cgi.getHttpsUrl(), RequestArgs.CREATOR.createFromParcel(parcel).cgi.getHttpsUrl());
    }

    /** A JCE item's bytes cross a parcel (as between processes) and come back whole. */
    @Test
    public void jceItemParamSurvivesParcel() {
        byte[] bytes = {1, 2, 3};
        // The converter is what lets the item write its byte-array param into the parcel; readFrom
        // below is given the same converter to read it back.
        ModuleRequestItem item = ModuleRequestItem.of("m", "f").setParam(bytes)
                .setConverter(JceConverter.get().requestItemParcelable);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Object param = ModuleRequestItem.readFrom(parcel, item.getConverter()).param;
        // param comes back typed as Object, hence the cast before comparing contents.
        assertArrayEquals(bytes, (byte[]) param);
    }
}
