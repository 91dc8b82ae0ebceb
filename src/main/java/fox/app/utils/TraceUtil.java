package fox.app.utils;

import fox.core.util.LogHelper;

/**
 * Records the privacy-agreement event as an info log line.
 */
public class TraceUtil {
    public static void eventTraceAgreePrivate() {
        LogHelper.info(TraceUtil.class, "event: agree_privacy");
    }
}
