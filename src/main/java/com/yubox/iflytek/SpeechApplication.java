package com.yubox.iflytek;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

import fox.core.preference.ConfigPreference;

/**
 * 功能描述: 讯飞语音引擎初始化，appid 取自配置 iflytek_appId
 */
public class SpeechApplication {
    public void onCreate(Context context) {
        SpeechUtility.createUtility(context, "appid=" + ConfigPreference.getInstance().getString("iflytek_appId", ""));
    }
}
