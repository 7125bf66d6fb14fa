/*
 * Integer codes 1 to 3 for add modes: next, last and replace.
 */
package dordara.paradox.modules.media.list;

public abstract @interface AddMode {
    public static final int ADD_NEXT = 1;
    public static final int ADD_LAST = 2;
    public static final int ADD_REPLACE = 3;
}
