package fox.core.resource;

import fox.core.Platform;

import java.io.File;

/**
 * 功能描述: 本地根目录（应用 files 目录）下的文件访问
 */
public class FileAccessor {
    private static final FileAccessor INSTANCE = new FileAccessor();

    public static FileAccessor getInstance() {
        return INSTANCE;
    }

    public File getFile(String path) {
        return new File(Platform.getInstance().getApplicationContext().getFilesDir(), path);
    }
}
