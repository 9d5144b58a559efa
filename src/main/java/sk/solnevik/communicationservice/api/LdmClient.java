/*
 * Synchronous client for running scripts on a Pegas script device. The constructor starts a
 * session, connect creates the device model and activates device 0, and processFmScript runs one
 * script on a worker thread. The caller is held in a polling loop until that thread ends, and the
 * method returns the recorded report text. The result and finished fields change only through the
 * Handler.Handle callback.
 */
package sk.solnevik.communicationservice.api;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import sk.solnevik.communicationservice.api.api.Session;
import sk.solnevik.communicationservice.api.model.Handler;
import sk.solnevik.communicationservice.api.model.device.EKasaFmModel;
import sk.solnevik.communicationservice.api.model.device.PegasScriptDeviceModel;

public class LdmClient implements Handler.Handle {

    private PegasScriptDeviceModel pegasScriptDevice;
    private String result;
    private boolean finished = false;

    @Override
    public void finished(String res) {
        result = res;
        finished = true;
    }

    /**
     * Worker that runs one script and keeps whatever text the listener last stored. The field done
     * is set in finally, so the polling loop ends even when executeScript throws. In that case
     * report stays null.
     */
    private static class ExecuteScriptTask extends Thread {
        AtomicBoolean done;
        PegasScriptDeviceModel pegasScriptDevice;
        private String script;
        private String report;

        public ExecuteScriptTask(PegasScriptDeviceModel pegasScriptDevice, String script) {
            done = new AtomicBoolean();
            done.set(false);
            this.pegasScriptDevice = pegasScriptDevice;
            this.script = script;
        }

        @Override
        public void run() {
            super.run();
            try {
                pegasScriptDevice.executeScript(script, new PegasScriptDeviceModel.OnScriptExecutionFinishedListener() {
                    @Override
                    public void onSuccess(String report) {
                        ExecuteScriptTask.this.report = report;
                    }

                    @Override
                    public void onFailure(String description) {
                        ExecuteScriptTask.this.report = description;
                    }

                    @Override
                    public void onFailure(String description, String internalReport) {
                        ExecuteScriptTask.this.report = description;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                done.set(true);
            }
        }

        public boolean finished() {
            return done.get();
        }

        public String getReport() {
            return report;
        }
    }


    public LdmClient(Context context) {
        Session.initSession(context);
    }

    /**
     * Each call replaces the model with a new EKasaFmModel. Any exception during creation or
     * activation returns false instead of propagating.
     */
    public boolean connect() {
        try {
            pegasScriptDevice = new EKasaFmModel();
            pegasScriptDevice.setActiveDevice(0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void disconnect() {
        pegasScriptDevice = null;
    }

    /**
     * Requires connect first. With a null device the worker's call throws, the exception is caught
     * and printed, and this method returns null.
     */
    public String processFmScript(String script) {
        finished = false;
        ExecuteScriptTask executeScriptTask = new ExecuteScriptTask(pegasScriptDevice, script);
        executeScriptTask.start();
        // Block the caller until the worker thread has run the script
        while (!executeScriptTask.finished()) {
            try {
                // A 5 ms poll interval. An interrupt is only printed and polling continues, so the
                // method returns only once the worker reaches its finally block.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return executeScriptTask.getReport();
    }

}
