package fox.app.application;

import android.app.Application;

import fox.app.SdkInitHelper;
import fox.core.Platform;
import fox.core.util.PreferencesUtil;

/**
 * 功能描述: 应用入口：已同意隐私政策时在启动时初始化 SDK
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Platform.getInstance().setApplicationContext(this);
        if (hasAgreePrivacy()) {
            SdkInitHelper.appSdkInit(this);
        }
    }

    /**
     * 同意隐私政策时 PrivacyHelper 把 "isfirst" 存为 false
     */
    public static boolean hasAgreePrivacy() {
        return Boolean.FALSE.equals(PreferencesUtil.getInstance().getParam("isfirst", true));
    }
}
