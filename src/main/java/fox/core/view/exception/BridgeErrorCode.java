/*
 * Pairs each bridge error with its text, which reports that a JavaScript call came with an empty
 * classname or action.
 */
package fox.core.view.exception;

public enum BridgeErrorCode {
    YU_ERR_JSFUNC_NAME("js function classname is empty"),
    YU_ERR_JSFUNC_ACTION("js function action is empty");

    private final String message;

    BridgeErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
