/*
 * Source-retained int codes for repeat modes: single 1, all 2 and random 3, with no code for
 * repeat off.
 */
package dordara.paradox.modules.media.list;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public abstract @interface RepeatMode {
    public static final int REPEAT_SINGLE = 1;
    public static final int REPEAT_ALL = 2;
    public static final int REPEAT_RANDOM = 3;
}
