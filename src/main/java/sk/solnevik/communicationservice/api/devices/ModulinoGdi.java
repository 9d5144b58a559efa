package sk.solnevik.communicationservice.api.devices;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.BowaGdiDeviceException;
import sk.solnevik.communicationservice.api.exceptions.SmartCardException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;
import sk.solnevik.communicationservice.api.misc.Helper;

/**
 * Device specific methods for Bowa Modulino Gdi
 *
 */
public class ModulinoGdi extends GdiDevice {

    private Display display;
    private PrintSettings print;
    private Init init;
    private FirmwareSha firmwareSha;
    private SmartphonePwm smartphonePwm;
    private PowerManagement pm;
    private Gdi gdi;
    private Qr qr;
    private Wifi wifi;
    private EscPos escPos;
    private GdiChain gdiChain;
    private Bluetooth bluetooth;
    private DisplayData displayData;
    public SignCard signCard;
    private Other other;


    /**
     * Implementing the access to the functionality of the executable module GDI
     * Internally, the class calls other classes to control the functionalities.
     * The class acts as the FACADE between these modules and the communication service.
     *
     * @param deviceId  device identifier
     * @param messenger messenger bound to the communication service
     */
    public ModulinoGdi(int deviceId, BowaMessenger messenger)
    {
        // super must run first. The helpers are inner classes bound to this instance, so they send
        // through this device's messenger. Their order among themselves does not matter.
        super(deviceId, messenger);
        bluetooth = new Bluetooth();
        display = new Display();
        print = new PrintSettings();
        gdi = new Gdi();
        escPos = new EscPos();
        gdiChain = new GdiChain();
        init = new Init();
        firmwareSha = new FirmwareSha();
        smartphonePwm = new SmartphonePwm();
        pm = new PowerManagement();
        wifi = new Wifi();
        displayData = new DisplayData();
        qr = new Qr();
        signCard = new SignCard();
        other = new Other();
    }

    /**
     * @return a battery level in percent
     * @throws ApiException SDK exception
     */
    @Override
    public int getBatteryStatus() throws ApiException
    {
        // Each call is a full device round trip. getBatteryStatus and isAdapterConnected send
        // separate requests, so their answers can come from different moments.
        ModulinoGdi.BatteryCapacity batteryCapacity = pm.getAccumulatorCapacity();
        return batteryCapacity.accumulatorCapacity;
    }

    /**
     * @return the adapter is connected - yes = TRUE
     * @throws ApiException SDK exception
     */
    @Override
    public boolean isAdapterConnected() throws ApiException
    {
        ModulinoGdi.BatteryCapacity batteryCapacity = pm.getAccumulatorCapacity();
        return batteryCapacity.adapterConnected;
    }

    /**
     * Terminate execution of current operation.
     *
     * @throws ApiException SDK exception
     */
    public void terminateExecution() throws ApiException
    {
        this.other.terminate();
    }

    /**
     * Only checks that the device answers with one item. Nothing is printed.
     */
    public void synchronize() throws ApiException
    {
        other.synchronize();
    }

    /**
     * Checks the peripherals state of BOWA Modulino Gdi.
     *
     * @return class PeripheralsState
     * @throws ApiException SDK exception
     */
    public DeviceSettings.PeripheralsState getPeripheralsDiagnostic() throws ApiException
    {
        return other.getPeripheralsState();
    }

    /**
     * Sends the text that is shown on the display of the BOWA Modulino Gdi.
     * If the parameter is NULL or the array is empty, an error is thrown.
     * At most the first 2 rows are sent.
     *
     * @param data rows of the display text
     * @throws ApiException SDK exception
     */
    public void setDisplayText(ArrayList<String> data) throws ApiException {
        displayData.set(data);
    }

    /**
     * BOWA Modulino Gdi supports a chain command, which allows to print several images consecutively
     * without any interruptions.
     * To use this command, call the starting function:
     *
     * @throws ApiException SDK exception
     */
    public void startPrintingChain() throws ApiException {
        gdiChain.start();
    }

    /**
     * Adds an image to the chain. The image width is padded up to the nearest multiple of 8.
     *
     * @param image Image is represented by class Bitmap
     * @throws ApiException SDK exception
     */
    public void chainAdd(final Bitmap image) throws ApiException {
        gdiChain.add(image);
    }

    /**
     * Add escpos message to chain command. A message above the size limit is stored in a temporary file on the device
     * and sent together with the code page.
     *
     * @param data ESC / POS data
     * @param cp   Selection of the code table (for example CP-852)
     * @throws ApiException SDK exception
     */
    public void chainAdd(final String data, final String cp) throws ApiException {
        gdiChain.add(data, cp);
    }

    /**
     * @param width  Target width of image
     * @param height Target height of image
     * @param data   Image represented by an array of bytes. 1 bit = 1 pixel.
     * @throws ApiException SDK exception
     */
    public void chainAdd(final int width, final int height, final byte[] data) throws ApiException {
        gdiChain.add(width, height, data);
    }

    public void add(final QrCodeDescriptor data) throws ApiException {
        gdiChain.add(data);
    }

    /**
     * @return Status of executed operation.
     * The status contains information about result of commands, information of presence of display, print head, critical temperature, paper and the printer lid cover status.
     * @throws ApiException SDK exception
     */
    public PrintResult executeChain() throws ApiException {
        return gdiChain.execute();
    }

    /**
     * @param data      ESC / POS data
     * @param codePages Selection of the code table (for example CP-852)
     * @return Status of executed operation.
     * The status contains information about result of commands, information of presence of display, print head, critical temperature, paper and the printer lid cover status.
     * @throws ApiException SDK exception
     */
    public PrintResult print(String data, String codePages) throws ApiException {
        return escPos.printGdi(data, codePages);
    }

    /**
     * @param image Image is represented by class Bitmap
     * @return Status of executed operation.
     * The status contains information about result of commands, information of presence of display, print head, critical temperature, paper and the printer lid cover status.
     * @throws ApiException SDK exception
     */
    public PrintResult print(Bitmap image) throws ApiException {
        return gdi.print(image);
    }

    public PrintResult print(QrCodeDescriptor qr) throws ApiException {
        return this.qr.print(qr);
    }


    /**
     * Sends the power off command to the printer.
     *
     * @throws ApiException SDK exception
     */
    public void shutDown() throws ApiException {
        pm.shutDown();
    }

    /**
     * @return the automatic sleep mode settings
     * @throws ApiException SDK exception
     */
    public AutomaticSleepMode getAutomaticSleepMode() throws ApiException {
        return pm.getAutomaticSleepMode();
    }

    /**
     * Reads the battery capacity, the battery voltage and the adapter connection status.
     *
     * @return the battery parameters
     * @throws ApiException SDK exception
     */
    public BatteryCapacity getAccumulatorCapacity() throws ApiException {
        return pm.getAccumulatorCapacity();
    }

    /**
     * @return the backlight state true=ON false=OFF
     * @throws ApiException SDK exception
     */
    public boolean getButtonsBacklight() throws ApiException {
        return pm.getButtonsBacklight();
    }

    /**
     * @return the state of charging mode (Disabled, Low-Current Charging, Full Charging)
     * @throws ApiException SDK exception
     */
    public ChargingMode getChargingMode() throws ApiException {
        return pm.getChargingMode();
    }

    /**
     * @return the 5V source state
     * @throws ApiException SDK exception
     */
    public boolean getFiveVoltageSource() throws ApiException {
        return pm.getFiveVoltageSource();
    }

    /**
     * @return the low current charging state of the battery
     * @throws ApiException SDK exception
     */
    public boolean getLowCurrentCharging() throws ApiException {
        return pm.getLowCurrentCharging();
    }

    /**
     * With this method you can set the source of the 5V supply.
     *
     * @param state 5V source state
     * @throws ApiException SDK exception
     */
    public void setFiveVoltageSource(boolean state) throws ApiException {
        pm.setFiveVoltageSource(state);
    }

    /**
     * This method sets the charging mode of the battery.
     *
     * @param charge charging mode of battery. = 0 (Disabled) = 1 (Low-Current Charging) = 2 (Full Charging)
     * @throws ApiException SDK exception
     */
    public void setChargingMode(ChargingMode charge) throws ApiException {
        pm.setChargingMode(charge);
    }

    /**
     * This method allows to adjust the charging current.
     *
     * @param state      low current charging of battery
     * @param persistent whether the setting is persistent
     * @throws ApiException SDK exception
     */
    public void setLowCurrentCharging(boolean state, boolean persistent) throws ApiException {
        pm.setLowCurrentCharging(state, persistent);
    }

    /**
     * This method allows to adjust the charging current. The setting is persistent.
     *
     * @param state low current charging of battery
     * @throws ApiException SDK exception
     */
    public void setLowCurrentCharging(boolean state) throws ApiException {
        // The one-argument setters here and for display, contrast and printing mode always
        // persist. setWifiState(boolean) and setBluetoothState(boolean) instead send no
        // persistence flag at all.
        pm.setLowCurrentCharging(state, true);
    }

    /**
     * This method turns on or off the backlight of the buttons.
     *
     * @param state Enable or disable
     * @throws ApiException SDK exception
     */
    public void setButtonsBacklight(boolean state) throws ApiException {
        pm.setButtonsBacklight(state);
    }

    /**
     * sleep mode for smartphones, tablets
     * @throws ApiException SDK exception
     */
    public void setSleepMode() throws ApiException {
        pm.setSleepMode();
    }

