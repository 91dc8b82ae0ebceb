/*
 * Uses reflection to get the running ActivityThread from its static currentActivityThread method,
 * then sets that instance's hidden boolean field to true.
 */
package fox.core.resource.utils;

import fox.core.util.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PdrUtil {
    /** Sets ActivityThread.mHiddenApiWarningShown so Android P shows no hidden-API warning. */
    public static void closeAndroidPDialog() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            // The receiver is null because currentActivityThread is static.
            shown.setBoolean(current.invoke(null), true);
        } catch (Exception e) {
            // A missing class, method or field, or refused access, is only logged, so this call
            // never stops startup.
            LogHelper.info(PdrUtil.class, "closeAndroidPDialog: " + e);
        }
    }
}
