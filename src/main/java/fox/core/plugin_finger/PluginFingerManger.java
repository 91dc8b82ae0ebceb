package fox.core.plugin_finger;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Keeps the system FingerprintManager obtained in init and uses it to start fingerprint
 * authentication. authenticate returns false before init has run.
 */
public class PluginFingerManger {
    private static FingerprintManager fingerprintManager;

    public static void init(Context context) {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** False, and no authentication, without hardware or an enrolled finger. */
    public static boolean authenticate(FingerprintManager.AuthenticationCallback callback) {
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }
        // No crypto object is passed, and the new CancellationSignal is not stored; results reach
        // the caller's callback.
        fingerprintManager.authenticate(null, new CancellationSignal(), 0, callback, null);
        return true;
    }
}
