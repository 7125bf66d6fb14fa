/*
 * Keeps one process-wide Context in a static field: setAppContext stores the application context
 * of the given Context.
 */
package com.tencent.intoo.story.app;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

@SuppressLint("StaticFieldLeak")
public class AppContextHolder {

  private static Context appContext;

  public static void setAppContext(@NonNull Context context) {
    appContext = context.getApplicationContext();
  }

  public static Context getAppContext() {
    // Returns null until setAppContext has run.
    return appContext;
  }

}
