package com.yusys.upgrade.web;

import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.LogHelper;

import java.io.File;

/**
 * 功能描述: Web 资源热更新：upgrade/www 下暂存的新版本替换 www
 */
public class WebResourceUpgradeManager {
    public static void useNewVersionIfNeed() {
        File staged = FileAccessor.getInstance().getFile("upgrade/www");
        if (!staged.isDirectory()) {
            return;
        }
        File current = FileAccessor.getInstance().getFile("www");
        FileOperate.delete(current);
        LogHelper.info(WebResourceUpgradeManager.class, "use new web version: " + staged.renameTo(current));
    }
}
