/*
 * Chooses the app's display language and applies it to a Context's resources. The language comes
 * from a code saved in SharedPreferences or, when none is saved, from the device locale. Eight
 * short codes link the parts: toLocale turns a code into a Locale, and toLanguageCode maps any
 * Locale back onto one of them, with English as the fallback both ways. setLanguage saves a code
 * and then applies it, applyLanguage reapplies the saved choice, and the is* checks compare the
 * resolved current locale against fixed constants.
 */
package com.tencent.component.utils.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.base.AppContext;
import com.tencent.component.utils.LogUtil;

import java.util.Locale;

public class LanguageUtil
{
  public static final String PREF_FILE_NAME = "user_config_language";
  public static final String PREF_KEY_LANGUAGE = "user_config_language";
  private static final String TAG = "LanguageUtil";

  /**
   * Callers must use the returned Context, because on API 24 and above it is a new configuration
   * context rather than the one passed in.
   */
  public static Context applyLanguage(Context paramContext)
  {
    String str = getSavedLanguage(paramContext);
    return applyLocale(paramContext, str);
  }

  public static Context setLanguage(Context paramContext, String paramString)
  {
    saveLanguage(paramContext, paramString);
    return applyLocale(paramContext, paramString);
  }

  private static Context applyLocale(Context paramContext, String paramString)
  {
    Locale localLocale;
    // A null or empty code means nothing was chosen: the device locale is mapped onto a supported
    // one and set as the JVM default, so de_DE becomes "en" and then Locale.ENGLISH.
    if (TextUtils.isEmpty(paramString))
    {
      // No saved language: normalize the system locale to one of the supported ones
      localLocale = getSystemLocale();
      if (localLocale != null)
      {
        localLocale = toLocale(toLanguageCode(localLocale));
        Locale.setDefault(localLocale);
      }
    }
    else
    {
      localLocale = toLocale(paramString);
      Locale.setDefault(localLocale);
    }
    Resources localResources = paramContext.getResources();
    Configuration localConfiguration = localResources.getConfiguration();
    if (Build.VERSION.SDK_INT >= 17)
      localConfiguration.setLocale(localLocale);
    else
      localConfiguration.locale = localLocale;
    // From API 24 the locale list is replaced with a single entry and a derived Context is built.
    // Earlier versions update the existing Resources in place, so the same Context is returned.
    if (Build.VERSION.SDK_INT >= 24)
    {
      localConfiguration.setLocales(new LocaleList(new Locale[] { localLocale }));
      paramContext = paramContext.createConfigurationContext(localConfiguration);
    }
    else
    {
      localResources.updateConfiguration(localConfiguration, localResources.getDisplayMetrics());
    }
    return paramContext;
  }

  /**
   * Returns null, never an empty string, when the context is null or nothing is saved, and
   * applyLocale treats that as "follow the device".
   */
  public static String getSavedLanguage(Context paramContext)
  {
    if (paramContext == null)
      return null;
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("user_config_language", 0);
    String str = localSharedPreferences.getString("user_config_language", "");
    if (TextUtils.isEmpty(str))
      return null;
    return str;
  }

  /**
   * Never returns null or empty: a missing context or empty saved value falls back to the device
   * locale's code, so a device set to th_TH yields "th". A saved code is returned as stored,
   * without validation.
   */
  public static String getSavedLanguageOrDefault(Context paramContext)
  {
    if (paramContext == null)
      return toLanguageCode(getSystemLocale());
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("user_config_language", 0);
    String str = localSharedPreferences.getString("user_config_language", "");
    if (TextUtils.isEmpty(str))
      str = toLanguageCode(getSystemLocale());
    return str;
  }

  public static void saveLanguage(Context paramContext, String paramString)
  {
    LogUtil.i("LanguageUtil", "saveLanguageToSp: current_lan=" + paramString);
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("user_config_language", 0).edit();
    // commit writes synchronously, so a following getSavedLanguage sees the new value. Its boolean
    // result is ignored, and paramContext must not be null.
    localEditor.putString("user_config_language", paramString).commit();
  }

  public static Locale getCurrentLocale(Context paramContext)
  {
    String str = getSavedLanguageOrDefault(paramContext);
    if (TextUtils.isEmpty(str))
      str = toLanguageCode(getSystemLocale());
    return toLocale(str);
  }

  /**
   * paramString must not be null, because a switch on a null String throws NullPointerException.
   * Unknown codes map to Locale.ENGLISH.
   */
  public static Locale toLocale(String paramString)
  {
    Locale localLocale;
    switch (paramString)
    {
    case "zh_Hans":
      localLocale = Locale.SIMPLIFIED_CHINESE;
      break;
    case "zh_Hant":
      localLocale = Locale.TRADITIONAL_CHINESE;
      break;
    case "en":
      localLocale = Locale.ENGLISH;
      break;
    case "id":
      localLocale = LocaleConstants.INDONESIAN;
      break;
    case "ms":
      localLocale = LocaleConstants.MALAY;
      break;
    case "th":
      localLocale = LocaleConstants.THAI;
      break;
    case "ph":
      localLocale = LocaleConstants.FILIPINO;
      break;
    case "vi":
      localLocale = LocaleConstants.VIETNAMESE;
      break;
    default:
      localLocale = Locale.ENGLISH;
      break;
    }
    return localLocale;
  }

