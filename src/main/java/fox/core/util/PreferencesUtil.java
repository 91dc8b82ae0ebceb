/*
 * Saves params in the private SharedPreferences file fox_params of Platform's application context.
 * Booleans are kept as booleans and every other value is stored as its toString, so a number comes
 * back as a String.
 */
package fox.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import fox.core.Platform;

/** App params; a null value removes the key. */
public class PreferencesUtil {
    private static final PreferencesUtil INSTANCE = new PreferencesUtil();

    public static PreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences() {
        return Platform.getInstance().getApplicationContext().getSharedPreferences("fox_params", Context.MODE_PRIVATE);
    }

    public void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes asynchronously, but later reads in this process already see the change.
        editor.apply();
    }

    public Object getParam(String key, Object defValue) {
        // getAll returns the stored type, Boolean or String: saveParam("n", 5) and then
        // getParam("n", 0) returns "5", not 5.
        Object value = getPreferences().getAll().get(key);
        return value != null ? value : defValue;
    }
}
