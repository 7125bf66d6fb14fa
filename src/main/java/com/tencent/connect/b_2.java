/*
 * Provides two GET calls, each passing the Bundle from b() and a wrapped IUiListener to
 * HttpUtils.a with a relative path. a() uses the user/get_simple_userinfo path, and b() uses the
 * path held in the constant a. One constructor passes only the token to the superclass, and the
 * other also passes an e argument.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.c_2;
import com.tencent.connect.auth.e;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IUiListener;

public class b_2 extends com.tencent.connect.common.a_2
{
  public static final String a = "oauth2.0/m_me";

  public b_2(Context paramContext, c_2 paramAuthToken)
  {
    super(paramAuthToken);
  }

  public b_2(Context paramContext, e paramAuthSession, c_2 paramAuthToken)
  {
    super(paramAuthSession, paramAuthToken);
  }

  public void a(IUiListener paramIUiListener)
  {
    Bundle localBundle = b();
    com.tencent.connect.common.a_2.a_3 localListener = new com.tencent.connect.common.a_2.a_3(paramIUiListener);
    // The path string is written inline here, while b() reads its path from the constant a.
    HttpUtils.a(this.h_3, com.tencent.open.utils.e.a(), "user/get_simple_userinfo", localBundle, "GET", localListener);
  }

  public void b(IUiListener paramIUiListener)
  {
    Bundle localBundle = b();
    com.tencent.connect.common.a_2.a_3 localListener = new com.tencent.connect.common.a_2.a_3(paramIUiListener);
    HttpUtils.a(this.h_3, com.tencent.open.utils.e.a(), "oauth2.0/m_me", localBundle, "GET", localListener);
  }
}
