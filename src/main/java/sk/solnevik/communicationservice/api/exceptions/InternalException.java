package sk.solnevik.communicationservice.api.exceptions;

/**
 * Internal API Exception indicating client-side error
 */
public class InternalException extends ApiException {
    /**
     * Each constant fixes a negative value, a unique BWIE code and a description. The code doubles
     * as the exception message.
     */
    public enum Error {
        ERROR_RECEIVING_RESPONSE(-1, "BWIE000001", "Error receiving response from LCS!"),
        ERROR_MESSAGE_IS_NULL(-2, "BWIE000002", "Message is null!"),
        ERROR_MESSENGER_IS_NOT_CONNECTED(-3, "BWIE000003", "Messenger is not connected to the service!"),
        ERROR_REMOTE_EXCEPTION(-4, "BWIE000004", "Remote exception!"),
        ERROR_INTERNAL_TIMEOUT(-5, "BWIE000005", "Timeout"),
        ERROR_CANNOT_RUN_ON_UI_THREAD(-6, "BWIE000006", "Message sending cannot run on UI  thread! Create separate thread for communication."),
        ERROR_READING_INPUT_STREAM(-7, "BWIE000007", "Error reading from input byte array"),
        ;

        private int value;
        private String code;
        private String description;

        /**
         * Constructor
         *
         * @param value       numeric error value
         * @param code        unique error code
         * @param description error description
         */
        Error(int value, String code, String description) {
            this.value = value;
            this.code = code;
            this.description = description;
        }

        /**
         * @return description of error
         */
        public String getDescription() {
            return description;
        }

        /**
         * @return string error code
         */
        public String getCode() {
            return code;
        }
    }

    /**
     * Separate from Throwable.getCause(), which stays null for this exception.
     */
    private Error cause;

    /**
     * Constructor
     *
     * @param cause cause of error (see {@link Error})
     */
    public InternalException(Error cause) {
        // The message is the code string, for example BWIE000007, not the description text. Use
        // getError().getDescription() for readable text.
        super(cause.getCode());
        this.cause = cause;

    }

    /**
     * @return get error cause
     */
    public Error getError() {
        return cause;
    }
}
