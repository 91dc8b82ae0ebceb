/*
 * Initialises third-party SDKs after consent, but only inside the app's main process, which is
 * found by matching this process's pid among the running app processes. Other processes skip the
 * SDKs; on Android P and later they give WebView a data-directory suffix equal to the process
 * name, because processes there cannot share one WebView data directory. If the process name
 * cannot be found, nothing is done.
 */
package fox.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.yubox.iflytek.SpeechApplication;
import com.yubox.jpush.JpushApplication;
import com.yusys.bugly.BuglyHelper;
import com.yusys.upgrade.web.WebResourceUpgradeManager;

import fox.core.Platform;
import fox.core.plugin_finger.PluginFingerManger;
import fox.core.proxy.system.tts.SystemTTS;
import fox.core.push.notification.LocalNotificationManager;
import fox.core.resource.utils.PdrUtil;
import fox.web.tbs.TBSAPPAplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdkInitHelper {
    public static void appSdkInit(Application application) {
        String processName = getProcessName(application);
        if (null == processName){
            return;
        }
        //设置自己app进程才启动自己的监听
        if (processName.equals("com.example.promotebusiness")) {
            PluginFingerManger.init(application);
            ARouter.init(application);
            //创建通知渠道
            LocalNotificationManager.getInstance().createNotificationChannel(application);
            //设置讯飞云参数
            List<String> params = Collections.synchronizedList(new ArrayList<>());
            Platform.getInstance().setVoiceParams(params);
            //初始化语音播报
            SystemTTS.getInstance(application);
            //根据标志位判断是否需要热更新（执行替换页面资源）
            WebResourceUpgradeManager.useNewVersionIfNeed();
            //关闭 Android P 的提示弹窗
            PdrUtil.closeAndroidPDialog();
            //TBS 初始化
            TBSAPPAplication tbsapp = new TBSAPPAplication();
            tbsapp.onCreate(application);
            //极光推送配置初始化
            JpushApplication.INSTANCE.onCreate(application);
            SpeechApplication speechApplication = new SpeechApplication();
            speechApplication.onCreate(application);
            BuglyHelper.getInstance().initBugly();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null. That case, a pid with no match, and a null name
        // all yield null, which appSdkInit treats as a signal to do nothing.
        if (null != processInfo) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfo) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    if (null != appProcess.processName) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }
}
