package stubserver;

/**
 * Stand-in backend: a non-success reply. Thrown by an endpoint, it becomes the envelope
 * {"status": code, "message": message, "data": null}. The codes are the ones the app's ApiException
 * checks tell apart (isZero, isToast, isToastAction, isTokenInvalid, isNoMoney, isSystemError).
 */
public class Fail extends RuntimeException {
    /** Success (not a failure code; the envelope's status on every successful reply). */
    public static final int OK = 1;
    /** Failure the app handles without a message. */
    public static final int ZERO = 0;
    /** Failure whose message the app shows. */
    public static final int TOAST = 2;
    /** Failure the calling screen handles itself. */
    public static final int TOAST_ACTION = 3;
    /** Missing, unknown or expired token: the app sends the user to log in. */
    public static final int TOKEN_INVALID = 10001;
    /** Wallet balance too low. */
    public static final int NO_MONEY = 40003;
    /** Server error. */
    public static final int SYSTEM_ERROR = 500;

    public final int code;
    /** The envelope's data (null for most failures). */
    public final Object data;

    public Fail(int code, String message) {
        this(code, message, null);
    }

    public Fail(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
