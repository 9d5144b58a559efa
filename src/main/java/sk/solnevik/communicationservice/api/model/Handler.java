/*
 * Runs one script on a script device from inside a Runnable and reports one text result through
 * Handle: the receipt on success, or the error text on failure. The thread gets its own Looper
 * before the script call and then enters the message loop, which blocks this thread until that
 * looper is quit.
 */
package sk.solnevik.communicationservice.api.model;

import android.os.Looper;

import sk.solnevik.communicationservice.api.model.device.PegasScriptDeviceModel;

public class Handler implements Runnable {

    private Handle handle;
    private PegasScriptDeviceModel pegasScriptDevice;
    private String script;

    public Handler(Handle handle, PegasScriptDeviceModel pegasScriptDevice,
                   String script) {
        this.handle = handle;
        this.pegasScriptDevice = pegasScriptDevice;
        this.script = script;
    }

    @Override
    public void run() {
        // Looper.prepare throws if the thread already has a Looper, so run must execute on a
        // thread without one, such as a new Thread.
        Looper.prepare();
        pegasScriptDevice.executeScript(script, new PegasScriptDeviceModel.OnScriptExecutionFinishedListener() {
            @Override
            public void onSuccess(String script) {
                handle.finished(script);
            }

            @Override
            public void onFailure(String message) {
                handle.finished(message);
            }

            @Override
            public void onFailure(String message, String driverErrorMessage) {
                // A message "A" with driver message "B" reaches Handle as "A | B".
                handle.finished(message + " | " + driverErrorMessage);
            }
        });
        Looper.loop();
    }

    /**
     * Success and failure both arrive through this single method.
     */
    public interface Handle {
        void finished(String script);
    }

}
