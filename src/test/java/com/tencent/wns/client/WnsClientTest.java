package com.tencent.wns.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.tencent.base.util.FileUtil;
import com.tencent.base.util.TextUtil;
import com.tencent.base.util.rsa.RsaUtil;
import com.tencent.qqmusic.backend.LocalBackend;
import com.tencent.wns.account.AccountManager;
import com.tencent.wns.client.inte.WnsHttpConnection;
import com.tencent.wns.client.inte.WnsHttpResponse;
import com.tencent.wns.data.MigrateManager;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.ResponseCallbacks;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.service.WnsMain;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * E3: the WNS client that the app's start sets up binds the WnsMain service (WnsBinder); with no
 * user signed in, a login and a request are refused through the client's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class WnsClientTest {

    @BeforeClass
    public static void backend() {
        LocalBackend.startAsProxy();
    }

    private WnsClient client;

    /** As on Android, unbinding does not call onServiceDisconnected; the system binds WnsMain. */
    @Before
    public void service() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WnsMain.class),
                Robolectric.setupService(WnsMain.class).onBind(null));
        client = (WnsClient) WnsClient.instance;
    }

    /** Idles the main looper (where Android delivers the service connection) until a reply came. */
    private static <T> T await(AtomicReference<T> reply) throws InterruptedException {
        for (int i = 0; i < 2000 && reply.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return reply.get();
    }

    /** An HTTP request over WNS gets the server's answer in HTTP form; the client hands on its headers and body. */
    @Test
    public void httpOverWnsReadsTheReply() throws Exception {
        // a bound uid gives the device a session of its own (an anonymous login) to send on
        AtomicReference<BundleWrapper.DescResult> bound = new AtomicReference<>();
        client.bindUser("42", true, new ResponseCallbacks.ChannelCallback() {
            @Override
            public void onChannelResult(BundleWrapper.BindInfo info, BundleWrapper.DescResult result) {
                bound.set(result);
            }
        });
        assertEquals(0, await(bound).getWnsCode());

        WnsHttpConnection connection = client.openConnection(WnsHttpConnection.HttpMethod.METHOD_POST,
                "http://api.example/v1/hello?x=1", "42");
        connection.getOutputStream().write("hi".getBytes(StandardCharsets.UTF_8));
        AtomicReference<WnsHttpResponse> reply = new AtomicReference<>();
        connection.readResponse(reply::set);
        assertEquals(0, await(reply).getResultCode());
        assertEquals("application/json; charset=utf-8", reply.get().getHeaderValue("Content-Type"));
        String body = new String(reply.get().getBody(), StandardCharsets.UTF_8);
        assertTrue(body, body.startsWith("{") && body.contains("\"path\":\"/v1/hello\"") && body.contains("\"body\":\"hi\""));
        // the service object outlives this test's app: the next one starts without a session
        WnsBinder.Instance.notifyLogoutResult(0);
    }

    @Test
    public void clientBindsServiceAndKeepsTheLoginGate() throws Exception {

        // the login gate: a user nobody signed in has no session, and no request goes out without one
        AtomicReference<BundleWrapper.AccountResult> refused = new AtomicReference<>();
        client.sendConnectRequest("openid-0", "42", false, true, new ResponseCallbacks.GroupCallback() {
            @Override
            public void onGroupResult(BundleWrapper.LoginInfo info, BundleWrapper.AccountResult result) {
                refused.set(result);
            }
        }, 1);
        assertEquals(581, await(refused).getResultCode());

        AtomicReference<BundleWrapper.TransferResult> unsent = new AtomicReference<>();
        client.sendRequest("music.hello", 10000, "trace", new byte[1], new ResponseCallbacks.RequestCallback() {
            @Override
            public void onRequestReply(BundleWrapper.TransferArgs args, BundleWrapper.TransferResult result) {
                unsent.set(result);
            }
        });
        assertEquals(-603, await(unsent).getWnsCode());

        // an HTTP request over WNS is refused the same way, and its connection reports the 503
        WnsHttpConnection connection = client.openConnection(WnsHttpConnection.HttpMethod.METHOD_POST,
                "http://api.example/v1/hello", "42");
        AtomicReference<WnsHttpResponse> reply = new AtomicReference<>();
        connection.readResponse(reply::set);
        await(reply);
        assertEquals(503, connection.getResponseCode());
    }

    /** An old unversioned account record with user info keeps its valid flag when migrated. */
    @Test
    public void migratedRecordKeepsItsValidFlag() {
        AccountManager.Client migrated = ReflectionHelpers.callInstanceMethod(MigrateManager.getInstance(),
                "parseClient", ReflectionHelpers.ClassParameter.from(String.class,
                        "1|42|x|openid-42|a2#1000#2000|true|profile"));
        assertEquals("1", new String(migrated.data.get(18), StandardCharsets.UTF_8));
    }

    /** The base library's log time reads as date and time, with the milliseconds after a dot. */
    @Test
    public void timestampReadsAsDateAndTime() {
        String text = TextUtil.formatTimestamp(1700000000042L);
        assertTrue(text, text.matches("2023-11-1[45] \\d\\d:\\d\\d:20\\.042"));
    }

    /** A jar entry in a folder the jar lists no entry for extracts into that folder, made for it. */
    @Test
    public void jarExtractsIntoUnlistedFolders() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File jar = new File(dir, "sub.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("a/b.txt"));
            out.write("hi".getBytes(StandardCharsets.UTF_8));
        }
        File dest = new File(dir, "sub");
        assertTrue(FileUtil.extractJar(jar, dest));
        assertEquals("hi", new String(Files.readAllBytes(new File(dest, "a/b.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** What one key of a pair encrypts, the other decrypts. */
    @Test
    public void rsaKeysOfAPairOpenWhatTheOtherSealed() throws Exception {
        Map<String, Object> keys = RsaUtil.generateKeyPairMap();
        byte[] data = "hi".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, RsaUtil.decrypt(RsaUtil.encrypt(data, RsaUtil.getPublicKey(keys)), RsaUtil.getPrivateKey(keys)));
        byte[] sealed = RsaUtil.encryptByPrivateKey(data, RsaUtil.getPrivateKeyBytes(keys));
        assertArrayEquals(data, RsaUtil.decryptByPublicKey(sealed, RsaUtil.getPublicKeyBytes(keys)));
        sealed = RsaUtil.encryptByPublicKey(data, RsaUtil.getPublicKeyBytes(keys));
        assertArrayEquals(data, RsaUtil.decryptByPrivateKey(sealed, RsaUtil.getPrivateKeyBytes(keys)));
    }
}
