/*
 * Contract for devices that run scripts: choose a device by id, then run or stop a script, with
 * results delivered through callbacks instead of return values.
 */
package sk.solnevik.communicationservice.api.model.device;

public interface PegasScriptDeviceModel {
    void setActiveDevice(int id);
    void executeScript(String script, OnScriptExecutionFinishedListener listener);
    void disableScriptExecution(OnTerminationExecutionFinishedListener listener);

    public interface OnScriptExecutionFinishedListener {
        void onSuccess(String script_receipt);
        void onFailure(String message);
        /**
         * Carries the driver's error text beside the main message.
         */
        void onFailure(String message, String driver_error_message);
    }
    public interface OnTerminationExecutionFinishedListener {
        void onSuccess();
        void onFailure(String message);
    }
}
