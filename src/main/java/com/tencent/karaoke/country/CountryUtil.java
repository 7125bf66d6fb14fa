/*
 * Answers country and region questions by resolving a country code string in getCountryId and
 * comparing it with known codes. The code comes from the user's choice in CountryConfig when a
 * registered CountryChecker reports active and a non-default country is chosen. Otherwise it comes
 * from the WNS config map under COUNTRY_ID_KEY_NAME, and it is "0" when neither source gives a
 * value. isAbroad uses that code and falls back to the system locale's country only when the code
 * is "0".
 */
package com.tencent.karaoke.country;

import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.language.LanguageUtil;
import com.tencent.karaoke.country.CountryConfig.CountryInfo;
import com.tencent.wns.config.WnsConfigStore;

import java.util.Locale;
import java.util.Map;

/**
 * 用于需要针对不同国家/地区的进行相关配置处理的类
 */
public class CountryUtil {

    /**
     * Codes are compared as exact strings, so a regional code such as 156075 never equals CHINA's
     * 156.
     */
    public interface CountryCode {
        String CHINA = "156";
        String MALAYSIA = "458";
        String INDONESIA = "360";
        String THAILAND = "764";
        String PHILIPPINES = "608";
        String VIETNAM = "704";
        // 大中华细分区域
        String CHINA_REGION_A = "156075";
        String CHINA_REGION_B = "156085";
        String CHINA_REGION_C = "156095";
        String UNKNOWN_CODE = "999";
        String INVALID_CODE = "1000";
    }

    public static final String CHINA_CODE = CountryCode.CHINA;

    //特别行政区域 Code
    public static final String SPECIAL_REGION_CODE = "42";

    /**
     * This field is not final, so reassigning it changes which WNS config key getCountryId reads.
     */
    public static String COUNTRY_ID_KEY_NAME = "COUNTRY_ID";

    private static final String TAG = "CountryUtil";

    public static final class CountryRegion {
        public static final int CHINA_AREA = 1; //国内
        public static final int OVERSEAS_AREA = 2;//海外
    }

    /**
     * 是否为中国
     */
    public static boolean isChina() {
        return getCountryId().equals(CountryCode.CHINA);
    }

    /**
     * 是否为马来西亚
     */
    public static boolean isMalaysia() {
        return getCountryId().equals(CountryCode.MALAYSIA);
    }

    /**
     * 是否为印度尼西亚
     */
    public static boolean isIndonesia() {
        return getCountryId().equals(CountryCode.INDONESIA);
    }

    /**
     * 是否为泰国
     */
    public static boolean isThailand() {
        return getCountryId().equals(CountryCode.THAILAND);
    }

    /**
     * 是否为菲律宾
     */
    public static boolean isPhilippines() {
        return getCountryId().equals(CountryCode.PHILIPPINES);
    }

    /**
     * 是否为越南
     */
    public static boolean isVietnam() {
        return getCountryId().equals(CountryCode.VIETNAM);
    }

    /**
     * 是否大中华细分区域
     */
    public static boolean isGreaterChinaRegion() {
        // Calls getCountryId up to three times, and each call may consult the checker and the WNS
        // config again.
        return getCountryId().equals(CountryCode.CHINA_REGION_A) || getCountryId().equals(CountryCode.CHINA_REGION_C)
                || getCountryId().equals(CountryCode.CHINA_REGION_B);
    }

    /**
     * 是否其他国家(不是中国、马来西亚、印度尼西亚、泰国)
     */
    public static boolean isOtherCountry() {
        // Philippines, Vietnam and "0" all count as other countries here, since only four codes
        // are excluded.
        return !isChina() && !isMalaysia() && !isIndonesia() && !isThailand();
    }

    /**
     * Stays null until setCountryChecker is called. While it is null, getCountryId ignores the
     * chosen country and reads only WNS.
     */
    static CountryChecker countryChecker;

    public interface CountryChecker {
        boolean isActive();
    }

    /**
     * 设置国家判断的
     */
    public static void setCountryChecker(CountryChecker checker) {
        countryChecker = checker;
    }

    /**
     * 获得国家ID
     * 若设置了国家判断且已选择国家，返回所选国家的code；
     * 否则从wns配置读取，取不到时返回 "0"
     */
    public static String getCountryId() {

        // Example: with the checker active and stored id 6, this finds the Thailand entry and
        // returns "764" without touching WNS.
        if (countryChecker != null && countryChecker.isActive() && !CountryConfig.isDefaultCountry()) {
            CountryInfo info = CountryConfig.findCurrentCountry();
            if (info != null) {
                return info.getCode();
            }
        }

        // Starts at "0", so a throw from getConfig in the outer try still returns "0". The result
        // is never null, so callers can call equals on it.
        String countryID = "0";
        try{
            Map<String, String> config = WnsConfigStore.getConfig();
            if (config != null) {
                try {
                    countryID = config.get(COUNTRY_ID_KEY_NAME);
                } catch (Exception e) {
                    LogUtil.e(TAG, "config.get(COUNTRY_ID) error");
                    e.printStackTrace();
                    countryID = null;
                }

                if (countryID == null) {
                    countryID = "0";
                }
                LogUtil.i(TAG, "getCountryID=" + countryID);
            } else {
                LogUtil.i(TAG, "getCountryID: config is null,return " + countryID);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "getCountryID error,important error,please check!!");
            e.printStackTrace();
        }

        return countryID;
    }


    /**
     * 获取系统 Locale 的国家/地区
     */
    public static String getLocaleCountry() {
        return LanguageUtil.getSystemLocale().getCountry();
    }

    /**
     * 根据系统 Locale 判断国内或海外
     */
    public static int getLocaleCountryType() {
        // Locale.CHINA's country is "CN"; any other value, including an empty one, counts as
        // overseas.
        if (getLocaleCountry().equals(Locale.CHINA.getCountry())){
            return CountryRegion.CHINA_AREA;
        }else{
            return CountryRegion.OVERSEAS_AREA;
        }
    }

    /**
     * 判断是否为国外区域
     * 先通过wns判断：CountryId 不是中国 或 除42 以外都是国外
     * wns 不成功，则判断系统 Locale 的国家/地区是否是中国地区
     */
    public static boolean isAbroad(){
        if (getCountryId().equals("0")) {
            // 判断系统 Locale 的国家/地区是否是中国地区
            LogUtil.i(TAG, "Has not getCountryID from wns,judge whether aboard according to locale area");
            return getLocaleCountryType() != CountryRegion.CHINA_AREA;

        } else {
            String countryID = getCountryId();
            LogUtil.i(TAG, "mCountryID=" + countryID);
            // Example: code "458" is abroad, while "156" and "42" are not. A chosen-country code
            // is treated the same as one from WNS.
            return !countryID.equals(CHINA_CODE) && !countryID.equals(SPECIAL_REGION_CODE);
        }
    }

}
