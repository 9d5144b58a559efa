/*
 * Gives callers a per-instance settings interface by forwarding every call to static methods of
 * LcsServiceSettingsCore, together with the messenger captured at construction. Most device
 * accessors name the property by a string key made of a command word ("get:", "set:" or "remove:")
 * and a dotted path under bowa.cm.settings. Matching get and set methods share the same path, so
 * renaming a path on one side means renaming it on the other. Exceptions raised by the core pass
 * through unchanged as ApiException. The single result check made here is in getDevicesIds.
 */
package sk.solnevik.communicationservice.api.lcsservice;

import java.util.ArrayList;
import java.util.Date;

import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.LcsServiceSettingsException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class LcsServiceSettings {

    /**
     * Assigned once in the constructor and then only read. It is handed to every core call, so all
     * requests from one instance go through the same messenger. The constructor does not check it
     * for null.
     */
    private BowaMessenger messenger;

    public LcsServiceSettings(BowaMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Takes no arguments and returns nothing, so anything produced by the export is left to the
     * core and the messenger.
     */
    public void exportDeviceSettings() throws ApiException {
        LcsServiceSettingsCore.exportDeviceSettings(this.messenger);
    }

    public String getVersion() throws ApiException {
        return LcsServiceSettingsCore.getVersion(this.messenger);
    }

    /**
     * The XML string returned here is the counterpart of the argument that
     * importServiceSettingsXml takes.
     */
    public String exportServiceSettingsXml() throws ApiException {
        return LcsServiceSettingsCore.exportServiceSettingsXml(this.messenger);
    }

    public void importServiceSettingsXml(String settings) throws ApiException {
        LcsServiceSettingsCore.importServiceSettingsXml(settings, this.messenger);
    }

    public String getLicenseUniqueValue() throws ApiException {
        return LcsServiceSettingsCore.getLicenseUniqueValue(this.messenger);
    }

    /**
     * Whether the key is accepted shows only through a later getLicenseStatus call or an exception
     * from the core.
     */
    public void setLicenseKey(String key) throws ApiException {
        LcsServiceSettingsCore.setLicenseKey(key, this.messenger);
    }

    public String getLicenseKey() throws ApiException {
        return LcsServiceSettingsCore.getLicenseKey(this.messenger);
    }

    public Constants.LicenseStatus getLicenseStatus() throws ApiException {
        return LcsServiceSettingsCore.getLicenseStatus(this.messenger);
    }

    public Date getLicenseExpirationDate() throws ApiException {
        return LcsServiceSettingsCore.getLicenseExpirationDate(this.messenger);
    }

    /**
     * The int comes straight from the core, with no check made here. The removal and per-device
     * accessors below all take an int identifier.
     */
    public int createDevice(DeviceSettings deviceSettings) throws ApiException {
        return LcsServiceSettingsCore.createDevice(deviceSettings, this.messenger);
    }

    /**
     * There is no separate remover. The boolean setter is reused with a key prefixed "remove:" in
     * place of "set:" and a fixed value of true, so the command word in the key, not the boolean,
     * selects removal.
     */
    public void removeDevice(int deviceId) throws ApiException {
        LcsServiceSettingsCore.setBooleanSettingsProperty(deviceId, "remove:bowa.cm.settings.device", true, this.messenger);
    }

    public void setDeviceSettings(int deviceId, DeviceSettings deviceSettings) throws ApiException {
        LcsServiceSettingsCore.setDeviceSettings(deviceId, deviceSettings, this.messenger);
    }

    /**
     * This returns the full settings of all devices in one call. getDevicesIds returns only their
     * identifiers.
     */
    public ArrayList<DeviceSettings> getDevicesSettings() throws ApiException {
        return LcsServiceSettingsCore.getDevicesSettings(this.messenger);
    }

    public DeviceSettings getDeviceSettings(int id) throws ApiException {
        return LcsServiceSettingsCore.getDeviceSettings(id, this.messenger);
    }

    public ArrayList<Integer> getDevicesIds() throws ApiException {
        // The list of identifiers is read through the generic integer-list getter, using an
        // "_arraylist" key rather than a per-device id.
        ArrayList<Integer> arrayList = LcsServiceSettingsCore.getIntArrayListSettingsProperty("get:bowa.cm.settings.devices.id_arraylist", this.messenger);
        // A null from the core is taken as a response that could not be parsed and becomes an
        // LcsServiceSettingsException, so callers never receive null. An empty list is not an
        // error and is returned as is.
        if (arrayList == null) {
            throw new LcsServiceSettingsException("Error parsing response!");
        }
        return arrayList;
    }

    /**
     * The string setters and getters pass the device id and key through unchanged. This class does
     * no check for empty or null names.
     */
    public void setDeviceName(int id, String name) throws ApiException {
        LcsServiceSettingsCore.setStringSettingsProperty(id, "set:bowa.cm.settings.device.name", name, this.messenger);
    }

    public String getDeviceName(int id) throws ApiException {
        return LcsServiceSettingsCore.getStringSettingsProperty(id, "get:bowa.cm.settings.device.name", this.messenger);
    }

    /**
     * The core signature places the messenger before the value here, unlike the generic setters,
     * where the messenger comes last.
     */
    public void setDeviceType(int id, Constants.MessageConstants.DeviceType deviceType) throws ApiException {
        LcsServiceSettingsCore.setDeviceType(id, this.messenger, deviceType);
    }

    public Constants.MessageConstants.DeviceType getDeviceType(int id) throws ApiException {
        return LcsServiceSettingsCore.getDeviceType(id, this.messenger);
    }

    public void setDeviceNetworkIp(int id, String ip) throws ApiException {
        LcsServiceSettingsCore.setStringSettingsProperty(id, "set:bowa.cm.settings.device.network.ip", ip, this.messenger);
    }

    public String getDeviceNetworkIp(int id) throws ApiException {
        return LcsServiceSettingsCore.getStringSettingsProperty(id, "get:bowa.cm.settings.device.network.ip", this.messenger);
    }

    /**
     * The port is passed as given with no range check. For example, 0, a negative number or 70000
     * all reach the core unchanged.
     */
    public void setDeviceNetworkPort(int id, int port) throws ApiException {
        LcsServiceSettingsCore.setIntSettingsProperty(id, "set:bowa.cm.settings.device.network.port", port, this.messenger);
    }

    public int getDeviceNetworkPort(int id) throws ApiException {
        return LcsServiceSettingsCore.getIntSettingsProperty(id, "get:bowa.cm.settings.device.network.port", this.messenger);
    }

    public void setDeviceBluetoothMac(int id, String mac) throws ApiException {
        LcsServiceSettingsCore.setStringSettingsProperty(id, "set:bowa.cm.settings.device.bluetooth.mac", mac, this.messenger);
    }

    public String getDeviceBluetoothMac(int id) throws ApiException {
        return LcsServiceSettingsCore.getStringSettingsProperty(id, "get:bowa.cm.settings.device.bluetooth.mac", this.messenger);
    }

    /**
     * The USB vendor and product ids are plain ints and are not limited to 16 bits here.
     */
    public void setDeviceUsbVid(int id, int vid) throws ApiException {
        LcsServiceSettingsCore.setIntSettingsProperty(id, "set:bowa.cm.settings.device.usb.vid", vid, this.messenger);
    }

    public int getDeviceUsbVid(int id) throws ApiException {
        return LcsServiceSettingsCore.getIntSettingsProperty(id, "get:bowa.cm.settings.device.usb.vid", this.messenger);
    }

    public void setDeviceUsbPid(int id, int pid) throws ApiException {
        LcsServiceSettingsCore.setIntSettingsProperty(id, "set:bowa.cm.settings.device.usb.pid", pid, this.messenger);
    }

    public int getDeviceUsbPid(int id) throws ApiException {
        return LcsServiceSettingsCore.getIntSettingsProperty(id, "get:bowa.cm.settings.device.usb.pid", this.messenger);
    }

    /**
     * The peripherals state is read only. There is no matching setter.
     */
    public DeviceSettings.PeripheralsState getDevicePeripheralsState(int id) throws ApiException {
        return LcsServiceSettingsCore.getDevicePeripheralsState(id, this.messenger);
    }

    /**
     * Each connection kind (usb_hid, usb_serial, network, bluetooth, i2c) has its own
     * ".connection.enabled" flag, so enabling one does not change the others here.
     */
    public void setDeviceUsbHidConnectionEnabled(int id, boolean enabled) throws ApiException {
        LcsServiceSettingsCore.setBooleanSettingsProperty(id, "set:bowa.cm.settings.device.usb_hid.connection.enabled", enabled, this.messenger);
    }

    public boolean getDeviceUsbHidConnectionEnabled(int id) throws ApiException {
        return LcsServiceSettingsCore.getBooleanSettingsProperty(id, "get:bowa.cm.settings.device.usb_hid.connection.enabled", this.messenger);
    }

    public void setDeviceUsbSerialConnectionEnabled(int id, boolean enabled) throws ApiException {
        LcsServiceSettingsCore.setBooleanSettingsProperty(id, "set:bowa.cm.settings.device.usb_serial.connection.enabled", enabled, this.messenger);
    }

    public boolean getDeviceUsbSerialConnectionEnabled(int id) throws ApiException {
        return LcsServiceSettingsCore.getBooleanSettingsProperty(id, "get:bowa.cm.settings.device.usb_serial.connection.enabled", this.messenger);
    }

    public void setDeviceNetworkConnectionEnabled(int id, boolean enabled) throws ApiException {
        LcsServiceSettingsCore.setBooleanSettingsProperty(id, "set:bowa.cm.settings.device.network.connection.enabled", enabled, this.messenger);
    }

    public boolean getDeviceNetworkConnectionEnabled(int id) throws ApiException {
        return LcsServiceSettingsCore.getBooleanSettingsProperty(id, "get:bowa.cm.settings.device.network.connection.enabled", this.messenger);
    }

    public void setDeviceBluetoothConnectionEnabled(int id, boolean enabled) throws ApiException {
        LcsServiceSettingsCore.setBooleanSettingsProperty(id, "set:bowa.cm.settings.device.bluetooth.connection.enabled", enabled, this.messenger);
    }

    /**
     * The I2C setter uses the same key pattern as the other flags, with "i2c" as the path segment.
     */
    public void setDeviceI2CConnectionEnabled(int id, boolean enabled) throws ApiException {
        LcsServiceSettingsCore.setBooleanSettingsProperty(id, "set:bowa.cm.settings.device.i2c.connection.enabled", enabled, this.messenger);
    }

    public boolean getDeviceBluetoothConnectionEnabled(int id) throws ApiException {
        return LcsServiceSettingsCore.getBooleanSettingsProperty(id, "get:bowa.cm.settings.device.bluetooth.connection.enabled", this.messenger);
    }

    public boolean getDeviceI2CConnectionEnabled(int id) throws ApiException {
        return LcsServiceSettingsCore.getBooleanSettingsProperty(id, "get:bowa.cm.settings.device.i2c.connection.enabled", this.messenger);
    }

    /**
     * The baud rate key sits under the same usb_serial.connection path as the USB serial enable
     * flag. The value is not checked against any list of rates.
     */
    public void setUsbSerialBaudRate(int id, int baudRate) throws ApiException {
        LcsServiceSettingsCore.setIntSettingsProperty(id, "set:bowa.cm.settings.device.usb_serial.connection.baud_rate", baudRate, this.messenger);
    }

    public int getUsbSerialBaudRate(int id) throws ApiException {
        return LcsServiceSettingsCore.getIntSettingsProperty(id, "get:bowa.cm.settings.device.usb_serial.connection.baud_rate", this.messenger);
    }

    /**
     * The logging key ends in ".logging" without the ".enabled" suffix that the connection flags
     * use, so the getter must use exactly this path.
     */
    public void setDeviceLoggingEnabled(int id, boolean enabled) throws ApiException {
        LcsServiceSettingsCore.setBooleanSettingsProperty(id, "set:bowa.cm.settings.device.logging", enabled, this.messenger);
    }

    public boolean getDeviceLoggingEnabled(int id) throws ApiException {
        return LcsServiceSettingsCore.getBooleanSettingsProperty(id, "get:bowa.cm.settings.device.logging", this.messenger);
    }

}
