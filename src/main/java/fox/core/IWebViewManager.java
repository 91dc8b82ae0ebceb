package fox.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述: 多 WebView 窗口管理，由 WebViewFragment 实现并注册到 Platform
 */
public interface IWebViewManager {
    void createWebView(String startUrl, String containerId, HashMap<String, String> param);

    void getWebViewById(String containerId);

    void showWebView(String containerId);

    void hideWebView(String containerId);

    void closeWebView(String containerId);

    void openWebView(String startUrl, String containerId, HashMap<String, String> param);

    void reloadWebView(String containerId);

    ArrayList<String> getAllWebView();

    void pushNewWebWindow(String startUrl, String animType);

    boolean webViewIsExist(String containerId);
}
