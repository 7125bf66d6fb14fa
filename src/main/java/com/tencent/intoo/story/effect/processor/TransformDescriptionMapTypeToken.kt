/*
 * Gives Gson the full generic type for parsing a TransformDescriptionMap.
 */
package com.tencent.intoo.story.effect.processor

import com.google.gson.reflect.TypeToken
import com.tencent.intoo.story.config.TransformDescriptionMap

class TransformDescriptionMapTypeToken : TypeToken<TransformDescriptionMap>()
