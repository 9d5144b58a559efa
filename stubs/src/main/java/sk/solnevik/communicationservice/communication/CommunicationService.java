/*
 * STAND-IN for the communication service that the library binds. The real service runs in another
 * app and drives fiscal modules, GDI and ESC/POS printers and a smart card; it is not rebuilt here.
 * This plain stand-in keeps devices and settings in memory, opens no socket, touches no device and
 * answers each command the way the library reads it. It is compiled into the test class path only.
 */
package sk.solnevik.communicationservice.communication;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import sk.solnevik.communicationservice.api.exported.Constants.DriverError;
import sk.solnevik.communicationservice.api.exported.Constants.LicenseStatus;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.CommandGroup;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType;
import sk.solnevik.communicationservice.api.exported.Constants.ReturnCodes;
import sk.solnevik.communicationservice.api.exported.Constants.SmartCardError;
import sk.solnevik.communicationservice.api.exported.Constants.StdResponseConstants;

import static sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.*;

public class CommunicationService extends Service {

    private static final String VERSION = "1.0.0-stand-in";
    private static final String DEVICE = "bowa.cm.settings.device.";
    private static final String[] CONNECTIONS = {"network", "bluetooth", "usb_hid", "usb_serial"};
    private static final String[] PRINT_FLAGS = {GDI_PRINT_PRINTER_STATUS_SHIELD_OPENED, GDI_PRINT_PRINTER_STATUS_NO_PAPER,
            GDI_PRINT_PRINTER_STATUS_CRITICAL_TEMP, GDI_PRINT_PRINTER_STATUS_NO_PRINT_HEAD, GDI_PRINT_PRINTER_STATUS_NO_DISPLAY};
    private static final String INIT_SETTINGS = SET_GDI_INIT_SETTINGS.substring(9);
    private static final String PRINTING_CONTRAST = SET_GDI_PRINTING_CONTRAST.substring(9);
    private static final String NOT_ALLOWED = "8";

    /** Plain defaults of a GDI device: what each get answers, as many values as the library reads. */
    private static final Map<String, List<String>> GDI_DEFAULTS = new HashMap<>();

    static {
        gdiDefault("pwm.accumulator_capacity", "100", "4100", "0");
        gdiDefault("pwm.5v_source", "0");
        gdiDefault("pwm.charging_mode", "2");
        gdiDefault("pwm.low_current_charging", "0");
        gdiDefault("pwm.keyboard_backlight", "1");
        gdiDefault("pwm.sleep_mode", "0");
        gdiDefault("pwm.automatic_pwm_mode", "0", "30", "600");
        gdiDefault("printing.contrast", "50");
        gdiDefault("printing.trimming");
        gdiDefault("printing.feed", "0");
        gdiDefault("printing.width", "0");
        gdiDefault("display.backlight_state", "1");
        gdiDefault("display.backlight_intensity", "50");
        gdiDefault("display.contrast", "50");
        gdiDefault("wifi.state", "0");
        gdiDefault("wifi.ssid", "");
        gdiDefault("wifi.encryption", "0");
        gdiDefault("wifi.password", "");
        gdiDefault("wifi.ip", "");
        gdiDefault("wifi.port", "9100");
        gdiDefault("bluetooth.state", "1");
        gdiDefault("bluetooth.name", "Modulino GDI");
        gdiDefault("bluetooth.mac", "00:00:00:00:00:01");
        gdiDefault("bluetooth.pin", "1234");
        gdiDefault("smartphone_sleepmode.sleepmode_params", "0");
        // Set form: firmware master, 5V source, low-current charging, printing contrast, printing
        // mode, backlight intensity, backlight state, display contrast.
        gdiDefault("init.settings", "1", "0", "0", "50", "0", "50", "1", "50");
        String sha = sha1("stand-in firmware " + VERSION);
        gdiDefault("init.firmware_sha1", sha, sha);
    }

