package sk.solnevik.communicationservice.api.exceptions;

/**
 * Exception class for GDI device related problems
 */
public class BowaGdiDeviceException extends DeviceException{
    /**
     * Subclass of DeviceException, so handlers for DeviceException also catch GDI errors.
     */
    public BowaGdiDeviceException(){super();}

    public BowaGdiDeviceException(String message){
        super(message);
    }
}
