/*
 * Accepts a resource in one of two forms: a Bitmap, or a Texture with a float transform matrix and
 * Size, each passed with a mutability flag.
 */
package com.tencent.intoo.story.effect.resources;

import android.graphics.Bitmap;

import com.tencent.intoo.component.globjects.core.Texture;
import com.tencent.intoo.effect.core.utils.compact.Size;

import org.jetbrains.annotations.NotNull;

/**
 * 资源处理者的接口
 **/
public interface ResourceVisitor
{

	void accept(@NotNull Bitmap bitmap, boolean isMutable);

	void accept(@NotNull float[] transformMatrix, @NotNull Texture texture, @NotNull Size size, boolean isMutable);

}
