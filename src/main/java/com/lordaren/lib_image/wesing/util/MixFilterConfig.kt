package com.lordaren.lib_image.wesing.util

import com.lordaren.lib_image.data.OptionType
import com.lordaren.lib_image.nest.base.FilterValueType

/**
 * A beauty filter's chosen values: which filter, and its value per type.
 */
data class MixFilterConfig(
    val filterId: OptionType,
    val values: Map<FilterValueType, Float>
)
