/*
 * Gives Gson the full generic type for parsing a TransformGroup.
 */
package com.tencent.intoo.story.effect.processor

import com.google.gson.reflect.TypeToken
import com.tencent.intoo.story.config.TransformGroup

class TransformGroupTypeToken : TypeToken<TransformGroup>()
