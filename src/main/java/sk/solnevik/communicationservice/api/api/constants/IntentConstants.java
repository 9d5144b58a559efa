/*
 * Three shared string keys, for a device id, a Bluetooth name and a Bluetooth MAC.
 */
package sk.solnevik.communicationservice.api.api.constants;

public class IntentConstants {
    public static final String DEVICE_ID = "sk.sk.bowa.device.ID";
    public static final String BLUETOOTH_NAME = "sk.sk.bowa.bluetooth.NAME";
    public static final String BLUETOOTH_MAC = "sk.sk.bowa.bluetooth.MAC";
}
