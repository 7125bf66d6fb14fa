/*
 * Keeps a fixed list of selectable countries and stores the user's choice as an integer id in
 * private SharedPreferences. When the class loads, the id is read once into currentCountryId, and
 * the matching entry's name is cached in currentCountryName. findCurrentCountry scans the list for
 * that id. Id 0 means nothing has been chosen, which is what isDefaultCountry tests. An id that is
 * not in the list yields no entry and the default name.
 */
package com.tencent.karaoke.country;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家/地区 配置选择 入口类
 */
public class CountryConfig {

    private static final int DEFAULT_COUNTRY_ID = 0;

    private static final String DEFAULT_COUNTRY_ID_STR = "0";

    // 默认国家条目使用的占位经纬度
    public static final int NO_COUNTRY_ID = 0x80000000;

    //默认国家名称
    private static final String DEFAULT_COUNTRY_NAME = "默认";

    //config缓存文件名
    private static final String COUNTRY_SP_NAME = "default_country_sp_name";

    //国家id key
    private static final String COUNTRY_ID_KEY = "default_country_id_key_name";

    //支持设置的国家
    public static final List<CountryInfo> countries = new ArrayList<>();
    static {
        // The default entry has id 0, the same as DEFAULT_COUNTRY_ID, so choosing it makes
        // isDefaultCountry true. Its int placeholder is widened to -2147483648.0 for both
        // coordinates.
        countries.add(new CountryInfo(0, DEFAULT_COUNTRY_NAME, NO_COUNTRY_ID, NO_COUNTRY_ID, DEFAULT_COUNTRY_ID_STR));
        countries.add(new CountryInfo(1, "中国", 22.5404840397, 113.9345419407, CountryUtil.CountryCode.CHINA));
        countries.add(new CountryInfo(6, "泰国", 13.82031, 100.66471, CountryUtil.CountryCode.THAILAND));
        countries.add(new CountryInfo(13, "菲律宾", 14.599512, 120.984219, CountryUtil.CountryCode.PHILIPPINES));
        countries.add(new CountryInfo(18, "马来西亚", 3.139003, 101.686855, CountryUtil.CountryCode.MALAYSIA));
        countries.add(new CountryInfo(33, "印度", 28.61, 77.21, "356"));
        countries.add(new CountryInfo(34, "印度尼西亚", -6.211544, 106.845172, CountryUtil.CountryCode.INDONESIA));
        countries.add(new CountryInfo(40, "越南", 21.033333, 105.85, CountryUtil.CountryCode.VIETNAM));
        countries.add(new CountryInfo(47, "新加坡", 1.17, 103.51, "702"));
    }

    /**
     * 当前选择的国家id
     */
    public static int currentCountryId;

    /**
     * 当前选择的国家名称
     */
    public static String currentCountryName;

    static {
        // This block must stay after the one that fills countries, because static initializers run
        // in text order and getCurrentCountryName scans that list.
        currentCountryId = loadCountryId();
        currentCountryName = getCurrentCountryName();
    }

    /**
     * Falls back to the default name when the stored id matches no entry, for example a saved id
     * of 99.
     */
    public static String getCurrentCountryName() {
        String name = DEFAULT_COUNTRY_NAME;
        CountryInfo countryInfo = findCurrentCountry();
        if (countryInfo != null) {
            name = countryInfo.getName();
        }
        return name;
    }

    /**
     * 读取countryId
     * @return countryId
     */
    public static int loadCountryId() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(COUNTRY_SP_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved yet.
        return sp.getInt(COUNTRY_ID_KEY, DEFAULT_COUNTRY_ID);
    }

    public static void saveCountryId(int countryId) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(COUNTRY_SP_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously. currentCountryId and currentCountryName are set only during
        // class initialization, so they keep their earlier values after this call.
        sp.edit().putInt(COUNTRY_ID_KEY, countryId).commit();
    }

    /**
     * Returns the first entry whose id equals currentCountryId, or null if none does.
     */
    public static CountryInfo findCurrentCountry() {
        for (CountryInfo countryInfo : countries) {
            if (currentCountryId == countryInfo.getId()) {
                return countryInfo;
            }
        }
        return null;
    }
    
    public static boolean isDefaultCountry() {
        //默认 0 表示未选择国家
        return currentCountryId == DEFAULT_COUNTRY_ID;
    }

    /**
     * Holds one selectable country, with fields set only by the constructor.
     * CountryUtil.getCountryId returns code when this entry is the active choice.
     */
    public static class CountryInfo {

        private int id;

        private String name;

        private double latitude;

        private double longitude;

        private String code;

        public CountryInfo(int id, String name, double latitude, double longitude, String code) {
            this.id = id;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.code = code;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }


        public double getLatitude() {
            return latitude;
        }


        public double getLongitude() {
            return longitude;
        }

        public String getCode() {
            return code;
        }

    }
}
