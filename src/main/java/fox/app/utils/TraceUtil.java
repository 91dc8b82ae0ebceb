package fox.app.utils;

import fox.core.util.LogHelper;

/**
 * 功能描述: 埋点事件，写入日志
 */
public class TraceUtil {
    public static void eventTraceAgreePrivate() {
        LogHelper.info(TraceUtil.class, "event: agree_privacy");
    }
}
