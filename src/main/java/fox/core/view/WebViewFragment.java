/*
 * Hosts one YuWebView inside a fragment and loads a start URL into it. The URL and a file-exists
 * flag come from the fragment arguments, or from the saved state after recreation, and onCreate
 * reads them; onCreateView then builds the web view, wires the JS bridge and page clients, and
 * loads the page. While the view exists, the fragment is also Platform's web-view manager, so
 * bridge calls can create, show, hide, close or reload WebViewDialogFragment windows. Those
 * windows are kept in WebViewDialogPool and shown through this fragment's child fragment manager.
 * The back key goes through onKeyDownChild: it closes the newest pooled window, then walks page
 * history, then needs a second press within two seconds to finish the activity.
 */
package fox.core.view;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yusys.mobile.webview.R;

import fox.core.IWebViewManager;
import fox.core.Platform;
import fox.core.resource.utils.FileOperate;
import fox.core.util.AppUtils;
import fox.core.util.LogHelper;
import fox.core.view.protocol.ProtocolUtil;
import fox.core.view.tencenttrc.H5FaceWebChromeClient;
import fox.core.view.tencenttrc.WBH5FaceVerifySDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: WebView封装Fragment
 */
public final class WebViewFragment extends Fragment {
    private Class TAG = WebViewFragment.class;
    private static final String EXTRA_KEY_START_URL = "extra_key_start_url";
    private static final String EXTRA_KEY_FILE_EXIST = "extra_key_file_exist";
    private YuWebView webView;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first back press always shows the toast instead of finishing.
     */
    private long mExitTime;

    /**
     * Set only by startWeb, so the getter returns null while no page has been started, for example
     * when a file URL was flagged as missing.
     */
    private H5FaceWebChromeClient h5FaceWebChromeClient;

    public H5FaceWebChromeClient getH5FaceWebChromeClient() {
        return h5FaceWebChromeClient;
    }

    /**
     * Receives true from the first chrome client when progress reaches 100, and is also handed to
     * the client that startWeb installs; postValue lets observers receive it on the main thread.
     */
    private final MutableLiveData<Boolean> loadCompleteObservable = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoadCompleteObservable() {
        return loadCompleteObservable;
    }

    private String startUrl;
    /**
     * url指向的文件是否存在
     */
    private boolean exist;

