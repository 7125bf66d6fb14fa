/*
 * Exception carrying the failed CommonResponse and an optional code, both nullable; its message
 * embeds both, for example "resp: null, code: null".
 */
package com.tencent.blackkey.backend.frameworks.network.request;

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
