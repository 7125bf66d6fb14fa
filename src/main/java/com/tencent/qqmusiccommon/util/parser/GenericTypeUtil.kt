/*
 * Reads generic type arguments at runtime, by index, from an object's class: from its generic
 * superclass or from one of its generic interfaces. Each lookup returns null rather than throwing
 * when the type is not parameterized or an index is out of range.
 */
@file:JvmName("GenericTypeUtil")

package com.tencent.qqmusiccommon.util.parser

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Example: for an instance of class Foo : Bar<String, Int>, genericIndex 1 gives Int, and 2 gives
 * null.
 */
fun typeFromSuper(obj: Any, genericIndex: Int): Type? {
    return typeFromParameterizedType(obj.javaClass.genericSuperclass, genericIndex)
}

fun typeFromInterface(obj: Any, interfaceIndex: Int, genericIndex: Int): Type? {
    val array = obj.javaClass.genericInterfaces
    return if (array != null && array.size > interfaceIndex) typeFromParameterizedType(
        array[interfaceIndex],
        genericIndex
    ) else null
}

fun typeFromParameterizedType(type: Type, genericIndex: Int): Type? {
    return if (type is ParameterizedType) {
        val array = type.actualTypeArguments
        if (array != null && array.size > genericIndex) {
            return array[genericIndex]
        }
        return null
    } else {
        null
    }
}
