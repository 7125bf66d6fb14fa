/*
 * Checked exception that carries the failed response and an optional code, both nullable, and puts
 * both into its message text.
 */
package com.tencent.qqmusicplayerprocess.network;

import androidx.annotation.Nullable;

public class CgiRequestException extends Exception {
    @Nullable
    public final CommonResponse response;

    @Nullable
    public Integer responseCode;

    public CgiRequestException(@Nullable CommonResponse response, @Nullable Integer responseCode) {
        super("resp: " + response + ", code: " + responseCode);
        this.response = response;
        this.responseCode = responseCode;
    }
}