    private final TreeMap<Integer, Map<String, Object>> devices = new TreeMap<>();
    private final Map<Integer, StringBuilder> fmChains = new HashMap<>();
    private final Map<Integer, Integer> gdiChains = new HashMap<>();
    private final Map<Integer, Map<String, List<String>>> gdiConfigs = new HashMap<>();
    private final Map<Integer, List<String>> displayRows = new HashMap<>();
    private final String uniqueValue = UUID.randomUUID().toString();
    private final long cardSerial = new SecureRandom().nextInt(Integer.MAX_VALUE);
    private KeyPair card;
    private HandlerThread thread;
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            card = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        thread = new HandlerThread("CommunicationService");
        thread.start();
        messenger = new Messenger(new Handler(thread.getLooper(), this::handle));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        thread.quit();
        super.onDestroy();
    }

    private boolean handle(Message request) {
        Bundle in = request.obj instanceof Bundle ? (Bundle) request.obj : new Bundle();
        Bundle out = new Bundle();
        ReturnCodes result;
        try {
            result = answer(in, out);
        } catch (Exception e) {
            Log.w("CommunicationService", e);
            result = ReturnCodes.ERROR_UNEXPECTED_EXCEPTION;
        }
        out.putInt(RESULT, result.getValue());
        try {
            request.replyTo.send(Message.obtain(null, request.what, request.arg1, request.arg2, out));
        } catch (RemoteException e) {
            Log.w("CommunicationService", e);
        }
        return true;
    }

    private ReturnCodes answer(Bundle in, Bundle out) throws Exception {
        CommandGroup group = CommandGroup.getById(in.getInt(COMMAND_GROUP, -1));
        if (group == null) return ReturnCodes.ERROR_WRONG_COMMAND;
        switch (group) {
            case SERVICE_SETTINGS:
                return settings(in, out);
            case SERVICE_MAINTENANCE:
                return maintenance(in, out);
            case SERVICE_LICENSE:
                return license(in, out);
            default:
                return deviceCommand(group, in, out);
        }
    }

    // ---- devices and their settings ----

    private ReturnCodes settings(Bundle in, Bundle out) {
        if (in.containsKey(CREATE_NEW_DEVICE)) {
            DeviceType type = DeviceType.getByBundleName(in.getString(SET_DEVICE_TYPE_STR));
            if (type == null || type == DeviceType.Uninitialized) return ReturnCodes.ERROR_WRONG_PARAM_VALUE;
            int id = 0;
            while (devices.containsKey(id)) id++;
            Map<String, Object> device = new HashMap<>();
            devices.put(id, device);
            for (String key : in.keySet()) {
                if (key.startsWith("set:")) store(device, key, in.get(key));
            }
            out.putInt(CREATE_NEW_DEVICE, id);
            return ReturnCodes.OK;
        }
        if (in.containsKey(GET_DEVICES_ID_LIST)) {
            out.putIntegerArrayList(GET_DEVICES_ID_LIST, new ArrayList<>(devices.keySet()));
            return ReturnCodes.OK;
        }
        int id = in.getInt(DEVICE_ID, -1);
        Map<String, Object> device = devices.get(id);
        if (device == null) return ReturnCodes.DEVICE_ID_OUT_OF_BOUNDS;
        if (in.containsKey(REMOVE_DEVICE)) {
            devices.remove(id);
            out.putBoolean(REMOVE_DEVICE, true);
            return ReturnCodes.OK;
        }
        for (String key : in.keySet()) {
            if (key.startsWith("set:")) {
                store(device, key, in.get(key));
                put(out, key, in.get(key));
            } else if (key.startsWith("get:")) {
                put(out, key, property(device, key.substring(4)));
            }
        }
        return ReturnCodes.OK;
    }

    private static void store(Map<String, Object> device, String key, Object value) {
        if (value == null) device.remove(key.substring(4));
        else device.put(key.substring(4), value);
    }

    private static Object property(Map<String, Object> device, String name) {
        Object value = device.get(name);
        return value != null ? value : empty(name);
    }

    /** A property never set answers its type's empty value. */
    private static Object empty(String name) {
        if (name.matches(".*\\.(type|name|ip|mac)")) return "";
        if (name.matches(".*\\.(port|vid|pid|baud_rate)")) return 0;
        return false;
    }

    private static void put(Bundle bundle, String key, Object value) {
        if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
        else bundle.putString(key, value == null ? null : value.toString());
    }

    // ---- maintenance and licence ----

    private ReturnCodes maintenance(Bundle in, Bundle out) throws IOException {
        if (in.containsKey(GET_VERSION)) {
            out.putString(GET_VERSION, VERSION);
        } else if (in.containsKey(EXPORT_SETTINGS_XML)) {
            out.putString(EXPORT_SETTINGS_XML, settingsXml());
        } else if (in.containsKey(IMPORT_SETTINGS_XML)) {
            return importSettingsXml(in.getString(IMPORT_SETTINGS_XML)) ? ReturnCodes.OK : ReturnCodes.ERROR_IMPORTING_SETTINGS;
        } else if (in.containsKey(SETTINGS_EXPORT_DEVICE_SETTINGS)) {
            File folder = new File(Environment.getExternalStorageDirectory(), "Bowa/LCS");
            folder.mkdirs();
            Files.write(new File(folder, "devices.xml").toPath(), settingsXml().getBytes(StandardCharsets.UTF_8));
        } else {
            return ReturnCodes.ERROR_WRONG_COMMAND;
        }
        return ReturnCodes.OK;
    }

    private String settingsXml() throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", true);
        xml.startTag(null, "settings");
        for (Map.Entry<Integer, Map<String, Object>> device : devices.entrySet()) {
            xml.startTag(null, "device").attribute(null, "id", device.getKey().toString());
            for (Map.Entry<String, Object> property : device.getValue().entrySet()) {
                xml.attribute(null, property.getKey(), property.getValue().toString());
            }
            xml.endTag(null, "device");
        }
        xml.endTag(null, "settings").endDocument();
        return writer.toString();
    }

    private boolean importSettingsXml(String text) {
        TreeMap<Integer, Map<String, Object>> imported = new TreeMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "settings");
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                parser.require(XmlPullParser.START_TAG, null, "device");
                Map<String, Object> device = new HashMap<>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    String value = parser.getAttributeValue(i);
                    Object type = empty(name);
                    if (!name.equals("id")) {
                        device.put(name, type instanceof String ? value : type instanceof Integer ? (Object) Integer.valueOf(value) : Boolean.valueOf(value));
                    }
                }
                imported.put(Integer.valueOf(parser.getAttributeValue(null, "id")), device);
                parser.nextTag();
            }
        } catch (Exception e) {
            return false;
        }
        devices.clear();
        devices.putAll(imported);
        return true;
    }

    /** A licence stand-in: it always refuses a key, so no licence is ever valid here. */
    private ReturnCodes license(Bundle in, Bundle out) {
        if (in.containsKey(SET_LICENSE_KEY)) return ReturnCodes.ERROR_DECODING_LICENSE;
        if (in.containsKey(GET_LICENSE_EXPIRATION_DATE)) return ReturnCodes.ERROR_LICENSE_STATUS_UNKNOWN;
        if (in.containsKey(GET_LICENSE_KEY)) out.putString(GET_LICENSE_KEY, "");
        else if (in.containsKey(GET_LICENSE_STATUS)) out.putInt(GET_LICENSE_STATUS, LicenseStatus.INITIAL_STATE.getValue());
        else if (in.containsKey(GET_LICENSE_UNIQUE_VALUE)) out.putString(GET_LICENSE_UNIQUE_VALUE, uniqueValue);
        else return ReturnCodes.ERROR_WRONG_COMMAND;
        return ReturnCodes.OK;
    }

    // ---- device commands ----

    private ReturnCodes deviceCommand(CommandGroup group, Bundle in, Bundle out) throws Exception {
        int id = in.getInt(DEVICE_ID, -1);
        Map<String, Object> device = devices.get(id);
        if (device == null) return ReturnCodes.DEVICE_ID_OUT_OF_BOUNDS;
        String driver = null;
        boolean unknownHost = false;
        for (String connection : CONNECTIONS) {
            if (!(Boolean) property(device, DEVICE + connection + ".connection.enabled")) continue;
            if (connection.equals("network") && property(device, DEVICE + "network.ip").equals("")) {
                unknownHost = true;
            } else {
                driver = connection;
                break;
            }
        }
        if (driver == null && unknownHost) {
            out.putInt(RESULT_DRIVER_ERROR, DriverError.ERROR_NETWORK_UNKNOWN_HOST.getValue());
            return ReturnCodes.ERROR_DRIVER_EXCEPTION;
        }
        if (driver == null) return ReturnCodes.ERROR_NO_ACTIVE_INTERFACE;

        ReturnCodes result = run(group, id, device, in, out);
        if (result == ReturnCodes.OK) {
            out.putLong(TIMESTAMP, System.currentTimeMillis());
            out.putString(DRIVER_USED, driver);
        }
        return result;
    }

    private ReturnCodes run(CommandGroup group, int id, Map<String, Object> device, Bundle in, Bundle out) throws Exception {
        switch (group) {
            case DRIVERS_STATUS:
                out.putBoolean(DriversTexts.NETWORK_CONNECTION_STATUS, connected(device, "network", !property(device, DEVICE + "network.ip").equals("")));
                out.putBoolean(DriversTexts.BLUETOOTH_CONNECTION_STATUS, connected(device, "bluetooth", !property(device, DEVICE + "bluetooth.mac").equals("")));
                boolean usb = !property(device, DEVICE + "usb.vid").equals(0) && !property(device, DEVICE + "usb.pid").equals(0);
                out.putBoolean(DriversTexts.USB_HID_CONNECTION_STATUS, connected(device, "usb_hid", usb));
                out.putBoolean(DriversTexts.USB_SERIAL_CONNECTION_STATUS, connected(device, "usb_serial", usb));
                WifiManager wifi = getSystemService(WifiManager.class);
                out.putBoolean(DriversTexts.WIFI_ENABLED, wifi.isWifiEnabled());
                out.putString(DriversTexts.WIFI_SSID, wifi.getConnectionInfo().getSSID());
                BluetoothAdapter bluetooth = getSystemService(BluetoothManager.class).getAdapter();
                out.putBoolean(DriversTexts.BLUETOOTH_ENABLED, bluetooth != null && bluetooth.isEnabled());
                return ReturnCodes.OK;
            case PEGSASFMSCRIPT:
                String script = in.getString(PEGASFM_SCRIPT_DATA);
                if (script == null || script.trim().isEmpty()) return ReturnCodes.ERROR_MISSING_FMSCRIPT_DATA;
                out.putString(PEGASFM_SCRIPT_REPORT, report(script));
                return ReturnCodes.OK;
            case PEGSASFMSCRIPT_CHAIN:
                return fmChain(id, in, out);
            case BREAK_OPERATION:
                fmChains.remove(id);
                gdiChains.remove(id);
                return ReturnCodes.OK;
            case ESCPOS:
                byte[] data = in.getByteArray(ESCPOS_DATA);
                if (data == null || data.length == 0) return ReturnCodes.ERROR_MISSING_ESCPOS_DATA;
                // Each DLE EOT request found here gets the fixed status byte 0x12, whatever its n
                // asks for. An ESC/POS printer's status byte reports its actual state. The other
                // bytes are only scanned for such requests and are not printed.
                ByteArrayOutputStream status = new ByteArrayOutputStream();
                // A real-time status request is DLE EOT n; the printer answers one status byte.
                for (int i = 0; i + 2 < data.length; i++) {
                    if (data[i] == 0x10 && data[i + 1] == 0x04) {
                        status.write(0x12);
                        i += 2;
                    }
                }
                out.putByteArray(ESCPOS_DATA, status.toByteArray());
                return ReturnCodes.OK;
            case GDI:
                return printed(gdiItem(in, "send:bowa.cm.proto.gdi"), out);
            case GDI_CHAIN:
                return gdiChain(id, in, out);
            case GDI_CONFIG:
                return gdiConfig(id, in, out);
            case SIGN:
                return sign(in, out);
            default:
                return ReturnCodes.ERROR_UNSUPPORTED_OPERATION;
        }
    }

    private static boolean connected(Map<String, Object> device, String connection, boolean addressSet) {
        return (Boolean) property(device, DEVICE + connection + ".connection.enabled") && addressSet;
    }

    /** "Runs" a script line by line: the report has each non-blank line followed by " OK". */
    private static String report(String script) {
        StringBuilder report = new StringBuilder();
        for (String line : script.split("\r?\n")) {
            if (!line.trim().isEmpty()) report.append(line.trim()).append(" OK\n");
        }
        return report.toString();
    }

    private ReturnCodes fmChain(int id, Bundle in, Bundle out) {
        if (in.getBoolean(PEGASFM_SCRIPT_CHAIN_BEGIN)) {
            fmChains.put(id, new StringBuilder());
        } else if (in.getBoolean(PEGASFM_SCRIPT_CHAIN_ADD)) {
            StringBuilder chain = fmChains.computeIfAbsent(id, k -> new StringBuilder());
            String data = in.getString(PEGASFM_SCRIPT_CHAIN_DATA);
            if (in.containsKey(PEGASFM_SCRIPT_CHAIN_FILE_CP)) {
                ReturnCodes read = readFile(data, in.getString(PEGASFM_SCRIPT_CHAIN_FILE_CP), chain);
                if (read != ReturnCodes.OK) return read;
            } else if (data != null) {
                chain.append(data);
            }
            chain.append('\n');
        } else if (in.getBoolean(PEGASFM_SCRIPT_CHAIN_EXECUTE)) {
            StringBuilder chain = fmChains.remove(id);
            if (chain == null || chain.toString().trim().isEmpty()) return ReturnCodes.ERROR_MISSING_FMSCRIPT_DATA;
            out.putString(PEGASFM_SCRIPT_CHAIN_REPORT, report(chain.toString()));
        } else {
            return ReturnCodes.ERROR_WRONG_COMMAND;
        }
        return ReturnCodes.OK;
    }

    private static ReturnCodes readFile(String path, String codePage, StringBuilder into) {
        try {
            if (codePage == null || !Charset.isSupported(codePage)) return ReturnCodes.ERROR_UNSUPPORTED_ENCODING;
        } catch (IllegalArgumentException e) {
            return ReturnCodes.ERROR_UNSUPPORTED_ENCODING;
        }
        try {
            into.append(new String(Files.readAllBytes(new File(path).toPath()), codePage));
            return ReturnCodes.OK;
        } catch (IOException | RuntimeException e) {
            return ReturnCodes.ERROR_FILE_NOT_FOUND;
        }
    }

    /** Checks one printable item: ESC/POS text inline or in a file, a 1-bit bitmap in whole bytes a row, or a QR text. */
    private static ReturnCodes gdiItem(Bundle in, String proto) {
        String file = in.getString(proto + ".escpos.file");
        if (file != null) return readFile(file, in.getString(proto + ".escpos.code_page"), new StringBuilder());
        if (in.getString(proto + ".escpos.data") != null) return ReturnCodes.OK;
        if (in.containsKey(proto + ".print.data")) {
            byte[] bitmap = in.getByteArray(proto + ".print.data");
            int width = in.getInt(proto + ".print.width");
            boolean fits = bitmap != null && width % 8 == 0 && bitmap.length == width / 8 * in.getInt(proto + ".print.height");
            return fits ? ReturnCodes.OK : ReturnCodes.ERROR_PRINT_BMP_WRONG_IMAGE_SIZE;
        }
        if (in.containsKey(GDI_CHAIN_QR_DATA)) {
            String text = in.getString(GDI_CHAIN_QR_DATA);
            return text == null || text.isEmpty() ? ReturnCodes.ERROR_PRINT_QR_CONVERSION : ReturnCodes.OK;
        }
        return ReturnCodes.ERROR_NO_DATA_IN_BUNDLE;
    }

    private static ReturnCodes printed(ReturnCodes result, Bundle out) {
        if (result == ReturnCodes.OK) {
            out.putInt(GDI_PRINT_RESULT, StdResponseConstants.OK);
            for (String flag : PRINT_FLAGS) out.putBoolean(flag, false);
        }
        return result;
    }

    private ReturnCodes gdiChain(int id, Bundle in, Bundle out) {
        if (in.getBoolean(GDI_CHAIN_BEGIN)) {
            gdiChains.put(id, 0);
        } else if (in.getBoolean(GDI_CHAIN_ADD)) {
            ReturnCodes item = gdiItem(in, "send:bowa.cm.proto.gdi_chain");
            if (item != ReturnCodes.OK) return item;
            gdiChains.merge(id, 1, Integer::sum);
        } else if (in.getBoolean(GDI_CHAIN_EXECUTE)) {
            Integer items = gdiChains.remove(id);
            return items == null || items == 0 ? ReturnCodes.ERROR_EMPTY_CHAIN : printed(ReturnCodes.OK, out);
        } else {
            return ReturnCodes.ERROR_WRONG_COMMAND;
        }
        return ReturnCodes.OK;
    }

    /** String-list commands: item 0 of every answer is the device's return code in hex text. */
    private ReturnCodes gdiConfig(int id, Bundle in, Bundle out) {
        Map<String, List<String>> config = gdiConfigs.computeIfAbsent(id, k -> new HashMap<>());
        for (String key : in.keySet()) {
            if (!(in.get(key) instanceof ArrayList)) continue;
            List<String> items = in.getStringArrayList(key);
            if (key.equals(SET_DISPLAY_DATA)) {
                displayRows.put(id, items);
                printed(ReturnCodes.OK, out);
                continue;
            }
            ArrayList<String> answer = new ArrayList<>(Arrays.asList("0"));
            String name = key.length() > 9 ? key.substring(9) : "";
            List<String> defaults = GDI_DEFAULTS.get(name);
            if (key.equals(SYNCHRONIZE) || key.equals(SET_GDI_PWM_POWER_OFF)) {
                // answered with the return code alone
            } else if (defaults == null || !key.startsWith("send:")) {
                answer.set(0, NOT_ALLOWED);
            } else if (key.startsWith("send:set:")) {
                if (name.equals(PRINTING_CONTRAST) && !inRange(items, 0, 100)) answer.set(0, NOT_ALLOWED);
                // 2 on a state resets that module, which comes back in the state it had.
                else if (!(name.endsWith(".state") && "2".equals(items.get(0)))) config.put(name, new ArrayList<>(items));
            } else if (key.startsWith("send:get:")) {
                List<String> stored = config.getOrDefault(name, defaults);
                if (name.equals(INIT_SETTINGS)) {
                    // The get form adds head width and trimming and leaves out the printing mode.
                    answer.addAll(Arrays.asList(stored.get(0), "384", "1", stored.get(1), stored.get(2),
                            stored.get(3), stored.get(5), stored.get(6), stored.get(7)));
                } else {
                    for (int i = 0; i < defaults.size(); i++) answer.add(i < stored.size() ? stored.get(i) : defaults.get(i));
                }
            } else {
                answer.set(0, NOT_ALLOWED);
            }
            out.putStringArrayList(key, answer);
        }
        return ReturnCodes.OK;
    }

    private static boolean inRange(List<String> items, int min, int max) {
        try {
            int value = Integer.parseInt(items.get(0));
            return value >= min && value <= max;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A smart card with an EC key pair made at start; it signs the hash it is given. */
    private ReturnCodes sign(Bundle in, Bundle out) throws Exception {
        if (in.containsKey(GET_SIGN_CARD_CIN)) {
            out.putString(GET_SIGN_CARD_CIN, "CIN" + cardSerial);
        } else if (in.containsKey(GET_SIGN_CARD_SERIAL_HEX)) {
            out.putString(GET_SIGN_CARD_SERIAL_HEX, Long.toHexString(cardSerial));
        } else if (in.containsKey(GET_SIGN_CARD_SERIAL)) {
            out.putLong(GET_SIGN_CARD_SERIAL, cardSerial);
        } else if (in.containsKey(GET_SIGN_CARD_CERT_BYTES)) {
            out.putByteArray(GET_SIGN_CARD_CERT_BYTES, card.getPublic().getEncoded());
        } else if (in.containsKey(DO_SIGN_CARD_SIGNATURE) || in.containsKey(DO_SIGN_CARD_SIGNATURE_WITHOUT_SELECTION)) {
            String command = in.containsKey(DO_SIGN_CARD_SIGNATURE) ? DO_SIGN_CARD_SIGNATURE : DO_SIGN_CARD_SIGNATURE_WITHOUT_SELECTION;
            String pin = in.getString(PARAM_SIGN_CARD_PIN);
            byte[] hash = in.getByteArray(PARAM_SIGN_CARD_HASH_BYTES);
            if (pin == null || !pin.matches("\\d{4,8}")) {
                out.putInt(RESULT_SMART_CARD_ERROR, SmartCardError.ERROR_WRONG_PIN_LENGTH.getValue());
                out.putString(ERR_CODE_SMART_CARD_RESP, "6700");
                return ReturnCodes.OK;
            }
            if (hash == null) return ReturnCodes.ERROR_NO_PARAM;
            Signature signature = Signature.getInstance("NONEwithECDSA");
            signature.initSign(card.getPrivate());
            signature.update(hash);
            out.putByteArray(command, signature.sign());
        } else {
            return ReturnCodes.ERROR_WRONG_COMMAND;
        }
        return ReturnCodes.OK;
    }

    private static void gdiDefault(String name, String... values) {
        GDI_DEFAULTS.put("bowa.cm.proto.gdi." + name, Arrays.asList(values));
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
