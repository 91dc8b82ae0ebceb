package fox.core.exception;

/**
 * Error raised while carrying out a valid request, such as app not found.
 */
public class YUModuleException extends YUException {
    public YUModuleException(String errorCode, String message) {
        super(errorCode, message);
    }
}
