/*
 * Holds a private log tag string named for the script editor implementation.
 */
package com.tencent.intoo.effect.movie.impl;

public final class ScriptEditorConstants {
    private static final String TAG = "AnuScriptEditorImpl";
}
