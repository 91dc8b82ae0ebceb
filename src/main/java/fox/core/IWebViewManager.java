/*
 * Operations a web view host offers for creating, showing, hiding, closing, reloading and listing
 * web windows keyed by container id. Platform holds one implementation, which modules such as
 * aliyun call to open a url.
 */
package fox.core;

import java.util.ArrayList;
import java.util.HashMap;

/** Web windows; WebViewFragment implements it and sets it on Platform. */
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
