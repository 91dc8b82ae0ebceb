/*
 * Reads or writes a UTF-8 text file resolved through FileAccessor and replies on the callback; an
 * I/O failure becomes a YUException with code 2.
 */
package fox.core.proxy.system.natives;

import fox.core.exception.YUException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.resource.FileAccessor;
import fox.core.util.JsonHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/** Module File: read {path} -> text; write {path, content}. */
public class FileNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUException {
        JSONObject data = JsonHelper.params(params);
        // path is required before the action is checked, so an unknown action without a path fails
        // on the missing path.
        File file = FileAccessor.getInstance().getFile(JsonHelper.require(data, "path"));
        try {
            if ("read".equals(action)) {
                // The whole file is read into memory and decoded as UTF-8.
                callBack.run("0", "", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } else if ("write".equals(action)) {
                // Creates missing parent folders first; Files.write then replaces any existing
                // content.
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), JsonHelper.require(data, "content").getBytes(StandardCharsets.UTF_8));
                callBack.run("0", "", null);
            } else {
                throw new YUParamsException("2", "unknown action " + action);
            }
        } catch (IOException e) {
            throw new YUException("2", e.toString());
        }
    }
}
