package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

/**
 * Factory class for {@link Device} instances
 */
public class Factory {
    /**
     * Eagerly created singleton. init must run before createDeviceInstance, or new devices receive
     * a null messenger.
     */
    private static final Factory ourInstance = new Factory();

    public static Factory getInstance() {
        return ourInstance;
    }

    private BowaMessenger bowaMessenger;

    private Factory() {
    }

    /**
     * Only devices created after this call receive the new messenger.
     */
    public static void init(BowaMessenger bowaMessenger) {
        ourInstance.bowaMessenger = bowaMessenger;
    }

    /**
     * Creates correct device instance based on requested type
     *
     * @param id         id of that LCS device
     * @param deviceType type of the device (see {@link sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType})
     * @return device instance
     */
    public Device createDeviceInstance(int id, Constants.MessageConstants.DeviceType deviceType) {
        // Unlisted types throw RuntimeException. A null deviceType throws NullPointerException
        // from the switch.
        switch (deviceType) {
            case ModulinoFmPL:
                return new ModulinoFmPl(id, bowaMessenger);
            case ModulinoGdi:
                return new ModulinoGdi(id, bowaMessenger);
            case Smartprinter:
                return new Smartprinter(id, bowaMessenger);
            case BowaEKasaPegasFM:
                return new BowaEKasaPegasFM(id, bowaMessenger);
            case EscPos:
                return new EscPos(id, bowaMessenger);
            default:
                throw new RuntimeException("Unsupported device!!!");
        }
    }
}
