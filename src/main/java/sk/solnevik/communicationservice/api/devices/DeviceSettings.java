/*
 * Holds one device's configuration: id, type, name, IP address and port, MAC, the VID/PID pair,
 * which of the network, Bluetooth, USB HID, USB serial and I2C links are enabled, the USB serial
 * baud rate and a logging flag. Instances come from the nested DeviceSettingsBuilder, which starts
 * from a device type, collects values through chained setters, and then passes them to the
 * package-private constructor in build(). After construction, several fields can still be changed
 * through instance setters, but ip, port, mac and networkEnabled have no setter here. A nested
 * PeripheralsState holds separate public connection flags that start out false.
 */
package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.exported.Constants;

public class DeviceSettings {
    /**
     * Stays 0 when the builder's setId is never called, because the builder field then keeps its
     * int default.
     */
    private int id;

    private Constants.MessageConstants.DeviceType deviceType;
    private String name;
    private String ip;
    private int port;
    private String mac;
    /**
     * Stored as plain ints with no range check; both are 0 when the builder never sets them.
     */
    private int VID, PID;

    private boolean networkEnabled, bluetoothEnabled, usbHidEnabled, usbSerialEnabled, i2cEnabled;
    /**
     * Stored unchecked, so any int the caller gives is kept; it is 0 when the builder never sets
     * it.
     */
    private int baudRate;
    private boolean logging;

    /**
     * Package-private, so code outside this package gets instances only through
     * DeviceSettingsBuilder.build(); every argument is stored as given, with no null or range
     * checks.
     */
    DeviceSettings(int id, Constants.MessageConstants.DeviceType deviceType, String name, String ip,
                   int port, String mac, int VID, int PID,
                   boolean networkEnabled, boolean bluetoothEnabled, boolean usbHidEnabled,
                   boolean usbSerialEnabled, boolean i2cEnabled, int baudRate, boolean logging) {

        this.id = id;
        this.deviceType = deviceType;
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.mac = mac;
        this.VID = VID;
        this.PID = PID;
        this.networkEnabled = networkEnabled;
        this.bluetoothEnabled = bluetoothEnabled;
        this.usbHidEnabled = usbHidEnabled;
        this.usbSerialEnabled = usbSerialEnabled;
        this.baudRate = baudRate;
        this.logging = logging;

        this.i2cEnabled = i2cEnabled;
    }

    /**
     * A standalone mutable holder of live connection flags, not linked to any DeviceSettings
     * field; a new instance has every boolean false (some set explicitly, the rest by Java
     * defaults) and wifiSsid null.
     */
    public static class PeripheralsState {
        public boolean isNetworkConnected;
        public boolean isBluetoothConnected = false;
        public boolean isUsbHidConnected;
        public boolean isUsbSerialConnected;
        public boolean isWifiEnabled;
        public boolean isBluetoothEnabled;
        public String wifiSsid;

        public PeripheralsState() {
            isNetworkConnected = false;
            isUsbHidConnected = false;
            isUsbSerialConnected = false;
        }
    }

    public void setDeviceID(int id) {
        this.id = id;
    }

    public void setDeviceType(Constants.MessageConstants.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String name) {
        this.name = name;
    }

    /**
     * Overwrites both values in one call; the instance has no setter for just one of them.
     */
    public void setUsbVidPid(int VID, int PID) {
        this.VID = VID;
        this.PID = PID;
    }

