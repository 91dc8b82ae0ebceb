package fox.core.resource.utils;

import fox.core.util.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PdrUtil {
    /**
     * Android P 上调用隐藏 API 时会弹出警告框：把 ActivityThread.mHiddenApiWarningShown 置为 true 关闭它
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(current.invoke(null), true);
        } catch (Exception e) {
            LogHelper.info(PdrUtil.class, "closeAndroidPDialog: " + e);
        }
    }
}
