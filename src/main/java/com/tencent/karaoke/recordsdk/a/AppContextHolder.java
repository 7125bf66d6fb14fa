/*
 * Keeps one process-wide Context in a static field so other classes can reach the application
 * context without passing it around; until init or setContext runs, both getters return null.
 */
package com.tencent.karaoke.recordsdk.a;

import android.content.Context;

public final class AppContextHolder {
    private static Context appContext;

    public static final void init(Context context){
        setContext(context);
    }

    public static final void setContext(Context appContext) {
        AppContextHolder.appContext = appContext;
    }

    public static final Context getContext(){
        return appContext;
    }

    public static final Context getApplicationContext(){
        Context context = getContext();
        if (context == null){
            return null;
        }
        return context.getApplicationContext();
    }
}
