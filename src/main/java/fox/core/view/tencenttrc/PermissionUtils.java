/*
 * getInstance creates the singleton lazily and replaces its activity and chrome client on every
 * call, so the latest caller wins. requestCamera either answers at once or stores the listener and
 * asks the system. The host activity must forward onRequestPermissionsResult and onActivityResult
 * here, and onDestroy drops the singleton so the next getInstance builds a fresh one.
 */
package fox.core.view.tencenttrc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** Camera permission for H5 face verification; hands activity results to H5FaceWebChromeClient. */
public class PermissionUtils {
    private static final int CAMERA_REQUEST = 0x12;
    private static PermissionUtils instance;
    private Activity activity;
    private H5FaceWebChromeClient chromeClient;
    /**
     * Only one listener is held; a second requestCamera before the result replaces the first.
     */
    private PermissionListener pendingListener;

    public interface PermissionListener {
        void onResult(boolean granted);
    }

    public static synchronized PermissionUtils getInstance(Activity activity, H5FaceWebChromeClient chromeClient) {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        instance.activity = activity;
        instance.chromeClient = chromeClient;
        return instance;
    }

    public void requestCamera(PermissionListener listener) {
        // When the permission is already granted, the listener is called synchronously and no
        // system prompt appears.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            listener.onResult(true);
            return;
        }
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_REQUEST || pendingListener == null) {
            return;
        }
        // An empty grantResults array, as when the request is interrupted, counts as denied. Only
        // the first entry is read because only one permission is requested.
        pendingListener.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        // Clearing the listener makes a stray later result with the same code do nothing.
        pendingListener = null;
    }

    /**
     * Every result is forwarded, and H5FaceWebChromeClient filters it by its own request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        instance = null;
    }
}
