package fox.core.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a status, message and payload for one page callback and renders them as a comma-separated
 * JavaScript argument list.
 */
public class BridgeExecuteJsParam {
    private final String status;
    private final String message;
    private final Object payload;

    public BridgeExecuteJsParam(String status, String message, Object payload) {
        this.status = status;
        this.message = message;
        this.payload = payload;
    }

    /** Each value as a JS literal; strings quoted and escaped. */
    public String toJsString() {
        return toJs(status) + "," + toJs(message) + "," + toJs(payload);
    }

    private static String toJs(Object value) {
        if (value == null) {
            return "null";
        }
        // Example: status "0", message "" and a JSONObject {"a":1} give "0","",{"a":1}. JSON
        // values, numbers and booleans pass through as literals, and any other object is quoted
        // from its toString.
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }
}
