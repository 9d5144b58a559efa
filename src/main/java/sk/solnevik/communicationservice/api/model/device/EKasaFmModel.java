/*
 * Adapts the e-kasa Pegas FM device to the script-device contract: setActiveDevice binds a device
 * instance by id, and the other two methods forward to that instance and turn its outcome or API
 * exception into a listener callback. setActiveDevice must be called first, because the device
 * field is null until then.
 */
package sk.solnevik.communicationservice.api.model.device;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.devices.BowaEKasaPegasFM;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exported.Constants;

public class EKasaFmModel implements PegasScriptDeviceModel {

    private BowaEKasaPegasFM eKasaFmDevice;
    /**
     * Stays -1 until setActiveDevice assigns an id.
     */
    private int id = -1;

    @Override
    public void setActiveDevice(int id) {
        this.id = id;
        // Each call replaces the previous device instance; the cast throws ClassCastException if
        // the service returns another device class for this type.
        eKasaFmDevice = (BowaEKasaPegasFM) LcsServiceApi.getInstance().createDeviceInstance(this.id, Constants.MessageConstants.DeviceType.BowaEKasaPegasFM);
    }

    @Override
    public void executeScript(String script, OnScriptExecutionFinishedListener listener) {
        String script_receipt = "";
        String error_message = "";
        String driver_error_message = "";
        // These two flags, set in the catch blocks, decide which listener method runs after the
        // try block.
        boolean on_error = false;
        boolean on_driver_error = false;
        try {
            script_receipt = eKasaFmDevice.sendScript(script);
        } catch (ExecutionException e) {
            Constants.DriverError driver_return_code = e.getDriverReturnCode();
            on_error = true;

            // When the driver code is OK, no driver text is built and the one-argument onFailure
            // is used; otherwise the driver text is its code, a line separator, then the
            // description in parentheses, so code X with description Y gives "X", newline, "(Y)".
            if (driver_return_code != Constants.DriverError.OK) {
                on_driver_error = true;
                driver_error_message = driver_return_code.getStringCode() + System.lineSeparator() + "(" + driver_return_code.getDescription() + ")";
            }
            error_message = e.getReturnCode().getStringCode() + System.lineSeparator() + "(" + e.getReturnCode().getDescription() + ")";
        } catch (ApiException e) {
            e.printStackTrace();
            error_message = e.getMessage();
            on_error = true;
        }

        // Three outcomes: failure without driver detail, failure with driver detail, or success
        // with the receipt.
        if (on_error && !on_driver_error) {
            listener.onFailure(error_message);
        } else if (on_error) {
            listener.onFailure(error_message, driver_error_message);
        } else {
            listener.onSuccess(script_receipt);
        }
    }

    @Override
    public void disableScriptExecution(OnTerminationExecutionFinishedListener listener) {
        String error_message = "";
        boolean on_error = false;
        try {
            eKasaFmDevice.terminateScriptExecution();
        } catch (ApiException e) {
            e.printStackTrace();
            error_message = e.getMessage();
            on_error = true;
        }
        if (on_error) {
            listener.onFailure(error_message);
        } else {
            listener.onSuccess();
        }
    }
}
