package com.lordaren.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lordaren.device.internal.cache.CacheManager;
import com.lordaren.device.internal.util.FileUtils;
import com.lordaren.device.key.DeviceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStatTest {

    /** The device report is collected once, stored encoded in files/statistic, and read back from there. */
    @Test
    public void paramsAreCollectedAndCached() {
        Application app = RuntimeEnvironment.getApplication();
        // the instance outlives an earlier test's app: this one collects for its own
        ReflectionHelpers.setField(DeviceStat.getInstance(), "cachedParams", null);
        DeviceStat.getInstance().init(app);
        QueryParams params = DeviceStat.getInstance().getParams();
        assertEquals(Build.MODEL, params.get(DeviceKeys.MODEL));
        assertEquals(app.getPackageName(), params.get(DeviceKeys.PACKAGE_ID));
        assertTrue(new File(app.getFilesDir(), "statistic/device.txt").isFile());

        QueryParams cached = new QueryParams(CacheManager.getInstance().getDevice());
        assertEquals(Build.MODEL, cached.get(DeviceKeys.MODEL));
        assertEquals(params.get(DeviceKeys.PIXELS), cached.get(DeviceKeys.PIXELS));
    }

    /** The reported network follows the device from wifi to 4G and to no network at all. */
    @Test
    public void networkTypeFollowsTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        DeviceStat.getInstance().init(app);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", DeviceStat.getInstance().getParams().get(DeviceKeys.NETWORK));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", DeviceStat.getInstance().getParams().get(DeviceKeys.NETWORK));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("disconnected", DeviceStat.getInstance().getParams().get(DeviceKeys.NETWORK));
    }

    /** Malformed pairs are dropped, and only a real change makes the params dirty once. */
    @Test
    public void parsingAndDirtyFlag() {
        QueryParams params = new QueryParams("a=1&&b=&c=2=3");
        assertEquals("1", params.get("a"));
        assertNull(params.get("b"));
        assertNull(params.get("c"));
        params.put("a", "1");
        assertFalse(params.consumeDirty());
        params.put("a", "2");
        assertTrue(params.consumeDirty());
        assertFalse(params.consumeDirty());
    }

    /** Files under /proc tell a length of 0 yet have text: the CPU facts are read from one. */
    @Test
    public void procFileIsReadWhole() {
        assertTrue(FileUtils.read("/proc/cpuinfo").contains("processor"));
    }
}