    /**
     * Sets the automatic sleep mode. The setting is persistent.
     * Negative times are rejected.
     * @param sleepMode turn off or on the power supplied from the printer
     * @throws ApiException SDK exception
     */
    public void setAutomaticSleepMode(AutomaticSleepMode sleepMode) throws ApiException {
        // Always persistent. Negative times and a null argument are rejected inside
        // PowerManagement.
        pm.setAutomaticSleepMode(sleepMode, true);
    }

    /**
     * This command reset wifi state.
     * @throws ApiException SDK exception
     */
    public void resetWifi() throws ApiException {
        wifi.reset();
    }

    /**
     * Enable or disable wifi connection.
     * @param state  wifi connection (Enable = true, Disable = false)
     * @throws ApiException SDK excpetion
     */
    public void setWifiState( boolean state) throws ApiException {
        wifi.setState(state);
    }

    /**
     * Enable or disable wifi connection.
     * @param state  wifi connection (Enable = true, Disable = false)
     * @param persistent whether the setting is persistent
     * @throws ApiException SDK excpetion
     */
    public void setWifiState( boolean state, boolean persistent) throws ApiException {
        wifi.setState(state, persistent);
    }

    /**
     * This command allows to read the status of wifi connection.
     * @return Status of wifi connection true= ON/ false = OFF
     * @throws ApiException SDK excpetion
     */
    public boolean getWifiState() throws ApiException {
        return wifi.getState();
    }

    /**
     * This command allows you to set a device to the Wi-Fi Access Point to which it is to be associated .
     * @param ssid SSID specify the name of the network. The maximum length of the SSID is 55 characters.
     * @throws ApiException SDK exception
     */
    public void setWifiSsid(String ssid) throws ApiException {
        wifi.setSsid(ssid);
    }

    /**
     * This command allows to read SSID of the selected Wi-Fi Access Point to which the device is to be associated.
     * @return selected name(SSID) of Access Point
     * @throws ApiException SDK exception
     */
    public String getWifiSsid() throws ApiException
    {
        return wifi.getSsid();
    }

    /**
     * This command sets the IP address of the network controller.
     * @param ip IP address in form of a string.
     * @throws ApiException SDK exception
     */
    public void setWifiIp(String ip) throws ApiException {
        wifi.setIp(ip);
    }

    /**
     * This command reads the IP address of the network controller.
     * @return IP address as a string
     * @throws ApiException SDK exception
     */
    public String getWifiIp() throws ApiException
    {
        return wifi.getIp();
    }

    /**
     * This command enables setting of the port that will be applied for the connection.
     * @param port  This field specifies the port that is to be used for communication on the Wi-Fi network. Range is between 0 and 65535.
     * @throws ApiException SDK exception
     */
    public void setWifiPort(int port) throws ApiException {
        wifi.setPort(port);
    }

    /**
     * This command enables reading of the communication Port on the wi-fi.
     * @return Returns the selected port of communication on the wi-fi.
     * @throws ApiException SDK exception
     */
    public int getWifiPort() throws ApiException
    {
        return wifi.getPort();
    }

    /**
     * Set the encryption type used by Wi-Fi.
     * @param encryption encryption type from WifiEncryption.
     * @throws ApiException SDK exception
     */
    public void setWifiEncryption(WifiEncryption encryption) throws ApiException {
        wifi.setEncryption(encryption);
    }

    /**
     * This command shows encryption type used by Wi-Fi.
     * @return WifiEncryption with state as the current WiFi encryption type.
     * @throws ApiException SDK exception
     */
    public WifiEncryption getWifiEncryption() throws ApiException {
        return wifi.getEncryption();
    }

    /**
     * Set the password used by Wi-Fi.
     * @param password Substitute text with the Wi-Fi password.
     * @throws ApiException SDK exception
     */
    public void setPassword(String password) throws ApiException {
        wifi.setPassword(password);
    }

    /**
     * This command reset Bluetooth system.
     * @throws ApiException SDK exception
     */
    public void resetBluetooth() throws ApiException
    {
        bluetooth.reset();
    }

    /**
     * Enable or disable Bluetooth comunication.
     * @param state  Bluetooth comunication (Enable = true, Disable = false)
     * @param persistent whether the setting is persistent
     * @throws ApiException SDK exception
     */
    public void setBluetoothState(boolean state, boolean persistent) throws ApiException
    {
        bluetooth.setState(state, persistent);
    }

    /**
     * Enable or disable bluetooth comunication over internal bluetooth Bluetooth System.
     * @param state  Bluetooth comunication (Enable = true, Disable = false)
     * @throws ApiException SDK exception
     */
    public void setBluetoothState(boolean state) throws ApiException
    {
        bluetooth.setState(state);
    }

    /**
     * This command allows to read the status of Bluetooth.
     * @return true when Bluetooth is ON
     * @throws ApiException SDK exception
     */
    public boolean getBluetoothState() throws ApiException
    {
        return bluetooth.getState();
    }

    /**
     * Enter the name of the device, which is used for comunication over Bluetooth.
     * @param name  Substitute text with the Bluetooth name of the device.
     * @throws ApiException SDK exception
     */
    public void setBluetoothName(final String name) throws ApiException
    {
        bluetooth.setName(name);
    }

    /**
     * This command shows the current Bluetooth name of the device.
     * @return string with bluetooth name.
     * @throws ApiException SDK exception
     */
    public String getBluetoothName() throws ApiException
    {
        return bluetooth.getName();
    }

    /**
     * This command is used to read the Bluetooth MAC address of the Bluetooth system.
     * @return The MAC address of the internal Bluetooth system of the device.
     * @throws ApiException SDK exception
     */
    public String getBluetoothMac() throws ApiException
    {
        return bluetooth.getMac();
    }

    /**
     * Enter the pin for pairing with another device over Bluetooth.
     * @param pin  Pin code of the device as a numeric string.
     * @throws ApiException SDK exception
     */
    public void setBluetoothPin(final String pin) throws ApiException
    {
        bluetooth.setPin(pin);
    }

    /**
     * Enable or disable display backlight. The setting is persistent.
     * @param state Enable or disable dispaly back light.
     * @throws ApiException SDK exception
     */
    public void setDisplayState(boolean state) throws ApiException
    {
        display.setState(state, true);
    }

    /**
     * Enable or disable display backlight.
     * @param state Enable or disable dispaly back light.
     * @param persistent whether the setting is persistent
     * @throws ApiException SDK exception
     */
    public void setDisplayState(boolean state, boolean persistent) throws ApiException
    {
        display.setState(state, persistent);
    }

    /**
     * The function is returning the current backlight state of the display.
     * @return Display state as boolean true = On, false = Off
     * @throws ApiException SDK exception
     */
    public boolean getDisplayState() throws ApiException
    {
        return display.getState();
    }

    /**
     * Set backlight intensity. Value is persistent.
     * @param intensity New backlight intensity.
     * @throws ApiException SDK exception
     */
    public void setDisplayBacklightIntensity(int intensity) throws ApiException
    {
        display.setBacklightIntensity(intensity, true);
    }

    /**
     * Set backlight intensity.
     * @param intensity New backlight intensity
     * @param persistent whether the setting is persistent
     * @throws ApiException SDK exception
     */
    public void setDisplayBacklightIntensity(int intensity, boolean persistent) throws ApiException
    {
        display.setBacklightIntensity(intensity, persistent);
    }

    /**
     * The function is returning the current backlight intensity of the display
     * @return Display backlight intensity.
     * @throws ApiException SDK exception
     */
    public int getDisplayBacklightIntensity() throws ApiException
    {
        return display.getBacklightIntensity();
    }

    /**
     * Set display contrast. This value is persistent.
     * @param contrast New display contrast.
     * @throws ApiException SDK exception
     */
    public void setDisplayBacklightContrast(int contrast) throws ApiException
    {
        display.setBacklightContrast(contrast, true);
    }

    /**
     * Set display contrast.
     * @param contrast New display contrast.
     * @param persistent whether the setting is persistent
     * @throws ApiException SDK exception
     */
    public void setDisplayBacklightContrast(int contrast, boolean persistent) throws ApiException
    {
        display.setBacklightContrast(contrast, persistent);
    }

    /**
     * The function returns the current contrast level of the display.
     * @return Display contrast
     * @throws ApiException SDK exception
     */
    public int getDisplayBacklightContrast() throws ApiException
    {
        return display.getBacklightContrast();
    }

    /**
     * Contrast of printing in percent.
     * @param percent Contrast as a percentage
     * @param persistent whether the setting is persistent
     * @throws ApiException SDK exception
     */
    public void setPrintingContrast(int percent, boolean persistent ) throws ApiException
    {
        print.setContrast(percent, persistent);
    }

    /**
     * Contrast of printing in percent. The setting is persistent.
     * @param percent Contrast as a percentage.
     * @throws ApiException SDK exception
     */
    public void setPrintingContrast(int percent) throws ApiException
    {
        print.setContrast(percent, true);
    }

    /**
     * @return The current print contrast in percent.
     * @throws ApiException SDK exception
     */
    public int getPrintingContrast() throws ApiException
    {
        return print.getContrast();
    }

    /**
     * Activates the trimming of the paper roll.
     * @throws ApiException SDK exception
     */
    public void startPrinterTrimming() throws ApiException
    {
        print.startTrimming();
    }

    /**
     * Feeds the paper by the given length.
     * @param mm Size of feed in mm.
     * @throws ApiException SDK exception
     */
    public void printerFeed(int mm) throws ApiException
    {
        print.feed(mm);
    }

