package com.tencent.intoo.effect.movie;

@kotlin.Metadata(d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H&J\u0012\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\bH&\u00a8\u0006\t", d2 = {"Lcom/tencent/intoo/effect/movie/AnuScriptEditor;",
        "", "()V", "commit", "", "setBackgroundImage", "", "imagePath", "", "lib_movie_release"}, k = 1, mv = {1, 1, 15}, bv = {1, 0, 3})
public abstract class AnuScriptEditor {
    public abstract boolean commit();

    public abstract void setBackgroundImage(@org.jetbrains.annotations.Nullable String imagePath);
}
