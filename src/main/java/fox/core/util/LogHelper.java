/*
 * Logs through log4j. When the tag is a Class, the logger is named after the class; any other tag
 * uses String.valueOf, which gives the text null for a null tag.
 */
package fox.core.util;

import org.apache.log4j.Logger;

public class LogHelper {
    public static void info(Object tag, String message) {
        getLogger(tag).info(message);
    }

    public static void err(Object tag, String message) {
        getLogger(tag).error(message);
    }

    private static Logger getLogger(Object tag) {
        return Logger.getLogger(tag instanceof Class ? ((Class<?>) tag).getName() : String.valueOf(tag));
    }
}
