/*
 * FM device that drives the communication service with Bundles. sendScript runs one script and
 * returns its report, and terminateScriptExecution sends a break-operation command. The nested
 * Chain builds a multi-step script on the service side. A chain is used in the order init, then
 * add or addFile any number of times, then execute. Each step is its own doSendMessage call, so a
 * non-OK result throws at the step that failed.
 */
package sk.solnevik.communicationservice.api.devices;

import android.os.Bundle;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ModulinoFmException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class BowaEKasaPegasFM extends FmDevice {

    /**
     * Created in the constructor. Each Chain method returns this field, so calls can be strung
     * together, e.g. chain.init().add(a).add(b).execute().
     */
    public Chain chain;

    public class Chain {
        /**
         * Sends only the begin flag under the chain command group, opening a chain before any add.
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
         * Differs from add only by putting a path in the data key and the cp value under the
         * file_cp key.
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
            // A missing or empty report counts as failure and raises ModulinoFmException.
            // sendScript, by contrast, hands an empty string back to the caller.
            String res = responseBundle.getString("send:bowa.cm.proto.pegasfm_script.chain.report", "");
            if (res.isEmpty()) throw new ModulinoFmException();
            return res;
        }
    }

    public BowaEKasaPegasFM(int id, BowaMessenger messenger) {
        super(id, messenger);
        chain = new Chain();
    }


    /**
     * Single-shot path under the PEGSASFMSCRIPT group. If the response has no report key, the
     * method returns an empty string rather than throwing.
     */
    public String sendScript(String script) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.PEGSASFMSCRIPT.getValue());
        bundle.putString("send:bowa.cm.proto.pegasfm_script.data", script);
        Bundle responseBundle = doSendMessage(bundle);
        return responseBundle.getString("send:bowa.cm.proto.pegasfm_script.report", "");
    }

    /**
     * The Bundle carries only the group value, plus the device id that doSendMessage adds.
     */
    public void terminateScriptExecution() throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.BREAK_OPERATION.getValue());
        doSendMessage(bundle);
    }
}
