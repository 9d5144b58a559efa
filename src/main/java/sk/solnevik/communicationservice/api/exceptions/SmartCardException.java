package sk.solnevik.communicationservice.api.exceptions;

import sk.solnevik.communicationservice.api.exported.Constants;

/**
 * Represents exception thrown when some error of smart card occurs
 */
public class SmartCardException extends ApiException {
    /**
     * mCode stays null unless the two-argument constructor is used.
     */
    private Constants.SmartCardError mSmartCardError;
    private String mCode;


    /**
     * @param smartCardError reason of the smart card error
     */
    public SmartCardException(Constants.SmartCardError smartCardError) {
        // The message is the error's string code. There is no detail code, so getCode() returns
        // null.
        super(smartCardError.getStringCode());
        mSmartCardError = smartCardError;
    }

    /**
     * @param smartCardError reason of the smart card error
     * @param code detailed code of the smart card error
     */
    public SmartCardException(Constants.SmartCardError smartCardError, String code) {
        // code is stored exactly as given and may be null. The message still comes only from
        // smartCardError.
        super(smartCardError.getStringCode());
        mSmartCardError = smartCardError;
        mCode = code;
    }

    /**
     * @return Smart card error reason
     */
    public Constants.SmartCardError getSmartCardError(){
        return mSmartCardError;
    }

    /**
     * @return Detailed (custom) smart card error code
     */
    public String getCode(){
        return mCode;
    }
}
