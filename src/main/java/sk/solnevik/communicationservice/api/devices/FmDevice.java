/*
 * A Device subtype that passes its id and messenger straight to Device and adds nothing.
 */
package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class FmDevice extends Device {
    public FmDevice(int id, BowaMessenger messenger) {
        super(id, messenger);
    }
}
