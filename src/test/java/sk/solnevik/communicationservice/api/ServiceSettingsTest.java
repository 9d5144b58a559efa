/*
 * Exercises the settings API against the service that ServiceTestBase binds anew before each test,
 * so every test starts with no devices and ids begin at 0. It covers creating, reading, editing
 * and removing devices, and setting single properties by device id or through a Device's own
 * settings field. It also covers peripheral state, moving the whole settings set out as XML and
 * back in, and the licence calls. Values written by one path are read back by another, which
 * checks that both paths reach the same stored property.
 */
package sk.solnevik.communicationservice.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.os.Environment;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import sk.solnevik.communicationservice.api.devices.Device;
import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exceptions.LcsServiceSettingsException;
import sk.solnevik.communicationservice.api.exported.Constants.LicenseStatus;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType;
import sk.solnevik.communicationservice.api.exported.Constants.ReturnCodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ServiceSettingsTest extends ServiceTestBase {

    /**
     * Builds a GDI device with network, USB serial and logging on and Bluetooth left unset;
     * callers chain further setters before build, as the edit step does with name, baud rate and
     * logging.
     */
    private static DeviceSettings.DeviceSettingsBuilder gdi() {
        return new DeviceSettings.DeviceSettingsBuilder(DeviceType.ModulinoGdi).setName("GDI").setIp("192.0.2.10").setPort(9100)
                .setNetworkEnabled(true).setUsbSerialEnabled(true).setUsbSerialBaudRate(115200).setLogging(true);
    }

    @Test
    public void devicesAreCreatedReadEditedAndRemoved() throws Exception {
        // Ids are the lowest free number counting from 0, so the first device gets 0 and the
        // second 1.
        assertEquals(0, settings.createDevice(gdi().build()));
        assertEquals(1, createDevice(DeviceType.BowaEKasaPegasFM));
        assertEquals(Arrays.asList(0, 1), settings.getDevicesIds());

        DeviceSettings read = settings.getDeviceSettings(0);
        assertEquals(DeviceType.ModulinoGdi, read.getDeviceType());
        assertEquals("GDI", read.getName());
        assertEquals("192.0.2.10", read.getIp());
        assertEquals(9100, read.getPort());
        // gdi() never sets Bluetooth, and a property that was never stored reads back as false
        // instead of failing.
        assertTrue(read.isNetworkEnabled() && read.isUsbSerialEnabled() && !read.isBluetoothEnabled());
        assertTrue(read.isLogging());
        // The test expects 0 here, not the 115200 given to the builder, so creating a device is
        // not expected to carry the baud rate; the edit below shows that setDeviceSettings does
        // carry it (9600).
        assertEquals(0, read.getUsbSerialBaudRate());
        // getDevicesSettings is read by position: index 1 is the device made by the base class
        // helper, which gives every device it makes this MAC.
        assertEquals("00:11:22:33:44:55", settings.getDevicesSettings().get(1).getMac());

        // The settings object keeps its default id 0; the id argument chooses the device.
        settings.setDeviceSettings(1, gdi().setName("Edited").setUsbSerialBaudRate(9600).setLogging(false).build());
        // Only device 1 changed; device 0 still reads its original name.
        assertEquals("GDI", settings.getDeviceName(0));
        read = settings.getDeviceSettings(1);
        assertEquals("Edited", read.getName());
        // The edit replaces the type as well: gdi() gives ModulinoGdi, so device 1 is no longer
        // BowaEKasaPegasFM.
        assertEquals(DeviceType.ModulinoGdi, read.getDeviceType());
        assertEquals(9600, read.getUsbSerialBaudRate());
        assertFalse(read.isLogging());

        settings.removeDevice(0);
        // Ids are not renumbered after a removal, so the remaining device keeps id 1.
        assertEquals(Collections.singletonList(1), settings.getDevicesIds());
        try {
            settings.getDeviceName(0);
            fail("a removed device cannot be read");
        } catch (LcsServiceSettingsException e) {
            // A removed id fails with DEVICE_ID_OUT_OF_BOUNDS, and the exception message is
            // compared as a fixed string.
            assertEquals(ReturnCodes.DEVICE_ID_OUT_OF_BOUNDS, e.getReturnCode());
            assertEquals("BWRC000051", e.getMessage());
        }
    }

    @Test
    public void eachPropertyIsSetAndReadThroughServiceAndDevice() throws Exception {
        // Setters and getters by id on the service object must agree for each property, including
        // a type different from the one the device was created with.
        int id = createDevice(DeviceType.BowaEKasaPegasFM);
        settings.setDeviceName(id, "Till 2");
        settings.setDeviceType(id, DeviceType.Smartprinter);
        settings.setDeviceUsbHidConnectionEnabled(id, true);
        settings.setDeviceI2CConnectionEnabled(id, true);
        settings.setDeviceLoggingEnabled(id, true);
        assertEquals("Till 2", settings.getDeviceName(id));
        assertEquals(DeviceType.Smartprinter, settings.getDeviceType(id));
        assertTrue(settings.getDeviceUsbHidConnectionEnabled(id));
        assertTrue(settings.getDeviceI2CConnectionEnabled(id));
        assertTrue(settings.getDeviceLoggingEnabled(id));

        // The Device instance reaches the same properties through its settings field; some of its
        // calls take the id again and others take only the value.
        Device device = LcsServiceApi.getInstance().createDeviceInstance(id, DeviceType.Smartprinter);
        device.settings.setNetworkIp("192.0.2.20");
        device.settings.setNetworkPort(4000);
        device.settings.setBluetoothMac("AA:BB:CC:DD:EE:FF");
        device.settings.setUsbVid(1155);
        device.settings.setUsbPid(22352);
        device.settings.setUsbSerialConnectionEnabled(true);
        device.settings.setDeviceNetworkConnectionEnabled(id, true);
        device.settings.setBluetoothConnectionEnabled(id, false);
        device.settings.setUsbSerialBaudRate(57600);
        assertEquals("192.0.2.20", device.settings.getNetworkIp());
        assertEquals(4000, device.settings.getNetworkPort());
        assertEquals("AA:BB:CC:DD:EE:FF", device.settings.getBluetoothMac());
        assertEquals(1155, device.settings.getUsbVid());
        assertEquals(22352, device.settings.getUsbPid());
        assertTrue(device.settings.getDeviceUsbSerialConnectionEnabled(id));
        assertTrue(device.settings.getDeviceNetworkConnectionEnabled(id));
        assertFalse(device.settings.getDeviceBluetoothConnectionEnabled(id));
        assertEquals(57600, device.settings.getUsbSerialBaudRate());
        // A value written through the Device instance is read back through the service by id, so
        // both paths share one stored property.
        assertEquals("192.0.2.20", settings.getDeviceNetworkIp(id));
    }

    @Test
    public void peripheralsStateTellsBluetoothConnectedFromEnabled() throws Exception {
        // The Robolectric shadow of the adapter lets the test turn the phone's Bluetooth off and
        // on without hardware.
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(false);
        int id = createDevice(DeviceType.ModulinoGdi);

        DeviceSettings.PeripheralsState state = LcsServiceApi.getInstance().createDeviceInstance(id, DeviceType.ModulinoGdi)
                .settings.getPeripheralsState();
        // Connected needs only the device's Bluetooth enabled and a MAC set, and createDevice
        // gives both, so it is true even while the adapter is off.
        assertTrue(state.isBluetoothConnected);
        assertFalse(state.isBluetoothEnabled);
        // Network and both USB links were never enabled for this device, so none of them counts as
        // connected.
        assertFalse(state.isNetworkConnected || state.isUsbHidConnected || state.isUsbSerialConnected);

        shadowOf(adapter).setEnabled(true);
        // Clearing the MAC takes away the address that Bluetooth connected depends on.
        settings.setDeviceBluetoothMac(id, "");
        settings.setDeviceUsbSerialConnectionEnabled(id, true);
        // This time the state is read by id through the service, the second path to the same
        // answer.
        state = settings.getDevicePeripheralsState(id);
        assertFalse(state.isBluetoothConnected);
        // Enabled follows the adapter, which is now switched on.
        assertTrue(state.isBluetoothEnabled);
    }

    @Test
    public void settingsXmlIsExportedAndImported() throws Exception {
        // The version is the exact string reported by the bound service.
        assertEquals("1.0.0-stand-in", settings.getVersion());
        settings.createDevice(gdi().build());
        createDevice(DeviceType.BowaEKasaPegasFM);
        // The export holds every device with all of its stored properties, so this text alone is
        // enough to rebuild both devices.
        String xml = settings.exportServiceSettingsXml();

        settings.removeDevice(0);
        settings.removeDevice(1);
        assertTrue(settings.getDevicesIds().isEmpty());
        // Import replaces the whole device set with the one in the text and keeps the ids written
        // there, so 0 and 1 come back even though both were removed.
        settings.importServiceSettingsXml(xml);
        assertEquals(Arrays.asList(0, 1), settings.getDevicesIds());
        // Values come back typed: the port reads as an int and logging as a boolean, not as
        // attribute text.
        assertEquals(9100, settings.getDeviceNetworkPort(0));
        assertTrue(settings.getDeviceSettings(0).isLogging());
        assertEquals(DeviceType.BowaEKasaPegasFM, settings.getDeviceType(1));

        try {
            // Text that is not settings XML fails with ERROR_IMPORTING_SETTINGS.
            settings.importServiceSettingsXml("not settings");
            fail("unreadable settings are refused");
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_IMPORTING_SETTINGS, e.getReturnCode());
        }
        // The failed import changed nothing, because the set is replaced only after the whole text
        // has been parsed.
        assertEquals(Arrays.asList(0, 1), settings.getDevicesIds());

        // This writes the same XML to Bowa/LCS/devices.xml under external storage, which
        // Robolectric backs with a real folder, so the test can open it as a plain file.
        settings.exportDeviceSettings();
        File exported = new File(Environment.getExternalStorageDirectory(), "Bowa/LCS/devices.xml");
        assertTrue(exported.isFile());
        // Importing the file's contents shows that the file holds usable settings, not only that
        // it exists.
        settings.importServiceSettingsXml(new String(java.nio.file.Files.readAllBytes(exported.toPath()), "UTF-8"));
        assertEquals("GDI", settings.getDeviceName(0));
    }

    @Test
    public void licenceIsNeverGranted() throws Exception {
        // The unique value stays the same for the life of one bound service: two reads give the
        // same text.
        String unique = settings.getLicenseUniqueValue();
        assertFalse(unique.isEmpty());
        assertEquals(unique, settings.getLicenseUniqueValue());
        try {
            // Every key is refused with ERROR_DECODING_LICENSE, so the stored key stays empty and
            // the status stays INITIAL_STATE.
            settings.setLicenseKey("ANY-KEY");
            fail("the key is refused");
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_DECODING_LICENSE, e.getReturnCode());
        }
        assertEquals("", settings.getLicenseKey());
        assertEquals(LicenseStatus.INITIAL_STATE, settings.getLicenseStatus());
        try {
            // With no licence there is no date to give, so the call throws
            // ERROR_LICENSE_STATUS_UNKNOWN rather than returning a value.
            Date date = settings.getLicenseExpirationDate();
            fail("no licence, no expiration date: " + date);
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_LICENSE_STATUS_UNKNOWN, e.getReturnCode());
        }
    }
}
