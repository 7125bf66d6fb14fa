/*
 * Integer codes for shift modes, running from off at 0 through forward and backward to random at
 * 3.
 */
package dordara.paradox.modules.media.list;

public abstract @interface ShiftMode {
    public static final int SHIFT_OFF = 0;
    public static final int SHIFT_FORWARD = 1;
    public static final int SHIFT_BACKWARD = 2;
    public static final int SHIFT_RANDOM = 3;
}
