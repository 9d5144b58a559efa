/*
 * Checks the lookup helpers that turn names, bundle texts and numeric codes into enum constants,
 * and what each returns for an input it does not know. Some return null, others a fallback
 * constant or an empty description. The second test imports a settings XML with a device type text
 * and checks how the service settings read that type back.
 */
package sk.solnevik.communicationservice.api;

import org.junit.Test;

import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exported.Constants.DriverError;
import sk.solnevik.communicationservice.api.exported.Constants.LicenseStatus;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.CommandGroup;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceTypesTexts;
import sk.solnevik.communicationservice.api.exported.Constants.ReturnCodes;
import sk.solnevik.communicationservice.api.exported.Constants.SmartCardError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LookupsTest extends ServiceTestBase {

    @Test
    public void lookupsFindKnownCodesAndFallBackForUnknown() {
        assertEquals(DeviceType.BowaEKasaPegasFM, DeviceSettings.stringToDeviceType(DeviceTypesTexts.EKASA_FM_TYPE));
        // The UNINITALIZED bundle text maps to no constant, giving null rather than Uninitialized.
        assertNull(DeviceType.getByBundleName(DeviceTypesTexts.UNINITALIZED));
        // getByName uses names that differ from the constant names: EKasaPegasFmPT finds
        // BowaEKasaPegasFM_PT, while the constant name BowaEKasaPegasFM finds nothing.
        assertEquals(DeviceType.BowaEKasaPegasFM_PT, DeviceType.getByName("EKasaPegasFmPT"));
        assertNull(DeviceType.getByName("BowaEKasaPegasFM"));
        assertEquals(CommandGroup.GDI_CHAIN, CommandGroup.getById(25));
        // Group id 25 exists and 3 does not; a missing id gives null.
        assertNull(CommandGroup.getById(3));

        assertEquals(LicenseStatus.LICENSE_EXPIRED, LicenseStatus.getById(40));
        // For the unknown codes tried here these lookups give a fallback, not null: UNKNOWN for
        // license status and ERROR_UNKNOWN_ERROR for the three error tables.
        assertEquals(LicenseStatus.UNKNOWN, LicenseStatus.getById(7));
        assertEquals(ReturnCodes.ERROR_CRC, ReturnCodes.getReturnCodeByInt(-1008));
        assertEquals(ReturnCodes.ERROR_UNKNOWN_ERROR, ReturnCodes.getReturnCodeByInt(-9));
        assertEquals("ERROR_NO_ACTIVE_INTERFACE", ReturnCodes.getDescriptionByReturnCode(-5));
        // An unknown return code gets an empty description, not null and not the fallback's name.
        assertEquals("", ReturnCodes.getDescriptionByReturnCode(-9));
        assertEquals(DriverError.ERROR_USB_TIMEOUT, DriverError.getReturnCodeByInt(260));
        assertEquals(DriverError.ERROR_UNKNOWN_ERROR, DriverError.getReturnCodeByInt(15));
        assertEquals(SmartCardError.ERROR_COMMUNICATION, SmartCardError.getReturnCodeByInt(3));
        assertEquals(SmartCardError.ERROR_UNKNOWN_ERROR, SmartCardError.getReturnCodeByInt(6));
    }

    @Test
    public void unknownDeviceTypeTextFromTheServiceReadsUninitialized() throws Exception {
        // One device, id 4, whose type attribute holds the PEGASFM_TYPE text.
        settings.importServiceSettingsXml("<settings><device id=\"4\" bowa.cm.settings.device.type=\""
                + DeviceTypesTexts.PEGASFM_TYPE + "\"/></settings>");
        // getDeviceType reads that text as Uninitialized, while the full settings object carries
        // no type at all.
        assertEquals(DeviceType.Uninitialized, settings.getDeviceType(4));
        assertNull(settings.getDeviceSettings(4).getDeviceType());
    }
}
