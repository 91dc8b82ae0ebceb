/*
 * Builder writes settings straight into one fragment's fields, and onCreate hands that fragment
 * out. When shown, onCreateView builds a YuWebView, ties it to the bridge, applies the
 * face-verification settings and loads the formatted start URL. onStart sizes and animates the
 * dialog window, and onDestroyView unties the bridge. The settings live only in fields, not in the
 * fragment's arguments, so only Builder sets them.
 */
package fox.core.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import fox.core.Platform;
import fox.core.view.tencenttrc.WBH5FaceVerifySDK;

/** A web window shown as a dialog, with its own bridge. */
public class WebViewDialogFragment extends DialogFragment {
    private String containerId;
    private String startUrl;
    private int width;
    private int height;
    private String animationType;
    /**
     * This is null until onCreateView runs, which is why reloadWeb checks it.
     */
    private YuWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new YuWebView(getContext());
        // The bridge is attached before loadUrl, so it is in place when the page starts loading.
        YUBridgeManager.getInstance().initWVBridge(webView);
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(webView, Platform.getInstance().getApplicationContext());
        webView.loadUrl(WebViewFragment.formatUrl(startUrl));
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment has already created its dialog by onStart, so getWindow is reachable
        // here.
        Window window = getDialog().getWindow();
        // 0 fills the screen
        window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        // Any non-null animationType picks the same platform dialog animation; the text of the
        // value is not read.
        if (animationType != null) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the initWVBridge call made in onCreateView for the same view.
        YUBridgeManager.getInstance().unRelateBridge(webView);
    }

    public void reloadWeb() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Each Builder wraps exactly one fragment, so calling onCreate twice returns the same
     * instance.
     */
    public static class Builder {
        private final WebViewDialogFragment fragment = new WebViewDialogFragment();

        public Builder setContainerId(String containerId) {
            fragment.containerId = containerId;
            return this;
        }

        public Builder setStartUrl(String startUrl) {
            fragment.startUrl = startUrl;
            return this;
        }

        public Builder setWidth(int width) {
            fragment.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            fragment.height = height;
            return this;
        }

        public Builder setAnimationType(String animationType) {
            fragment.animationType = animationType;
            return this;
        }

        public WebViewDialogFragment onCreate() {
            return fragment;
        }
    }
}
