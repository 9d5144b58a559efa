/*
 * Defines the shared vocabulary the communication service and its clients use in messages: string
 * keys for commands, parameters and settings, plus enums that turn numeric ids and codes into
 * named constants. Most command keys are one or more verb prefixes such as "get:", "set:", "send:"
 * or "do:" before a dotted "bowa.cm." path. The enums pair each constant with an int and, for the
 * error enums, a string code and a text. Their lookups scan values() in declaration order.
 * CommandGroup and DeviceType return null on a miss, while LicenseStatus, DriverError,
 * SmartCardError and ReturnCodes fall back to a catch-all constant.
 */
package sk.solnevik.communicationservice.api.exported;

/**
 * Only static nested holders and enums live here; nothing keeps instance state, so every member is
 * read through the class name.
 */
public class Constants {

    /**
     * Holds the message keys and the two enums tied to messages, CommandGroup and DeviceType; the
     * error and status enums sit beside it in Constants.
     */
    public static class MessageConstants {

        /**
         * Dotted keys that identify device types; the DeviceType enum below stores several of them
         * as its bundleName, and getByBundleName matches against them exactly.
         */
        public static class DeviceTypesTexts {
            public static final String PEGASFM_TYPE = "bowa.cm.settings.device.type.pegas_fm";
            public static final String EKASA_FM_TYPE = "bowa.cm.settings.device.type.ekasa_pegas_fm";
            public static final String EKASA_FM_PT_TYPE = "bowa.cm.settings.device.type.ekasa_pegas_fm_pt";
            public static final String MODULINO_FM_PL_TYPE = "bowa.cm.settings.device.type.modulino_fm";
            public static final String SMARTPRINTER_FM_TYPE = "bowa.cm.settings.device.type.smartprinter_fm";
            public static final String PAYMENT_TERMINAL_TYPE = "bowa.cm.settings.device.type.payment_terminal";
            public static final String ESCPOS_TYPE = "bowa.cm.settings.device.type.escpos";
            public static final String GDI_TYPE = "bowa.cm.settings.device.type.gdi";
            public static final String SMARTPRINTER_TYPE = "bowa.cm.settings.device.type.smartprinter";
            /**
             * The DeviceType.Uninitialized constant stores the literal "Uninitialized" as its
             * bundle name rather than this key, so DeviceType.getByBundleName(UNINITALIZED) finds
             * no constant and returns null.
             */
            public static final String UNINITALIZED = "bowa.cm.settings.device.type.uninitialized";
            public static final String MODULINO_GDI_TYPE = "bowa.cm.settings.device.type.modulino_gdi";
            public static final String AT_SIGN_SMARTCARD_TYPE = "bowa.cm.settings.device.type.at_sign_smartcard";

        }

        /**
         * Mixes two namespaces: the status keys live under "bowa.cm.device.drivers." with one per
         * transport (USB HID, USB serial, network, Bluetooth), while the radio keys below start
         * with "android.".
         */
        public static class DriversTexts {
            public static final String USB_HID_CONNECTION_STATUS = "bowa.cm.device.drivers.usb_hid.status";
            public static final String USB_SERIAL_CONNECTION_STATUS = "bowa.cm.device.drivers.usb_serial.status";
            public static final String NETWORK_CONNECTION_STATUS = "bowa.cm.device.drivers.network.status";
            public static final String BLUETOOTH_CONNECTION_STATUS = "bowa.cm.device.drivers.bluetooth.status";

            /**
             * These keys start with "android." instead of "bowa.cm.", so code that filters keys by
             * the "bowa.cm." root will not see them.
             */
            public static final String WIFI_ENABLED = "android.wifi.enabled";
            public static final String WIFI_SSID = "android.wifi.ssid";

            public static final String BLUETOOTH_ENABLED = "android.bluetooth.enabled";
        }

        /**
         * Ids are spread out rather than consecutive, and each chained group sits five above its
         * single-shot group: GDI 20 and GDI_CHAIN 25, PEGSASFMSCRIPT 50 and PEGSASFMSCRIPT_CHAIN
         * 55. Adding a constant needs an id no other constant uses, or getById returns whichever
         * one is declared first.
         */
        public enum CommandGroup {
            SERVICE_TEST(1),
            SERVICE_STATE(2),
            SERVICE_SETTINGS(10),
            SERVICE_MAINTENANCE(11),
            DRIVERS_STATUS(12),
            CONNECT(13),
            GDI(20),
            GDI_CHAIN(25),
            ESCPOS(30),
            PEGSASFM(40),
            PEGSASFMSCRIPT(50),
            PEGSASFMSCRIPT_CHAIN(55),
            GDI_CONFIG(60),
            SIGN(70),
            SERVICE_LICENSE(75),
            BREAK_OPERATION(80);

            /**
             * The wire id that getById matches against; it is fixed per constant and independent
             * of ordinal(), so reordering the constants does not change any id.
             */
            private final int value;

            private CommandGroup(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            /**
             * Returns the Java identifier, not the id: GDI_CHAIN.getText() gives "GDI_CHAIN", and
             * getValue() gives 25.
             */
            public String getText() {
                return name();
            }

            /**
             * Scans values() for an equal id and returns null when none matches, for example for 3
             * or 26, so callers must check for null before calling getValue() or getText() on the
             * result.
             */
            public static CommandGroup getById(int id) {
                for (CommandGroup r : CommandGroup.values()) {
                    if (r.getValue() == id) {
                        return r;
                    }
                }
                return null;
            }

        }


        /**
         * Each constant carries a display name, a vendor and a bundle name; the display name can
         * differ from the Java identifier, as BowaEKasaPegasFM has the display name
         * "EKasaPegasFm".
         */
        public enum DeviceType {
            ModulinoFmPL("ModulinoFmPL", "Bowa", DeviceTypesTexts.MODULINO_FM_PL_TYPE),
            ModulinoGdi("ModulinoGdi", "Bowa", DeviceTypesTexts.MODULINO_GDI_TYPE),
            Smartprinter("Smartprinter", "Bowa", DeviceTypesTexts.SMARTPRINTER_FM_TYPE),
            EscPos("EscPos", "Generic", DeviceTypesTexts.ESCPOS_TYPE),
            BowaEKasaPegasFM("EKasaPegasFm", "Bowa", DeviceTypesTexts.EKASA_FM_TYPE),
            BowaEKasaPegasFM_PT("EKasaPegasFmPT", "Bowa", DeviceTypesTexts.EKASA_FM_PT_TYPE),
            PaymentTerminal("PaymentTerminal", "Bowa", DeviceTypesTexts.PAYMENT_TERMINAL_TYPE),
            AtSignSmartCard("AtSignSmartCard", "Bowa", DeviceTypesTexts.AT_SIGN_SMARTCARD_TYPE),
            Uninitialized("Uninitialized", "Uninitialized", "Uninitialized");

            /**
             * Separate from the inherited name(), which still returns the identifier; getName(),
             * toString() and getByName all use this field instead.
             */
            private String name;
            private String vendor;
            private String bundleName;

