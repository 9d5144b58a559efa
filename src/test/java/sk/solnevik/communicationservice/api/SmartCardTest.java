/*
 * Checks the sign card of a GDI device from end to end: its identity values, its certificate key,
 * and signatures from both signing calls, verified here against that key. It also covers a null
 * hash, refused with a fixed message, and a PIN too short for the card.
 */
package sk.solnevik.communicationservice.api;

import org.junit.Test;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import sk.solnevik.communicationservice.api.devices.ModulinoGdi;
import sk.solnevik.communicationservice.api.exceptions.BowaGdiDeviceException;
import sk.solnevik.communicationservice.api.exceptions.SmartCardException;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType;
import sk.solnevik.communicationservice.api.exported.Constants.SmartCardError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SmartCardTest extends ServiceTestBase {

    @Test
    public void cardIdentifiesItselfAndSignsHashes() throws Exception {
        // createDeviceInstance returns a Device, so it is cast to ModulinoGdi to reach signCard.
        ModulinoGdi.SignCard card = ((ModulinoGdi) LcsServiceApi.getInstance()
                .createDeviceInstance(createDevice(DeviceType.ModulinoGdi), DeviceType.ModulinoGdi)).signCard;
        assertFalse(card.getCIN().isEmpty());
        assertEquals(Long.toHexString(card.getCertificateSerial()), card.getCertificateSerialHex());
        // The certificate bytes are decoded as an X.509-encoded EC public key, the form in which
        // the service sends them.
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(card.getCertificateBytes()));

        byte[] hash = MessageDigest.getInstance("SHA-256").digest("receipt".getBytes());
        // PINs of 4 and 8 digits sit at both ends of the length the card accepts, and the
        // signature from each call must verify.
        for (byte[] signed : new byte[][]{card.doSignature(hash, "1234"), card.doSignatureWithoutSelection(hash, "12345678")}) {
            // NONEwithECDSA works on the hash bytes as given, without hashing them again, which
            // matches how they were signed.
            Signature verifier = Signature.getInstance("NONEwithECDSA");
            verifier.initVerify(key);
            verifier.update(hash);
            assertTrue(verifier.verify(signed));
        }

        assertRefused(BowaGdiDeviceException.class, "Error sha256Hash is null", () -> card.doSignature(null, "1234"));
        try {
            // Two digits are fewer than the four the card accepts, and the service reports this as
            // a card error with response code 6700 instead of a failed return code.
            card.doSignatureWithoutSelection(hash, "12");
            fail("a short PIN is refused by the card");
        } catch (SmartCardException e) {
            assertEquals(SmartCardError.ERROR_WRONG_PIN_LENGTH, e.getSmartCardError());
            assertEquals("6700", e.getCode());
            assertEquals("BWSE000001", e.getMessage());
        }
    }
}
