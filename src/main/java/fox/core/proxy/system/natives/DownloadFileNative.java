/*
 * Downloads a url into a file under FileAccessor's root, then answers with the absolute path and,
 * as size, the value FileOperate.copy returns.
 */
package fox.core.proxy.system.natives;

import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.JsonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;

/** Module Downloader: download {url, path} -> {path, size}. */
public class DownloadFileNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUParamsException {
        if (!"download".equals(action)) {
            throw new YUParamsException("2", "unknown action " + action);
        }
        JSONObject data = JsonHelper.params(params);
        String url = JsonHelper.require(data, "url");
        // Parameters are checked and the file is resolved on the calling thread, so a missing url
        // or path is thrown before the download starts.
        File file = FileAccessor.getInstance().getFile(JsonHelper.require(data, "path"));
        HttpRequestNative.runAsync(callBack, () -> {
            // Parent folders are created first, so a nested path such as docs/a.pdf can be
            // written; FileOutputStream replaces any existing file.
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                return JsonHelper.object("path", file.getAbsolutePath(), "size", FileOperate.copy(in, out));
            }
        });
    }
}
