package com.yusys.bugly;

import com.tencent.bugly.crashreport.CrashReport;

import fox.core.Platform;
import fox.core.preference.ConfigPreference;

/**
 * 功能描述: Bugly 崩溃上报初始化，app id 取自配置 bugly_appId
 */
public class BuglyHelper {
    private static final BuglyHelper INSTANCE = new BuglyHelper();

    public static BuglyHelper getInstance() {
        return INSTANCE;
    }

    public void initBugly() {
        String appId = ConfigPreference.getInstance().getString("bugly_appId", "");
        CrashReport.initCrashReport(Platform.getInstance().getApplicationContext(), appId, false);
    }
}
