/*
 * Turns an OptionType into a NESTDynamicFilter by first choosing a NESTDynamicData, which holds a
 * path string under dynamic-filter and a map from each name to that name plus .png. create calls
 * getData, which picks the case in a when, and mapNames builds the name-to-file map for each case.
 * A null type or any type not listed falls back to the 1977 settings. Only the tianpinnew entry
 * sets intensityKey.
 */
package com.lordaren.lib_image.dynamic.data

import com.lordaren.lib_image.data.OptionType
import com.lordaren.lib_image.dynamic.NESTDynamicFilter

class NESTInsFilterCreator {

    companion object {
        /**
         * Builds a new filter on every call from getData's result; a null type is allowed and
         * yields the default 1977 data.
         */
        @JvmStatic
        fun create(type: OptionType?): NESTDynamicFilter {
            return NESTDynamicFilter(getData(type))
        }

        @JvmStatic
        private fun getData(type: OptionType?): NESTDynamicData {
            // The else branch means every input gets a result: null and each type not listed get
            // the same path and names as FilterIns1977.
            return when (type) {
                OptionType.FilterIns1977 -> NESTDynamicData("dynamic-filter/1977", mapNames("map", "screen_map"))
                OptionType.FilterInsAden -> NESTDynamicData("dynamic-filter/Aden", mapNames("map"))
                OptionType.FilterInsAmaro -> NESTDynamicData("dynamic-filter/Amaro", mapNames("map"))
                // Each name passed to mapNames becomes one entry, so Brannan carries five: map to
                // map.png, luma_map to luma_map.png, and so on.
                OptionType.FilterInsBrannan -> NESTDynamicData(
                    "dynamic-filter/Brannan",
                    mapNames("map", "luma_map", "screen_map", "blowout_map", "contrast_map")
                )
                OptionType.FilterInsClarendon -> NESTDynamicData("dynamic-filter/Clarendon", mapNames("map", "map2"))
                OptionType.FilterInsCrema -> NESTDynamicData("dynamic-filter/Crema", mapNames("map"))
                OptionType.FilterInsEarlybird -> NESTDynamicData(
                    "dynamic-filter/Earlybird",
                    mapNames("map", "curves_map", "vignette_map_plus_darker", "overlay_map", "blowout_map")
                )
                OptionType.FilterInsGingham -> NESTDynamicData("dynamic-filter/Gingham", mapNames("map", "mapLgg"))
                OptionType.FilterInsGinza -> NESTDynamicData("dynamic-filter/Ginza", mapNames("map1", "map2"))
                OptionType.FilterInsHefe -> NESTDynamicData("dynamic-filter/Hefe", mapNames("map", "soft_light_map", "gradient_map"))
                OptionType.FilterInsHudson -> NESTDynamicData("dynamic-filter/Hudson", mapNames("map"))
                OptionType.FilterInsJuno -> NESTDynamicData("dynamic-filter/Juno", mapNames("map"))
                OptionType.FilterInsKelvin -> NESTDynamicData("dynamic-filter/Kelvin", mapNames("map"))
                OptionType.FilterInsLark -> NESTDynamicData("dynamic-filter/Lark", mapNames("map"))
                OptionType.FilterInsLnkwell -> NESTDynamicData("dynamic-filter/Lnkwell", mapNames("map"))
                // Path strings are written out per case rather than built from the enum name, so
                // Lo-Fi and X-Pro-II keep their hyphens and tianpinnew is lower case.
                OptionType.FilterInsLoFi -> NESTDynamicData("dynamic-filter/Lo-Fi", mapNames("map"))
                OptionType.FilterInsLudwig -> NESTDynamicData("dynamic-filter/Ludwig", mapNames("map"))
                OptionType.FilterInsMaven -> NESTDynamicData("dynamic-filter/Maven", mapNames("map1", "map2"))
                OptionType.FilterInsMayfair -> NESTDynamicData("dynamic-filter/Mayfair", mapNames("map", "colorOverlay"))
                OptionType.FilterInsMoon -> NESTDynamicData("dynamic-filter/Moon", mapNames("map1", "map2"))
                OptionType.FilterInsNashville -> NESTDynamicData("dynamic-filter/Nashville", mapNames("map"))
                OptionType.FilterInsPerpetua -> NESTDynamicData("dynamic-filter/Perpetua", mapNames("map", "overlay_map"))
                OptionType.FilterInsReyes -> NESTDynamicData("dynamic-filter/Reyes", mapNames("map"))
                OptionType.FilterInsRise -> NESTDynamicData("dynamic-filter/Rise", mapNames("map"))
                OptionType.FilterInsSierra -> NESTDynamicData("dynamic-filter/Sierra", mapNames("map"))
                OptionType.FilterInsSkyline -> NESTDynamicData("dynamic-filter/Skyline", mapNames("map"))
                OptionType.FilterInsSlumber -> NESTDynamicData("dynamic-filter/Slumber", mapNames("map"))
                OptionType.FilterInsStinson -> NESTDynamicData("dynamic-filter/Stinson", mapNames("map"))
                OptionType.FilterInsSutro -> NESTDynamicData("dynamic-filter/Sutro", mapNames("map"))
                OptionType.FilterInsToaster -> NESTDynamicData("dynamic-filter/Toaster", mapNames("map", "color_shift_map"))
                OptionType.FilterInsValencia -> NESTDynamicData("dynamic-filter/Valencia", mapNames("map", "gradient_map"))
                OptionType.FilterInsVesper -> NESTDynamicData("dynamic-filter/Vesper", mapNames("map"))
                OptionType.FilterInsWalden -> NESTDynamicData("dynamic-filter/Walden", mapNames("map", "vignette_map"))
                OptionType.FilterInsWillow -> NESTDynamicData("dynamic-filter/Willow", mapNames("map"))
                OptionType.FilterInsXProII -> NESTDynamicData("dynamic-filter/X-Pro-II", mapNames("map"))
                // This is the only case that passes intensityKey; every other case leaves that
                // parameter at the constructor's default.
                OptionType.FilterTianPinNew -> NESTDynamicData(
                    "dynamic-filter/tianpinnew",
                    mapNames("inputImageTexture2"),
                    intensityKey = "intensityKey"
                )
                else -> NESTDynamicData("dynamic-filter/1977", mapNames("map", "screen_map"))
            }
        }

        /**
         * Appends .png to each name, so mapNames("map", "map2") gives {map=map.png,
         * map2=map2.png}; a repeated name keeps one entry, and no names give an empty map.
         */
        private fun mapNames(vararg names: String): Map<String, String> {
            val map = mutableMapOf<String, String>()
            // mutableMapOf keeps insertion order, so the map iterates in the order the names were
            // passed.
            names.forEach { map[it] = "${it}.png" }
            return map
        }
    }

}
