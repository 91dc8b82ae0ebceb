package com.yusys.bugly;

import com.tencent.bugly.crashreport.CrashReport;

import fox.core.Platform;
import fox.core.preference.ConfigPreference;

/**
 * 功能描述: Bugly 崩溃上报初始化，app id 与上报地址取自配置 bugly_appId、bugly_serverUrl（为空时用 SDK 默认地址）
 */
public class BuglyHelper {
    private static final BuglyHelper INSTANCE = new BuglyHelper();

    public static BuglyHelper getInstance() {
        return INSTANCE;
    }

    public void initBugly() {
        String appId = ConfigPreference.getInstance().getString("bugly_appId", "");
        String serverUrl = ConfigPreference.getInstance().getString("bugly_serverUrl", "");
        if (!serverUrl.isEmpty()) {
            CrashReport.setServerUrl(serverUrl);
        }
        CrashReport.initCrashReport(Platform.getInstance().getApplicationContext(), appId, false);
    }
}
