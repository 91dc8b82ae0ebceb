package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the iFlytek speech SDK, which no registry serves: createUtility keeps the engine's params. */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context.getApplicationContext(), params);
        return utility;
    }
}
