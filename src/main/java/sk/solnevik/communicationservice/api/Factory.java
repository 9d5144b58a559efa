/*
 * Singleton that turns a numeric id and a device type into a Device bound to the messenger given
 * through init. Until init has run, creation throws a RuntimeException. It also throws for any
 * type the switch does not list.
 */
package sk.solnevik.communicationservice.api;

import sk.solnevik.communicationservice.api.devices.BowaEKasaPegasFM;
import sk.solnevik.communicationservice.api.devices.BowaFM;
import sk.solnevik.communicationservice.api.devices.Device;
import sk.solnevik.communicationservice.api.devices.ModulinoGdi;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class Factory {

    private static final Factory ourInstance = new Factory();
    /**
     * Written only by init, which LcsServiceApi.initComponents calls; while it is null,
     * createDeviceInstance refuses every type.
     */
    private BowaMessenger bowaMessenger;

    public static Factory getInstance() {
        return ourInstance;
    }

    private Factory() {
    }

    void init(BowaMessenger bowaMessenger) {
        ourInstance.bowaMessenger = bowaMessenger;
    }

    /**
     * ModulinoFmPL and Smartprinter both map to BowaFM, and both Pegas variants map to
     * BowaEKasaPegasFM; every other enum value leaves the switch and reaches the throw.
     */
    public Device createDeviceInstance(int id, Constants.MessageConstants.DeviceType deviceType) {
        if (bowaMessenger != null) {
            switch (deviceType) {
                case ModulinoFmPL:
                case Smartprinter:
                    return new BowaFM(id,bowaMessenger);
                case ModulinoGdi:
                    return new ModulinoGdi(id, bowaMessenger);
                case BowaEKasaPegasFM:
                case BowaEKasaPegasFM_PT:
                    return new BowaEKasaPegasFM(id, bowaMessenger);
            }
        }
        throw new RuntimeException("Unsupported device!!!");
    }

}
