/*
 * Abstract editor contract: subclasses set or clear a background image path and report commit
 * success as a boolean.
 */
package com.tencent.intoo.effect.movie;

public abstract class AnuScriptEditor {
    public abstract boolean commit();

    public abstract void setBackgroundImage(@org.jetbrains.annotations.Nullable String imagePath);
}
