package com.yubox.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Single enum instance that turns off JPush debug logging and then initialises JPush with the
 * given context.
 */
public enum JpushApplication {
    INSTANCE;

    public void onCreate(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }
}
