package fox.core.proxy.system.natives;

import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

/** Module aliyun: open {url} in a web window whose id is the url. */
public class AliyunNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"open".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        String url = JsonHelper.require(JsonHelper.params(params), "url");
        Platform.getInstance().getWebViewManager().openWebView(url, url, null);
        callBack.run("0", "", null);
    }
}
