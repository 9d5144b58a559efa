package sk.solnevik.communicationservice.api.exceptions;

import sk.solnevik.communicationservice.api.exported.Constants;

/**
 * Exception class for LCS service errors
 */
public class LcsServiceSettingsException extends ApiException {
    private Constants.ReturnCodes returnCode;

    /**
     * With this constructor, getReturnCode() returns null.
     */
    public LcsServiceSettingsException(String message) {
        super(message);
    }

    /**
     * Constructor focused on retrieval of especially service specific errors
     *
     * @param returnCode one of service specific error codes
     */
    public LcsServiceSettingsException(Constants.ReturnCodes returnCode) {
        // The message is the return code's string code, not its description.
        super(returnCode.getStringCode());
        this.returnCode = returnCode;
    }

    /**
     * @return return code exception contains
     */
    public Constants.ReturnCodes getReturnCode() {
        return returnCode;
    }
}
