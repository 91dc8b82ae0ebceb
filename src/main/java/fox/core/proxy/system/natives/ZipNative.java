/*
 * Zips a file or directory tree into one archive, or extracts an archive into a directory,
 * synchronously on the calling thread. src and dest are resolved through FileAccessor before the
 * action is checked. IOExceptions become a YUException with "2", and success sends "0" with no
 * data.
 */
package fox.core.proxy.system.natives;

import fox.core.exception.YUException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.JsonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/** Module Zip: zip {src, dest}, unzip {src, dest}. */
public class ZipNative {
    public void call(String action, String params, RealBridgeCallBack callBack) throws YUException {
        JSONObject data = JsonHelper.params(params);
        File src = FileAccessor.getInstance().getFile(JsonHelper.require(data, "src"));
        File dest = FileAccessor.getInstance().getFile(JsonHelper.require(data, "dest"));
        try {
            if ("zip".equals(action)) {
                // Creates dest's folder so the FileOutputStream can open the archive file.
                dest.getParentFile().mkdirs();
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
                    // Entries are named under the source's own name: zipping folder a that holds
                    // b/c.txt yields the entry a/b/c.txt.
                    addEntry(out, src, src.getName());
                }
            } else if ("unzip".equals(action)) {
                try (ZipInputStream in = new ZipInputStream(new FileInputStream(src))) {
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                        File file = new File(dest, entry.getName());
                        // Directory entries only create folders. File entries also create their
                        // parent folder, since an archive need not list its directories.
                        if (entry.isDirectory()) {
                            file.mkdirs();
                            continue;
                        }
                        file.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(file)) {
                            // Reads from the ZipInputStream return only the current entry's bytes
                            // until getNextEntry is called.
                            FileOperate.copy(in, out);
                        }
                    }
                }
            } else {
                throw new YUParamsException("2", "unknown action " + action);
            }
        } catch (IOException e) {
            throw new YUException("2", e.toString());
        }
        callBack.run("0", "", null);
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        // listFiles returns null for a plain file, so a non-null result means a directory whose
        // children are recursed into. An empty directory therefore adds no entry.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addEntry(out, child, name + "/" + child.getName());
            }
            return;
        }
        // Each file gets one entry, which is closed before the next one starts.
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            FileOperate.copy(in, out);
        }
        out.closeEntry();
    }
}
