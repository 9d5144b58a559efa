/*
 * Drives the printing side of a ModulinoGdi device, plus one EscPos printer, through the service
 * set up by the base class. Each test gets a device instance from a freshly registered device id.
 * It sends text, bitmaps, raw bitmap data and QR descriptors, either one at a time or gathered in
 * a chain, and checks the printer status in the returned PrintResult. Refusals are checked by
 * exception class and message, or by ReturnCodes where the exception carries one.
 */
package sk.solnevik.communicationservice.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import sk.solnevik.communicationservice.api.devices.EscPos;
import sk.solnevik.communicationservice.api.devices.ModulinoGdi;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.BowaGdiDeviceException;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exceptions.InvalidParameterException;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType;
import sk.solnevik.communicationservice.api.exported.Constants.ReturnCodes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class GdiPrintingTest extends ServiceTestBase {

    /**
     * Rebuilt before each test from a new ModulinoGdi registration.
     */
    private ModulinoGdi gdi;

    @Before
    public void createGdi() throws Exception {
        gdi = (ModulinoGdi) LcsServiceApi.getInstance().createDeviceInstance(createDevice(DeviceType.ModulinoGdi), DeviceType.ModulinoGdi);
    }

    /**
     * A print counts as done only when the last error is OK and none of the five fault flags is
     * raised.
     */
    private static void assertPrinted(ModulinoGdi.PrintResult result) {
        assertEquals(ModulinoGdi.LastError.OK, result.getLastError());
        assertFalse(result.getShieldOpened() || result.getNoPaper() || result.getCriticalTemperature()
                || result.getSgetNoPrintHead() || result.getNoDisplay());
    }

    @Test
    public void escPosPrinterAnswersEachStatusRequest() throws Exception {
        EscPos printer = (EscPos) sk.solnevik.communicationservice.api.devices.Factory.getInstance()
                .createDeviceInstance(createDevice(DeviceType.EscPos), DeviceType.EscPos);
        // The stream holds two DLE EOT status requests, each 0x10 0x04 followed by a status type,
        // mixed with other bytes; the printer answers each request with one byte, here 0x12.
        byte[] data = {0x1B, 0x40, 'A', 0x10, 0x04, 0x01, 'B', 0x0A, 0x10, 0x04, 0x04};

        ByteArrayInputStream answer = printer.print(new ByteArrayInputStream(data));
        assertArrayEquals(new byte[]{0x12, 0x12}, answer.readAllBytes());
        // Text without a status request gives an empty answer stream rather than null.
        assertEquals(0, printer.print(new ByteArrayInputStream("plain text".getBytes())).available());
        // A null stream and an empty one are both refused as wrong parameters.
        assertRefused(InvalidParameterException.class, "Wrong parameter!", () -> printer.print(null));
        assertRefused(InvalidParameterException.class, "Wrong parameter!", () -> printer.print(new ByteArrayInputStream(new byte[0])));
    }

    @Test
    public void textBitmapAndQrArePrinted() throws Exception {
        assertPrinted(gdi.print("Hello\n", "cp852"));
        // 200,000 lines of 15 characters, 3,000,000 characters in all, must still print in one
        // call.
        assertPrinted(gdi.print("A receipt line\n".repeat(200_000), "cp852"));

        // A 10 by 3 bitmap erased to white.
        Bitmap image = Bitmap.createBitmap(10, 3, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        assertPrinted(gdi.print(image));

        // The descriptor carries the content, the printed width and the QR height; 384 is also the
        // printer head width that GdiSettingsTest reads back.
        ModulinoGdi.QrCodeDescriptor qr = new ModulinoGdi.QrCodeDescriptor();
        qr.setString("https://example.com/receipt/1");
        qr.setPrintWidth(384);
        qr.setQrHeight(200);
        assertPrinted(gdi.print(qr));

        // Empty content cannot be turned into a QR image; this surfaces as ExecutionException with
        // ERROR_PRINT_QR_CONVERSION rather than as a device exception.
        qr.setString("");
        try {
            gdi.print(qr);
            fail("an empty QR cannot be converted");
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_PRINT_QR_CONVERSION, e.getReturnCode());
        }
        // A null or empty text and a null or empty code page each get their own message.
        assertRefused(BowaGdiDeviceException.class, "String is null!", () -> gdi.print(null, "cp852"));
        assertRefused(BowaGdiDeviceException.class, "String is empty!", () -> gdi.print("", "cp852"));
        assertRefused(BowaGdiDeviceException.class, "Code page is null!", () -> gdi.print("x", null));
        assertRefused(BowaGdiDeviceException.class, "Code page is empty!", () -> gdi.print("x", ""));
        assertRefused(BowaGdiDeviceException.class, "Bitmap is null", () -> gdi.print((Bitmap) null));
    }

    @Test
    public void chainPrintsItsItemsAndRefusesAnEmptyChain() throws Exception {
        // A width of 13 is not a multiple of 8; the only black pixel is the bottom-right one.
        Bitmap image = Bitmap.createBitmap(13, 2, Bitmap.Config.ARGB_8888);
        image.setPixel(12, 1, Color.BLACK);
        ModulinoGdi.QrCodeDescriptor qr = new ModulinoGdi.QrCodeDescriptor();
        qr.setString("QR");

        // startPrintingChain begins a new chain. Items added after it are sent together by
        // executeChain, which returns one PrintResult; add(qr) adds to the same chain as chainAdd.
        gdi.startPrintingChain();
        gdi.chainAdd("Header\n", "cp852");
        gdi.chainAdd(image);
        // Two bytes are accepted for an 8 by 2 image, matching one bit per pixel: 8 bits per row,
        // 1 byte, times 2 rows.
        gdi.chainAdd(8, 2, new byte[]{(byte) 0xFF, 0x00});
        gdi.add(qr);
        assertPrinted(gdi.executeChain());

        try {
            // At one bit per pixel, a 16 by 2 image needs 4 bytes, so 3 are refused with
            // ERROR_PRINT_BMP_WRONG_IMAGE_SIZE.
            gdi.chainAdd(16, 2, new byte[3]);
            fail("the data does not fit the size");
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_PRINT_BMP_WRONG_IMAGE_SIZE, e.getReturnCode());
        }
        try {
            // Starting again leaves the chain empty, and executing an empty chain fails with
            // ERROR_EMPTY_CHAIN.
            gdi.startPrintingChain();
            gdi.executeChain();
            fail("an empty chain prints nothing");
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_EMPTY_CHAIN, e.getReturnCode());
        }
        assertRefused(BowaGdiDeviceException.class, "Bitmap is null", () -> gdi.chainAdd((Bitmap) null));
    }

    @Test
    public void displayShowsTextRows() throws Exception {
        // Three rows are accepted without an exception; an empty list and null are both refused
        // with the same message.
        gdi.setDisplayText(new ArrayList<>(Arrays.asList("Total", "4.90 EUR", "ignored third row")));
        assertRefused(BowaGdiDeviceException.class, "Display data empty!!", () -> gdi.setDisplayText(new ArrayList<>()));
        assertRefused(BowaGdiDeviceException.class, "Display data empty!!", () -> gdi.setDisplayText(null));
    }

    @Test
    public void deviceReturnCodeOtherThanZeroSurfaces() throws Exception {
        // A contrast of 101 is refused with a message carrying return code 8, while 70 is accepted
        // in GdiSettingsTest.
        assertRefused(BowaGdiDeviceException.class, "Error code: 8", () -> gdi.setPrintingContrast(101));
        // An instance for id 42, past the registered devices, is built without error; only its
        // first request fails, with the DEVICE_ID_OUT_OF_BOUNDS description.
        assertRefused(ApiException.class, ReturnCodes.DEVICE_ID_OUT_OF_BOUNDS.getDescription(),
                () -> new ModulinoGdi(42, LcsServiceApi.getInstance().getMessenger()).getPrintingContrast());
    }
}
