/*
 * Uses the same Bundle protocol as BowaEKasaPegasFM, for the types the API Factory maps to BowaFM.
 * sendScript runs one script and returns its report, and terminateScriptExecution sends a
 * break-operation command. Chain assembles a multi-step script remotely and must be driven as
 * init, then any number of add or addFile calls, then execute. Every step is a separate round trip
 * through doSendMessage, so a non-OK result code throws at the step that caused it.
 */
package sk.solnevik.communicationservice.api.devices;

import android.os.Bundle;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ModulinoFmException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class BowaFM extends FmDevice {

    /**
     * Built in the constructor; every Chain method returns it so steps chain fluently.
     */
    public Chain chain;

    public class Chain {
        /**
         * Opens a chain by sending the begin flag alone; later add calls append to it.
         */
        public Chain init() throws ApiException {
            Bundle bundle = new Bundle();
            bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.PEGSASFMSCRIPT_CHAIN.getValue());
            bundle.putBoolean("bowa.cm.proto.pegasfm_script.chain.begin", true);
            doSendMessage(bundle);
            return chain;
        }

        public Chain add(String script) throws ApiException {
            Bundle bundle = new Bundle();
            bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.PEGSASFMSCRIPT_CHAIN.getValue());
            bundle.putBoolean("bowa.cm.proto.pegasfm_script.chain.add", true);
            bundle.putString("send:bowa.cm.proto.pegasfm_script.chain.data", script);
            doSendMessage(bundle);
            return chain;
        }

        /**
         * Like add, except the data key holds a path and cp is sent under the file_cp key.
         */
        public Chain addFile(String path, String cp) throws ApiException {
            Bundle bundle = new Bundle();
            bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.PEGSASFMSCRIPT_CHAIN.getValue());
            bundle.putBoolean("bowa.cm.proto.pegasfm_script.chain.add", true);
            bundle.putString("send:bowa.cm.proto.pegasfm_script.chain.data", path);
            bundle.putString("send:bowa.cm.proto.pegasfm_script.chain.file_cp", cp);
            doSendMessage(bundle);
            return chain;
        }

        public String execute() throws ApiException {
            Bundle bundle = new Bundle();

            bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.PEGSASFMSCRIPT_CHAIN.getValue());
            bundle.putBoolean("bowa.cm.proto.pegasfm_script.chain.execute", true);

            Bundle responseBundle = doSendMessage(bundle);
            // An absent or empty chain report raises ModulinoFmException instead of being
            // returned.
            String res = responseBundle.getString("send:bowa.cm.proto.pegasfm_script.chain.report", "");
            if (res.isEmpty()) throw new ModulinoFmException();
            return res;
        }
    }

    public BowaFM(int id, BowaMessenger messenger) {
        super(id, messenger);
        chain = new Chain();
    }


    /**
     * Runs one script outside any chain. An empty string comes back when the response has no
     * report, so callers must check for it themselves.
     */
    public String sendScript(String script) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.PEGSASFMSCRIPT.getValue());
        bundle.putString("send:bowa.cm.proto.pegasfm_script.data", script);
        Bundle responseBundle = doSendMessage(bundle);
        return responseBundle.getString("send:bowa.cm.proto.pegasfm_script.report", "");
    }

    /**
     * Break-operation request with no payload beyond the group value and the device id.
     */
    public void terminateScriptExecution() throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.BREAK_OPERATION.getValue());
        doSendMessage(bundle);
    }
}