            /**
             * Fields are set only here; Uninitialized passes the literal "Uninitialized" for all
             * three, so its vendor and bundle name are that word rather than a DeviceTypesTexts
             * key.
             */
            private DeviceType(String name, String vendor, String bundleName) {
                this.name = name;
                this.vendor = vendor;
                this.bundleName = bundleName;
            }

            /**
             * Returns the display name, for example "EKasaPegasFmPT" for BowaEKasaPegasFM_PT, not
             * the identifier.
             */
            public String getName() {
                return name;
            }

            public String getVendor() {
                return vendor;
            }

            public String getBundleName() {
                return bundleName;
            }

            /**
             * Exact, case-sensitive match on the bundle name, returning null on a miss. Because
             * the call is d.getBundleName().equals(bundleName), a null argument matches nothing
             * and yields null rather than throwing. Passing DeviceTypesTexts.EKASA_FM_TYPE returns
             * BowaEKasaPegasFM.
             */
            public static DeviceType getByBundleName(String bundleName) {
                for (DeviceType d : DeviceType.values()) {
                    if (d.getBundleName().equals(bundleName)) {
                        return d;
                    }
                }
                return null;
            }

            /**
             * Matches the display name only, so getByName("EKasaPegasFm") returns BowaEKasaPegasFM
             * while getByName("BowaEKasaPegasFM") returns null; use valueOf for identifiers. A
             * null argument returns null.
             */
            public static DeviceType getByName(String name) {
                for (DeviceType d : DeviceType.values()) {
                    if (d.getName().equals(name)) {
                        return d;
                    }
                }
                return null;
            }

            /**
             * Because toString gives the display name,
             * DeviceType.valueOf(BowaEKasaPegasFM.toString()) throws IllegalArgumentException,
             * since "EKasaPegasFm" is not an identifier; round-trip through getByName instead.
             */
            @Override
            public String toString() {
                return name;
            }
        }

        /**
         * These are the words used as verb prefixes in the keys below, so GET + ":" +
         * "bowa.cm.version" equals GET_VERSION.
         */
        public static final String SEND = "send";
        public static final String GET = "get";
        public static final String SET = "set";

        /**
         * Unlike the command keys, these carry no verb prefix; each is a plain dotted path under
         * "bowa.cm.".
         */
        public static final String RESULT = "bowa.cm.result";
        public static final String RESULT_DRIVER_ERROR = "bowa.cm.driver_error";
        public static final String RESULT_SMART_CARD_ERROR = "bowa.cm.smartcard_error";
        public static final String TIMESTAMP = "bowa.cm.timestamp";
        public static final String DRIVER_USED = "bowa.cm.driver_used";
        public static final String PRINTING_ERROR = "bowa.cm.printing_error";

        /**
         * Also unprefixed; COMMAND_GROUP shares its path root with RESULT and DEVICE_ID rather
         * than with the CommandGroup enum's names.
         */
        public static final String COMMAND_GROUP = "bowa.cm.command_group";
        public static final String DEVICE_ID = "bowa.cm.device_id";

        /**
         * Export and import use the same path after the colon, "bowa.cm.settings.xml", so only the
         * "get:" or "set:" prefix tells them apart.
         */
        public static final String GET_VERSION = "get:bowa.cm.version";
        public static final String EXPORT_SETTINGS_XML = "get:bowa.cm.settings.xml";
        public static final String IMPORT_SETTINGS_XML = "set:bowa.cm.settings.xml";

        // Sign Card commands
        public static final String DO_SIGN_CARD_TEST = "do:bowa.cm.proto.sign.test";
        /**
         * Reads take "get:" and actions take "do:"; all of them share the path root
         * "bowa.cm.proto.sign.".
         */
        public static final String GET_SIGN_CARD_CIN = "get:bowa.cm.proto.sign.cin";
        public static final String GET_SIGN_CARD_SERIAL_HEX = "get:bowa.cm.proto.sign.serial_hex";
        public static final String GET_SIGN_CARD_SERIAL = "get:bowa.cm.proto.sign.serial";
        public static final String GET_SIGN_CARD_CERT_BYTES = "get:bowa.cm.proto.sign.cert_bytes";
        public static final String DO_SIGN_CARD_SIGNATURE = "do:bowa.cm.proto.sign.signature";
        /**
         * Same path as DO_SIGN_CARD_SIGNATURE plus the suffix "_without_selection", so a prefix
         * match on the shorter key also matches this one; compare whole strings.
         */
        public static final String DO_SIGN_CARD_SIGNATURE_WITHOUT_SELECTION = "do:bowa.cm.proto.sign.signature_without_selection";

        /**
         * These use the "param:" prefix rather than a verb, and their paths extend the signature
         * action's path "bowa.cm.proto.sign.signature".
         */
        public static final String PARAM_SIGN_CARD_HASH_BYTES = "param:bowa.cm.proto.sign.signature.hash";
        public static final String PARAM_SIGN_CARD_PIN = "param:bowa.cm.proto.sign.signature.pin";
        /**
         * The "err:" prefix sets this key apart from the "get:", "do:" and "param:" keys of the
         * same group.
         */
        public static final String ERR_CODE_SMART_CARD_RESP = "err:bowa.cm.proto.sign.sign_card";
        // END: Sign Card commands

        // Display commands
        public static final String SET_DISPLAY_DATA = "send:bowa.cm.proto.gdi.display_data";
        // END: display commands

        // Maintenance commands
        public static final String POLLING = "send:bowa.cm.proto.gdi.printer_polling";
        /**
         * Polling uses "send:" while synchronizing uses "do:", although both sit under
         * "bowa.cm.proto.gdi.".
         */
        public static final String SYNCHRONIZE = "do:bowa.cm.proto.gdi.printer_synchronize";

        // PEGASFMSCRIPT commands
        public static final String PEGASFM_SCRIPT_PROTOCOL_REMOVE_ALL_FILES = "remove:bowa.cm.proto.pegasfm_script";
        // END: PEGASFMSCRIPT commands


        public static final String SETTINGS_EXPORT_DEVICE_SETTINGS = "export:bowa.cm.settings.devices";
        /**
         * Shares its identifier with CommandGroup.SERVICE_STATE; inside CommandGroup the bare name
         * means the enum constant, elsewhere in MessageConstants it means this String, so qualify
         * it when both are in scope.
         */
        public static final String SERVICE_STATE = "get:bowa.cm.service.state";
        /**
         * Create and remove share the path "bowa.cm.settings.device" and differ only in the
         * "create:" or "remove:" prefix.
         */
        public static final String CREATE_NEW_DEVICE = "create:bowa.cm.settings.device";
        public static final String REMOVE_DEVICE = "remove:bowa.cm.settings.device";

        // GDI commands
        public static final String GDI_ESCPOS_DATA = "send:bowa.cm.proto.gdi.escpos.data";
        /**
         * The ESC/POS keys for GDI offer the data itself, a file, or a code page, each under
         * "bowa.cm.proto.gdi.escpos.".
         */
        public static final String GDI_ESCPOS_FILE = "send:bowa.cm.proto.gdi.escpos.file";
        public static final String GDI_ESCPOS_CODE_PAGE = "send:bowa.cm.proto.gdi.escpos.code_page";

