/*
 * Sends one GET request to the absolute endpoint URL held in a, using the Bundle returned by b()
 * with unionid set to "1", and wraps the caller's IUiListener for the reply.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.c_2;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IUiListener;

public class a_2 extends com.tencent.connect.common.a_2
{
  public static final String a = "https://graph.qq.com/oauth2.0/me";

  public a_2(Context paramContext, c_2 paramAuthToken)
  {
    super(paramAuthToken);
  }

  public void a(IUiListener paramIUiListener)
  {
    Bundle localBundle = b();
    localBundle.putString("unionid", "1");
    com.tencent.connect.common.a_2.a_3 localListener = new com.tencent.connect.common.a_2.a_3(paramIUiListener);
    // Unlike b_2, which passes relative paths to HttpUtils.a, this passes the full URL string
    // together with GET and the wrapped listener.
    HttpUtils.a(this.h_3, com.tencent.open.utils.e.a(), "https://graph.qq.com/oauth2.0/me", localBundle, "GET", localListener);
  }
}
