package fox.core.exception;

/**
 * Checked exception that carries an error code next to the message; the modules shown use code 2.
 */
public class YUException extends Exception {
    private final String errorCode;

    public YUException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
