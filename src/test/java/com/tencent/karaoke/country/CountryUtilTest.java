package com.tencent.karaoke.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.base.AppContext;
import com.tencent.wns.config.WnsConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The region rules WNS reads: the country id comes from the WNS config, "0" without one (then
 * the locale decides), and only China and the special region count as domestic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "zh-rCN")
public class CountryUtilTest {

    @Test
    public void countryComesFromTheWnsConfig() {
        AppContext.init(RuntimeEnvironment.getApplication());
        assertEquals("0", CountryUtil.getCountryId());
        assertFalse(CountryUtil.isAbroad());

        WnsConfigStore.put(CountryUtil.COUNTRY_ID_KEY_NAME, CountryUtil.CountryCode.THAILAND);
        assertTrue(CountryUtil.isThailand());
        assertTrue(CountryUtil.isAbroad());

        WnsConfigStore.put(CountryUtil.COUNTRY_ID_KEY_NAME, CountryUtil.SPECIAL_REGION_CODE);
        assertFalse(CountryUtil.isAbroad());
        assertTrue(CountryUtil.isOtherCountry());
    }
}
