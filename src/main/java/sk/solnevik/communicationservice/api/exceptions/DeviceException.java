package sk.solnevik.communicationservice.api.exceptions;

/**
 * Exception class specific for device related problems
 */
public class DeviceException extends ApiException {
    public DeviceException(String message) {
        super(message);
    }

    /**
     * This constructor leaves the message null.
     */
    public DeviceException() {
    }
}
