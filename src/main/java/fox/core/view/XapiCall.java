/*
 * Gives page JavaScript three call overloads that all end in YUBridgeManager.callNative, carrying
 * this object's bridge id. The one-argument form reads callbackid from the JSON message; the
 * two-argument form reads classname, action and data from it; the four-argument form passes its
 * values straight on. Results reach the page later through RealBridgeCallBack, not through the
 * returned boolean.
 */
package fox.core.view;

import android.webkit.JavascriptInterface;

import fox.core.impl.RealBridgeCallBack;
import fox.core.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述:  H5 调用初始类
 *
 **/

public class XapiCall {

    private static Logger logger = LoggerFactory.getLogger(XapiCall.class);
    private final String bridgeId;

    public XapiCall(String bridgeId) {
        this.bridgeId = bridgeId;
    }

    @JavascriptInterface
    public boolean call(String postMessage){
        // An empty message or invalid JSON returns false with no callback, since no callback id is
        // known yet.
        if (!JsonHelper.isNullObject(postMessage)) {
            try {
                JSONObject postMessageObject = JsonHelper.parser(postMessage);
                String callbackId = JsonHelper.getValue(postMessageObject, "callbackid", null);
                return call(postMessage,callbackId);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @JavascriptInterface
    public boolean call(String postMessage, String callbackId){
        try {
            JSONObject params = null;
            if (!JsonHelper.isNullObject(postMessage)) {
                params = JsonHelper.parser(postMessage);
            }
            String className = JsonHelper.getValue(params, "classname", null);
            String action = JsonHelper.getValue(params, "action", null);
            String data = JsonHelper.getValue(params, "data", null);
            call(className,action,data,callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error is reported to the page under the given callback id with status "2"
            // and the exception text.
            new RealBridgeCallBack(bridgeId, callbackId).run("2", e.toString(), null);
        }
        return true;
    }

    @JavascriptInterface
    public boolean call(String className, String action, String data, String callbackId){
        YUBridgeManager.getInstance().callNative(bridgeId,className,action,data,callbackId);
        return true;
    }

}
