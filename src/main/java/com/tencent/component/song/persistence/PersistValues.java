/*
 * Declares the integers zero, one, minus one and two as shared interface constants.
 */
package com.tencent.component.song.persistence;

public interface PersistValues {

    int ZERO = 0;
    int ONE = 1;
    int MINUS_ONE = -1;
    int TWO = 2;

}