        // BMP
        public static final String GDI_DATA = "send:bowa.cm.proto.gdi.print.data";
        /**
         * Bitmap keys: data or file plus width and height, all under "bowa.cm.proto.gdi.print.".
         */
        public static final String GDI_FILE = "send:bowa.cm.proto.gdi.print.file";
        public static final String GDI_WIDTH = "send:bowa.cm.proto.gdi.print.width";
        public static final String GDI_HEIGHT = "send:bowa.cm.proto.gdi.print.height";

        // QR image
        public static final String GDI_QR_DATA = "send:bowa.cm.proto.gdi_chain.qr.data";
        /**
         * QR image keys, each a "send:" key under a ".qr." path segment, covering data, file,
         * file_cp, sizes and centering.
         */
        public static final String GDI_QR_FILE = "send:bowa.cm.proto.gdi_chain.qr.file";
        public static final String GDI_QR_FILE_CP = "send:bowa.cm.proto.gdi_chain.qr.file_cp";
        public static final String GDI_QR_PRINT_WIDTH = "send:bowa.cm.proto.gdi_chain.qr.print_width";
        public static final String GDI_QR_HEIGHT = "send:bowa.cm.proto.gdi_chain.qr.qr_width";
        public static final String GDI_QR_CENTERED = "send:bowa.cm.proto.gdi_chain.qr.centered";

        /**
         * These three carry no verb prefix, unlike the "send:" keys around them; the chain-related
         * ReturnCodes are ERROR_EMPTY_CHAIN (-150) through ERROR_CHAIN_MISSING_STRING (-153).
         */
        public static final String GDI_CHAIN_BEGIN = "bowa.cm.proto.gdi_chain.begin";
        public static final String GDI_CHAIN_ADD = "bowa.cm.proto.gdi_chain.add";
        public static final String GDI_CHAIN_EXECUTE = "bowa.cm.proto.gdi_chain.execute";

        /**
         * Chain counterparts of the GDI ESC/POS keys; each path differs from the single-shot one
         * by "gdi_chain" in place of "gdi".
         */
        public static final String GDI_CHAIN_ESCPOS_DATA = "send:bowa.cm.proto.gdi_chain.escpos.data";
        public static final String GDI_CHAIN_ESCPOS_FILE = "send:bowa.cm.proto.gdi_chain.escpos.file";
        public static final String GDI_CHAIN_ESCPOS_CODE_PAGE = "send:bowa.cm.proto.gdi_chain.escpos.code_page";

        /**
         * Chain counterparts of the bitmap keys, following the same "gdi_chain" substitution.
         */
        public static final String GDI_CHAIN_DATA = "send:bowa.cm.proto.gdi_chain.print.data";
        public static final String GDI_CHAIN_FILE = "send:bowa.cm.proto.gdi_chain.print.file";
        public static final String GDI_CHAIN_WIDTH = "send:bowa.cm.proto.gdi_chain.print.width";
        public static final String GDI_CHAIN_HEIGHT = "send:bowa.cm.proto.gdi_chain.print.height";

        /**
         * Chain QR keys; the single-shot GDI_QR_DATA, GDI_QR_FILE, GDI_QR_FILE_CP and
         * GDI_QR_CENTERED hold the same strings as their GDI_CHAIN_QR_ twins, so either name
         * yields the same key.
         */
        public static final String GDI_CHAIN_QR_DATA = "send:bowa.cm.proto.gdi_chain.qr.data";
        public static final String GDI_CHAIN_QR_FILE = "send:bowa.cm.proto.gdi_chain.qr.file";
        public static final String GDI_CHAIN_QR_FILE_CP = "send:bowa.cm.proto.gdi_chain.qr.file_cp";
        public static final String GDI_CHAIN_QR_PRINT_WIDTH = "send:bowa.cm.proto.gdi_chain.qr.width";
        public static final String GDI_CHAIN_QR_QR_HEIGHT = "send:bowa.cm.proto.gdi_chain.qr.height";
        public static final String GDI_CHAIN_QR_CENTERED = "send:bowa.cm.proto.gdi_chain.qr.centered";

        // Printer Error constants
        public static final String GDI_PRINT_RESULT = "bowa.cm.proto.gdi.print.result";
        /**
         * Each status key has a ReturnCodes partner in the -240 to -244 range in the same order:
         * shield_opened with ERROR_STDR_PRINT_OPEN_SHIELD (-240), through no_display with
         * ERROR_STDR_PRINT_NO_DISPLAY (-244).
         */
        public static final String GDI_PRINT_PRINTER_STATUS_SHIELD_OPENED = "bowa.cm.proto.gdi.print.status.shield_opened";
        public static final String GDI_PRINT_PRINTER_STATUS_NO_PAPER = "bowa.cm.proto.gdi.print.status.no_paper";
        public static final String GDI_PRINT_PRINTER_STATUS_CRITICAL_TEMP = "bowa.cm.proto.gdi.print.status.critical_temperature";
        public static final String GDI_PRINT_PRINTER_STATUS_NO_PRINT_HEAD = "bowa.cm.proto.gdi.print.status.no_print_head";
        public static final String GDI_PRINT_PRINTER_STATUS_NO_DISPLAY = "bowa.cm.proto.gdi.print.status.no_display";
        // END: GDI commands

        // GDI
        // GDI PWM
        public static final String GDI_PWM = "bowa.cm.proto.gdi.pwm";
        /**
         * Settings keys carry two prefixes, "send:" then "set:" or "get:". Stripping both from
         * SET_GDI_PWM_POWER_OFF leaves "bowa.cm.proto.gdi.pwm.power_off", which begins with the
         * group key GDI_PWM, the same layout used by the printing, display, Wi-Fi, Bluetooth and
         * init groups below.
         */
        public static final String SET_GDI_PWM_POWER_OFF = "send:set:bowa.cm.proto.gdi.pwm.power_off";
        public static final String GET_GDI_PWM_ACCUMULATOR_CAPACITY = "send:get:bowa.cm.proto.gdi.pwm.accumulator_capacity";
        public static final String SET_GDI_PWM_5V_SOURCE = "send:set:bowa.cm.proto.gdi.pwm.5v_source";
        public static final String GET_GDI_PWM_5V_SOURCE = "send:get:bowa.cm.proto.gdi.pwm.5v_source";
        public static final String SET_GDI_PWM_CHARGING_MODE = "send:set:bowa.cm.proto.gdi.pwm.charging_mode";
        public static final String GET_GDI_PWM_CHARGING_MODE = "send:get:bowa.cm.proto.gdi.pwm.charging_mode";
        public static final String SET_GDI_PWM_LOW_CURRENT_CHARGING = "send:set:bowa.cm.proto.gdi.pwm.low_current_charging";
        public static final String GET_GDI_PWM_LOW_CURRENT_CHARGING = "send:get:bowa.cm.proto.gdi.pwm.low_current_charging";
        public static final String SET_GDI_PWM_KEYBOARD_BACKLIGHT = "send:set:bowa.cm.proto.gdi.pwm.keyboard_backlight";
        public static final String GET_GDI_PWM_KEYBOARD_BACKLIGHT = "send:get:bowa.cm.proto.gdi.pwm.keyboard_backlight";
        public static final String SET_GDI_PWM_SLEEP_MODE = "send:set:bowa.cm.proto.gdi.pwm.sleep_mode";
        public static final String GET_GDI_PWM_SLEEP_MODE = "send:get:bowa.cm.proto.gdi.pwm.sleep_mode";
        public static final String SET_GDI_PWM_AUTOMATIC_PWM_MODE = "send:set:bowa.cm.proto.gdi.pwm.automatic_pwm_mode";
        public static final String GET_GDI_PWM_AUTOMATIC_PWM_MODE = "send:get:bowa.cm.proto.gdi.pwm.automatic_pwm_mode";
        // END: GDI PWM

