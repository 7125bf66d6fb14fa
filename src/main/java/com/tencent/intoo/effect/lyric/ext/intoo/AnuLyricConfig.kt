/*
 * Base for a parsed lyric configuration that carries its style and hands out an editor.
 */
package com.tencent.intoo.effect.lyric.ext.intoo

abstract class AnuLyricConfig(val style: AnuLyricStyle) {
    abstract fun edit(): AnuLyricConfigEditor
}
