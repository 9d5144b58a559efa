/*
 * Base class for devices reached through the communication service. Every command goes through
 * doSendMessage, which stamps the device id on the Bundle and sends it via Core with this device's
 * messenger. It turns the result codes into exceptions and, on success, records the processing
 * timestamp and driver name for the getters. The nested Settings forwards per-device configuration
 * reads and writes to an LcsServiceSettings built on the same messenger. Subclasses add commands
 * by building Bundles and calling doSendMessage.
 */
package sk.solnevik.communicationservice.api.devices;

import android.os.Bundle;
import android.util.Log;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.lcsservice.LcsServiceSettings;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;
import sk.solnevik.communicationservice.api.messenger.Core;

public class Device {
    private int id;
    private BowaMessenger messenger;
    public Settings settings;
    /**
     * A boxed Long, so the value stays null until the first successful call; the getter turns null
     * into -1.
     */
    private Long lastTimeOfProcessing;

    private String lastUsedDriver;

    public int getId() {
        return id;
    }

    /**
     * Unknown appears only before any successful call. A response without a driver key stores an
     * empty string, and that is what this then returns.
     */
    public String getLastUsedDriver() {
        return lastUsedDriver != null ? lastUsedDriver : "Unknown";
    }

    public long getLastTimeOfProcessing() {
        return lastTimeOfProcessing != null ? lastTimeOfProcessing : -1L;
    }

    /**
     * Each Device builds its own Settings holding its own LcsServiceSettings, separate from the
     * one LcsServiceApi keeps.
     */
    public class Settings {
        private int id;
        private LcsServiceSettings lcsServiceSettings;

        private Settings(int id, BowaMessenger messenger) {
            this.id = id;
            lcsServiceSettings = new LcsServiceSettings(messenger);
        }

        public void setNetworkIp(String ip) throws ApiException {
            lcsServiceSettings.setDeviceNetworkIp(id,ip);
        }

        public String getNetworkIp() throws ApiException {
            return lcsServiceSettings.getDeviceNetworkIp(id);
        }

        public void setNetworkPort(int port) throws ApiException {
            lcsServiceSettings.setDeviceNetworkPort(id,port);
        }

        public int getNetworkPort() throws ApiException {
            return lcsServiceSettings.getDeviceNetworkPort(id);
        }

        public String getBluetoothMac() throws ApiException {
            return lcsServiceSettings.getDeviceBluetoothMac(id);
        }

        public void setBluetoothMac(String mac) throws ApiException {
            lcsServiceSettings.setDeviceBluetoothMac(id,mac);
        }

        public void setUsbVid(int vid) throws ApiException {
            lcsServiceSettings.setDeviceUsbVid(id,vid);
        }

        public int getUsbVid() throws ApiException {
            return lcsServiceSettings.getDeviceUsbVid(id);
        }

        public void setUsbPid(int pid) throws ApiException {
            lcsServiceSettings.setDeviceUsbPid(id,pid);
        }

        public int getUsbPid() throws ApiException {
            return lcsServiceSettings.getDeviceUsbPid(id);
        }

        public DeviceSettings.PeripheralsState getPeripheralsState() throws ApiException {
            return lcsServiceSettings.getDevicePeripheralsState(id);
        }

        public void setUsbSerialConnectionEnabled(boolean enabled) throws ApiException {
            lcsServiceSettings.setDeviceUsbSerialConnectionEnabled(id, enabled);
        }

        /**
         * This method and the connection-enabled methods below take an id parameter that shadows
         * the device's id. They act on whatever id the caller passes, not on this device.
         */
        public boolean getDeviceUsbSerialConnectionEnabled(int id) throws ApiException {
            return lcsServiceSettings.getDeviceUsbSerialConnectionEnabled(id);
        }

        public void setDeviceNetworkConnectionEnabled(int id, boolean enabled) throws ApiException {
            lcsServiceSettings.setDeviceNetworkConnectionEnabled(id, enabled);
        }

        public boolean getDeviceNetworkConnectionEnabled(int id) throws ApiException {
            return lcsServiceSettings.getDeviceNetworkConnectionEnabled(id);
        }

        public void setBluetoothConnectionEnabled(int id, boolean enabled) throws ApiException {
            lcsServiceSettings.setDeviceBluetoothConnectionEnabled(id, enabled);
        }

        public boolean getDeviceBluetoothConnectionEnabled(int id) throws ApiException {
            return lcsServiceSettings.getDeviceBluetoothConnectionEnabled(id);
        }

        public void setUsbSerialBaudRate(int baudRate) throws ApiException {
            lcsServiceSettings.setUsbSerialBaudRate(id, baudRate);
        }

        public int getUsbSerialBaudRate() throws ApiException {
            return lcsServiceSettings.getUsbSerialBaudRate(id);
        }

    }

    public Device(int id, BowaMessenger messenger) {
        this.id = id;
        this.messenger = messenger;
        settings = new Settings(id, messenger);
    }

    /**
     * Base defaults: battery -1 and adapter not connected. Subclasses may override both.
     */
    public int getBatteryStatus() throws ApiException {
        return -1;
    }

    public boolean isAdapterConnected() throws ApiException {
        return false;
    }

    /**
     * Package-private pass-through with the same checks and side effects as doSendMessage.
     */
    Bundle sendMessage(Bundle bundle) throws ApiException {
        return doSendMessage(bundle);
    }

    Bundle doSendMessage(Bundle bundle) throws ApiException {
        // Writes into the caller's Bundle, overwriting any device id already there, before the
        // Bundle is sent.
        bundle.putInt("bowa.cm.device_id", id);
        Bundle rBundle = Core.getInstance().sendMessage(bundle, messenger);
        // A missing result key reads as 0 and a missing driver error as -1. Both are mapped
        // through the Constants lookup methods.
        int returnValue = rBundle.getInt("bowa.cm.result", 0);
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(returnValue);

        int driverReturnValue = rBundle.getInt("bowa.cm.driver_error", -1);
        Constants.DriverError driverReturnCode = Constants.DriverError.getReturnCodeByInt(driverReturnValue);

        // A driver exception includes the driver code only when that code is not OK. Every other
        // non-OK result throws with the return code alone.
        if (returnCode == Constants.ReturnCodes.ERROR_DRIVER_EXCEPTION) {
            if(driverReturnCode != Constants.DriverError.OK)
                throw new ExecutionException(returnCode, driverReturnCode);
            else
                throw new ExecutionException(returnCode);
        }
        if (returnCode != Constants.ReturnCodes.OK) {
            throw new ExecutionException(returnCode);
        }

        // Reached only when the result is OK. A failed call leaves the previous timestamp and
        // driver name in place.
        lastTimeOfProcessing = rBundle.getLong("bowa.cm.timestamp", -1L);
        lastUsedDriver = rBundle.getString("bowa.cm.driver_used", "");

        Log.d("BowaLcsAPI", "Time of processing: " + lastTimeOfProcessing);
        Log.d("BowaLcsAPI", "FmInMemoryDriver used for communication: " + lastUsedDriver);

        return rBundle;
    }
}