    /**
     * Set the printing mode to DEFAULT, Page size 2" or Page size 3".
     * Value is persistent.
     * @param mode Selection of print mode.
     * @throws ApiException SDK exception
     */
    public void setPrintingMode(PrintingMode mode) throws ApiException
    {
        print.setPrintingMode(mode, true);
    }

    /**
     * Set the printing mode to DEFAULT, Page size 2" or Page size 3".
     * @param mode Selection of print mode.
     * @param persistent whether the setting is persistent
     * @throws ApiException SDK exception
     */
    public void setPrintingMode(PrintingMode mode, boolean persistent) throws ApiException
    {
        print.setPrintingMode(mode, persistent);
    }

    /**
     * Returns the current printing mode.
     * @return Current mode
     * @throws ApiException SDK exception
     */
    public PrintingMode getPrintingMode() throws ApiException
    {
        return print.getPrintingMode();
    }

    /**
     * Returns a class containing the saved values for the memory initialization parameters.
     * @return InitConfig Object containing values corresponding to the starting values in the memory.
     * @throws ApiException SDK exception
     */
    public InitConfig getInitConfiguration() throws ApiException
    {
        return init.get();
    }

    /**
     * Allows to set up values for the implicit parameters of the device in the permanent memory, which are subsequently loaded on start up.
     * @param initConfig containing the configuration parameters
     * @throws ApiException SDK exception
     */
    public void setInitConfiguration(InitConfig initConfig) throws ApiException
    {
        init.set(initConfig);
    }

    /**
     * Returns the stored and the computed SHA of the device firmware.
     * @return Sha Object containing both values.
     * @throws ApiException SDK exception
     */
    public Sha getDeviceSha() throws ApiException
    {
        return firmwareSha.get();
    }

    /**
     * Sends the sleep mode parameters for the power management driven by the smartphone.
     *
     * @param param0 first parameter
     * @param param1 second parameter
     * @param param2 third parameter
     * @param param3 fourth parameter
     * @param param4 fifth parameter
     * @throws ApiException SDK exception
     */
    public void setPowerManagementDrivenBySmartphone(int param0, int param1, int param2, int param3, boolean param4) throws ApiException
    {
        smartphonePwm.set(param0, param1, param2, param3, param4);
    }

    /**
     * Sends the sleep mode parameter for the power management driven by the smartphone.
     *
     * @param param0 first parameter
     * @throws ApiException SDK exception
     */
    public void setPowerManagementDrivenBySmartphone(int param0) throws ApiException
    {
        smartphonePwm.set(param0);
    }

    /**
     * Status after the last execution (print operation).
     * Internal firmware of the Modulino Gdi has the information about correctness of the instruction.
     *
     */
    public enum LastError
    {
        /**
         * Values are the result numbers read from the print reply. 6 and 7 have no entry. -1 is
         * also the default used when the result key is absent.
         */
        OK(0),
        CRC_ERROR(1),
        TIMEOUT_ERROR(2),
        INIT_BMP_ERROR(3),
        FULL_BUFFERS(4),
        PRINTING_ERROR(5),
        COMMAND_NOT_ALLOWED(8),
        INITIALIZATION_MISSING_ERROR(9),
        UNKNOWN_ERROR(-1);

        private int id;

        LastError(int id)
        {
            this.id = id;
        }

        public int getValue()
        {
            return id;
        }
    }

    /**
     * <p>
     * This type of data contains a description of the printer operation status after completion of the desired function or communication with the printer.
     * <p>
     */
    public static class PrintResult
    {

        private LastError lastError;
        private boolean noDisplay, noPrintHead, criticalTemperature, noPaper, shieldOpened;

        /**
         * A fresh result reads as success with every fault flag clear until getResponseFromBundle
         * overwrites it.
         */
        PrintResult()
        {
            this.lastError = LastError.OK;
            this.noDisplay = false;
            this.noPrintHead = false;
            this.criticalTemperature = false;
            this.noPaper = false;
            this.shieldOpened = false;
        }

        PrintResult setLastError(LastError lastError)
        {
            this.lastError = lastError;
            return this;
        }

        /**
         * Codes 6 and 7, and any other value not listed, all become UNKNOWN_ERROR with value -1,
         * so the number the device actually sent is not kept.
         */
        PrintResult setLastError(int lastError)
        {
            switch (lastError)
            {

                case Constants.StdResponseConstants.OK:
                    this.lastError = LastError.OK;
                    break;

                case Constants.StdResponseConstants.CRC_ERROR:
                    this.lastError = LastError.CRC_ERROR;
                    break;

                case Constants.StdResponseConstants.TIMEOUT:
                    this.lastError = LastError.TIMEOUT_ERROR;
                    break;

                case Constants.StdResponseConstants.INIT_BMP_ERROR:
                    this.lastError = LastError.INIT_BMP_ERROR;
                    break;

                case Constants.StdResponseConstants.FULL_BUFFERS:
                    this.lastError = LastError.FULL_BUFFERS;
                    break;

                case Constants.StdResponseConstants.PRINT_ERROR:
                    this.lastError = LastError.PRINTING_ERROR;
                    break;

                case Constants.StdResponseConstants.COMMAND_NOT_ALLOWED:
                    this.lastError = LastError.COMMAND_NOT_ALLOWED;
                    break;

                case Constants.StdResponseConstants.NOT_INITIALIZED:
                    this.lastError = LastError.INITIALIZATION_MISSING_ERROR;
                    break;

                default:
                    this.lastError = LastError.UNKNOWN_ERROR;
                    break;
            }
            return this;
        }

        PrintResult setNoDisplay(boolean noDisplay)
        {
            this.noDisplay = noDisplay;
            return this;
        }

        PrintResult setNoPrintHead(boolean noPrintHead)
        {
            this.noPrintHead = noPrintHead;
            return this;
        }

        PrintResult setCriticalTemperature(boolean criticalTemperature)
        {
            this.criticalTemperature = criticalTemperature;
            return this;
        }

        PrintResult setNoPaper(boolean noPaper)
        {
            this.noPaper = noPaper;
            return this;
        }

        PrintResult setShieldOpened(boolean shieldOpened)
        {
            this.shieldOpened = shieldOpened;
            return this;
        }

        public LastError getLastError()
        {
            return lastError;
        }

        public int getLastErrorValue()
        {
            return lastError.getValue();
        }

        public boolean getShieldOpened()
        {
            return shieldOpened;
        }

        public boolean getNoPaper()
        {
            return noPaper;
        }

        public boolean getCriticalTemperature()
        {
            return criticalTemperature;
        }

        public boolean getSgetNoPrintHead()
        {
            return noPrintHead;
        }

        public boolean getNoDisplay()
        {
            return noDisplay;
        }

        void getResponseFromBundle(Bundle responseBundle)
        {
            // A missing result key defaults to -1, which maps to UNKNOWN_ERROR. A missing status
            // flag defaults to false and so reads as OK.
            this.setLastError(responseBundle.getInt("bowa.cm.proto.gdi.print.result", -1));
            this.setShieldOpened(responseBundle.getBoolean("bowa.cm.proto.gdi.print.status.shield_opened", false));
            this.setNoPaper(responseBundle.getBoolean("bowa.cm.proto.gdi.print.status.no_paper", false));
            this.setCriticalTemperature(responseBundle.getBoolean("bowa.cm.proto.gdi.print.status.critical_temperature", false));
            this.setNoPrintHead(responseBundle.getBoolean("bowa.cm.proto.gdi.print.status.no_print_head", false));
            this.setNoDisplay(responseBundle.getBoolean("bowa.cm.proto.gdi.print.status.no_display", false));
        }

