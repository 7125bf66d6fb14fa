/*
 * Checked exception for lack of storage; its localized message is fixed and ignores msg.
 */
package com.tencent.blackkey.media.player.exceptions;

public class NoSpaceException extends Exception {
    public NoSpaceException(String msg) {
        super(msg);
    }

    @Override
    public String getLocalizedMessage() {
        return "存储空间不足";
    }
}
