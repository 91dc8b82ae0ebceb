/*
 * Performs an HTTP request described by JSON params on a new thread and reports the status code
 * and body text through the bridge callback. call checks the action and reads url on the caller's
 * thread, then hands a Callable to runAsync, which runs it and sends "0" with the result or "2"
 * with any exception. UploadFileNative reuses both runAsync and response.
 */
package fox.core.proxy.system.natives;

import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.resource.utils.FileOperate;
import fox.core.util.JsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Module Request: request {url, method, headers, body} -> {statusCode, data}, off the main thread. */
public class HttpRequestNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"request".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        JSONObject data = JsonHelper.params(params);
        // url is read on the calling thread; the other fields are read later inside the worker
        // thread.
        String url = JsonHelper.require(data, "url");
        runAsync(callBack, () -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The method defaults to GET and is upper-cased, so "post" becomes "POST".
            connection.setRequestMethod(JsonHelper.getValue(data, "method", "GET").toUpperCase());
            JSONObject headers = data.optJSONObject("headers");
            if (headers != null) {
                // Each key of the optional headers object becomes one request header with its
                // value.
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    connection.setRequestProperty(key, headers.getString(key));
                }
            }
            String body = JsonHelper.getValue(data, "body", null);
            // Output is enabled only when a body is given, and it has to be enabled before
            // getOutputStream is called; without a body, no output stream is opened.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            return response(connection);
        });
    }

    /**
     * Starts one new thread per call, so the callback always runs off the calling thread. It sends
     * "0" with the Callable's result or "2" with the exception's toString.
     */
    static void runAsync(RealBridgeCallBack callBack, Callable<Object> request) {
        new Thread(() -> {
            try {
                callBack.run("0", "", request.call());
            } catch (Exception e) {
                callBack.run("2", e.toString(), null);
            }
        }).start();
    }

    static JSONObject response(HttpURLConnection connection) throws IOException {
        int statusCode = connection.getResponseCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // At 400 and above the body comes from getErrorStream, which can be null, hence the null
        // check. For example, a 404 still yields statusCode 404 with the error page as data.
        try (InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in != null) {
                FileOperate.copy(in, out);
            }
        }
        // The body is decoded as UTF-8 whatever charset the response declares; an empty stream
        // gives data "".
        return JsonHelper.object("statusCode", statusCode, "data", out.toString("UTF-8"));
    }
}