        // GDI PRINTER
        public static final String GDI_PRINTING = "bowa.cm.proto.gdi.printing";
        /**
         * Contrast and width have set and get pairs, while trimming and feed have only a set key.
         */
        public static final String SET_GDI_PRINTING_CONTRAST = "send:set:bowa.cm.proto.gdi.printing.contrast";
        public static final String GET_GDI_PRINTING_CONTRAST = "send:get:bowa.cm.proto.gdi.printing.contrast";
        public static final String SET_GDI_PRINTING_START_TRIMMING = "send:set:bowa.cm.proto.gdi.printing.trimming";
        public static final String SET_GDI_PRINTING_FEED = "send:set:bowa.cm.proto.gdi.printing.feed";
        public static final String SET_GDI_PRINTING_WIDTH = "send:set:bowa.cm.proto.gdi.printing.width";
        public static final String GET_GDI_PRINTING_WIDTH = "send:get:bowa.cm.proto.gdi.printing.width";
        // END: GDI PRINTER

        // GDI DISPLAY
        public static final String GDI_DISPLAY = "bowa.cm.proto.gdi.display";
        /**
         * Backlight state, backlight intensity and contrast each have a set and get pair under
         * GDI_DISPLAY.
         */
        public static final String SET_GDI_DISPLAY_BACKLIGHT_STATE = "send:set:bowa.cm.proto.gdi.display.backlight_state";
        public static final String GET_GDI_DISPLAY_BACKLIGHT_STATE = "send:get:bowa.cm.proto.gdi.display.backlight_state";
        public static final String SET_GDI_DISPLAY_BACKLIGHT_INTENSITY = "send:set:bowa.cm.proto.gdi.display.backlight_intensity";
        public static final String GET_GDI_DISPLAY_BACKLIGHT_INTENSITY = "send:get:bowa.cm.proto.gdi.display.backlight_intensity";
        public static final String SET_GDI_DISPLAY_CONTRAST = "send:set:bowa.cm.proto.gdi.display.contrast";
        public static final String GET_GDI_DISPLAY_CONTRAST = "send:get:bowa.cm.proto.gdi.display.contrast";
        // END: GDI DISPLAY

        // GDI WIFI
        public static final String GDI_WIFI = "bowa.cm.proto.gdi.wifi";
        /**
         * State, SSID, encryption, password, IP and port each come as a set and get pair under
         * GDI_WIFI.
         */
        public static final String SET_GDI_WIFI_STATE = "send:set:bowa.cm.proto.gdi.wifi.state";
        public static final String GET_GDI_WIFI_STATE = "send:get:bowa.cm.proto.gdi.wifi.state";
        public static final String SET_GDI_WIFI_SSID = "send:set:bowa.cm.proto.gdi.wifi.ssid";
        public static final String GET_GDI_WIFI_SSID = "send:get:bowa.cm.proto.gdi.wifi.ssid";
        public static final String SET_GDI_WIFI_ENCRYPTION = "send:set:bowa.cm.proto.gdi.wifi.encryption";
        public static final String GET_GDI_WIFI_ENCRYPTION = "send:get:bowa.cm.proto.gdi.wifi.encryption";
        public static final String SET_GDI_WIFI_PASSWORD = "send:set:bowa.cm.proto.gdi.wifi.password";
        public static final String GET_GDI_WIFI_PASSWORD = "send:get:bowa.cm.proto.gdi.wifi.password";
        public static final String SET_GDI_WIFI_IP = "send:set:bowa.cm.proto.gdi.wifi.ip";
        public static final String GET_GDI_WIFI_IP = "send:get:bowa.cm.proto.gdi.wifi.ip";
        public static final String SET_GDI_WIFI_PORT = "send:set:bowa.cm.proto.gdi.wifi.port";
        public static final String GET_GDI_WIFI_PORT = "send:get:bowa.cm.proto.gdi.wifi.port";
        // END: GDI WIFI

        // GDI BLUETOOTH
        public static final String GDI_BLUETOOTH = "bowa.cm.proto.gdi.bluetooth";
        /**
         * State, PIN and name are settable and readable, while the MAC address has only a get key.
         */
        public static final String SET_GDI_BLUETOOTH_STATE = "send:set:bowa.cm.proto.gdi.bluetooth.state";
        public static final String GET_GDI_BLUETOOTH_STATE = "send:get:bowa.cm.proto.gdi.bluetooth.state";
        public static final String SET_GDI_BLUETOOTH_PIN = "send:set:bowa.cm.proto.gdi.bluetooth.pin";
        public static final String GET_GDI_BLUETOOTH_PIN = "send:get:bowa.cm.proto.gdi.bluetooth.pin";
        public static final String SET_GDI_BLUETOOTH_NAME = "send:set:bowa.cm.proto.gdi.bluetooth.name";
        public static final String GET_GDI_BLUETOOTH_NAME = "send:get:bowa.cm.proto.gdi.bluetooth.name";
        public static final String GET_GDI_BLUETOOTH_MAC = "send:get:bowa.cm.proto.gdi.bluetooth.mac";
        // END: GDI BLUETOOTH

        // GDI PWM SMARTPHONE
        public static final String GDI_PWM_SMARTPHONE = "bowa.cm.proto.gdi.smartphone_sleepmode";
        /**
         * Its group path segment is "smartphone_sleepmode", not "pwm", so matching by the GDI_PWM
         * prefix will not catch this key.
         */
        public static final String SET_GDI_PWM_SMARTPHONE_SLEEP_MODE = "send:set:bowa.cm.proto.gdi.smartphone_sleepmode.sleepmode_params";
        // END: GDI PWM SMARTPHONE

        // GDI INIT
        public static final String GDI_INIT = "bowa.cm.proto.gdi.init";
        /**
         * The settings key has a set and get pair, while the firmware key is get-only and its path
         * ends in "firmware_sha1" under GDI_INIT.
         */
        public static final String SET_GDI_INIT_SETTINGS = "send:set:bowa.cm.proto.gdi.init.settings";
        public static final String GET_GDI_INIT_SETTINGS = "send:get:bowa.cm.proto.gdi.init.settings";
        public static final String GET_GDI_INIT_FIRMWARE_SETTINGS = "send:get:bowa.cm.proto.gdi.init.firmware_sha1";
        // END: GDI INIT

        // END: GDI commands

        public static final String ESCPOS_DATA = "send:bowa.cm.proto.escpos.data";

