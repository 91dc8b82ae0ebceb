/*
 * Builds a stable device id by joining ANDROID_ID with several Build fields and hashing the result
 * with SHA-256, then answers with the lowercase hex digest.
 */
package fox.core.proxy.system.natives;

import android.os.Build;
import android.provider.Settings;

import fox.core.Platform;
import fox.core.exception.YUException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Module deviceFingerprint: get -> {fingerprint}, SHA-256 of ANDROID_ID and Build fields. */
public class DeviceFingerPrintNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUException {
        if (!"get".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        String androidId = Settings.Secure.getString(Platform.getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The parts are joined without separators; a null ANDROID_ID adds the text null.
        String source = androidId + Build.BRAND + Build.MANUFACTURER + Build.MODEL + Build.DEVICE + Build.FINGERPRINT;
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two hex digits, so the 32-byte digest gives 64 characters.
                // %02x keeps leading zeros and treats negative bytes as unsigned, so 0x0a becomes
                // 0a and -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new YUException("2", e.getMessage());
        }
        callBack.run("0", "", JsonHelper.object("fingerprint", hex.toString()));
    }
}
