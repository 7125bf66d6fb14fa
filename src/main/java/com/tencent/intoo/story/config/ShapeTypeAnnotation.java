package com.tencent.intoo.story.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Metadata;

@Retention(RetentionPolicy.RUNTIME)
@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d1 = {"\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0086\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002"}, d2 = {"Lcom/tencent/intoo/story/config/ShapeType;", "", "lib_movie_release"})
public @interface ShapeTypeAnnotation {
}
