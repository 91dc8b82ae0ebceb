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

    /**
     * object 为空或没有该键时返回 defValue
     */
    public static String getValue(JSONObject object, String key, String defValue) {
        return object == null || object.isNull(key) ? defValue : object.optString(key, defValue);
    }

    /**
     * 模块参数：空为 {}，不是 JSON 对象时抛出 YUParamsException
     */
    public static JSONObject params(String json) throws YUParamsException {
        try {
            return isNullObject(json) ? new JSONObject() : parser(json);
        } catch (JSONException e) {
            throw new YUParamsException("2", e.getMessage());
        }
    }

    /**
     * 必填参数，缺少时抛出 YUParamsException
     */
    public static String require(JSONObject object, String key) throws YUParamsException {
        String value = getValue(object, key, null);
        if (value == null) {
            throw new YUParamsException("2", "missing param " + key);
        }
        return value;
    }

    /**
     * 由键值对组成 JSON 对象
     */
    public static JSONObject object(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
