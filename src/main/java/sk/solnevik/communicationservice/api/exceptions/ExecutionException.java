/*
 * Carries a ReturnCodes value and a DriverError value, and always uses the return code's
 * description as its message. The one-argument constructor sets the driver code to DriverError.OK,
 * so getDriverReturnCode returns null only when null is passed explicitly.
 */
package sk.solnevik.communicationservice.api.exceptions;

import sk.solnevik.communicationservice.api.exported.Constants;

public class ExecutionException extends ApiException {
    private Constants.ReturnCodes returnCode;
    private Constants.DriverError driverReturnCode;

    public ExecutionException(Constants.ReturnCodes rc){
        super(rc.getDescription());
        this.returnCode = rc;
        this.driverReturnCode = Constants.DriverError.OK;
    }

    public ExecutionException(Constants.ReturnCodes rc, Constants.DriverError drc){
        super(rc.getDescription());
        this.returnCode = rc;
        this.driverReturnCode = drc;
    }

    public Constants.ReturnCodes getReturnCode() {
        return returnCode;
    }

    public Constants.DriverError getDriverReturnCode() {
        return driverReturnCode;
    }
}
