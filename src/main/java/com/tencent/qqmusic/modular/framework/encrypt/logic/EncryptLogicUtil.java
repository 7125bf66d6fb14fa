/*
 * A non-instantiable class with no members besides its private constructor.
 */
package com.tencent.qqmusic.modular.framework.encrypt.logic;

public final class EncryptLogicUtil {

    private EncryptLogicUtil() {
    }
}
