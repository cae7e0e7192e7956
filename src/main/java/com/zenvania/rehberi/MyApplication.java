/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until onCreate has run.
 */
package com.zenvania.rehberi;

import android.app.Application;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
