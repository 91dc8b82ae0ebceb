/*
 * Reports the device as rooted when the build tags contain test-keys or any of the listed su or
 * Superuser paths exists, and logs a positive result.
 */
package fox.app.checkroot;

import android.os.Build;

import fox.core.util.LogHelper;

import java.io.File;

/** Root check: test-keys build or an su binary. */
public class CheckRootManager {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    public static boolean checkDeviceRooted() {
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String path : SU_PATHS) {
            // The loop does not stop at the first hit; any one existing path is enough to set the
            // flag.
            rooted |= new File(path).exists();
        }
        if (rooted) {
            LogHelper.err(CheckRootManager.class, "device is rooted");
        }
        return rooted;
    }
}
