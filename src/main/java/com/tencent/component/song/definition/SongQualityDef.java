package com.tencent.component.song.definition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds a quality code (-1, or 0 to 26) as SongQualityUtil.getQualityType
 * returns it.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SongQualityDef {
}