    public Constants.MessageConstants.DeviceType getDeviceType() {
        return deviceType;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getMac() {
        return mac;
    }

    public int getVID() {
        return VID;
    }

    public int getPID() {
        return PID;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public int getId() {
        return id;
    }

    public boolean isUsbHidEnabled() {
        return usbHidEnabled;
    }

    public void setUsbHidEnabled(boolean usbHidEnabled) {
        this.usbHidEnabled = usbHidEnabled;
    }

    public boolean isUsbSerialEnabled() {
        return usbSerialEnabled;
    }

    public void setUsbSerialEnabled(boolean usbSerialEnabled) {
        this.usbSerialEnabled = usbSerialEnabled;
    }

    public void setBluetoothEnabled(boolean bluetoothEnabled) {
        this.bluetoothEnabled = bluetoothEnabled;
    }

    public boolean isI2CEnabled() {
        return i2cEnabled;
    }

    public void setI2cEnabled(boolean i2cEnabled) {
        this.i2cEnabled = i2cEnabled;
    }

    public boolean isLogging() {
        return logging;
    }

    public boolean setLogging() {
        return logging;
    }

    public void setUsbSerialBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getUsbSerialBaudRate() {
        return baudRate;
    }

    /**
     * Collects values through setters that each return this, so new
     * DeviceSettingsBuilder(type).setName("A").setPort(9100).build() works as one expression; any
     * field left unset keeps Java's default of 0, false or null.
     */
    public static class DeviceSettingsBuilder {
        private int id;

        private Constants.MessageConstants.DeviceType deviceType;
        private String name;
        private String ip;
        private int port;
        private String mac;
        private int VID, PID;

        private boolean networkEnabled, bluetoothEnabled, usbHidEnabled, usbSerialEnabled;
        private int baudRate;
        private boolean logging;
        private boolean i2cEnabled;

        public DeviceSettingsBuilder setId(int id) {
            this.id = id;
            return this;
        }

        /**
         * The device type is the only value the builder requires up front; a null type is stored
         * as given and passed on by build().
         */
        public DeviceSettingsBuilder(Constants.MessageConstants.DeviceType deviceType) {
            this.deviceType = deviceType;
        }

        public DeviceSettingsBuilder setName(String name) {
            // A null name is skipped rather than stored, so setName("A") followed by setName(null)
            // still builds with "A"; setIp and setMac follow the same rule.
            if (name != null) {
                this.name = name;
            }

            return this;
        }

        public DeviceSettingsBuilder setIp(String ip) {
            if (ip != null) {
                this.ip = ip;
            }

            return this;
        }

        public DeviceSettingsBuilder setPort(int port) {
            this.port = port;

            return this;
        }

        public DeviceSettingsBuilder setMac(String mac) {
            if (mac != null) {
                this.mac = mac;
            }

            return this;
        }

        public DeviceSettingsBuilder setVID(int VID) {
            this.VID = VID;

            return this;
        }

        public DeviceSettingsBuilder setPID(int PID) {
            this.PID = PID;

            return this;
        }

        public DeviceSettingsBuilder setNetworkEnabled(boolean networkEnabled) {
            this.networkEnabled = networkEnabled;

            return this;
        }

        public DeviceSettingsBuilder setBluetoothEnabled(boolean bluetoothEnabled) {
            this.bluetoothEnabled = bluetoothEnabled;

            return this;
        }

        public DeviceSettingsBuilder setI2CEnabled(boolean i2cEnabled) {
            this.i2cEnabled = i2cEnabled;
            return this;
        }

        public DeviceSettingsBuilder setUsbHidEnabled(boolean enabled) {
            this.usbHidEnabled = enabled;

            return this;
        }

        public DeviceSettingsBuilder setUsbSerialEnabled(boolean enabled) {
            this.usbSerialEnabled = enabled;

            return this;
        }

        public DeviceSettingsBuilder setUsbSerialBaudRate(int baudRate) {
            this.baudRate = baudRate;

            return this;
        }

        public DeviceSettingsBuilder setLogging(boolean enabled) {
            this.logging = enabled;

            return this;
        }

        /**
         * Each call creates a new DeviceSettings from the builder's current values, so one builder
         * can produce several objects, and later setter calls do not change objects already built.
         */
        public DeviceSettings build() {
            return new DeviceSettings(id, deviceType, name, ip, port, mac, VID, PID,
                    networkEnabled, bluetoothEnabled, usbHidEnabled, usbSerialEnabled, i2cEnabled, baudRate, logging);
        }

    }

    /**
     * Hands the lookup to DeviceType.getByBundleName, so the result for an unknown or null string
     * is decided there.
     */
    public static Constants.MessageConstants.DeviceType stringToDeviceType(String stringType) {
        return Constants.MessageConstants.DeviceType.getByBundleName(stringType);
    }
}
