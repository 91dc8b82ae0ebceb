/*
 * One static AtomicInteger shared by every instance hands out ids webview_1, webview_2 and so on.
 * Each id is fixed at construction, is unique within the process even across threads, and restarts
 * with the process.
 */
package fox.core.view;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.atomic.AtomicInteger;

/** A TBS WebView whose id is its bridge id. */
public class YuWebView extends WebView {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final String webViewId = "webview_" + NEXT_ID.incrementAndGet();

    public YuWebView(Context context) {
        super(context);
    }

    public String getWebViewId() {
        return webViewId;
    }
}