        @Override
        public String toString()
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Last Error: 0x");
            // Integer.toHexString prints negative numbers in two's complement, so UNKNOWN_ERROR
            // shows as "0xffffffff" while OK shows as "0x0".
            stringBuilder.append(Integer.toHexString(lastError.getValue())).append(System.lineSeparator());
            stringBuilder.append("Display state: ").append(noDisplay ? "Missing" : "OK").append(System.lineSeparator());
            stringBuilder.append("Print head state: ").append(noPrintHead ? "Missing" : "OK").append(System.lineSeparator());
            stringBuilder.append("Critical temperature: ").append(criticalTemperature ? "YES" : "No").append(System.lineSeparator());
            stringBuilder.append("Paper: ").append(noPaper ? "No paper" : "OK").append(System.lineSeparator());
            stringBuilder.append("Shield opened: ").append(shieldOpened ? "Yes" : "No").append(System.lineSeparator());
            return stringBuilder.toString();
        }
    }

    /**
     * Battery parameters.
     * <p>
     * accumulatorCapacity - Value showing the percentage of accumulator capacity.
     * accumulatorVoltage  - Value showing the voltage level of accumulator.
     * adapterConnected    - Boolean value stating if there is a charging adapter connected.
     */
    public static class BatteryCapacity
    {
        public int accumulatorCapacity;       // A percentage of the accumulator charge.
        public int accumulatorVoltage;        // Voltage level of the accumulator.
        public boolean adapterConnected;       // Flag for presence of charging adapter
    }

    /**
     * Automatic switch off mode.
     * <p>
     * enabled                 - A flag that reports whether the automatic switch off mode is activated or not.
     * displayBacklightOffTime - Time after which the display backlight is turned off.
     * printerPowerOffTime     - Time after which the printer power is turned off.
     */
    public static class AutomaticSleepMode
    {
        public boolean enabled;
        public int displayBacklightOffTime;
        public int printerPowerOffTime;
    }

    /**
     * Configuration values of the device.
     * <p>
     * printingContrast       - Specifies the printing contrast.
     * printingMode           - Specified the printing mode.
     * lowCurrentCharging     - Defines whether the battery is charged with low current.
     * m5vSource              - defines the 5 voltage source for the printer.
     */
    public static class InitConfig
    {
        /**
         * Fields are package-private. Init fills them from the device reply through the setters.
         */
        int fwMaster;
        int printerHeadWidth;
        boolean trimming;
        boolean m5vSource;
        boolean lowCurrentCharging;

        int printingContrast;
        int printingMode;
        int displayBacklightIntensity;
        boolean displayBacklightState;
        int displayContrast;

        public int getFwMaster()
        {
            return fwMaster;
        }

        public void setFwMaster(int fwMaster)
        {
            this.fwMaster = fwMaster;
        }

        public boolean isM5vSource()
        {
            return m5vSource;
        }

        public void setM5vSource(boolean m5vSource)
        {
            this.m5vSource = m5vSource;
        }

        public boolean isLowCurrentCharging()
        {
            return lowCurrentCharging;
        }

        public void setLowCurrentCharging(boolean lowCurrentCharging)
        {
            this.lowCurrentCharging = lowCurrentCharging;
        }

        public int getPrintingContrast()
        {
            return printingContrast;
        }

        public void setPrintingContrast(int printingContrast)
        {
            this.printingContrast = printingContrast;
        }

        public int getPrintingMode()
        {
            return printingMode;
        }

        public void setPrintingMode(int printingMode)
        {
            this.printingMode = printingMode;
        }

        public int getDisplayBacklightIntensity()
        {
            return displayBacklightIntensity;
        }

        public void setDisplayBacklightIntensity(int displayBacklightIntensity)
        {
            this.displayBacklightIntensity = displayBacklightIntensity;
        }

        public boolean isDisplayBacklightState()
        {
            return displayBacklightState;
        }

        public void setDisplayBacklightState(boolean displayBacklightState)
        {
            this.displayBacklightState = displayBacklightState;
        }

        public int getDisplayContrast()
        {
            return displayContrast;
        }

        public void setDisplayContrast(int displayContrast)
        {
            this.displayContrast = displayContrast;
        }

        public void setPrinterHeadWidth(int width)
        {
            this.printerHeadWidth = width;
        }

        public void setTrimming(boolean trimming)
        {
            this.trimming = trimming;
        }

        public int getPrinterHeadWidth()
        {
            return printerHeadWidth;
        }

        public boolean getTrimming()
        {
            return trimming;
        }

    }

    /**
     * This class contains the stored firmware SHA value and the SHA value computed by the device.
     */
    public static class Sha
    {
        private String shaStored;
        private String shaComputed;

        public String getShaStored()
        {
            return shaStored;
        }

        void setShaStored(String shaStored)
        {
            this.shaStored = shaStored;
        }

        public String getShaComputed()
        {
            return shaComputed;
        }

        void setShaComputed(String shaComputed)
        {
            this.shaComputed = shaComputed;
        }

    }

    /**
     * WifiEncryption type
     */
    public static class WifiEncryption
    {
        /**
         * The range check in setEncryption accepts exactly these three values. The public
         * constructor takes any int.
         */
        public static final int NO_ENCRYPTION = 0;
        public static final int WEP = 1;
        public static final int WPA = 2;

        public int state;

        public WifiEncryption(int state)
        {
            this.state = state;
        }
    }

    /**
     * ChargingMode type
     */
    public static class ChargingMode
    {
        public final int DISABLED = 0;
        public final int LOW_CURRENT_CHARGING = 1;
        public final int FULL_CHARGING = 2;

        public int state;

        /**
         * The package-private constructor wraps a state read from the device. The public no-arg
         * constructor leaves state at 0.
         */
        ChargingMode(int state)
        {
            this.state = state;
        }

        public ChargingMode()
        {
        }
    }

    /**
     * Printer print modes.
     * DEFAULT    - Printer print default state.
     * MODE_2_INCH- Printer print 2inch mode.
     * MODE_3_INCH- Printer print 3inch mode.
     */
    public enum PrintingMode
    {
        /**
         * The order here is not used on the wire. PrintSettings maps each constant to its own
         * number.
         */
        DEFAULT,
        MODE_2_INCH,
        MODE_3_INCH
    }

    /**
     * Smart card signing functions.
     */
    public class SignCard
    {
        /**
         * Every card command goes to the SIGN group, not to GDI_CONFIG.
         */
        private final Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.SIGN;

        /**
         * Each card getter sends its command with an empty parameter list and reads the answer
         * under the same key. A missing string comes back as an empty string, never null.
         */
        public String getCIN() throws ApiException
        {
            String command = "get:bowa.cm.proto.sign.cin";

            Bundle bundle = sendMessage(commandGroup, command);
            // The error code defaults to -1 when the key is absent, and only values above 0 throw.
            // A missing key, 0 or a negative code are all treated as success, and the reply value
            // is returned.
            int smartCardErrorCode = bundle.getInt("bowa.cm.smartcard_error", -1);
            if (smartCardErrorCode > 0)
            {
                // The detail text is attached to the exception only when it is non-empty.
                // Otherwise only the mapped return code is given.
                String code = bundle.getString("err:bowa.cm.proto.sign.sign_card", "");
                if (code.length() > 0)
                {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode), code);
                }
                throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode));
            }
            return bundle.getString(command, "");
        }

        public String getCertificateSerialHex() throws ApiException
        {
            String command = "get:bowa.cm.proto.sign.serial_hex";

            Bundle bundle = sendMessage(commandGroup, command);
            int smartCardErrorCode = bundle.getInt("bowa.cm.smartcard_error", -1);
            if (smartCardErrorCode > 0)
            {
                String code = bundle.getString("err:bowa.cm.proto.sign.sign_card", "");
                if (code.length() > 0)
                {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode), code);
                }
                throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode));
            }
            return bundle.getString(command, "");
        }

        public Long getCertificateSerial() throws ApiException
        {
            String command = "get:bowa.cm.proto.sign.serial";

            Bundle bundle = sendMessage(commandGroup, command);
            int smartCardErrorCode = bundle.getInt("bowa.cm.smartcard_error", -1);
            if (smartCardErrorCode > 0)
            {
                String code = bundle.getString("err:bowa.cm.proto.sign.sign_card", "");
                if (code.length() > 0)
                {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode), code);
                }
                throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode));
            }
            // Returns 0 when the serial is absent from the reply. The value is autoboxed from a
            // primitive long, so it is never null.
            return bundle.getLong(command, 0L);
        }

        public byte[] getCertificateBytes() throws ApiException
        {
            String command = "get:bowa.cm.proto.sign.cert_bytes";

            Bundle bundle = sendMessage(commandGroup, command);
            int smartCardErrorCode = bundle.getInt("bowa.cm.smartcard_error", -1);
            if (smartCardErrorCode > 0)
            {
                String code = bundle.getString("err:bowa.cm.proto.sign.sign_card", "");
                if (code.length() > 0)
                {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode), code);
                }
                throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode));
            }
            // Bundle.getByteArray returns null for an absent key, so a caller can receive null
            // here without any exception.
            return bundle.getByteArray(command);
        }

        public byte[] doSignature(byte[] sha256Hash, String pin) throws ApiException
        {
            // Only a null hash is rejected. Neither the hash length nor the pin is checked before
            // sending.
            if (sha256Hash == null)
            {
                throw new BowaGdiDeviceException("Error sha256Hash is null");
            }
            String command = "do:bowa.cm.proto.sign.signature";
            Bundle inputBundle = new Bundle();
            inputBundle.putByteArray("param:bowa.cm.proto.sign.signature.hash", sha256Hash);
            inputBundle.putString("param:bowa.cm.proto.sign.signature.pin", pin);

            // This overload writes the command group and a true flag for the command into this
            // same input bundle, next to the hash and pin parameters.
            Bundle bundle = sendMessage(commandGroup, command, inputBundle);
            int smartCardErrorCode = bundle.getInt("bowa.cm.smartcard_error", -1);
            if (smartCardErrorCode > 0)
            {
                String code = bundle.getString("err:bowa.cm.proto.sign.sign_card", "");
                if (code.length() > 0)
                {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode), code);
                }
                throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode));
            }
            return bundle.getByteArray(command);
        }

        /**
         * Same flow and parameter keys as doSignature, but with the signature_without_selection
         * command.
         */
        public byte[] doSignatureWithoutSelection(byte[] sha256Hash, String pin) throws ApiException
        {
            if (sha256Hash == null)
            {
                throw new BowaGdiDeviceException("Error sha256Hash is null");
            }
            String command = "do:bowa.cm.proto.sign.signature_without_selection";
            Bundle inputBundle = new Bundle();
            inputBundle.putByteArray("param:bowa.cm.proto.sign.signature.hash", sha256Hash);
            inputBundle.putString("param:bowa.cm.proto.sign.signature.pin", pin);

            Bundle bundle = sendMessage(commandGroup, command, inputBundle);
            int smartCardErrorCode = bundle.getInt("bowa.cm.smartcard_error", -1);
            if (smartCardErrorCode > 0)
            {
                String code = bundle.getString("err:bowa.cm.proto.sign.sign_card", "");
                if (code.length() > 0)
                {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode), code);
                }
                throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(smartCardErrorCode));
            }
            return bundle.getByteArray(command);
        }
    }

    /**
     * Print escpos data in gdi format.
     * If the data exceeds the maximum size, it is saved as a temporary file.
     */
    private class EscPos
    {
        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI;

        PrintResult printGdi(String data, String codePages) throws ApiException
        {
            PrintResult printResult = new PrintResult();
            Bundle bundle = new Bundle();

            // All argument checks run before any message or file is created, so invalid input
            // sends nothing.
            if (data == null)
            {
                throw new BowaGdiDeviceException("String is null!");
            }
            if (data.length() == 0)
            {
                throw new BowaGdiDeviceException("String is empty!");
            }
            if (codePages == null)
            {
                throw new BowaGdiDeviceException("Code page is null!");
            }
            if (codePages.length() == 0)
            {
                throw new BowaGdiDeviceException("Code page is empty!");
            }

            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());

            // The code page travels only with the file form. Inline data is sent without it.
            if (isStringAboveLimit(data))
            {
                String fileName = Helper.stringToFile(data);
                // A null file name from Helper.stringToFile stops the print before anything is
                // sent.
                if (fileName == null)
                {
                    throw new BowaGdiDeviceException("String to file conversion error!");
                }

                bundle.putString("send:bowa.cm.proto.gdi.escpos.file", fileName);
                bundle.putString("send:bowa.cm.proto.gdi.escpos.code_page", codePages);
            } else
            {
                bundle.putString("send:bowa.cm.proto.gdi.escpos.data", data);
            }
            Bundle responseBundle = sendMessage(bundle);
            printResult.getResponseFromBundle(responseBundle);

            return printResult;
        }
    }// End EscPos class

    private class DisplayData
    {
        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;
        private void set(ArrayList<String> data) throws ApiException
        {
            PrintResult printResult = new PrintResult();
            String command = "send:bowa.cm.proto.gdi.display_data";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Only a null or empty list is rejected. A null row string is passed on as it is.
            if (data == null || data.size() == 0)
            {
                throw new BowaGdiDeviceException("Display data empty!!");
            }

            if (data.size() > 0)
            {
                arrayListParams.add(data.get(0));
            }
            // Rows after the second are silently left out. For example, a list of three rows sends
            // only rows 0 and 1.
            if (data.size() > 1)
            {
                arrayListParams.add(data.get(1));
            }

            Bundle responseBundle = sendMessage(commandGroup, command, arrayListParams);
            printResult.getResponseFromBundle(responseBundle);
        }
    }

    /**
     * Printer settings.
     */
    private class PrintSettings
    {
        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        void setContrast(int percent, boolean persistent) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.printing.contrast";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // No range check is done on the percentage here. It is sent as decimal text, followed
            // by the persistence flag.
            arrayListParams.add(Integer.toString(percent));
            arrayListParams.add(persistent ? "1" : "0");
            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        int getContrast() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.printing.contrast";
            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);
            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }
            int percent = getIntFromString(arrayList.get(1), 10);
            return percent;
        }

        void startTrimming() throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.printing.trimming";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Trimming takes no parameters, but the command still sends an empty list.
            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        void feed(int mm) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.printing.feed";
            // the device expects the length in steps of 0.0625 mm
            int value = (int) (mm / 0.0625);

            ArrayList<String> arrayListParams = new ArrayList<>();
            arrayListParams.add(Integer.toString(value));

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        void setPrintingMode(PrintingMode printingMode, boolean persistent) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.printing.width";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Wire values are DEFAULT 0, MODE_2_INCH 1 and MODE_3_INCH 2. A null mode makes the
            // switch throw NullPointerException before anything is sent.
            switch (printingMode)
            {
                case DEFAULT:
                    arrayListParams.add("0");
                    break;
                case MODE_2_INCH:
                    arrayListParams.add("1");
                    break;
                case MODE_3_INCH:
                    arrayListParams.add("2");
                    break;
                default:
                    arrayListParams.add("0");
                    break;
            }
            // The persistence flag is always the second item, after the mode.
            arrayListParams.add(persistent ? "1" : "0");
            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            int rtCode = getReturnCode(arrayList);

            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }
        }

        PrintingMode getPrintingMode() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.printing.width";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);
            int rtCode = getReturnCode(arrayList);

            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }
            int mode = getIntFromString(arrayList.get(1), 10);

            PrintingMode printingMode;
            // Any value other than 0, 1 or 2 reads as DEFAULT, so it cannot be told apart from a
            // device that really reports 0.
            switch (mode)
            {
                case 0:
                    printingMode = PrintingMode.DEFAULT;
                    break;
                case 1:
                    printingMode = PrintingMode.MODE_2_INCH;
                    break;
                case 2:
                    printingMode = PrintingMode.MODE_3_INCH;
                    break;
                default:
                    printingMode = PrintingMode.DEFAULT;
                    break;
            }
            return printingMode;
        }
    }

    /**
     * The printer display.
     */
    private class Display
    {

        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        void setState(boolean displayState, boolean persistent) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.display.backlight_state";
            ArrayList<String> arrayListParams = new ArrayList<>();

            arrayListParams.add(displayState ? "1" : "0");
            arrayListParams.add(persistent ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        boolean getState() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.display.backlight_state";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);
            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }
            int state = getIntFromString(arrayList.get(1), 10);

            if (state == 1)
            {
                return true;
            }
            return false;
        }

        void setBacklightIntensity(int backlight, boolean persistent) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.display.backlight_intensity";
            ArrayList<String> arrayListParams = new ArrayList<>();

            arrayListParams.add(Integer.toString(backlight));
            arrayListParams.add(persistent ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        int getBacklightIntensity() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.display.backlight_intensity";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);
            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }
            int intensity = getIntFromString(arrayList.get(1), 10);
            return intensity;
        }

        void setBacklightContrast(int contrast, boolean persistent) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.display.contrast";
            ArrayList<String> arrayListParams = new ArrayList<>();

            arrayListParams.add(Integer.toString(contrast));
            arrayListParams.add(persistent ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        int getBacklightContrast() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.display.contrast";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);
            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }
            int contrast = getIntFromString(arrayList.get(1), 10);
            return contrast;
        }
    }

    /**
     * Reads and writes the initial configuration stored in the device memory,
     * which is loaded on start up.
     */
    private class Init
    {

        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private InitConfig get() throws ApiException
        {
            InitConfig initConfig = new InitConfig();
            String command = "send:get:bowa.cm.proto.gdi.init.settings";
            ArrayList<String> arrayListParams = new ArrayList<>();

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            // Exactly ten items are required: the return code, then nine values.
            ArrayList<String> arrayList = controlResponse(bundle, command, 10);
            getReturnCode(arrayList);

            // Index order is firmware master, head width, trimming, 5V source, low-current
            // charging, print contrast, backlight intensity, backlight state, display contrast.
            // Booleans are true only for 1.
            initConfig.setFwMaster(getIntFromString(arrayList.get(1), 10));
            initConfig.setPrinterHeadWidth(getIntFromString(arrayList.get(2), 10));
            initConfig.setTrimming(getBooleanFromString(arrayList.get(3), 10));
            initConfig.setM5vSource(getBooleanFromString(arrayList.get(4), 10));
            initConfig.setLowCurrentCharging(getBooleanFromString(arrayList.get(5), 10));
            initConfig.setPrintingContrast(getIntFromString(arrayList.get(6), 10));
            initConfig.setDisplayBacklightIntensity(getIntFromString(arrayList.get(7), 10));
            initConfig.setDisplayBacklightState(getBooleanFromString(arrayList.get(8), 10));
            initConfig.setDisplayContrast(getIntFromString(arrayList.get(9), 10));

            return initConfig;
        }

        private void set(InitConfig initConfig) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.init.settings";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Eight values are sent in this order: firmware master, 5V source, low-current
            // charging, print contrast, printing mode, backlight intensity, backlight state,
            // display contrast. Head width and trimming are not sent.
            arrayListParams.add(Integer.toString(initConfig.getFwMaster()));
            arrayListParams.add(initConfig.isM5vSource() ? "1" : "0");
            arrayListParams.add(initConfig.isLowCurrentCharging() ? "1" : "0");
            arrayListParams.add(Integer.toString(initConfig.getPrintingContrast()));
            arrayListParams.add(Integer.toString(initConfig.getPrintingMode()));
            arrayListParams.add(Integer.toString(initConfig.getDisplayBacklightIntensity()));
            arrayListParams.add(initConfig.isDisplayBacklightState() ? "1" : "0");
            arrayListParams.add(Integer.toString(initConfig.getDisplayContrast()));

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }
    }

    /**
     * Reads the stored and the computed firmware SHA values from the device.
     */
    private class FirmwareSha
    {

        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private Sha get() throws ApiException
        {
            Sha sha = new Sha();
            String command = "send:get:bowa.cm.proto.gdi.init.firmware_sha1";
            ArrayList<String> arrayListParams = new ArrayList<>();

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            // Exactly three items are required: the return code, the stored SHA, then the computed
            // SHA. Both SHA strings are kept as received, without parsing.
            ArrayList<String> arrayList = controlResponse(bundle, command, 3);

            getReturnCode(arrayList);
            sha.setShaStored(arrayList.get(1));
            sha.setShaComputed(arrayList.get(2));
            return sha;
        }
    }

    /**
     * Sends the sleep mode parameters of the power management driven by the smartphone.
     */
    private class SmartphonePwm
    {
        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private void set(int param0, int param1, int param2, int param3, boolean param4) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.smartphone_sleepmode.sleepmode_params";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Five items go in parameter order, with the boolean as "1" or "0".
            arrayListParams.add(Integer.toString(param0));
            arrayListParams.add(Integer.toString(param1));
            arrayListParams.add(Integer.toString(param2));
            arrayListParams.add(Integer.toString(param3));
            arrayListParams.add(param4 ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private void set(int param0) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.smartphone_sleepmode.sleepmode_params";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Same command as the five-parameter form, but with a single item.
            arrayListParams.add(Integer.toString(param0));

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

    }

    private static class RawBitmap
    {

        private int width;
        private int height;
        private byte[] buffer;

        /**
         * Parameter order is height, then width, the reverse of the usual order; bitmapToRaw calls
         * it in this order.
         */
        public RawBitmap(int height, int width, byte[] bytes)
        {
            this.width = width;
            this.height = height;
            buffer = bytes;
        }

        public byte[] getData()
        {
            return buffer;
        }

        public int getHeight()
        {
            return this.height;
        }

        public int getWidth()
        {
            return this.width;
        }
    }

    /**
     * Prints an image to the printer.
     * The image is sent as a raw byte array of pixels, 1 bit per pixel,
     * with the width rounded up to a multiple of 8 pixels.
     */
    private class Gdi
    {
        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI;

        PrintResult print(int width, int height, byte[] data) throws ApiException
        {
            PrintResult printResult = new PrintResult();
            Bundle bundle = new Bundle();

            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());

            bundle.putInt("send:bowa.cm.proto.gdi.print.width", width);
            bundle.putInt("send:bowa.cm.proto.gdi.print.height", height);
            bundle.putByteArray("send:bowa.cm.proto.gdi.print.data", data);

            Bundle responseBundle = sendMessage(bundle);
            printResult.getResponseFromBundle(responseBundle);

            return printResult;
        }

        PrintResult print(Bitmap image) throws ApiException
        {
            PrintResult printResult = new PrintResult();
            Bundle bundle = new Bundle();

            if (image == null)
            {
                throw new BowaGdiDeviceException("Bitmap is null");
            }

            // The null check above ensures bitmapToRaw is not handed a null bitmap.
            RawBitmap raw = bitmapToRaw(image);
            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());

            bundle.putByteArray("send:bowa.cm.proto.gdi.print.data", raw.getData());
            bundle.putInt("send:bowa.cm.proto.gdi.print.height", raw.getHeight());
            bundle.putInt("send:bowa.cm.proto.gdi.print.width", raw.getWidth());

            Bundle responseBundle = sendMessage(bundle);
            printResult.getResponseFromBundle(responseBundle);

            return printResult;
        }
    }

    private class Qr
    {
        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI;

        PrintResult print(QrCodeDescriptor qr) throws ApiException
        {
            Bundle bundle = new Bundle();
            PrintResult printResult = new PrintResult();
            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());

            bundle.putInt("send:bowa.cm.proto.gdi_chain.qr.print_width", qr.getPrintWidth());
            bundle.putInt("send:bowa.cm.proto.gdi_chain.qr.qr_width", qr.getQrHeight());
            bundle.putString("send:bowa.cm.proto.gdi_chain.qr.data", qr.getText());

            Bundle responseBundle = sendMessage(bundle);
            printResult.getResponseFromBundle(responseBundle);

            return printResult;
        }
    }

    /**
     * Chain printing: start, add items, execute.
     */
    private class GdiChain
    {
        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CHAIN;

        void start() throws ApiException
        {
            // Each chain step is a separate message to the device, and nothing is collected
            // locally. Replies to start and add are not read, so only execute reports a
            // PrintResult.
            Bundle bundle = new Bundle();
            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());
            bundle.putBoolean("bowa.cm.proto.gdi_chain.begin", true);
            sendMessage(bundle);
        }

        void add(String data, String codePages) throws ApiException
        {
            Bundle bundle = new Bundle();
            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());
            bundle.putBoolean("bowa.cm.proto.gdi_chain.add", true);

            // Uses the same size limit as EscPos. data must not be null here, because
            // isStringAboveLimit reads its length.
            if (isStringAboveLimit(data))
            {
                String fileName = Helper.stringToFile(data);
                if (fileName == null)
                {
                    throw new BowaGdiDeviceException("String to file conversion error!");
                }

                bundle.putString("send:bowa.cm.proto.gdi_chain.escpos.file", fileName);
                bundle.putString("send:bowa.cm.proto.gdi_chain.escpos.code_page", codePages);
            } else
            {
                bundle.putString("send:bowa.cm.proto.gdi_chain.escpos.data", data);
            }
            sendMessage(bundle);
        }

        void add(Bitmap image) throws ApiException
        {
            Bundle bundle = new Bundle();

            if (image == null)
            {
                throw new BowaGdiDeviceException("Bitmap is null");
            }
            // The raw data carries the width padded to a multiple of 8, the same as Gdi.print.
            RawBitmap raw = bitmapToRaw(image);
            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());
            bundle.putBoolean("bowa.cm.proto.gdi_chain.add", true);

            bundle.putByteArray("send:bowa.cm.proto.gdi_chain.print.data", raw.getData());
            bundle.putInt("send:bowa.cm.proto.gdi_chain.print.height", raw.getHeight());
            bundle.putInt("send:bowa.cm.proto.gdi_chain.print.width", raw.getWidth());

            sendMessage(bundle);
        }

        void add(int width, int height, byte[] data) throws ApiException
        {
            Bundle bundle = new Bundle();
            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());
            bundle.putBoolean("bowa.cm.proto.gdi_chain.add", true);

            // Width, height and data are passed through without any check against one another.
            bundle.putInt("send:bowa.cm.proto.gdi_chain.print.width", width);
            bundle.putInt("send:bowa.cm.proto.gdi_chain.print.height", height);
            bundle.putByteArray("send:bowa.cm.proto.gdi_chain.print.data", data);

            sendMessage(bundle);
        }

        void add(QrCodeDescriptor qr) throws ApiException
        {
            Bundle bundle = new Bundle();
            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());
            bundle.putBoolean("bowa.cm.proto.gdi_chain.add", true);

            bundle.putInt("send:bowa.cm.proto.gdi_chain.qr.width", qr.getPrintWidth());
            bundle.putInt("send:bowa.cm.proto.gdi_chain.qr.height", qr.getQrHeight());
            bundle.putString("send:bowa.cm.proto.gdi_chain.qr.data", qr.getText());

            sendMessage(bundle);
        }

        PrintResult execute() throws ApiException
        {
            PrintResult printResult = new PrintResult();
            Bundle bundle = new Bundle();

            bundle.putInt("bowa.cm.command_group", commandGroup.getValue());
            bundle.putBoolean("bowa.cm.proto.gdi_chain.execute", true);
            Bundle responseBundle = sendMessage(bundle);
            printResult.getResponseFromBundle(responseBundle);

            return printResult;
        }
    }

    /**
     * Power management commands.
     * <p>
     * According to the instructions of the send commands,
     * the received response is controlled and evaluated.
     */
    private class PowerManagement
    {

        private final Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private void shutDown() throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.pwm.power_off";

            // No reply content is checked, not even the item count.
            sendMessage(commandGroup, command);
        }

        private BatteryCapacity getAccumulatorCapacity() throws ApiException
        {
            BatteryCapacity mBatteryCapacity = new BatteryCapacity();
            String command = "send:get:bowa.cm.proto.gdi.pwm.accumulator_capacity";

            Bundle bundle = sendMessage(commandGroup, command);
            // Exactly four items are required: return code, capacity in percent, voltage, then the
            // adapter flag.
            ArrayList<String> arrayList = controlResponse(bundle, command, 4);
            int rtCode = getReturnCode(arrayList);

            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            mBatteryCapacity.accumulatorCapacity = getIntFromString(arrayList.get(1), 10);
            mBatteryCapacity.accumulatorVoltage = getIntFromString(arrayList.get(2), 10);
            // Only the value 1 counts as connected. Any other number reads as not connected.
            mBatteryCapacity.adapterConnected = getIntFromString(arrayList.get(3), 10) == 1;

            return mBatteryCapacity;
        }

        private boolean getFiveVoltageSource() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.pwm.5v_source";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);
            int rtCode = getReturnCode(arrayList);

            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            return (getIntFromString(arrayList.get(1), 10) == 1);
        }

        private boolean getLowCurrentCharging() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.pwm.low_current_charging";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);
            int rtCode = getReturnCode(arrayList);

            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            return (getIntFromString(arrayList.get(1), 10) == 1);
        }

        private ChargingMode getChargingMode() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.pwm.charging_mode";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }
            int state = getIntFromString(arrayList.get(1), 10);

            // The reported state is wrapped without a range check, so a value outside 0 to 2 ends
            // up in the ChargingMode as it was sent.
            return new ChargingMode(state);
        }

        private boolean getButtonsBacklight() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.pwm.keyboard_backlight";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }
            int state = getIntFromString(arrayList.get(1), 10);

            return state == 1;
        }

        private AutomaticSleepMode getAutomaticSleepMode() throws ApiException
        {
            AutomaticSleepMode mode = new AutomaticSleepMode();
            String command = "send:get:bowa.cm.proto.gdi.pwm.automatic_pwm_mode";

            Bundle bundle = sendMessage(commandGroup, command);
            // Exactly four items are required. Values are read from indices 1 to 3, and only 1
            // counts as enabled.
            ArrayList<String> arrayList = controlResponse(bundle, command, 4);

            mode.enabled = (getIntFromString(arrayList.get(1), 10) == 1);
            mode.displayBacklightOffTime = getIntFromString(arrayList.get(2), 10);
            mode.printerPowerOffTime = getIntFromString(arrayList.get(3), 10);

            return mode;
        }

        private void setFiveVoltageSource(boolean state) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.pwm.5v_source";
            ArrayList<String> arrayListParams = new ArrayList<>();

            arrayListParams.add(state ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private void setChargingMode(ChargingMode chargingModeState) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.pwm.charging_mode";
            // A null mode throws before any message is built.
            if (chargingModeState == null)
            {
                throw new BowaGdiDeviceException();
            }

            ArrayList<String> arrayListParams = new ArrayList<>();

            // The state is sent without a range check. A ChargingMode made with the public no-arg
            // constructor sends 0.
            arrayListParams.add(Integer.toString(chargingModeState.state));

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private void setLowCurrentCharging(boolean state, boolean persistent) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.pwm.low_current_charging";
            ArrayList<String> arrayListParams = new ArrayList<>();

            arrayListParams.add(state ? "1" : "0");
            arrayListParams.add(persistent ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private void setButtonsBacklight(boolean state) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.pwm.keyboard_backlight";
            ArrayList<String> arrayListParams = new ArrayList<>();

            arrayListParams.add(state ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private void setSleepMode() throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.pwm.sleep_mode";
            ArrayList<String> arrayListParams = new ArrayList<>();

            arrayListParams.add("0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private void setAutomaticSleepMode(AutomaticSleepMode automaticSleepMode, boolean persistent) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.pwm.automatic_pwm_mode";
            // A null argument throws before any message is built.
            if (automaticSleepMode == null)
            {
                throw new BowaGdiDeviceException();
            }

            // Zero is accepted for both times. A negative value in either one rejects the whole
            // call before anything is sent.
            if (automaticSleepMode.displayBacklightOffTime >= 0 && automaticSleepMode.printerPowerOffTime >= 0)
            {
                ArrayList<String> arrayListParams = new ArrayList<>();

                // Parameter order on the wire is enabled flag, backlight off time, power off time,
                // then the persistence flag.
                arrayListParams.add(automaticSleepMode.enabled ? "1" : "0");
                arrayListParams.add(Integer.toString(automaticSleepMode.displayBacklightOffTime));
                arrayListParams.add(Integer.toString(automaticSleepMode.printerPowerOffTime));

                arrayListParams.add(persistent ? "1" : "0");

                Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
                ArrayList<String> arrayList = controlResponse(bundle, command, 1);
                getReturnCode(arrayList);

            } else
            {
                throw new BowaGdiDeviceException();
            }
        }

    }

    private class Wifi
    {
        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        protected void reset() throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.wifi.state";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Sends 2 on the state command, a value distinct from the 1 and 0 used for on and off,
            // with no persistence flag.
            arrayListParams.add("2");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private void setState(boolean state, boolean persistent) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.wifi.state";
            ArrayList<String> arrayListParams = new ArrayList<>();

            arrayListParams.add(state ? "1" : "0");
            arrayListParams.add(persistent ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private void setState(boolean state) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.wifi.state";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // This overload sends a single item with no persistence flag, unlike the two-item
            // overload above.
            arrayListParams.add(state ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private boolean getState() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.wifi.state";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            int state = getIntFromString(arrayList.get(1), 10);

            return state == 1;
        }

        private void setSsid(String ssid) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.wifi.ssid";
            ArrayList<String> arrayListParams = new ArrayList<>();

            if (ssid == null)
            {
                throw new BowaGdiDeviceException("SSID is null!");
            }

            // Length is counted in UTF-16 chars. 55 is accepted, 56 is rejected, and an empty SSID
            // is allowed.
            if (ssid.length() > 55)
            {
                throw new BowaGdiDeviceException("SSID lenght too large!");
            }
            arrayListParams.add(ssid);

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        String getSsid() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.wifi.ssid";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            return arrayList.get(1);
        }

        private void setIp(String ip) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.wifi.ip";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Only null is rejected. The format of the address is not checked here.
            if (ip == null)
            {
                throw new BowaGdiDeviceException();
            }

            arrayListParams.add(ip);

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        private String getIp() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.wifi.ip";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            return arrayList.get(1);
        }

        private void setPort(int port) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.wifi.port";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Both ends are inclusive, so 0 and 65535 are both accepted.
            if ((port < 0) || (port > 65535))
            {
                throw new BowaGdiDeviceException();
            }

            arrayListParams.add(Integer.toString(port));

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        int getPort() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.wifi.port";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            return getIntFromString(arrayList.get(1), 10);
        }

        void setEncryption(WifiEncryption encryption) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.wifi.encryption";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Only 0 to 2 are accepted, matching NO_ENCRYPTION, WEP and WPA. A null argument is
            // rejected before sending.
            if ((encryption == null) || (encryption.state < WifiEncryption.NO_ENCRYPTION) || (encryption.state > WifiEncryption.WPA))
            {
                throw new BowaGdiDeviceException();
            }

            arrayListParams.add(Integer.toString(encryption.state));

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        WifiEncryption getEncryption() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.wifi.encryption";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            int state = getIntFromString(arrayList.get(1), 10);

            // The reported value is wrapped without a range check.
            return new WifiEncryption(state);
        }

        private void setPassword(String password) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.wifi.password";
            ArrayList<String> arrayListParams = new ArrayList<>();

            if (password == null)
            {
                throw new BowaGdiDeviceException("Password is null!");
            }

            // Same 55-char limit as the SSID. An empty password is allowed.
            if (password.length() > 55)
            {
                throw new BowaGdiDeviceException("Password lenght too large!");
            }
            arrayListParams.add(password);

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

    }

    /**
     * Bluetooth commands.
     * <p>
     * According to the instructions of the send commands,
     * the received response is controlled and evaluated.
     */
    private class Bluetooth
    {
        private Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private void reset() throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.bluetooth.state";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Sends 2 on the state command, as Wifi.reset does, with no persistence flag.
            arrayListParams.add("2");
            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);

            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        void setState(boolean state, boolean persistent) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.bluetooth.state";
            ArrayList<String> arrayListParams = new ArrayList<>();

            arrayListParams.add(state ? "1" : "0");
            arrayListParams.add(persistent ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);

            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        void setState(boolean state) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.bluetooth.state";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // This overload sends a single item with no persistence flag, unlike the two-item
            // overload above.
            arrayListParams.add(state ? "1" : "0");

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);

            getReturnCode(arrayList);
        }

        boolean getState() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.bluetooth.state";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            // Only the value 1 reads as ON.
            int state = getIntFromString(arrayList.get(1), 10);
            return state == 1;
        }

        protected void setName(String name) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.bluetooth.name";
            ArrayList<String> arrayListParams = new ArrayList<>();

            // Only null is rejected. No length limit is applied to the name here.
            if (name == null)
            {
                throw new BowaGdiDeviceException();
            }

            arrayListParams.add(name);

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        String getName() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.bluetooth.name";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            return arrayList.get(1);
        }

        void setPin(String pin) throws ApiException
        {
            String command = "send:set:bowa.cm.proto.gdi.bluetooth.pin";
            ArrayList<String> arrayListParams = new ArrayList<>();

            if (pin == null)
            {
                throw new BowaGdiDeviceException("Pin is null!");
            }

            int pinValue;
            try
            {
                // Integer.parseInt accepts a leading '+' or '-', so text such as "-5" passes this
                // step. Text that is not a number is rejected before anything is sent.
                pinValue = Integer.parseInt(pin);
            } catch (NumberFormatException ignored)
            {
                throw new BowaGdiDeviceException("Pin is not a number!");
            }

            if ((pinValue < 0) || (pinValue > 9999))
            {
                throw new BowaGdiDeviceException("Pin value is outside of range!");
            }
            // The original text is sent, not pinValue, so leading zeros such as in "0042" are
            // kept.
            arrayListParams.add(pin);

            Bundle bundle = sendMessage(commandGroup, command, arrayListParams);
            ArrayList<String> arrayList = controlResponse(bundle, command, 1);
            getReturnCode(arrayList);
        }

        String getMac() throws ApiException
        {
            String command = "send:get:bowa.cm.proto.gdi.bluetooth.mac";

            Bundle bundle = sendMessage(commandGroup, command);
            ArrayList<String> arrayList = controlResponse(bundle, command, 2);

            int rtCode = getReturnCode(arrayList);
            if (rtCode != 0)
            {
                throw new BowaGdiDeviceException();
            }

            return arrayList.get(1);
        }
    }

    private class Other
    {
        private final Constants.MessageConstants.CommandGroup commandGroupGdiConfig = Constants.MessageConstants.CommandGroup.GDI_CONFIG;
        /**
         * Sends the printer synchronize command and checks the number of response parameters.
         * This function does not print anything.
         */
        private void synchronize() throws ApiException
        {

            String command = "do:bowa.cm.proto.gdi.printer_synchronize";
            ArrayList<String> arrayListParams = new ArrayList<>();

            Bundle bundle = sendMessage(commandGroupGdiConfig, command, arrayListParams);
            // Only the item count of the reply is checked. The return code inside it is not
            // parsed.
            controlResponse(bundle, command, 1);
        }

        private DeviceSettings.PeripheralsState getPeripheralsState() throws ApiException
        {
            DeviceSettings.PeripheralsState peripheralsState = new DeviceSettings.PeripheralsState();

            Bundle bundle = new Bundle();
            // The DRIVERS_STATUS group is sent with no command key.
            bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.DRIVERS_STATUS.getValue());

            Bundle responseBundle = doSendMessage(bundle);
            // A missing key reads as false, and a missing SSID reads as an empty string.
            peripheralsState.isUsbHidConnected = responseBundle.getBoolean("bowa.cm.device.drivers.usb_hid.status", false);
            peripheralsState.isUsbSerialConnected = responseBundle.getBoolean("bowa.cm.device.drivers.usb_serial.status", false);
            peripheralsState.isBluetoothConnected = responseBundle.getBoolean("bowa.cm.device.drivers.bluetooth.status", false);
            peripheralsState.isNetworkConnected = responseBundle.getBoolean("bowa.cm.device.drivers.network.status", false);
            peripheralsState.isWifiEnabled = responseBundle.getBoolean("android.wifi.enabled", false);
            peripheralsState.wifiSsid = responseBundle.getString("android.wifi.ssid", "");
            peripheralsState.isBluetoothEnabled = responseBundle.getBoolean("android.bluetooth.enabled", false);

            return peripheralsState;
        }

        public void terminate() throws ApiException
        {
            Bundle bundle = new Bundle();
            // The reply to the break request is not inspected.
            bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.BREAK_OPERATION.getValue());
            doSendMessage(bundle);
        }
    }//Other

    private Bundle sendMessage(Constants.MessageConstants.CommandGroup commandGroup, String commandString) throws ApiException
    {
        // A command without parameters still sends an empty list, so the command key is present in
        // the request.
        return sendMessage(commandGroup, commandString, new ArrayList<String>());
    }

    private Bundle sendMessage(Constants.MessageConstants.CommandGroup commandGroup, String commandString, Bundle inputBundle) throws ApiException
    {
        // The caller's bundle itself is changed and sent, not a copy. A key already named like the
        // command string is overwritten with true.
        inputBundle.putInt("bowa.cm.command_group", commandGroup.getValue());
        inputBundle.putBoolean(commandString, true);

        return doSendMessage(inputBundle);
    }

    private Bundle sendMessage(Constants.MessageConstants.CommandGroup commandGroup, String commandString, ArrayList<String> params) throws ApiException
    {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", commandGroup.getValue());
        // The parameter list is stored under the command string itself. The reply answers under
        // the same key, which is where controlResponse looks.
        bundle.putStringArrayList(commandString, params);

        return doSendMessage(bundle);
    }

    /**
     * Compares the number of parameters expected
     * with the data stored in the object.
     *
     * @throws BowaGdiDeviceException is an exception thrown if the test condition is not satisfactory
     */
    private static ArrayList<String> controlResponse(Bundle bundle, String command, int parametersNumber) throws BowaGdiDeviceException
    {
        // The reply list is read under the same key the command was sent with. The size must match
        // exactly, so a reply with extra items fails just as a short one does. Item 0 is always
        // the return code, and values start at index 1.
        ArrayList<String> arrayList = bundle.getStringArrayList(command);

        if (arrayList == null)
        {
            throw new BowaGdiDeviceException();
        }

        if (arrayList.size() != parametersNumber)
        {
            throw new BowaGdiDeviceException();
        }

        return arrayList;
    }

    /**
     * Parses the hexadecimal return code stored as the first item of the arrayList.
     *
     * @throws BowaGdiDeviceException is an exception thrown if the code is not zero or cannot be parsed
     */
    private static int getReturnCode(ArrayList<String> arrayList) throws BowaGdiDeviceException
    {
        // arrayList.get(0) needs a non-empty list. Every caller first passes the list through
        // controlResponse with an expected count of at least 1, which guarantees this.
        try
        {
            String rtCodeString = arrayList.get(0);
            // The return code is parsed as hexadecimal, so "10" is sixteen and "0A" is ten. A
            // leading sign is accepted, so "-1" parses and counts as non-zero like any other code.
            int rtCode = Integer.parseInt(rtCodeString, 16);

            if (rtCode != 0)
            {
                // The message carries the code exactly as the device sent it, in hex text, not the
                // parsed decimal value. Because every non-zero code throws here, a normal return
                // from this method is always 0.
                throw new BowaGdiDeviceException("Error code: " + rtCodeString);
            }

            return rtCode;
        } catch (NumberFormatException ignored)
        {
        }

        // Reached only when the code cannot be parsed as hex. Such a code throws without a
        // message, unlike a parsed non-zero code.
        throw new BowaGdiDeviceException();
    }

    /**
     * Control parameter parsing
     * to the appropriate number base
     */
    private static int getIntFromString(String number, int radix) throws BowaGdiDeviceException
    {
        try
        {
            // Any parse failure, including an empty string or null, becomes a
            // BowaGdiDeviceException without a message.
            return Integer.parseInt(number, radix);
        } catch (NumberFormatException ignored)
        {
        }

        throw new BowaGdiDeviceException();
    }

    /**
     * Control parameter parsing
     * to the appropriate number base
     */
    private static boolean getBooleanFromString(String number, int radix) throws BowaGdiDeviceException
    {
        // Only the value 1 is true. Any other number, such as 2, reads as false, while text that
        // cannot be parsed throws.
        return (getIntFromString(number, radix) == 1);
    }

    private static class RawByte
    {

        byte rawByte;

        void reset()
        {
            rawByte = 0;
        }

        /**
         * pos must be 0 to 7 to land inside the byte. The compound assignment narrows the int back
         * to a byte, so setBit(7) on a cleared byte gives -128.
         */
        void setBit(int pos)
        {
            rawByte |= (1 << (pos));
        }

        void resetBit(int pos)
        {
            rawByte &= ~(1 << (pos));
        }

        byte getByte()
        {
            return rawByte;
        }
    }

    /**
     * Packs a bitmap into 1 bit per pixel, row by row from the top, with each row padded to a
     * whole number of bytes. Returns null for a null bitmap or one with zero width or height.
     * Example: a 10 x 3 image is padded to 16 pixels per row, which gives 2 bytes per row and 6
     * bytes in all.
     */
    private static RawBitmap bitmapToRaw(Bitmap image)
    {
        RawByte rawByte = new RawByte();
        if (image == null)
        {
            return null;
        }
        if (image.getWidth() == 0 || image.getHeight() == 0)
        {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        buffer.reset();
        int width = roundUp(image.getWidth(), 8);
        for (int i = 0; i < image.getHeight(); i++)
        {
            for (int j = 0; j < width; j++)
            {
                int color = 0;
                // Pixel j goes to bit j % 8, so the leftmost pixel of each group of eight lands in
                // the least significant bit of its byte. For example, pixels 0 and 7 set bits 0
                // and 7 (values 0x01 and 0x80).
                int pos = j % 8;

                // Columns at or past the real bitmap width are padding. Their color stays 0, so
                // their bits are always cleared.
                if (j < image.getWidth())
                {
                    // The alpha byte is masked off, so transparency is ignored. Only pure black
                    // (RGB 0) gives a 0 bit. Any other colour, however dark, gives a 1 bit.
                    color = image.getPixel(j, i) & 0x00FFFFFF;
                }
                // Both branches write the bit explicitly, so each bit position is set from the
                // current pixel alone, whatever the byte held before.
                if (color != 0x0)
                {
                    rawByte.setBit(pos);
                } else
                {
                    rawByte.resetBit(pos);
                }

                // A byte is written after every eighth column. Because width is already a multiple
                // of 8, each row ends exactly on a write, and no partial byte is carried into the
                // next row.
                if (((j + 1) % 8) == 0)
                {
                    buffer.write(rawByte.getByte());
                    rawByte.reset();
                }
            }
        }

        // The width passed on is the padded width, so the receiver always sees width / 8 bytes per
        // row. Arguments go height first, then width, in the order RawBitmap's constructor takes
        // them.
        return new RawBitmap(image.getHeight(), width, buffer.toByteArray());
    }

    private static int roundUp(int numToRound, int multiple)
    {
        if (multiple == 0)
        {
            return numToRound;
        }

        // Rounds up to the next multiple. 13 with 8 gives 13 + 8 - 5 = 16, and 16 with 8 stays 16.
        // A multiple of 0 returns the number unchanged instead of dividing by zero.
        int remainder = numToRound % multiple;
        if (remainder == 0)
        {
            return numToRound;
        }

        return numToRound + multiple - remainder;
    }

    private boolean isStringAboveLimit(String data)
    {
        // 256 * 1024 chars take 512 KB as UTF-16 in the message, which keeps an inline string
        // inside the 1 MB binder transaction buffer. length() counts UTF-16 chars, not encoded
        // bytes. Only strictly longer strings go through a file, so a string of exactly the limit
        // is still sent inline. data must not be null, because its length is read here.
        final int LIMIT = 256 * 1024;
        return (LIMIT < data.length());
    }

    /**
     * This class represents a QR Code and its properties.
     */
    public static class QrCodeDescriptor
    {

        /**
         * Defaults are a null text and 0 for both sizes. Nothing here is checked before the values
         * are sent.
         */
        private String text;
        private int printWidth;
        private int qrHeight;

        String getText()
        {
            return text;
        }

        int getPrintWidth()
        {
            return printWidth;
        }

        int getQrHeight()
        {
            return qrHeight;
        }

        public void setString(String data)
        {
            this.text = data;
        }

        public void setPrintWidth(int width)
        {
            this.printWidth = width;
        }

        public void setQrHeight(int height)
        {
            this.qrHeight = height;
        }
    }
}
