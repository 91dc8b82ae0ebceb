/*
 * onShowFileChooser stores the page's callback and starts video capture under VIDEO_REQUEST. The
 * host must then pass its activity result to onActivityResult (PermissionUtils does this), which
 * answers the callback with the recorded video's Uri, or with null, and then clears it.
 * onProgressChanged posts true once the page reaches 100.
 */
package fox.core.view.tencenttrc;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/** Grants the page the camera, answers its file chooser with a video capture, reports load complete at 100. */
public class H5FaceWebChromeClient extends WebChromeClient {
    /**
     * This differs from PermissionUtils' camera request code 0x12, so each result can find its
     * handler.
     */
    static final int VIDEO_REQUEST = 0x11;
    private final Activity activity;
    private final MutableLiveData<Boolean> loadCompleteObservable;
    private ValueCallback<Uri[]> filePathCallback;

    public H5FaceWebChromeClient(Activity activity, MutableLiveData<Boolean> loadCompleteObservable) {
        this.activity = activity;
        this.loadCompleteObservable = loadCompleteObservable;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        if (progress == 100) {
            // postValue may be called from any thread and delivers on the main thread; several
            // posts made before delivery collapse into the last one.
            loadCompleteObservable.postValue(true);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Every resource the page asks for, camera included, is granted without a check.
        request.grant(request.getResources());
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO_REQUEST);
        // Returning true tells the WebView the chooser is handled here and the callback will be
        // answered later. A second call before a result replaces the stored callback.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, and so is a result when no chooser is
        // waiting.
        if (requestCode != VIDEO_REQUEST || filePathCallback == null) {
            return;
        }
        Uri video = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        // Null tells the page that nothing was chosen, for example after a cancel. Clearing the
        // callback afterwards makes sure it is answered only once.
        filePathCallback.onReceiveValue(video != null ? new Uri[]{video} : null);
        filePathCallback = null;
    }
}
