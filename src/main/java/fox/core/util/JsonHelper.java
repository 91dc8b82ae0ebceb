/*
 * Parses and reads JSON for module calls. params turns null, blank or the literal text null into
 * {}, and a parse failure into YUParamsException code 2. require builds on getValue, and object
 * builds JSON from alternating key/value arguments.
 */
package fox.core.util;

import fox.core.exception.YUParamsException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static boolean isNullObject(String json) {
        return json == null || json.trim().isEmpty() || "null".equals(json.trim());
    }

    public static JSONObject parser(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String getValue(JSONObject object, String key, String defValue) {
        // isNull is true both for an absent key and for JSON null, so both give defValue.
        // optString returns other value types as text.
        return object == null || object.isNull(key) ? defValue : object.optString(key, defValue);
    }

    /** Module data: empty is {}, bad JSON a YUParamsException. */
    public static JSONObject params(String json) throws YUParamsException {
        try {
            return isNullObject(json) ? new JSONObject() : parser(json);
        } catch (JSONException e) {
            throw new YUParamsException("2", e.getMessage());
        }
    }

    public static String require(JSONObject object, String key) throws YUParamsException {
        // With a null default, the result is null only when the key is absent or JSON null.
        String value = getValue(object, key, null);
        if (value == null) {
            throw new YUParamsException("2", "missing param " + key);
        }
        return value;
    }

    public static JSONObject object(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            // Pairs are read two at a time, so an odd-length argument list fails at keyValues[i +
            // 1], and a non-String key fails the cast.
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException from put, such as one for a non-finite number, is rethrown
            // unchecked.
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
