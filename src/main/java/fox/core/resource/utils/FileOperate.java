/*
 * Static file helpers. convert2AbsFullPath resolves a path under the app files directory through
 * FileAccessor, copy streams bytes, and delete removes a file or a whole directory tree.
 */
package fox.core.resource.utils;

import fox.core.resource.FileAccessor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileOperate {
    public static String convert2AbsFullPath(String path) {
        return FileAccessor.getInstance().getFile(path).getAbsolutePath();
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        // The loop's update step adds n only after the body has written those n bytes. The streams
        // are not closed here, so closing them is the caller's job.
        for (int n; (n = in.read(buffer)) != -1; total += n) {
            out.write(buffer, 0, n);
        }
        return total;
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so recursion happens only for directories.
        // Children go first because a directory can be deleted only when it is empty.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
