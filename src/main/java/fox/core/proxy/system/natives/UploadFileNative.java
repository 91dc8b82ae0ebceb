/*
 * Uploads one file as a multipart/form-data POST on a worker thread. It reuses HttpRequestNative's
 * runAsync and response, so the result is {statusCode, data}, or "2" with the exception text. The
 * body is written by hand: one part header, the raw file bytes, then the closing boundary.
 */
package fox.core.proxy.system.natives;

import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.JsonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Module Uploader: upload {url, path, name} as multipart POST -> {statusCode, data}. */
public class UploadFileNative {
    /**
     * One fixed boundary is used in both the Content-Type header and the body, and the two must
     * match.
     */
    private static final String BOUNDARY = "----FoxUploadBoundary";

    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"upload".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        JSONObject data = JsonHelper.params(params);
        String url = JsonHelper.require(data, "url");
        File file = FileAccessor.getInstance().getFile(JsonHelper.require(data, "path"));
        // The form field name defaults to "file".
        String name = JsonHelper.getValue(data, "name", "file");
        HttpRequestNative.runAsync(callBack, () -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // The part header names the form field and uses the file's own name as filename. The
            // CRLF line ends and the blank line before the data are required by the multipart
            // format.
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(head.getBytes(StandardCharsets.UTF_8));
                FileOperate.copy(in, out);
                // CRLF ends the file data, and the boundary followed by "--" closes the whole
                // body.
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            return HttpRequestNative.response(connection);
        });
    }
}
