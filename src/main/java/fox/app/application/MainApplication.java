/*
 * Stores the application context on Platform first, then initialises the SDKs only when privacy
 * consent has been recorded.
 */
package fox.app.application;

import android.app.Application;

import fox.app.SdkInitHelper;
import fox.core.Platform;
import fox.core.util.PreferencesUtil;

/** Initialises the SDKs at start once privacy consent is stored. */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Platform.getInstance().setApplicationContext(this);
        if (hasAgreePrivacy()) {
            SdkInitHelper.appSdkInit(this);
        }
    }

    public static boolean hasAgreePrivacy() {
        // Consent means the preference isfirst holds false; a missing value defaults to true, so a
        // fresh install counts as not agreed.
        return Boolean.FALSE.equals(PreferencesUtil.getInstance().getParam("isfirst", true));
    }
}
