package com.yubox.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 功能描述: 极光推送初始化
 */
public enum JpushApplication {
    INSTANCE;

    public void onCreate(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }
}