  public static String toLanguageCode(Locale paramLocale)
  {
    String str1 = paramLocale.getLanguage();
    String str2 = paramLocale.getCountry();
    LogUtil.i("LanguageUtil", "localeToIndex: lang=" + str1 + ",country=" + str2);
    // Any Chinese locale whose country differs from SIMPLIFIED_CHINESE's, including "zh" with no
    // country, counts as Traditional, so zh_TW and zh_SG both give "zh_Hant".
    if (str1.equals("zh"))
    {
      if (str2.equals(Locale.SIMPLIFIED_CHINESE.getCountry()))
        return "zh_Hans";
      return "zh_Hant";
    }
    // From here on only the language part is compared, so en_US, en_GB and en all give "en", and
    // any unlisted language also falls through to "en".
    if (str1.equals(Locale.ENGLISH.getLanguage()))
      return "en";
    if (str1.equals(LocaleConstants.INDONESIAN.getLanguage()))
      return "id";
    if (str1.equals(LocaleConstants.MALAY.getLanguage()))
      return "ms";
    if (str1.equals(LocaleConstants.THAI.getLanguage()))
      return "th";
    if (str1.equals(LocaleConstants.FILIPINO.getLanguage()))
      return "ph";
    if (str1.equals(LocaleConstants.VIETNAMESE.getLanguage()))
      return "vi";
    return "en";
  }

  public static Locale getDeviceLocale()
  {
    return getSystemLocale();
  }

  public static boolean isMalay(Context paramContext)
  {
    return getCurrentLocale(paramContext).equals(LocaleConstants.MALAY);
  }

  public static boolean isIndonesian(Context paramContext)
  {
    return getCurrentLocale(paramContext).equals(LocaleConstants.INDONESIAN);
  }

  public static boolean isThai(Context paramContext)
  {
    return getCurrentLocale(paramContext).equals(LocaleConstants.THAI);
  }

  public static boolean isFilipino(Context paramContext)
  {
    return getCurrentLocale(paramContext).equals(LocaleConstants.FILIPINO);
  }

  public static boolean isVietnamese(Context paramContext)
  {
    return getCurrentLocale(paramContext).equals(LocaleConstants.VIETNAMESE);
  }

  public static boolean isSimplifiedChinese(Context paramContext)
  {
    return getCurrentLocale(paramContext).equals(Locale.SIMPLIFIED_CHINESE);
  }

  public static boolean isTraditionalChinese(Context paramContext)
  {
    return getCurrentLocale(paramContext).equals(Locale.TRADITIONAL_CHINESE);
  }

  /**
   * getCurrentLocale only yields locales produced by toLocale, so an unrecognised saved code also
   * counts as English here.
   */
  public static boolean isEnglish(Context paramContext)
  {
    return (getCurrentLocale(paramContext).equals(Locale.ENGLISH)) || (getCurrentLocale(paramContext).equals(Locale.US)) || (getCurrentLocale(paramContext).equals(Locale.UK));
  }

  /**
   * A null context is replaced with the application context so the saved preference is still read;
   * the other is* checks fall back to the device locale when given null.
   */
  public static boolean isChinese(@Nullable Context paramContext)
  {
    Context localContext = paramContext;
    if (localContext == null)
      localContext = AppContext.getContext();
    return (getCurrentLocale(localContext).equals(Locale.SIMPLIFIED_CHINESE)) || (getCurrentLocale(localContext).equals(Locale.TRADITIONAL_CHINESE));
  }

  public static Locale getSystemLocale()
  {
    Locale localLocale = null;
    // On API 24 and above, the first entry of the default LocaleList is preferred.
    // Locale.getDefault is used when that list is empty or on older versions.
    if (Build.VERSION.SDK_INT >= 24)
    {
      LocaleList localLocaleList = LocaleList.getDefault();
      if (localLocaleList.size() > 0)
        localLocale = localLocaleList.get(0);
    }
    if (localLocale == null)
      localLocale = Locale.getDefault();
    return localLocale;
  }

  public static final class LanguageCodes
  {
    /**
     * CODES and DISPLAY_NAMES are parallel arrays: the label at each index belongs to the code at
     * the same index, so they must be changed together.
     */
    public static final String[] CODES = { "zh_Hans", "zh_Hant", "en", "id", "ms", "th", "ph", "vi" };
    public static final String[] DISPLAY_NAMES = { "简中", "繁中", "英文", "印尼", "马来", "泰国", "菲律宾", "越南" };
    public static final String CODE_ZH_HANS = "zh_Hans";
    public static final String CODE_ZH_HANT = "zh_Hant";
    public static final String CODE_EN = "en";
    public static final String CODE_ID = "id";
    public static final String CODE_MS = "ms";
    public static final String CODE_TH = "th";
    public static final String CODE_PH = "ph";
    public static final String CODE_VI = "vi";
  }

  /**
   * Locales for the five supported languages that Locale has no constant for. toLocale and
   * toLanguageCode both compare against these, so changing one alters both mappings.
   */
  public static abstract interface LocaleConstants
  {
    public static final Locale INDONESIAN = new Locale("in", "ID");
    public static final Locale MALAY = new Locale("ms", "MY");
    public static final Locale THAI = new Locale("th", "TH");
    public static final Locale FILIPINO = new Locale("fil", "PH");
    public static final Locale VIETNAMESE = new Locale("vi", "VN");
  }
}