        /**
         * Script keys: inline data, a file, file_cp and a report, each a "send:" key under
         * "bowa.cm.proto.pegasfm_script.".
         */
        public static final String PEGASFM_SCRIPT_DATA = "send:bowa.cm.proto.pegasfm_script.data";
        public static final String PEGASFM_SCRIPT_FILE = "send:bowa.cm.proto.pegasfm_script.file";
        public static final String PEGASFM_SCRIPT_FILE_CP = "send:bowa.cm.proto.pegasfm_script.file_cp";
        public static final String PEGASFM_SCRIPT_REPORT = "send:bowa.cm.proto.pegasfm_script.report";

        /**
         * Like the GDI chain keys, these three have no verb prefix; their paths add ".chain."
         * under the script root.
         */
        public static final String PEGASFM_SCRIPT_CHAIN_BEGIN = "bowa.cm.proto.pegasfm_script.chain.begin";
        public static final String PEGASFM_SCRIPT_CHAIN_ADD = "bowa.cm.proto.pegasfm_script.chain.add";
        public static final String PEGASFM_SCRIPT_CHAIN_EXECUTE = "bowa.cm.proto.pegasfm_script.chain.execute";

        /**
         * Chain versions of the script keys, each adding ".chain" after "pegasfm_script".
         */
        public static final String PEGASFM_SCRIPT_CHAIN_DATA = "send:bowa.cm.proto.pegasfm_script.chain.data";
        public static final String PEGASFM_SCRIPT_CHAIN_FILE = "send:bowa.cm.proto.pegasfm_script.chain.file";
        public static final String PEGASFM_SCRIPT_CHAIN_FILE_CP = "send:bowa.cm.proto.pegasfm_script.chain.file_cp";
        public static final String PEGASFM_SCRIPT_CHAIN_REPORT = "send:bowa.cm.proto.pegasfm_script.chain.report";



        /**
         * Device settings keys under "bowa.cm.settings." take plain "get:" or "set:" with no
         * "send:" in front, unlike the GDI device settings above.
         */
        public static final String GET_DEVICES_ID_LIST = "get:bowa.cm.settings.devices.id_arraylist";

        /**
         * The _STR, _INT and _BOOL suffixes appear only in these Java names; the key strings carry
         * no type marker.
         */
        public static final String GET_DEVICE_NAME_STR = "get:bowa.cm.settings.device.name";
        public static final String SET_DEVICE_NAME_STR = "set:bowa.cm.settings.device.name";
        public static final String SET_DEVICE_TYPE_STR = "set:bowa.cm.settings.device.type";
        public static final String GET_DEVICE_TYPE_STR = "get:bowa.cm.settings.device.type";

        /**
         * IP and port keys under "bowa.cm.settings.device.network.".
         */
        public static final String SET_DEVICE_NET_IP_STR = "set:bowa.cm.settings.device.network.ip";
        public static final String GET_DEVICE_NET_IP_STR = "get:bowa.cm.settings.device.network.ip";
        public static final String SET_DEVICE_NET_PORT_INT = "set:bowa.cm.settings.device.network.port";
        public static final String GET_DEVICE_NET_PORT_INT = "get:bowa.cm.settings.device.network.port";

        /**
         * Bluetooth MAC keys, one set and one get.
         */
        public static final String SET_DEVICE_BLUETOOTH_MAC_STR = "set:bowa.cm.settings.device.bluetooth.mac";
        public static final String GET_DEVICE_BLUETOOTH_MAC_STR = "get:bowa.cm.settings.device.bluetooth.mac";

        /**
         * USB vendor and product id keys, each with a set and get pair.
         */
        public static final String SET_DEVICE_USB_VID_INT = "set:bowa.cm.settings.device.usb.vid";
        public static final String GET_DEVICE_USB_VID_INT = "get:bowa.cm.settings.device.usb.vid";
        public static final String SET_DEVICE_USB_PID_INT = "set:bowa.cm.settings.device.usb.pid";
        public static final String GET_DEVICE_USB_PID_INT = "get:bowa.cm.settings.device.usb.pid";

        /**
         * Logging flag under the device settings path.
         */
        public static final String SET_DEVICE_LOGGING_BOOL = "set:bowa.cm.settings.device.logging";
        public static final String GET_DEVICE_LOGGING_BOOL = "get:bowa.cm.settings.device.logging";

        /**
         * Each transport (USB HID, I2C, USB serial, network, Bluetooth) has its own set and get
         * pair ending in ".connection.enabled".
         */
        public static final String SET_DEVICE_USB_HID_CONNECTION_ENABLED = "set:bowa.cm.settings.device.usb_hid.connection.enabled";
        public static final String GET_DEVICE_USB_HID_CONNECTION_ENABLED = "get:bowa.cm.settings.device.usb_hid.connection.enabled";

        public static final String SET_DEVICE_I2C_CONNECTION_ENABLED = "set:bowa.cm.settings.device.i2c.connection.enabled";
        public static final String GET_DEVICE_I2C_CONNECTION_ENABLED = "get:bowa.cm.settings.device.i2c.connection.enabled";

        public static final String SET_DEVICE_USB_SERIAL_CONNECTION_ENABLED = "set:bowa.cm.settings.device.usb_serial.connection.enabled";
        public static final String GET_DEVICE_USB_SERIAL_CONNECTION_ENABLED = "get:bowa.cm.settings.device.usb_serial.connection.enabled";

        public static final String SET_DEVICE_NETWORK_CONNECTION_ENABLED = "set:bowa.cm.settings.device.network.connection.enabled";
        public static final String GET_DEVICE_NETWORK_CONNECTION_ENABLED = "get:bowa.cm.settings.device.network.connection.enabled";

        public static final String SET_DEVICE_BLUETOOTH_CONNECTION_ENABLED = "set:bowa.cm.settings.device.bluetooth.connection.enabled";
        public static final String GET_DEVICE_BLUETOOTH_CONNECTION_ENABLED = "get:bowa.cm.settings.device.bluetooth.connection.enabled";

        /**
         * The baud rate key extends the USB serial connection path with ".baud_rate".
         */
        public static final String SET_DEVICE_USB_SERIAL_BAUD_RATE = "set:bowa.cm.settings.device.usb_serial.connection.baud_rate";
        public static final String GET_DEVICE_USB_SERIAL_BAUD_RATE = "get:bowa.cm.settings.device.usb_serial.connection.baud_rate";

        /**
         * The info keys under "bowa.cm.atsign.info." have only set variants.
         */
        public static final String SET_ATSIGN_INFO_CASHBOXID = "set:bowa.cm.atsign.info.cash_box_id";
        public static final String SET_ATSIGN_INFO_PIN = "set:bowa.cm.atsign.info.pin";
        public static final String SET_ATSIGN_INFO_PROTOCOL = "set:bowa.cm.atsign.info.protocol";

        /**
         * Bill fields under "bowa.cm.atsign.bill.", each set-only.
         */
        public static final String SET_ATSIGN_BILL_TYPE = "set:bowa.cm.atsign.bill.type";
        public static final String SET_ATSIGN_BILL_ID = "set:bowa.cm.atsign.bill.id";
        public static final String SET_ATSIGN_BILL_DAMAGED = "set:bowa.cm.atsign.bill.damaged";
        public static final String SET_ATSIGN_BILL_DATE = "set:bowa.cm.atsign.bill.date";

