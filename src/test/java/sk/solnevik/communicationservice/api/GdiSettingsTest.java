/*
 * Sets and reads back the configuration of a ModulinoGdi device: power, Wi-Fi, Bluetooth, display,
 * printer, start-up configuration and maintenance commands. Before each test a device instance is
 * built from a new ModulinoGdi registration. The tests call setters, then read the values back
 * through the matching getters, so each value is checked as it round-trips through the service.
 * Out-of-range or malformed input is checked to raise BowaGdiDeviceException, with a message where
 * one is given.
 */
package sk.solnevik.communicationservice.api;

import org.junit.Before;
import org.junit.Test;

import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.devices.ModulinoGdi;
import sk.solnevik.communicationservice.api.exceptions.BowaGdiDeviceException;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GdiSettingsTest extends ServiceTestBase {

    private ModulinoGdi gdi;

    @Before
    public void createGdi() throws Exception {
        gdi = (ModulinoGdi) LcsServiceApi.getInstance().createDeviceInstance(createDevice(DeviceType.ModulinoGdi), DeviceType.ModulinoGdi);
    }

    @Test
    public void powerSettingsAreSetAndReadBack() throws Exception {
        // Before any setting the device reports a battery status of 100, no adapter, and an
        // accumulator voltage of 4100.
        assertEquals(100, gdi.getBatteryStatus());
        assertFalse(gdi.isAdapterConnected());
        assertEquals(4100, gdi.getAccumulatorCapacity().accumulatorVoltage);

        gdi.setFiveVoltageSource(true);
        ModulinoGdi.ChargingMode mode = new ModulinoGdi.ChargingMode();
        // The mode constant is read from the instance; reading back state 1 later shows that
        // LOW_CURRENT_CHARGING has the value 1.
        mode.state = mode.LOW_CURRENT_CHARGING;
        gdi.setChargingMode(mode);
        gdi.setLowCurrentCharging(true);
        gdi.setButtonsBacklight(false);
        ModulinoGdi.AutomaticSleepMode sleep = new ModulinoGdi.AutomaticSleepMode();
        sleep.enabled = true;
        sleep.displayBacklightOffTime = 15;
        // Zero is accepted as a printer power-off time, while -1 is refused below.
        sleep.printerPowerOffTime = 0;
        gdi.setAutomaticSleepMode(sleep);
        gdi.setSleepMode();
        gdi.setPowerManagementDrivenBySmartphone(1, 2, 3, 4, true);
        gdi.setPowerManagementDrivenBySmartphone(0);
        // shutDown comes before the reads, and the settings still read back as set.
        gdi.shutDown();

        assertTrue(gdi.getFiveVoltageSource());
        assertEquals(1, gdi.getChargingMode().state);
        assertTrue(gdi.getLowCurrentCharging());
        assertFalse(gdi.getButtonsBacklight());
        ModulinoGdi.AutomaticSleepMode read = gdi.getAutomaticSleepMode();
        assertTrue(read.enabled);
        assertEquals(15, read.displayBacklightOffTime);
        assertEquals(0, read.printerPowerOffTime);

        // The same sleep object is reused with only the power-off time made negative, so that
        // field alone causes the refusal.
        sleep.printerPowerOffTime = -1;
        assertRefused(BowaGdiDeviceException.class, null, () -> gdi.setAutomaticSleepMode(sleep));
        // A null charging mode is refused as well.
        assertRefused(BowaGdiDeviceException.class, null, () -> gdi.setChargingMode(null));
    }

    @Test
    public void wifiIsConfigured() throws Exception {
        // After its reset Wi-Fi reads as off, while Bluetooth reads as on after its own reset.
        gdi.resetWifi();
        assertFalse(gdi.getWifiState());
        gdi.setWifiState(true);
        assertTrue(gdi.getWifiState());
        // The two-argument form also switches the state, as the read after it shows.
        gdi.setWifiState(false, true);
        assertFalse(gdi.getWifiState());
        gdi.setWifiSsid("Shop");
        gdi.setWifiIp("192.0.2.30");
        // 65535 is accepted as a port; 65536 and -1 are refused below.
        gdi.setWifiPort(65535);
        gdi.setWifiEncryption(new ModulinoGdi.WifiEncryption(ModulinoGdi.WifiEncryption.WPA));
        gdi.setPassword("secret");
        assertEquals("Shop", gdi.getWifiSsid());
        assertEquals("192.0.2.30", gdi.getWifiIp());
        assertEquals(65535, gdi.getWifiPort());
        assertEquals(ModulinoGdi.WifiEncryption.WPA, gdi.getWifiEncryption().state);

        // A 56-character string made by filling a char array; it is too long for both the SSID and
        // the password.
        String tooLong = new String(new char[56]).replace('\0', 's');
        assertRefused(BowaGdiDeviceException.class, "SSID is null!", () -> gdi.setWifiSsid(null));
        assertRefused(BowaGdiDeviceException.class, "SSID lenght too large!", () -> gdi.setWifiSsid(tooLong));
        assertRefused(BowaGdiDeviceException.class, "Password lenght too large!", () -> gdi.setPassword(tooLong));
        assertRefused(BowaGdiDeviceException.class, null, () -> gdi.setWifiPort(-1));
        assertRefused(BowaGdiDeviceException.class, null, () -> gdi.setWifiPort(65536));
        // Encryption value 3 is refused.
        assertRefused(BowaGdiDeviceException.class, null, () -> gdi.setWifiEncryption(new ModulinoGdi.WifiEncryption(3)));
        // The refused calls leave the stored SSID as it was.
        assertEquals("Shop", gdi.getWifiSsid());
    }

    @Test
    public void bluetoothIsConfigured() throws Exception {
        gdi.resetBluetooth();
        assertTrue(gdi.getBluetoothState());
        gdi.setBluetoothState(false, true);
        assertFalse(gdi.getBluetoothState());
        gdi.setBluetoothState(true);
        assertTrue(gdi.getBluetoothState());
        gdi.setBluetoothName("Till printer");
        assertEquals("Till printer", gdi.getBluetoothName());
        // The MAC address is checked only for being non-empty.
        assertFalse(gdi.getBluetoothMac().isEmpty());

        gdi.setBluetoothPin("1234");
        // A PIN is text that must parse as a number within range: 1234 and 0042 pass, 12a4 is not
        // a number, and 10000 and -1 fall outside the range.
        gdi.setBluetoothPin("0042");
        assertRefused(BowaGdiDeviceException.class, "Pin is null!", () -> gdi.setBluetoothPin(null));
        assertRefused(BowaGdiDeviceException.class, "Pin is not a number!", () -> gdi.setBluetoothPin("12a4"));
        assertRefused(BowaGdiDeviceException.class, "Pin value is outside of range!", () -> gdi.setBluetoothPin("10000"));
        assertRefused(BowaGdiDeviceException.class, "Pin value is outside of range!", () -> gdi.setBluetoothPin("-1"));
    }

    @Test
    public void displayAndPrinterAreConfigured() throws Exception {
        gdi.setDisplayState(false);
        // The second argument does not stop the intensity from being stored, since 80 reads back.
        gdi.setDisplayBacklightIntensity(80, false);
        gdi.setDisplayBacklightContrast(30);
        assertFalse(gdi.getDisplayState());
        assertEquals(80, gdi.getDisplayBacklightIntensity());
        assertEquals(30, gdi.getDisplayBacklightContrast());

        gdi.setPrintingContrast(70);
        gdi.startPrinterTrimming();
        gdi.printerFeed(5);
        gdi.setPrintingMode(ModulinoGdi.PrintingMode.MODE_3_INCH);
        assertEquals(70, gdi.getPrintingContrast());
        assertEquals(ModulinoGdi.PrintingMode.MODE_3_INCH, gdi.getPrintingMode());
        // The two-argument form also changes the mode, as the read after it shows.
        gdi.setPrintingMode(ModulinoGdi.PrintingMode.MODE_2_INCH, false);
        assertEquals(ModulinoGdi.PrintingMode.MODE_2_INCH, gdi.getPrintingMode());
    }

    @Test
    public void initConfigurationAndFirmwareShaAreRead() throws Exception {
        // InitConfig holds the start-up values, which are sent together by setInitConfiguration.
        ModulinoGdi.InitConfig config = new ModulinoGdi.InitConfig();
        config.setFwMaster(2);
        config.setM5vSource(true);
        config.setLowCurrentCharging(false);
        config.setPrintingContrast(60);
        config.setPrintingMode(1);
        config.setDisplayBacklightIntensity(40);
        config.setDisplayBacklightState(true);
        config.setDisplayContrast(35);
        gdi.setInitConfiguration(config);

        ModulinoGdi.InitConfig read = gdi.getInitConfiguration();
        assertEquals(2, read.getFwMaster());
        assertTrue(read.isM5vSource());
        assertFalse(read.isLowCurrentCharging());
        assertEquals(60, read.getPrintingContrast());
        assertEquals(40, read.getDisplayBacklightIntensity());
        assertTrue(read.isDisplayBacklightState());
        assertEquals(35, read.getDisplayContrast());
        // The head width is not set here; the device reports 384.
        assertEquals(384, read.getPrinterHeadWidth());

        // The stored and computed firmware digests are both 40-character strings and must be
        // equal.
        ModulinoGdi.Sha sha = gdi.getDeviceSha();
        assertEquals(40, sha.getShaStored().length());
        assertEquals(sha.getShaStored(), sha.getShaComputed());
    }

    @Test
    public void maintenanceCommandsReachTheDevice() throws Exception {
        // synchronize and terminateExecution are only checked for completing without an exception.
        gdi.synchronize();
        gdi.terminateExecution();
        // The diagnostic shows Bluetooth connected and the network not connected.
        DeviceSettings.PeripheralsState state = gdi.getPeripheralsDiagnostic();
        assertTrue(state.isBluetoothConnected);
        assertFalse(state.isNetworkConnected);
    }
}
