/*
 * A BowaFM subtype that passes its id and messenger straight to BowaFM and adds nothing.
 */
package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class Smartprinter extends BowaFM {

    public Smartprinter(int id, BowaMessenger messenger) {
        super(id, messenger);
    }
}
