package com.yubox.iflytek;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

import fox.core.preference.ConfigPreference;

/** Speech engine init with the app id from config iflytek_appId. */
public class SpeechApplication {
    public void onCreate(Context context) {
        SpeechUtility.createUtility(context, "appid=" + ConfigPreference.getInstance().getString("iflytek_appId", ""));
    }
}