    /**
     * onCreate reads these arguments, so this must be called before the fragment is created; each
     * call replaces the whole argument bundle.
     */
    public void setStartUrl(String startUrl, boolean exist) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_START_URL, formatUrl(startUrl));
        bundle.putBoolean(EXTRA_KEY_FILE_EXIST, exist);
        this.setArguments(bundle);
    }

    /**
     * Same as the two-argument form, but the file is always flagged as existing, so a file URL is
     * always loaded.
     */
    public void setStartUrl(String startUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_START_URL, formatUrl(startUrl));
        bundle.putBoolean(EXTRA_KEY_FILE_EXIST, true);
        this.setArguments(bundle);
    }

    static String formatUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///")) {
            return url;
        }
        return "file:///" + FileOperate.convert2AbsFullPath(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, and onSaveInstanceState writes the same
        // two keys back. If neither bundle exists, startUrl stays null, so setStartUrl must have
        // been called before the view is built.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            startUrl = bundle.getString(EXTRA_KEY_START_URL);
            // With the flag absent it defaults to false, so a file URL is treated as missing and
            // is not loaded.
            exist = bundle.getBoolean(EXTRA_KEY_FILE_EXIST, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned root itself.
        View root = inflater.inflate(R.layout.web_webview_fragment, null);
        FrameLayout fl_root = root.findViewById(R.id.webViewFl);
        if (fl_root.getChildCount() > 0) {
            fl_root.removeAllViews();
        }
        // A new web view is built each time the view is created, and onDestroyView destroys it, so
        // the two calls stay paired.
        webView = new YuWebView(getContext());
        fl_root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Registers the manager before any page loads, so bridge calls from the first page already
        // reach this fragment.
        setWebViewManager();
        AndroidBug5497Workaround.assistActivity(getActivity());
        // initWeb has to run before startWeb, because startWeb replaces the chrome client that
        // initWeb installs.
        initWeb();
        // A file URL loads only when its file was flagged as existing; otherwise the view stays
        // blank and no face chrome client is created. Remote URLs always load.
        if (startUrl.startsWith("file:///")) {
            if (exist) {
                startWeb();
            }
        } else {
            startWeb();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading is stopped and the in-memory cache cleared before the web view is destroyed.
        stopWeb();
        webView.destroy();
        // Empties the shared window pool, so windows opened through this fragment's manager are
        // dropped along with its view.
        WebViewDialogPool.getInstance().clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString(EXTRA_KEY_START_URL, startUrl);
            outState.putBoolean(EXTRA_KEY_FILE_EXIST, exist);
        }
    }

    /**
     * Turns off remote debugging of the web contents, then registers the bridge and exposes the
     * native-call interface through YUBridgeManager before the page clients are set.
     */
    private void initWeb() {
        webView.setWebContentsDebuggingEnabled(false);
        YUBridgeManager.getInstance().initWVBridge(webView);  //方案初始化bridge
        webView.setWebViewClient(new WebViewClient() {
            // Starts at a fixed value and is replaced by each matching payment URL this client
            // loads. The first such load sends the initial value as Referer, and the second sends
            // the first URL.
            String referer = "http://pay.merchant.example";

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                LogHelper.info(TAG, "xwaikview client======onPageStarted" + url);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.info(TAG, "xwaikview client======onPageFinished");
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                LogHelper.info(TAG, "xwaikview client======onLoadResource:" + url);
                super.onLoadResource(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogHelper.info(TAG, "xwaikview client======shouldOverrideUrlLoading:" + url);
                // weixin:// wap
                try {
                    // Hands these schemes to an external app via ACTION_VIEW and returns true, so
                    // the web view does not try to load them. If startActivity throws, for example
                    // because no app handles the scheme, false lets the web view handle the URL.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) { //如果是微信或者支付宝支付
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;//已经拦截
                    }
                } catch (Exception e) {
                    return false;
                }
                // The match is on a substring anywhere in the URL. The page is reloaded by hand
                // with a Referer header, and true stops the web view from also loading it without
                // the header.
                if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    webView.loadUrl(url, extraHeaders);
                    referer = url;
                    return true;
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                LogHelper.info(TAG, "xwaikview client======shouldInterceptRequest:" + url);
                // Any request whose URL ends in foxsdk.js is served from the bundled asset
                // version/sdkjs/fox.sdk.umd.js. If the asset cannot be opened, null is returned
                // and the web view loads the request normally.
                if (url.endsWith("foxsdk.js")) {
                    WebResourceResponse response = null;
                    try {
                        response = new WebResourceResponse("application/javascript", "UTF-8", webView.getContext().getAssets().open("version/sdkjs/fox.sdk.umd.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                }
                return super.shouldInterceptRequest(webView, url);
            }

            // 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error is refused with no prompt and no per-host exception, so
                // pages with invalid certificates never load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged; no error page or retry follows.
                LogHelper.info(TAG, "xwaikview client======onReceivedLoadError");
            }
        });
        // startWeb installs its own chrome client over this one, so this one only stays in place
        // while startWeb has not run.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress can reach 100 on every load or reload, so observers may receive true
                // more than once.
                if (newProgress == 100) {
                    loadCompleteObservable.postValue(true);
                }
            }
        });
    }

    /**
     * Platform holds a single manager, and each call replaces it with one bound to this fragment's
     * context and child fragment manager. Each window operation is posted with runOnUiThread,
     * because JavaScript interface calls arrive off the UI thread.
     */
    private void setWebViewManager() {
        Platform.getInstance().setWebViewManager(new IWebViewManager() {

            @Override
            public void createWebView(String startUrl, String containerId, HashMap<String, String> param) {
                LogHelper.info(TAG, "createWebView");
                // Builds and pools the window but does not show it; showWebView shows it later by
                // the same containerId.
                Platform.getInstance().runOnUiThread(() -> create(startUrl, containerId, param, null));
            }

            @Override
            public void getWebViewById(String containerId) {

            }

            @Override
            public void showWebView(String containerId) {
                Platform.getInstance().runOnUiThread(() -> {
                    // Unknown ids are ignored, and the containerId is also used as the fragment
                    // tag.
                    WebViewDialogFragment fragment = WebViewDialogPool.getInstance().get(containerId);
                    if (fragment != null) {
                        fragment.show(getChildFragmentManager(), containerId);
                    }
                });
                LogHelper.info(TAG, "showWebView");
            }

            @Override
            public void hideWebView(String containerId) {
                Platform.getInstance().runOnUiThread(() -> {
                    WebViewDialogFragment fragment = WebViewDialogPool.getInstance().get(containerId);
                    if (fragment != null) {
                        // Dismisses the window but leaves it in the pool, so showWebView can bring
                        // it back; closeWebView removes it from the pool instead.
                        fragment.dismiss();
                    }
                });
                LogHelper.info(TAG, "hideWebView");
            }

            @Override
            public void closeWebView(String containerId) {
                Platform.getInstance().runOnUiThread(() -> {
                    WebViewDialogFragment fragment = WebViewDialogPool.getInstance().remove(containerId);
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                });
                LogHelper.info(TAG, "closeWebView");
            }

            @Override
            public void openWebView(String startUrl, String containerId, HashMap<String, String> param) {
                Platform.getInstance().runOnUiThread(() -> {
                    WebViewDialogFragment fragment = create(startUrl, containerId, param, null);
                    if (fragment != null) {
                        fragment.show(getChildFragmentManager(), containerId);
                    }
                });
            }

            @Override
            public void reloadWebView(String containerId) {
                Platform.getInstance().runOnUiThread(() -> {
                    // The containerId argument is not used. The window whose id is last in the
                    // pool's list is reloaded, or the main web view when the pool is empty.
                    ArrayList<String> webViews = WebViewDialogPool.getInstance().getWebViews();
                    if (webViews != null && webViews.size() > 0) {
                        WebViewDialogFragment fragment = WebViewDialogPool.getInstance().get(webViews.get(webViews.size() - 1));
                        if (fragment != null) {
                            fragment.reloadWeb();
                        }
                    } else {
                        reloadWeb();
                    }
                });
            }

            @Override
            public ArrayList<String> getAllWebView() {
                return WebViewDialogPool.getInstance().getWebViews();
            }

            @Override
            public void pushNewWebWindow(String startUrl, String animType) {
                Platform.getInstance().runOnUiThread(() -> {
                    // The URL serves as both container id and tag, so the window can later be
                    // addressed by its URL.
                    WebViewDialogFragment fragment = create(startUrl, startUrl, null, animType);
                    if (fragment != null) {
                        fragment.show(getChildFragmentManager(), startUrl);
                    }
                });
            }

            @Override
            public boolean webViewIsExist(String containerId) {
                return WebViewDialogPool.getInstance().get(containerId) != null;
            }

            // Returns null when the fragment is detached, and every caller then does nothing.
            // Width and height are read from param in dp; parseInt(null) also throws
            // NumberFormatException, so a missing key stops parsing. For example, width "300" and
            // height "abc" give 300 dp and 0, and no param gives 0 and 0.
            private WebViewDialogFragment create(String startUrl, String containerId, HashMap<String, String> param, String animType) {
                Context context = getContext();
                if (context == null) {
                    return null;
                }
                int width = 0;
                int height = 0;
                try {
                    if (param != null) {
                        width = Integer.parseInt(param.get("width"));
                        height = Integer.parseInt(param.get("height"));
                    }
                } catch (NumberFormatException ignored) {
                }
                WebViewDialogFragment fragment = new WebViewDialogFragment.Builder()
                        .setContainerId(containerId)
                        .setStartUrl(startUrl)
                        .setHeight(AppUtils.dp2px(height, context))
                        .setWidth(AppUtils.dp2px(width, context))
                        .setAnimationType(animType)
                        .onCreate();
                // Pooled before it is shown, so created-only windows are also found by id.
                WebViewDialogPool.getInstance().put(containerId, fragment);
                return fragment;
            }
        });
    }

    /**
     * 设置入口
     */
    public boolean startWeb() {
        // Applies the same conversion as formatUrl, so an already formatted URL passes through
        // unchanged and only a bare path is turned into a file URL.
        if (!startUrl.startsWith("http://") && !startUrl.startsWith("https://") && !startUrl.startsWith("file:///")) {
            startUrl = "file:///" + FileOperate.convert2AbsFullPath(startUrl);
        }

        // A new face client is made on each call and replaces the current chrome client; it also
        // receives the load-complete LiveData.
        h5FaceWebChromeClient = new H5FaceWebChromeClient(getActivity(), loadCompleteObservable);
        webView.setWebChromeClient(h5FaceWebChromeClient);
        // Web view settings for the face-verify SDK are applied with the application context
        // before the page loads.
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(webView, Platform.getInstance().getApplicationContext());

        webView.loadUrl(startUrl, null);
        return true;
    }

    /**
     * 刷新
     */
    public boolean reloadWeb() {
        // Returns false only while no web view has been created yet.
        if (webView != null) {
            webView.reload();
            return true;
        }
        return false;
    }

    /**
     * 停止
     */
    private boolean stopWeb() {
        // The false argument clears only the in-memory cache and keeps disk files.
        webView.clearCache(false);
        webView.stopLoading();
        return true;
    }

    /**
     * 重写onKeyDown 返回键
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        // Returns false when detached and for any key other than back; a handled back press always
        // returns true.
        if (getContext() == null) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ArrayList<String> webViews = WebViewDialogPool.getInstance().getWebViews();
            // Each back press closes only the newest pooled window, the last id in the pool's
            // list.
            if (webViews.size() > 0) {
                WebViewDialogFragment dialogFragment = WebViewDialogPool.getInstance().remove(webViews.get(webViews.size() - 1));
                if (getFragmentManager() != null) {
                    dialogFragment.dismiss();
                }
            } else {
                // Page history is walked before the exit logic, so exit is only offered on the
                // first page.
                if (webView.canGoBack() && webView!=null) {
                    webView.goBack();
                    return true;
                }
                // Two presses within 2000 ms finish the activity. For example, a press at 10000 ms
                // shows the toast; a press at 11500 ms (1500 later) finishes, but one at 12500 ms
                // (2500 later) shows the toast again and resets the time.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(getContext(), R.string.web_back_exit_tip, Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    getActivity().finish();
                }
            }
            return true;
        }
        return false;
    }

    public void showProtocol() {
        ProtocolUtil.initDialog(this);
    }
}
