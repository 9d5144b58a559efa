/*
 * Exchanges Android Bundles with a remote service to read and write per-device settings, driver
 * status, license data, the version and settings XML. Each method builds a request Bundle of
 * string-keyed commands, tags it with a command group and sends it through the Core singleton with
 * the caller's messenger. It then reads the answer from the reply Bundle under the same keys. The
 * single-value property methods judge success only by the reply echoing the key (controlResponse).
 * Most other methods instead compare "bowa.cm.result" with OK. The class holds no state;
 * getDevicesSettings first fetches the id list, then makes one request per device.
 */
package sk.solnevik.communicationservice.api.lcsservice;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exceptions.InternalException;
import sk.solnevik.communicationservice.api.exceptions.LcsServiceSettingsException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;
import sk.solnevik.communicationservice.api.messenger.Core;

/**
 * Handle settings features - implementation class
 */
class LcsServiceSettingsCore {

    /**
     * Reads one string setting of device id. The request marks key with true,
     * sendServiceSettingsMessage adds the SERVICE_SETTINGS group, and controlResponse throws
     * unless the reply carries key back. The value under that key is returned; Bundle.getString
     * yields null if it is stored with another type.
     */
    static String getStringSettingsProperty(int id, String key, BowaMessenger messenger) throws ApiException {
        // set parameter
        Bundle bundle = new Bundle();
        // Selects which device the setting belongs to; the list-wide getter
        // getIntArrayListSettingsProperty leaves this out.
        bundle.putInt("bowa.cm.device_id", id);
        // For reads, a true boolean under the key marks it as requested; the reply's value is then
        // taken from the same key.
        bundle.putBoolean(key, true);

        // do transmission
        Bundle responseBundle = sendServiceSettingsMessage(bundle, messenger);

        // control response
        controlResponse(responseBundle, key);

        return responseBundle.getString(key);
    }

    /**
     * Writes one string setting. The value goes directly under key, and success is judged only by
     * the key coming back in the reply, not by the result code.
     */
    static void setStringSettingsProperty(int id, String key, String value, BowaMessenger messenger) throws ApiException {
        // set parameter
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", id);
        bundle.putString(key, value);

        // do transmission
        Bundle responseBundle = sendServiceSettingsMessage(bundle, messenger);

        // control response
        controlResponse(responseBundle, key);
    }


    /**
     * Same request and check pattern as the string setter, with an int value under key.
     */
    static void setIntSettingsProperty(int id, String key, int value, BowaMessenger messenger) throws ApiException {
        // set parameter
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", id);
        bundle.putInt(key, value);

        // do transmission
        Bundle responseBundle = sendServiceSettingsMessage(bundle, messenger);

        // control response
        controlResponse(responseBundle, key);
    }


    /**
     * Same request and check pattern as the string setter, with a boolean value under key.
     */
    static void setBooleanSettingsProperty(int id, String key, boolean value, BowaMessenger messenger) throws ApiException {
        // set parameter
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", id);
        bundle.putBoolean(key, value);

        // do transmission
        Bundle responseBundle = sendServiceSettingsMessage(bundle, messenger);

        // control response
        controlResponse(responseBundle, key);
    }

    /**
     * Reads one boolean setting. The false default applies only if the key is present but holds
     * another type, since controlResponse has already thrown when it is absent.
     */
    static boolean getBooleanSettingsProperty(int id, String key, BowaMessenger messenger) throws ApiException {
        // mark parameter
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", id);
        bundle.putBoolean(key, true);

        // do transmission
        Bundle responseBundle = sendServiceSettingsMessage(bundle, messenger);

        // control response
        controlResponse(responseBundle, key);

        return responseBundle.getBoolean(key, false);

    }

