package fox.core.exception;

/**
 * Error for a request the module cannot accept, such as an unknown action.
 */
public class YUParamsException extends YUException {
    public YUParamsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
