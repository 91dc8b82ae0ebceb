/*
 * Looks up a config value first in the private SharedPreferences file config, then in the bundled
 * config.properties asset, and finally falls back to the caller's default. The asset is loaded
 * once, on first use, under a lock. Platform's application context must already be set.
 */
package fox.core.preference;

import android.content.Context;

import fox.core.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Config: SharedPreferences "config" first, then assets config.properties. */
public class ConfigPreference {
    private static final ConfigPreference INSTANCE = new ConfigPreference();
    private Properties defaults;

    public static ConfigPreference getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defValue) {
        Context context = Platform.getInstance().getApplicationContext();
        String value = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, null);
        // Example: if bugly_appId is neither stored nor in the asset, the default passed in is
        // returned.
        return value != null ? value : getDefaults(context).getProperty(key, defValue);
    }

    private synchronized Properties getDefaults(Context context) {
        if (defaults == null) {
            defaults = new Properties();
            try (InputStream in = context.getAssets().open("config.properties")) {
                defaults.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return defaults;
    }
}