    /**
     * Reads one int setting. Bundle.getInt without a default returns 0 when the value under key is
     * not an int, so a 0 result can also mean a type mismatch.
     */
    static int getIntSettingsProperty(int id, String key, BowaMessenger messenger) throws ApiException {
        // mark parameter
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", id);
        bundle.putBoolean(key, true);

        // do transmission
        Bundle responseBundle = sendServiceSettingsMessage(bundle, messenger);

        // control response
        controlResponse(responseBundle, key);

        return responseBundle.getInt(key);
    }

    /**
     * Reads an Integer list that is not tied to a device, so no device id is sent. The result is
     * null if the reply holds a non-list value under key, and getDevicesSettings handles that
     * null.
     */
    static ArrayList<Integer> getIntArrayListSettingsProperty(String key, BowaMessenger messenger) throws ApiException {
        // mark parameter
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, true);

        // do transmission
        Bundle responseBundle = sendServiceSettingsMessage(bundle, messenger);

        // control response
        controlResponse(responseBundle, key);

        return responseBundle.getIntegerArrayList(key);
    }


    /**
     * Asks for connection and driver flags of one device with the DRIVERS_STATUS group. No result
     * code is checked, and each missing flag falls back to false and the SSID to "". An empty
     * reply therefore yields a state with everything disconnected and disabled.
     */
    static DeviceSettings.PeripheralsState getDevicePeripheralsState(int id, BowaMessenger messenger) throws ApiException {
        DeviceSettings.PeripheralsState peripheralsState = new DeviceSettings.PeripheralsState();

        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.device_id", id);
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.DRIVERS_STATUS.getValue());

        // Uses doSendMessage directly, because sendServiceSettingsMessage would overwrite the
        // DRIVERS_STATUS group with SERVICE_SETTINGS.
        Bundle responseBundle = doSendMessage(bundle, messenger);
        peripheralsState.isUsbHidConnected = responseBundle.getBoolean("bowa.cm.device.drivers.usb_hid.status", false);
        peripheralsState.isUsbSerialConnected = responseBundle.getBoolean("bowa.cm.device.drivers.usb_serial.status", false);
        peripheralsState.isBluetoothConnected = responseBundle.getBoolean("bowa.cm.device.drivers.bluetooth.status", false);
        peripheralsState.isNetworkConnected = responseBundle.getBoolean("bowa.cm.device.drivers.network.status", false);
        peripheralsState.isWifiEnabled = responseBundle.getBoolean("android.wifi.enabled", false);
        peripheralsState.wifiSsid = responseBundle.getString("android.wifi.ssid", "");
        peripheralsState.isBluetoothEnabled = responseBundle.getBoolean("android.bluetooth.enabled", false);
        return peripheralsState;
    }

    /**
     * Reads the type's bundle name through the generic string getter and maps it with
     * getByBundleName. When that lookup yields null, Uninitialized is returned instead, so callers
     * get a non-null type.
     */
    static Constants.MessageConstants.DeviceType getDeviceType(int id, BowaMessenger messenger) throws ApiException {
        String type = getStringSettingsProperty(id, "get:bowa.cm.settings.device.type", messenger);
        Constants.MessageConstants.DeviceType deviceType = Constants.MessageConstants.DeviceType.getByBundleName(type);
        if (deviceType == null) {
            deviceType = Constants.MessageConstants.DeviceType.Uninitialized;
        }
        return deviceType;
    }

    /**
     * Writes the type's bundle name, the form getDeviceType maps back. deviceType must not be
     * null, since getBundleName is called on it.
     */
    static void setDeviceType(int id, BowaMessenger messenger, Constants.MessageConstants.DeviceType deviceType) throws ApiException {
        setStringSettingsProperty(id, "set:bowa.cm.settings.device.type", deviceType.getBundleName(), messenger);
    }


    /**
     * Requests a device-settings export under the SERVICE_MAINTENANCE group. The reply is
     * discarded and no result code is checked, so only exceptions thrown while sending reach the
     * caller.
     */
    static void exportDeviceSettings(BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_MAINTENANCE.getValue());
        bundle.putBoolean("export:bowa.cm.settings.devices", true);
        doSendMessage(bundle, messenger);
    }

    /**
     * Creates a device in one message: the create flag plus each field as a set: key. It throws
     * ExecutionException on a non-OK result, otherwise it returns the new id read from the reply
     * under the create key, or -1 if that key is missing.
     */
    static int createDevice(DeviceSettings device, BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();

        String type = device.getDeviceType().getBundleName();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_SETTINGS.getValue());
        bundle.putBoolean("create:bowa.cm.settings.device", true);
        bundle.putString("set:bowa.cm.settings.device.type", type);
        bundle.putString("set:bowa.cm.settings.device.name", device.getName());

        // IP and MAC keys are left out of the request when null, while port, PID, VID and every
        // boolean flag are always sent.
        if (device.getIp() != null) {
            bundle.putString("set:bowa.cm.settings.device.network.ip", device.getIp());
        }
        bundle.putInt("set:bowa.cm.settings.device.network.port", device.getPort());

        if (device.getMac() != null) {
            bundle.putString("set:bowa.cm.settings.device.bluetooth.mac", device.getMac());
        }

        bundle.putInt("set:bowa.cm.settings.device.usb.pid", device.getPID());
        bundle.putInt("set:bowa.cm.settings.device.usb.vid", device.getVID());

        bundle.putBoolean("set:bowa.cm.settings.device.usb_hid.connection.enabled", device.isUsbHidEnabled());
        bundle.putBoolean("set:bowa.cm.settings.device.usb_serial.connection.enabled", device.isUsbSerialEnabled());

        bundle.putBoolean("set:bowa.cm.settings.device.network.connection.enabled", device.isNetworkEnabled());

        bundle.putBoolean("set:bowa.cm.settings.device.bluetooth.connection.enabled", device.isBluetoothEnabled());

        bundle.putBoolean("set:bowa.cm.settings.device.i2c.connection.enabled", device.isI2CEnabled());

        bundle.putBoolean("set:bowa.cm.settings.device.logging", device.isLogging());

        Bundle responseBundle = doSendMessage(bundle, messenger);

        // control response value
        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        // A missing "bowa.cm.result" is read as -1 and mapped like any code; anything other than
        // OK throws before the id is read.
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
        // get id
        int id = responseBundle.getInt("create:bowa.cm.settings.device", -1);

        // return ID
        return id;
    }


    /**
     * Updates an existing device using the same set: keys as createDevice, plus the device id and
     * the serial baud rate. Type, name, IP and MAC keys are omitted when null; every other field
     * is always sent. A non-OK result throws ExecutionException.
     */
    static void setDeviceSettings(int deviceId, DeviceSettings device, BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();

        // Only the bundle name is null-checked below, so getDeviceType() itself must return a
        // non-null type here.
        String type = device.getDeviceType().getBundleName();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_SETTINGS.getValue());
        bundle.putInt("bowa.cm.device_id", deviceId);

        if (type != null) {
            bundle.putString("set:bowa.cm.settings.device.type", type);
        }
        if (device.getName() != null) {
            bundle.putString("set:bowa.cm.settings.device.name", device.getName());
        }
        if (device.getIp() != null) {
            bundle.putString("set:bowa.cm.settings.device.network.ip", device.getIp());
        }
        // Port, PID, VID, baud rate and the flags have no null check and always overwrite what is
        // sent, including builder defaults.
        bundle.putInt("set:bowa.cm.settings.device.network.port", device.getPort());

        if (device.getMac() != null) {
            bundle.putString("set:bowa.cm.settings.device.bluetooth.mac", device.getMac());
        }

        bundle.putInt("set:bowa.cm.settings.device.usb.pid", device.getPID());
        bundle.putInt("set:bowa.cm.settings.device.usb.vid", device.getVID());

        bundle.putBoolean("set:bowa.cm.settings.device.usb_hid.connection.enabled", device.isUsbHidEnabled());
        bundle.putBoolean("set:bowa.cm.settings.device.usb_serial.connection.enabled", device.isUsbSerialEnabled());

        bundle.putBoolean("set:bowa.cm.settings.device.network.connection.enabled", device.isNetworkEnabled());

        bundle.putBoolean("set:bowa.cm.settings.device.bluetooth.connection.enabled", device.isBluetoothEnabled());

        bundle.putBoolean("set:bowa.cm.settings.device.i2c.connection.enabled", device.isI2CEnabled());
        bundle.putInt("set:bowa.cm.settings.device.usb_serial.connection.baud_rate", device.getUsbSerialBaudRate());

        bundle.putBoolean("set:bowa.cm.settings.device.logging", device.isLogging());

        Bundle responseBundle = doSendMessage(bundle, messenger);
        // control response value
        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        // A missing result key is read as -1, and any code except OK raises ExecutionException
        // with that code.
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
    }



    /**
     * Fetches all fields of one device in a single request. Each get: key is marked and the reply
     * values are read back under the same keys into a DeviceSettingsBuilder. After an OK result,
     * missing strings become "", port, PID and VID become -1, the baud rate 0, and booleans false.
     */
    static DeviceSettings getDeviceSettings(int id, BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_SETTINGS.getValue());
        bundle.putInt("bowa.cm.device_id", id);
        bundle.putBoolean("get:bowa.cm.settings.device.type", true);
        bundle.putBoolean("get:bowa.cm.settings.device.name", true);
        bundle.putBoolean("get:bowa.cm.settings.device.network.ip", true);
        bundle.putBoolean("get:bowa.cm.settings.device.network.port", true);
        bundle.putBoolean("get:bowa.cm.settings.device.bluetooth.mac", true);
        bundle.putBoolean("get:bowa.cm.settings.device.usb.pid", true);
        bundle.putBoolean("get:bowa.cm.settings.device.usb.vid", true);
        bundle.putBoolean("get:bowa.cm.settings.device.usb_hid.connection.enabled", true);
        bundle.putBoolean("get:bowa.cm.settings.device.usb_serial.connection.enabled", true);
        bundle.putBoolean("get:bowa.cm.settings.device.network.connection.enabled", true);
        bundle.putBoolean("get:bowa.cm.settings.device.bluetooth.connection.enabled", true);
        bundle.putBoolean("get:bowa.cm.settings.device.i2c.connection.enabled", true);
        // The baud-rate request is marked with an int 0 rather than a boolean true, unlike every
        // other get: key in this request.
        bundle.putInt("get:bowa.cm.settings.device.usb_serial.connection.baud_rate", 0);
        bundle.putBoolean("get:bowa.cm.settings.device.logging", true);


        Bundle responseBundle = doSendMessage(bundle, messenger);
        // control response value
        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
        // When the reply lacks a type, an empty string is passed to stringToDeviceType, and that
        // method decides the resulting type.
        Constants.MessageConstants.DeviceType type = DeviceSettings.stringToDeviceType( responseBundle.getString("get:bowa.cm.settings.device.type", ""));

        // setId prefers the id echoed under "bowa.cm.device_id" and falls back to the requested id
        // when the reply lacks it.
        DeviceSettings device = new DeviceSettings.DeviceSettingsBuilder(type).
                setName(responseBundle.getString("get:bowa.cm.settings.device.name", "")).
                setIp(responseBundle.getString("get:bowa.cm.settings.device.network.ip", "")).
                setPort(responseBundle.getInt("get:bowa.cm.settings.device.network.port", -1)).
                setMac(responseBundle.getString("get:bowa.cm.settings.device.bluetooth.mac", "")).
                setId(responseBundle.getInt("bowa.cm.device_id", id)).
                setPID(responseBundle.getInt("get:bowa.cm.settings.device.usb.pid",-1)).
                setVID(responseBundle.getInt("get:bowa.cm.settings.device.usb.vid",-1)).
                setUsbHidEnabled(responseBundle.getBoolean("get:bowa.cm.settings.device.usb_hid.connection.enabled", false)).
                setUsbSerialEnabled(responseBundle.getBoolean("get:bowa.cm.settings.device.usb_serial.connection.enabled", false)).
                setBluetoothEnabled(responseBundle.getBoolean("get:bowa.cm.settings.device.bluetooth.connection.enabled", false)).
                setNetworkEnabled(responseBundle.getBoolean("get:bowa.cm.settings.device.network.connection.enabled", false)).
                setUsbSerialBaudRate(responseBundle.getInt("get:bowa.cm.settings.device.usb_serial.connection.baud_rate",0)).
                setI2CEnabled(responseBundle.getBoolean("get:bowa.cm.settings.device.i2c.connection.enabled",false)).
                setLogging(responseBundle.getBoolean("get:bowa.cm.settings.device.logging", false)).
                build();

        return device;
    }

    /**
     * Lists every device: fetch the id list, sort it ascending, then fetch each device's settings
     * with one request per id. A null list gives an empty result. Example: ids [3, 1] are sorted
     * to [1, 3], so device 1 is fetched and added first, then device 3.
     */
    static ArrayList<DeviceSettings> getDevicesSettings(BowaMessenger messenger) throws ApiException  {

        ArrayList<DeviceSettings> devicesSettingsList = new ArrayList<>();

        // first get all current id
        ArrayList<Integer> integerIdsArrayList = getIntArrayListSettingsProperty("get:bowa.cm.settings.devices.id_arraylist", messenger);

        if (integerIdsArrayList == null) {
            return devicesSettingsList;
        }

        // sort values
        Collections.sort(integerIdsArrayList);

        // now iterate through remote device ids and get valid objects
        for (Integer id : integerIdsArrayList) {
            // Goes through the settings API of the LcsServiceApi singleton rather than calling
            // getDeviceSettings here. An exception for any id propagates, and the devices gathered
            // so far are dropped.
            DeviceSettings deviceSettings = LcsServiceApi.getInstance().getLcsServiceSettingsApi().getDeviceSettings(id);
            devicesSettingsList.add(deviceSettings);
        }
        return devicesSettingsList;
    }



    // private helper - send message to external
    private static Bundle sendServiceSettingsMessage(Bundle bundle, BowaMessenger messenger) throws ApiException {
        // Overwrites any group already in the bundle with SERVICE_SETTINGS. The generic property
        // methods rely on this because they set no group themselves.
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_SETTINGS.getValue());
        return doSendMessage(bundle, messenger);
    }

    // do really sendMessage
    private static Bundle doSendMessage(Bundle bundle, BowaMessenger messenger) throws InternalException {
        // Every request in this class ends here. The Core singleton sends the bundle over the
        // caller's messenger and returns the reply bundle, which the callers then read.
        return Core.getInstance().sendMessage(bundle, messenger);
    }

    // control response status
    private static void controlResponse(Bundle bundle, String key) throws LcsServiceSettingsException {
        // Success means only that the reply contains key; the result code is read just to build
        // the exception. A reply that echoes the key alongside a failure code does not throw.
        if (!bundle.containsKey(key)) {
            // this key is responded from remote service, it means that value was not setup/get from remote
            Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(bundle.getInt("bowa.cm.result", -1));
            // The exception carries the mapped result code, or the mapping of -1 when the reply
            // has no "bowa.cm.result".
            throw new LcsServiceSettingsException(rt);
        }
    }

    /**
     * Reads the license unique value under the SERVICE_LICENSE group. A non-OK result throws;
     * after OK, a missing value is returned as "".
     */
    static String getLicenseUniqueValue(BowaMessenger messenger) throws ApiException {
        // create bundle
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        bundle.putBoolean("get:bowa.cm.license.unique_value", true);
        Bundle responseBundle = doSendMessage(bundle, messenger);
        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
        return responseBundle.getString("get:bowa.cm.license.unique_value", "");
    }

    /**
     * Sends the license key string under the SERVICE_LICENSE group. Only the result code is
     * checked, and a non-OK code throws ExecutionException.
     */
    static void setLicenseKey(String key, BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        bundle.putString("set:bowa.cm.license.value", key);
        Bundle responseBundle = doSendMessage(bundle, messenger);
        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
    }

    /**
     * Reads the stored license key and throws on a non-OK result. After OK, a missing value is
     * returned as "".
     */
    static String getLicenseKey(BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        bundle.putBoolean("get:bowa.cm.license.value", true);
        Bundle responseBundle = doSendMessage(bundle, messenger);
        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
        return responseBundle.getString("get:bowa.cm.license.value", "");
    }

    /**
     * Reads the license status as an int and throws on a non-OK result. A missing status is read
     * as -1 and passed to getById like any other value, so that mapping decides the result.
     */
    static Constants.LicenseStatus getLicenseStatus(BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        bundle.putBoolean("get:bowa.cm.license.status", true);
        Bundle responseBundle = doSendMessage(bundle, messenger);
        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
        int licenseStatusAsInt = responseBundle.getInt("get:bowa.cm.license.status", -1);

        return  Constants.LicenseStatus.getById(licenseStatusAsInt);
    }

    /**
     * Reads the expiration date as text in the "yyyy/MM/dd" pattern (four-digit year, month, day,
     * separated by slashes) and parses it with the default locale. A non-OK result throws
     * ExecutionException.
     */
    static Date getLicenseExpirationDate(BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_LICENSE.getValue());
        bundle.putBoolean("get:bowa.cm.license.expiration_date", true);
        Bundle responseBundle = doSendMessage(bundle, messenger);
        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
        String expirationDateAsString = responseBundle.getString("get:bowa.cm.license.expiration_date", "");

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        Date expirationDate;
        try {
            expirationDate = format.parse(expirationDateAsString);
        } catch (Exception ex) {
            // Any parse failure, including the empty string used when the key is missing, returns
            // the current time instead of throwing. A caller therefore cannot tell a bad date from
            // one that expires now.
            expirationDate = new Date();
        }
        return  expirationDate;
    }

    /**
     * Reads the remote version string under the SERVICE_MAINTENANCE group. It throws on a non-OK
     * result and returns "" when the version is missing.
     */
    static String getVersion(BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_MAINTENANCE.getValue());
        bundle.putBoolean("get:bowa.cm.version", true);
        Bundle responseBundle = doSendMessage(bundle, messenger);

        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
        return responseBundle.getString("get:bowa.cm.version", "");
    }

    /**
     * Returns the settings as XML text under the SERVICE_MAINTENANCE group. It throws on a non-OK
     * result and returns "" when the text is missing.
     */
    static String exportServiceSettingsXml(BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_MAINTENANCE.getValue());
        bundle.putBoolean("get:bowa.cm.settings.xml", true);
        Bundle responseBundle = doSendMessage(bundle, messenger);

        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }

        return responseBundle.getString("get:bowa.cm.settings.xml", "");
    }

    /**
     * Sends the given XML text under the set: key of the SERVICE_MAINTENANCE group. The text is
     * passed as is, and only a non-OK result code raises ExecutionException.
     */
    static void importServiceSettingsXml(String settings, BowaMessenger messenger) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.SERVICE_MAINTENANCE.getValue());
        bundle.putString("set:bowa.cm.settings.xml", settings);
        Bundle responseBundle = doSendMessage(bundle, messenger);

        Constants.ReturnCodes rt = Constants.ReturnCodes.getReturnCodeByInt(responseBundle.getInt("bowa.cm.result", -1));
        if (rt != Constants.ReturnCodes.OK) {
            throw new ExecutionException(rt);
        }
    }

}