        /**
         * The tax keys share the prefix "bowa.cm.atsign.bill.tax", so SET_ATSIGN_BILL_TAX is a
         * string prefix of the four level keys and must be compared whole.
         */
        public static final String SET_ATSIGN_BILL_TAX = "set:bowa.cm.atsign.bill.tax";
        public static final String SET_ATSIGN_BILL_TAX_LVL1 = "set:bowa.cm.atsign.bill.tax_lvl1";
        public static final String SET_ATSIGN_BILL_TAX_LVL2 = "set:bowa.cm.atsign.bill.tax_lvl2";
        public static final String SET_ATSIGN_BILL_TAX_NULLTAX = "set:bowa.cm.atsign.bill.tax_nulltax";
        public static final String SET_ATSIGN_BILL_TAX_OTHERTAX = "set:bowa.cm.atsign.bill.tax_othertax";

        /**
         * The only AtSign key with the "param:" prefix.
         */
        public static final String PARAM_ATSIGN_QR_STRING = "param:bowa.cm.atsign.qr.string";

        // LICENSE
        public static final String SET_LICENSE_KEY = "set:bowa.cm.license.value";
        /**
         * The key itself can be set and read; status, expiration date and unique value are
         * get-only.
         */
        public static final String GET_LICENSE_KEY = "get:bowa.cm.license.value";
        public static final String GET_LICENSE_STATUS = "get:bowa.cm.license.status";
        public static final String GET_LICENSE_EXPIRATION_DATE = "get:bowa.cm.license.expiration_date";
        public static final String GET_LICENSE_UNIQUE_VALUE = "get:bowa.cm.license.unique_value";
        // END: LICENSE

    }

    /**
     * Ids step by ten from 10 to 50, with UNKNOWN at 1000.
     */
    public enum LicenseStatus {
        INITIAL_STATE(10),
        LICENSE_VALID(20),
        WRONG_LICENSE_TYPE(30),
        LICENSE_EXPIRED(40),
        ERROR_DECODING_LICENSE(50),
        UNKNOWN(1000);

        private final int value;

        private LicenseStatus(int value) {
            this.value = value;
        }

        public String getText() {
            return name();
        }

        public int getValue() {
            return value;
        }

