/*
 * Adapts the Modulino FM PL device to the script-device contract, in the same way as the e-kasa
 * model but for a different device type and class. setActiveDevice creates the device instance for
 * an id; executeScript and disableScriptExecution then call it and map each result or API
 * exception onto one listener method. Calling either of those before setActiveDevice dereferences
 * a null device.
 */
package sk.solnevik.communicationservice.api.model.device;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.devices.BowaFM;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exported.Constants;

public class ModulinoFmModel implements PegasScriptDeviceModel{
    private BowaFM modulinoFmPlDevice;
    /**
     * Holds -1 until setActiveDevice stores a real id.
     */
    private int id = -1;

    @Override
    public void setActiveDevice(int id) {
        this.id = id;
        // A fresh instance replaces any earlier one; if the service returns something other than a
        // BowaFM for this type, the cast fails with ClassCastException.
        modulinoFmPlDevice = (BowaFM) LcsServiceApi.getInstance().createDeviceInstance(this.id, Constants.MessageConstants.DeviceType.ModulinoFmPL);
    }

    @Override
    public void executeScript(String script_to_execute, PegasScriptDeviceModel.OnScriptExecutionFinishedListener listener) {
        String script_receipt = "";
        String error_message = "";
        String driver_error_message = "";
        boolean on_error = false;
        // The catch blocks set these flags, and the branch after the try reads them to pick the
        // callback.
        boolean on_driver_error = false;
        try {
            script_receipt = modulinoFmPlDevice.sendScript(script_to_execute);
        } catch (ExecutionException e) {
            Constants.DriverError driver_return_code = e.getDriverReturnCode();
            on_error = true;
            // Driver text is only built for a non-OK driver code, which sends the two-argument
            // onFailure; an OK code leaves just the service return code text.
            if (driver_return_code != Constants.DriverError.OK) {
                on_driver_error = true;
                driver_error_message = driver_return_code.getStringCode() + System.lineSeparator() + "(" + driver_return_code.getDescription() + ")";
            }
            error_message = e.getReturnCode().getStringCode() + System.lineSeparator() + "(" + e.getReturnCode().getDescription() + ")";
        }
        catch (ApiException e) {
            e.printStackTrace();
            error_message = e.getMessage();
            on_error = true;
        }
        // A failure with driver detail takes the second branch; no failure means the receipt goes
        // to onSuccess.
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
            modulinoFmPlDevice.terminateScriptExecution();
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
