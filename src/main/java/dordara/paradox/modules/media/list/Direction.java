/*
 * Source-retained int codes for direction, discarded after compilation: forward 1, backward -1 and
 * none 0.
 */
package dordara.paradox.modules.media.list;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public abstract @interface Direction {
    public static final int DIRECTION_FORWARD = 1;
    public static final int DIRECTION_BACKWARD = -1;
    public static final int DIRECTION_NONE = 0;
}
