/*
 * Implements IWebViewBridge for one YuWebView. Native code hands it a method id and parameters,
 * and it builds a JavaScript call string and runs it with evaluateJavascript. executeJs keeps the
 * build and evaluation on the UI thread, posting through Platform's UIEventExecutor when called
 * from another thread. The target function is window.__FOX_NATIVE_EVAL__ unless the method id
 * itself names a window function. The debug string resource decides whether debug logs show the
 * whole script or only the method id.
 */
package fox.core.view;

import com.yusys.mobile.webview.R;

import fox.core.IWebViewBridge;
import fox.core.Platform;
import fox.core.UIEventExecutor;
import fox.core.bridge.BridgeExecuteJsParam;
import fox.core.util.LogHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述:  给h5 调用Native
 *
 **/

public class YUWebViewBridge implements IWebViewBridge {
    private static Logger logger = LoggerFactory.getLogger(YUWebViewBridge.class);
    private final String bridgeId;
    private YuWebView webView;
    private Class TAG = YUWebViewBridge.class;
    private boolean debug = true;

    public YUWebViewBridge(YuWebView webView) {
        this.webView = webView;
        // Using the web view id as bridge id lets YUBridgeManager find and remove this bridge
        // through the web view alone.
        bridgeId = webView.getWebViewId();
        debug = "true".equalsIgnoreCase(webView.getResources().getString(R.string.debug));
    }

    public String getBridgeId() {
        return bridgeId;
    }

    /**
     * Builds callback(arg,...) with null written as null, strings single-quoted after format
     * escaping, and other values through toString. For example, args "it's", 3 and null give
     * window.__FOX_NATIVE_EVAL__('it\'s',3,null).
     */
    private void executeFox(String methodId, Object[] args) {
        StringBuilder finalBuilder = new StringBuilder();
        String callbackMethod = getCallbackMethod(methodId);
        finalBuilder.append(callbackMethod);
        finalBuilder.append("(");
        if (args != null && args.length != 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    finalBuilder.append(args[i]);
                } else if (args[i] instanceof String) {
                    String val = format((String) args[i]);
                    finalBuilder.append("'").append(val).append("'");
                } else if (args[i].getClass() == Character.TYPE) {
                    finalBuilder.append("'").append(args[i]).append("'");
                } else {
                    finalBuilder.append(args[i]);
                }
                if (i < args.length - 1) {
                    finalBuilder.append(",");
                }
            }
            finalBuilder.append(")");
        } else {
            finalBuilder.append(")");
        }
        String finalExec = finalBuilder.toString();
        if (logger.isDebugEnabled()) {
            StringBuilder logInfo = new StringBuilder();
            if (debug) {
                logInfo.append("回调JS:").append(finalExec);
            } else {
                logInfo.append("回调JS:").append(methodId);
            }
            logger.debug(logInfo.toString());
        }
        webView.evaluateJavascript(finalExec, null);
    }

    /**
     * With a parameter the script is callback('methodId',<param script>); with a null parameter it
     * is callback() with no arguments. For example, id "window.onResult" gives
     * window.onResult('window.onResult',...), since that id also names the function.
     */
    private void execute(final String methodId, final BridgeExecuteJsParam bridgeExecuteJsParam) {
        StringBuilder finalBuilder = new StringBuilder();
        String callbackMethod = getCallbackMethod(methodId);
        finalBuilder.append(callbackMethod);
        finalBuilder.append("(");
        if (bridgeExecuteJsParam == null) {
            finalBuilder.append(")");
        } else {
            //callbackid
            handleCallbackIdParam(finalBuilder, methodId);
            // 执行参数
            finalBuilder.append(bridgeExecuteJsParam.toJsString());

            finalBuilder.append(")");
        }
        String finalExec = finalBuilder.toString();
        LogHelper.info(TAG, "回调JS================:" + finalExec);
        if (logger.isDebugEnabled()) {
            StringBuilder logInfo = new StringBuilder();
            if (debug) {
                logInfo.append("回调JS:").append(finalExec);
            } else {
                logInfo.append("回调JS:").append(methodId);
            }
            logger.debug(logInfo.toString());
        }
        webView.evaluateJavascript(finalExec, null);
    }

    @Override
    public void executeJs(String methodId, BridgeExecuteJsParam bridgeExecuteJsParam) {
        UIEventExecutor uiEventExecutor = Platform.getInstance().getUIEventExecutor();
        // Runs at once on the UI thread and posts otherwise, because the web view must be driven
        // from the UI thread.
        if (uiEventExecutor.isUIThread()) {
            execute(methodId, bridgeExecuteJsParam);
        } else {
            uiEventExecutor.run(new Runnable() {
                @Override
                public void run() {
                    execute(methodId, bridgeExecuteJsParam);
                }
            });
        }
    }

    private String getCallbackMethod(String method) {
        String fox = "window.__FOX_NATIVE_EVAL__";
        // Any id containing "window" anywhere is used verbatim as the function expression.
        if (method != null && method.contains("window")) {
            fox = method;
        }
        return fox;
    }

    private void handleCallbackIdParam(StringBuilder finalBuilder, String methodId) {
        finalBuilder.append("'");
        handleMethodId(finalBuilder, methodId);
        finalBuilder.append("'");
        finalBuilder.append(",");
    }

    private void handleMethodId(StringBuilder finalBuilder, String methodId) {
        // Each single quote gets a backslash, so a'b becomes a\'b inside the quoted argument.
        if (methodId.contains("'")) {
            methodId = methodId.replaceAll("'", "\\\\'");
        }
        finalBuilder.append(methodId);
    }

    /**
     * Returns true for null, blank, or "undefined" in any letter case after trimming.
     */
    private boolean isNullMethod(String method) {
        if (method == null) {
            return true;
        }
        method = method.trim().toLowerCase();
        if (method.length() == 0) {
            return true;
        }
        if (method.equals("undefined")) {
            return true;
        }
        return false;
    }

    /**
     * Inserts a backslash before each single quote not already preceded by one, then skips past
     * the inserted pair. For example, a'b\'c becomes a\'b\'c: the first quote is escaped and the
     * second is left alone.
     */
    private String format(String msg) {
        char quoteChar = '\'';
        int start = 0;
        int index;
        do {
            index = msg.indexOf(quoteChar, start);
            // 如果找到单引号，判断前面是否有反斜杠，如果没有在前面补充反斜杠
            if (index != -1) {
                if (index == 0 || msg.charAt(index - 1) != '\\') {
                    msg = msg.substring(0, index) + '\\' + msg.substring(index);
                    start = index + 2;
                } else {
                    start = index + 1;
                }
            }
        } while (index != -1 && start < msg.length());
        return msg;
    }

}
