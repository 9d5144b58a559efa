/*
 * Singleton entry point that holds the current messenger and, after initComponents, the device
 * factory and the settings object built on that same messenger. createDeviceInstance and
 * getLcsServiceSettingsApi depend on initComponents having run first. Before that call the factory
 * field is null, so createDeviceInstance fails with a NullPointerException.
 */
package sk.solnevik.communicationservice.api;

import sk.solnevik.communicationservice.api.devices.Device;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.lcsservice.LcsServiceSettings;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class LcsServiceApi {

    private static LcsServiceApi instance = new LcsServiceApi();
    private BowaMessenger messenger;
    private Factory factory;
    private LcsServiceSettings lcsServiceSettings;

    public static LcsServiceApi getInstance() {
        return instance;
    }

    /**
     * Sets the messenger, then hands the same messenger to both shared factories and a new
     * LcsServiceSettings. Calling it again replaces them all.
     */
    public void initComponents(BowaMessenger messenger) {
        instance.setMessenger(messenger);
        instance.factory = Factory.getInstance();
        instance.factory.init(messenger);
        // A second, static factory in the devices package gets the same messenger, so both
        // creation paths share one connection.
        sk.solnevik.communicationservice.api.devices.Factory.init(messenger);
        instance.lcsServiceSettings = new LcsServiceSettings(messenger);
    }

    private void setMessenger(BowaMessenger messenger) {
        this.messenger = messenger;
    }

    public BowaMessenger getMessenger() {
        return messenger;
    }


    public Device createDeviceInstance(int id, Constants.MessageConstants.DeviceType deviceType) {
        return factory.createDeviceInstance(id, deviceType);
    }

    public LcsServiceSettings getLcsServiceSettingsApi() {
        return lcsServiceSettings;
    }

    /**
     * Session.initSession checks this first, and only then asks the messenger whether it is
     * connected.
     */
    public boolean hasMessenger(){
        return messenger != null;
    }

}
