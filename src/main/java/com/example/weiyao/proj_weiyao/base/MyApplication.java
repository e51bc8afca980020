/*
 * Stores the running Application in a static field in onCreate, so code with no Context can reach
 * it through getContext, which returns null before that point.
 */
package com.example.weiyao.proj_weiyao.base;

import android.app.Application;

public class MyApplication extends Application {
    public static MyApplication instance;

    public static MyApplication getContext() {
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
