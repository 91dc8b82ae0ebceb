/*
 * Sets up Bugly crash reporting from config values through one shared instance, using the
 * application context held by Platform, so Platform must already have its context set.
 */
package com.yusys.bugly;

import com.tencent.bugly.crashreport.CrashReport;

import fox.core.Platform;
import fox.core.preference.ConfigPreference;

/** Bugly init with app id and upload address from config (bugly_appId, bugly_serverUrl). */
public class BuglyHelper {
    private static final BuglyHelper INSTANCE = new BuglyHelper();

    public static BuglyHelper getInstance() {
        return INSTANCE;
    }

    public void initBugly() {
        String appId = ConfigPreference.getInstance().getString("bugly_appId", "");
        String serverUrl = ConfigPreference.getInstance().getString("bugly_serverUrl", "");
        // An empty bugly_serverUrl keeps Bugly's default upload address; otherwise the address is
        // set before initCrashReport is called.
        if (!serverUrl.isEmpty()) {
            CrashReport.setServerUrl(serverUrl);
        }
        CrashReport.initCrashReport(Platform.getInstance().getApplicationContext(), appId, false);
    }
}
