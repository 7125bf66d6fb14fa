package com.tencent.qqmusicplayerprocess.network.params;

/**
 * Params related to sign request.
 */
public interface SignKeys {
    /**
     * Key names carrying the request signature and its accompanying mask.
     */
    String SIGN = "sign";
    String MASK = "mask";
}
