package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Stand-in for the JPush Android client, which no registry serves: only the members this app calls.
 * It keeps the push state (started by init, resumed by resumePush), the alias, and a registration id
 * made from the device's ANDROID_ID; nothing is sent to a push server.
 */
public class JPushInterface {
    private static boolean debugMode;

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("jpush_state", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        resumePush(context);
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean("running", true).apply();
    }

    public static boolean isPushStopped(Context context) {
        return !state(context).getBoolean("running", false);
    }

    /** Empty until push has started. */
    public static String getRegistrationID(Context context) {
        if (isPushStopped(context)) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Integer.toHexString((androidId + context.getPackageName()).hashCode());
    }

    public static void setAlias(Context context, int sequence, String alias) {
        state(context).edit().putString("alias", alias).apply();
    }
}