        /**
         * Never returns null: an unmatched id, for example 15, yields UNKNOWN, as does 1000
         * itself.
         */
        public static LicenseStatus getById(int id) {
            for (LicenseStatus r : LicenseStatus.values()) {
                if (r.getValue() == id) {
                    return r;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Raw status numbers; 6 and 7 are absent. The GDI ReturnCodes ERROR_PRINT_CRC through
     * ERROR_INIT_NOT_DONE carry these numbers as -(230 + n): CRC_ERROR 1 lines up with -231,
     * FULL_BUFFERS 4 with -234, NOT_INITIALIZED 9 with -239.
     */
    public static class StdResponseConstants {
        public static final int OK = 0;
        public static final int CRC_ERROR = 1;
        public static final int TIMEOUT = 2;
        public static final int INIT_BMP_ERROR = 3;
        public static final int FULL_BUFFERS = 4;
        public static final int PRINT_ERROR = 5;
        public static final int COMMAND_NOT_ALLOWED = 8;
        public static final int NOT_INITIALIZED = 9;
    }

    /**
     * Each string code is "BWDE" followed by the value zero-padded to six digits, for example 130
     * gives "BWDE000130" and 99999 gives "BWDE099999"; keep that pattern when adding constants.
     */
    public enum DriverError {
        OK(0, "BWDE000000", "OK"),
        BLUETOOTH_INTERNAL_ERROR(10, "BWDE000010", "Bluetooth internal error. Cannot get bluetooth adapter."),
        ERROR_BLUETOOTH_NOT_ENABLED(20, "BWDE000020", "Bluetooth is off."),
        ERROR_BLUETOOTH_NO_BONDED_DEVICES(30, "BWDE000030", "Bluetooth has no bonded devices. Pair device first."),
        ERROR_BLUETOOTH_SECURITY_VIOLATION(40, "BWDE000040", "Bluetooth security manager error which indicates a security violation."),
        ERROR_BLUETOOTH_INVALID_MAC_ADDRESS(50, "BWDE000050", "Invalid MAC address."),
        ERROR_BLUETOOTH_DEVICE_IS_NOT_AVAILABLE(60, "BWDE000060", "Bluetooth error. Error getting remote device."),
        ERROR_BLUETOOTH_DEVICE_UNCONNECTED(70, "BWDE000070", "Cannot to the device over Bluetooth."),
        ERROR_BLUETOOTH_UNEXPECTED_EXCEPTION(80, "BWDE000080", "Unexpected internal problem during bluetooth connecting"),
        ERROR_BLUETOOTH_RECEIVING_PACKET(90, "BWDE000090", "Receiving packet error over bluetooth"),
        ERROR_BLUETOOTH_NO_SOCKET(100, "BWDE000100", "Bluetooth internal error"),
        ERROR_BLUETOOTH_SENDING_PACKET(110, "BWDE000110", "Sending packet error over bluetooth"),
        ERROR_BLUETOOTH_TIMEOUT(120, "BWDE000120", "Error receiving response over bluetooth (timeout)."),

        ERROR_NETWORK_UNKNOWN_HOST(130, "BWDE000130", "Network IP address of a host could not be determined."),
        ERROR_NETWORK_HOST_UNREACHABLE(140, "BWDE000140", "Host is unreachable over network."),
        ERROR_NETWORK_UNEXPECTED_EXCEPTION(150, "BWDE000150", "Unexpected internal problem during network connecting"),
        ERROR_NETWORK_CLOSING_SOCKET(160, "BWDE000160", "Closing socket error."),
        ERROR_NETWORK_SENDING_PACKET(170, "BWDE000170", "Sending packet error over network"),
        ERROR_NETWORK_RECEIVING_PACKET(180, "BWDE000180", "Receiving packet error over network"),
        ERROR_NETWORK_TIMEOUT(190, "BWDE000190", "Error receiving response over network (timeout)."),

        ERROR_USB_UNEXPECTED_EXCEPTION(200, "BWDE000200", "Unexpected USB internal problem"),
        ERROR_USB_RECEIVING_PACKET(210, "BWDE000210", "Receiving packet error over usb"),
        ERROR_USB_DEVICE_UNCONNECTED(220, "BWDE000220", "Device is not connected to the USB"),
        ERROR_USB_SENDING_AND_RECEIVING(230, "BWDE000230", "Packet sending and receiving error over USB."),
        ERROR_USB_SENDING_PACKET(240, "BWDE000240", "Packet sending error over USB."),
        ERROR_CONNECTING_TO_DEVICE(250, "BWDE000250", "Error in connecting to the USB device"),
        ERROR_USB_TIMEOUT(260, "BWDE000260", "USB timeout error."),

        ERROR_UNKNOWN_ERROR(99999, "BWDE099999", "Unknown error.");

        /**
         * Set once in the constructor and exposed only through the getters below.
         */
        private int value;
        private String code;
        private String description;

        /**
         * The third argument is stored as description and read back by getDescription().
         */
        private DriverError(int value, String code, String text) {
            this.value = value;
            this.code = code;
            this.description = text;
        }

        public int getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        public String getStringCode() {
            return code;
        }


        /**
         * Matches the int value only, not the string code; any unmatched value, including
         * negatives, returns ERROR_UNKNOWN_ERROR rather than null.
         */
        public static DriverError getReturnCodeByInt(int code) {
            for (DriverError r : DriverError.values()) {
                if (r.getValue() == code) {
                    return r;
                }
            }
            return ERROR_UNKNOWN_ERROR;
        }
    }

    /**
     * Codes follow the DriverError layout with the "BWSE" prefix: value 4 gives "BWSE000004",
     * 99999 gives "BWSE099999".
     */
    public enum SmartCardError {
        ERROR_WRONG_PIN_LENGTH(1, "BWSE000001", "Wrong PIN length."),
        ERROR_WRONG_RESPONSE(2, "BWSE000002", "Response error"),
        ERROR_COMMUNICATION(3, "BWSE000003", "Communication error"),
        /**
         * The description ends in ": ", so text appended to it follows directly.
         */
        ERROR_SMART_CARD(4, "BWSE000004", "SmartCard error: "),
        ERROR_SIGN_CARD_NO_RESPONSE(5, "BWSE000005", "Error in communication with smartcard"),
        ERROR_UNKNOWN_ERROR(99999, "BWSE099999", "Unknown error.");

        private int value;
        private String code;
        private String description;

        private SmartCardError(int value, String code, String text) {
            this.value = value;
            this.code = code;
            this.description = text;
        }

        public int getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        public String getStringCode() {
            return code;
        }

        /**
         * Falls back to ERROR_UNKNOWN_ERROR for any value from 6 to 99998 or below 1, so the
         * result is never null.
         */
        public static SmartCardError getReturnCodeByInt(int code) {
            for (SmartCardError r : SmartCardError.values()) {
                if (r.getValue() == code) {
                    return r;
                }
            }
            return ERROR_UNKNOWN_ERROR;
        }
    }


    /**
     * OK is 0 and every error is negative; each constant carries a string code, a category label
     * such as "GDI" or "License", and a text.
     */
    public enum ReturnCodes {
        OK(0, "BWRC000000", "OK","OK"),
        ERROR_UNEXPECTED_EXCEPTION(-1, "BWRC000001", "Internal", "Unknown exception. Internal error."),
        ERROR_NO_PARAM(-2, "BWRC000002", "Internal", "Missing parameter in command."),
        ERROR_WRONG_PARAM_TYPE(-3, "BWRC000003", "Internal", "Wrong parameter type."),
        ERROR_UNSUPPORTED_OPERATION(-4, "BWRC000004", "Internal", "Unsupported operation."),
        ERROR_NO_ACTIVE_INTERFACE(-5, "BWRC000005", "Internal", "There is no active communication interface."),
        ERROR_WRONG_PARAM_VALUE(-6, "BWRC000006", "Internal", "Wrong parameter value."),
        ERROR_EXCEPTING_BUNDLE(-7, "BWRC000007", "Internal", "Bundle is missing."),
        ERROR_NO_DATA_IN_BUNDLE(-8, "BWRC000008", "Internal", "Bundle received, but data are missing."),
        ERROR_WRONG_COMMAND(-10, "BWRC000010", "Internal", "Wrong command value."),
        ERROR_READING_SETTINGS_PARAMETER(-11, "BWRC000011", "Internal", "Error reading settings parameter."),
        ERROR_SETTING_SETTINGS_PARAMETER(-12, "BWRC000012", "Internal", "Error writing settings parameter."),
        NOT_SUPPORTED_IN_PEGASFM_MODE(-13, "BWRC000013", "Internal", "PegasFM mode does not support this command."),
        NOT_SUPPORTED_IN_GDI_MODE(-14, "BWRC000014", "Internal", "GDI mode does not support this command."),
        ERROR_DRIVER_EXCEPTION(-15, "BWRC000015", "Internal", "Communication error. Communication driver raised an exception."),
        ERROR_DRIVER_IS_NULL(-16, "BWRC000016", "Internal", "FmInMemoryDriver is null. Communication driver raised is set to null."),
        ERROR_EXCEPTING_INPUT_DATA(-17, "BWRC000017", "Internal", "Input data for processing are missing."),
		ERROR_NOT_SUPPORTED(-18, "BWRC000018", "Internal", "This function is not supported."),

        ERROR_FILE_NOT_FOUND(-30, "BWRC000030", "Internal", "Error opening file."),
        ERROR_IO_EXCEPTION(-31, "BWRC000031", "Internal", "IO Error."),

        ERROR_DEVICE_ID_MISSING(-50, "BWRC000050", "Internal", "Missing device ID."),
        DEVICE_ID_OUT_OF_BOUNDS(-51, "BWRC000051", "Internal", "ID does not exists."),
        ERROR_DEVICE_UNINITIALIZED(-52, "BWRC000052", "Internal", "Device is not initialized."),
        ERROR_DEVICE_SETTINGS_MISSING(-53, "BWRC000053", "Internal", "Missing device settings."),
        ERROR_IMPORTING_SETTINGS(-54, "BWRC000054", "Internal", "Error importing settings."),

        // GDI Errors
        ERROR_PRINT_BMP_NO_DATA(-100, "BWRC000100", "GDI", "Missing BMP data."),
        ERROR_PRINT_BMP_WRONG_IMAGE_SIZE(-101, "BWRC000101", "GDI", "Wrong image size"),
        ERROR_PRINT_QR_CONVERSION(-102, "BWRC000102", "GDI", "QR conversion error."),
        ERROR_EMPTY_CHAIN(-150, "BWRC000150", "GDI", "Chain is empty"),
        ERROR_CHAIN_WIDTH(-151, "BWRC000151", "GDI", "Wrong image size in the chain."),
        ERROR_CHAIN_QR_WIDTH(-152, "BWRC000152", "GDI", "Wrong QR size in the chain."),
        ERROR_CHAIN_MISSING_STRING(-153, "BWRC000153", "GDI", "Missing ESCPOS string."),

        ERROR_ESCPOS_CONVERT(-200, "BWRC000200", "GDI", "Error ESCPOS conversion."),
        ERROR_UNSUPPORTED_ENCODING(-201, "BWRC000201", "GDI", "Unsupported encoding"),

        ERROR_PARSING_RESPONSE(-210, "BWRC000210", "GDI", "Error parsing response."),
        ERROR_CONVERTING_DATA_FOR_DISPLAY(-220, "BWRC001013", "GDI", "Error in transforming data for display."),
        /**
         * These values line up with StdResponseConstants as -(230 + n), so ERROR_FULL_BUFFERS at
         * -234 corresponds to FULL_BUFFERS at 4.
         */
        ERROR_PRINT_CRC(-231, "BWRC000231", "GDI", "CRC error"),
        ERROR_TIMEOUT_RECV(-232, "BWRC000232", "GDI", "Timeout"),
        ERROR_INIT_BMP(-233, "BWRC000233", "GDI", "Error in BMP initialization packet."),
        ERROR_FULL_BUFFERS(-234, "BWRC000234", "GDI", "Full buffers"),
        ERROR_PRINT(-235, "BWRC000235", "GDI", "Printing error."),
        ERROR_COMMAND_NOT_ALLOWED(-238, "BWRC000238", "GDI", "CommandBuilder is not allowed"),
        ERROR_INIT_NOT_DONE(-239, "BWRC000239", "GDI", "Printer is not initialized"),
        ERROR_STDR_PRINT_OPEN_SHIELD(-240, "BWRC000240", "GDI", "Shield is opened."),
        ERROR_STDR_PRINT_NO_PAPER(-241, "BWRC000241", "GDI", "No paper."),
        ERROR_STDR_PRINT_TEMP_CRITICAL(-242, "BWRC000242", "GDI", "Critical temperature."),
        ERROR_STDR_PRINT_NO_PRINT_HEAD(-243, "BWRC000243", "GDI", "Printer head is missing."),
        ERROR_STDR_PRINT_NO_DISPLAY(-244, "BWRC000244", "GDI", "Display is missing."),
        // Sign Card errors
        ERROR_SMC_ERR_CMDUKW(-260, "BWRC000261", "Sign Card", "Unknown command."),
        ERROR_SMC_ERR_PARAMERR(-261, "BWRC000262", "Sign Card", "Formal error in parameter."),
        ERROR_SMC_ERR_SCCOMMERR(-262, "BWRC000263", "Sign Card", "Smarcard communication error."),
        ERROR_SMC_ERR_SCNOINIT(-263, "BWRC000265", "Sign Card", "No smartcard initialized."),
        ERROR_SMC_ERR_SCPROT(-264, "BWRC000266", "Sign Card", "Unsupported smartcard communication protocol."),


        /**
         * PegasFM script errors run from -300 to -306.
         */
        ERROR_MISSING_FMSCRIPT_DATA(-300, "BWRC000300", "PegasFM", "Missing script data."),
        ERROR_PEGASFMSCRIPT_VALIDATION(-301, "BWRC000301", "PegasFM", "Script is not valied"),
        ERROR_PEGASFMSCRIPT_POLLING(-302, "BWRC000302", "PegasFM", "Polling error"),
        ERROR_PEGASFMSCRIPT_COMMUNICATION(-303, "BWRC000303", "PegasFM", "Communication error"),
        ERROR_PEGASFMSCRIPT_EOT(-304, "BWRC000304", "PegasFM", "Fiscal module unexpectedly terminated communication."),
        ERROR_PARSING_PEGAS_FM_SCRIPT_RESPONSE(-305, "BWRC000305", "PegasFM", "Error parsing PegasFM Script response."),
        ERROR_PEGASFMSCRIPT_EXECUTION_TERMINATED(-306, "BWRC000306", "PegasFM", "Communication terminated."),
        ERROR_ANDROIDPEGASFM_FM_SCRIPT_PARSING(-307, "BWRC000501", "AndroidPegasFM", "Error parsing PegasFM Script."),

        ERROR_MISSING_ESCPOS_DATA(-400, "BWRC000400", "EscPOs", "Missing EscPos data."),


        ERROR_ANDROIDPEGASFM_DEV_DOES_NOT_EXISTS(-500, "BWRC000500", "AndroidPegasFM", "Communication terminated."),

        /**
         * Values -1002, -1005 and -1009 to -1011 are absent here, so getReturnCodeByInt maps them
         * to ERROR_UNKNOWN_ERROR.
         */
        ERROR_TIMEOUT(-1000, "BWRC001000", "Communication", "Timeout."),
        ERROR_DEVICE_UNCONNECTED(-1001, "BWRC001001", "Communication", "Device unconnected."),
        ERROR_RECEIVING_PACKET(-1003, "BWRC001003", "Communication", "Error receiving packet."),
        ERROR_SENDING_PACKET(-1004, "BWRC001004", "Communication", "Error sending packet."),
        ERROR_RECEIVED_PACKET_SIZE(-1006, "BWRC001006", "Communication", "Wrong received packet size."),
        ERROR_RECEIVED_PACKET_HEADER(-1007, "BWRC001007", "Communication", "Wrong received packet header."),
        ERROR_CRC(-1008, "BWRC001008", "Communication", "Wrong received packet CRC."),
        ERROR_RECEIVING_STD_RESP(-1012, "BWRC001012", "Communication", "Error in device polling."),

        /**
         * The names line up with LicenseStatus (WRONG_LICENSE_TYPE, LICENSE_EXPIRED,
         * ERROR_DECODING_LICENSE, UNKNOWN), but the numbers bear no arithmetic relation, so a
         * conversion between the two enums must list each pair.
         */
        ERROR_LICENSE_TYPE(-1500, "BWRC001500", "License", "Wrong license type."),
        ERROR_LICENSE_EXPIRED(-1501, "BWRC001501", "License", "License expired."),
        ERROR_DECODING_LICENSE(-1502, "BWRC001502", "License", "License decoding error."),
        ERROR_LICENSE_STATUS_UNKNOWN(-1503, "BWRC001503", "License", "Unknown error in license decoding and validating."),

        /**
         * Same description text as SmartCardError.ERROR_SMART_CARD, also ending in ": ".
         */
        ERROR_SMART_CARD(-1100, "BWRC001100","SmartCard", "SmartCard error: "),
        ERROR_PAYMENT_TERMINAL_ERROR(-1200, "BWRC001200","PayementTerminal", "Payment terminal error"),
        // General unknown fall back
        ERROR_UNKNOWN_ERROR(-99999, "BWRC099999", "Internal", "Unknown error");

        /**
         * Category is stored but has no getter.
         */
        private int value;
        private String code;
        private String category;
        private String description;

        /**
         * The parameter order is value, code, category, text; the assignments follow a different
         * order, but each field receives its own argument.
         */
        private ReturnCodes(int value, String code, String category, String text) {
            this.value = value;
            this.category = category;
            this.description = text;
            this.code = code;
        }

        /**
         * Returns the constant's identifier, not its description: -2 gives "ERROR_NO_PARAM" and an
         * unmatched code gives "". Use getReturnCodeByInt(code).getDescription() for the human
         * text.
         */
        public static String getDescriptionByReturnCode(int code) {
            for (ReturnCodes r : ReturnCodes.values()) {
                if (r.getValue() == code) {
                    return r.name();
                }
            }
            return "";
        }

        /**
         * Linear scan by value; an unmatched code returns ERROR_UNKNOWN_ERROR, the same constant
         * -99999 maps to, so the two cases cannot be told apart from the result.
         */
        public static ReturnCodes getReturnCodeByInt(int code) {
            for (ReturnCodes r : ReturnCodes.values()) {
                if (r.getValue() == code) {
                    return r;
                }
            }
            return ERROR_UNKNOWN_ERROR;
        }

        public int getValue() {
            return value;
        }

        /**
         * The human-readable text, for example "Missing parameter in command." for ERROR_NO_PARAM.
         */
        public String getDescription() {
            return description;
        }

        public String getStringCode() {
            return code;
        }
    }
}
