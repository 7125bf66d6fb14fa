package com.tencent.component.utils.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    /** Every app language code maps to a locale and back; other Chinese locales are traditional. */
    @Test
    public void codesAndLocales() {
        for (String code : LanguageUtil.LanguageCodes.CODES) {
            assertEquals(code, LanguageUtil.toLanguageCode(LanguageUtil.toLocale(code)));
        }
        assertEquals("zh_Hant", LanguageUtil.toLanguageCode(Locale.TAIWAN));
        assertEquals("en", LanguageUtil.toLanguageCode(Locale.FRANCE));
    }

    /** A saved choice wins over the system locale. */
    @Test
    public void savedLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageUtil.saveLanguage(app, "th");
        assertEquals("th", LanguageUtil.getSavedLanguageOrDefault(app));
        assertEquals(LanguageUtil.LocaleConstants.THAI, LanguageUtil.getCurrentLocale(app));
    }
}
