package fox.core.plugin_finger;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * 功能描述: 指纹插件：SdkInitHelper 初始化，TouchId 模块认证
 */
public class PluginFingerManger {
    private static FingerprintManager fingerprintManager;

    public static void init(Context context) {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * 没有硬件或没有录入指纹时返回 false，不开始认证
     */
    public static boolean authenticate(FingerprintManager.AuthenticationCallback callback) {
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }
        fingerprintManager.authenticate(null, new CancellationSignal(), 0, callback, null);
        return true;
    }
}
