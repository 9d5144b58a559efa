/*
 * Covers the script path from app to device, in seven steps. It checks session binding and
 * rebinding of the messenger, and LdmClient's script call. It covers the two script models with
 * their listener callbacks, and the Handler that runs on its own looper thread. It tests the eKasa
 * and Modulino FM device classes with their chains, and both device factories. Model failures
 * reach listeners as a code line followed by a bracketed description, and driver failures add a
 * second, driver-level message. A device with networking enabled but no IP address is used to make
 * the driver fail with an unknown-host error.
 */
package sk.solnevik.communicationservice.api;

import android.os.Looper;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import sk.solnevik.communicationservice.api.api.Session;
import sk.solnevik.communicationservice.api.devices.BowaEKasaPegasFM;
import sk.solnevik.communicationservice.api.devices.BowaFM;
import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.devices.EscPos;
import sk.solnevik.communicationservice.api.devices.ModulinoFmPl;
import sk.solnevik.communicationservice.api.devices.ModulinoGdi;
import sk.solnevik.communicationservice.api.devices.Smartprinter;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exceptions.InternalException;
import sk.solnevik.communicationservice.api.exceptions.ModulinoFmException;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType;
import sk.solnevik.communicationservice.api.exported.Constants.ReturnCodes;
import sk.solnevik.communicationservice.api.lcsservice.LcsServiceSettings;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;
import sk.solnevik.communicationservice.api.model.Handler;
import sk.solnevik.communicationservice.api.model.device.EKasaFmModel;
import sk.solnevik.communicationservice.api.model.device.ModulinoFmModel;
import sk.solnevik.communicationservice.api.model.device.PegasScriptDeviceModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ScriptsTest extends ServiceTestBase {

    /** Collects what a script model reports. */
    private static class Outcome implements PegasScriptDeviceModel.OnScriptExecutionFinishedListener,
            PegasScriptDeviceModel.OnTerminationExecutionFinishedListener {
        /**
         * Each callback as a tagged string, so one list shows which callback fired and in what
         * order.
         */
        final List<String> calls = new ArrayList<>();

        public void onSuccess(String receipt) { calls.add("success:" + receipt); }
        public void onFailure(String message) { calls.add("failure:" + message); }
        /**
         * The model's message and the driver's message, joined by a bare bar.
         */
        public void onFailure(String message, String driverMessage) { calls.add("driver:" + message + "|" + driverMessage); }
        public void onSuccess() { calls.add("terminated"); }
    }

    /** A failure as the script models word it: the code, then the description in brackets. */
    private static String error(String code, String description) {
        // For example error("BWRC000300", "Missing script data.") gives BWRC000300, a line
        // separator, then (Missing script data.).
        return code + System.lineSeparator() + "(" + description + ")";
    }

    private static final String MISSING_SCRIPT = error("BWRC000300", "Missing script data.");
    private static final String DRIVER_FAILURE = error("BWRC000015", ReturnCodes.ERROR_DRIVER_EXCEPTION.getDescription());
    /**
     * The driver message expected when a device has networking on but no IP address.
     */
    private static final String UNKNOWN_HOST = error("BWDE000130", "Network IP address of a host could not be determined.");

    @Test
    public void sessionConnectsOnceAndReconnectsAfterUnbind() throws Exception {
        BowaMessenger first = LcsServiceApi.getInstance().getMessenger();
        assertTrue(LcsServiceApi.getInstance().hasMessenger());
        assertTrue(first.isConnected());

        // Starting a session while a messenger is connected keeps the same messenger instead of
        // binding again.
        Session.initSession(app);
        assertSame(first, LcsServiceApi.getInstance().getMessenger());

        // Unbinding disconnects the messenger and ends its thread, which the join waits up to 5 s
        // for.
        first.unbindService();
        assertFalse(first.isConnected());
        first.join(5000);
        assertFalse(first.isAlive());
        // A settings call on the ended messenger fails as not connected instead of blocking.
        assertNotConnected(() -> new LcsServiceSettings(first).getVersion());
        // A new client binds again once the main looper runs, giving a different, connected
        // messenger.
        new LdmClient(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, LcsServiceApi.getInstance().getMessenger());
        assertTrue(LcsServiceApi.getInstance().getMessenger().isConnected());
    }

    /** Made off the main thread, as an app makes it, the call fails within 10 s as not connected. */
    private static void assertNotConnected(Call call) throws Exception {
        // The call runs on the common pool and its exception is returned as a value, so the checks
        // run on the test thread. The 10 s limit on get turns a hang into a TimeoutException.
        Exception failure = CompletableFuture.supplyAsync(() -> {
            try {
                call.run();
                return null;
            } catch (Exception e) {
                return e;
            }
        }).get(10, TimeUnit.SECONDS);
        // A null result, meaning the call returned normally, also fails this instanceof check.
        assertTrue(failure instanceof InternalException);
        assertEquals(InternalException.Error.ERROR_MESSENGER_IS_NOT_CONNECTED, ((InternalException) failure).getError());
    }

    @Test
    public void sessionReportsAServiceItCannotBind() throws Exception {
        // The current messenger is unbound first, so the next client must bind afresh.
        LcsServiceApi.getInstance().getMessenger().unbindService();
        // First case: binding throws SecurityException, yet the client is still built and later
        // calls fail as not connected.
        shadowOf(app).setThrowInBindService(new SecurityException("no permission"));
        new LdmClient(app);
        assertNotConnected(() -> LcsServiceApi.getInstance().getLcsServiceSettingsApi().getVersion());

        shadowOf(app).setThrowInBindService(null);
        // Second case: binding no longer throws, but the service component cannot be bound, and
        // calls again fail as not connected.
        shadowOf(app).declareComponentUnbindable(SERVICE);
        new LdmClient(app);
        assertNotConnected(() -> LcsServiceApi.getInstance().getLcsServiceSettingsApi().getVersion());
    }

    @Test
    public void ldmClientRunsScriptOnDeviceZero() throws Exception {
        // Before connect, and again after disconnect, processFmScript returns null instead of
        // throwing.
        assertNull(client.processFmScript("BEFORE CONNECT"));
        createDevice(DeviceType.BowaEKasaPegasFM);

        assertTrue(client.connect());
        // OPEN, an empty line and CLOSE give two report lines, each the command followed by OK, so
        // the blank line adds nothing.
        assertEquals("OPEN OK\nCLOSE OK\n", client.processFmScript("OPEN\n\nCLOSE"));
        // An empty script does not throw; the missing-script error text comes back as the report.
        assertEquals(MISSING_SCRIPT, client.processFmScript(""));
        client.disconnect();
        assertNull(client.processFmScript("AFTER DISCONNECT"));
    }

    @Test
    public void scriptModelsReportSuccessFailureAndDriverFailure() throws Exception {
        // Both script models must produce the same sequence of outcomes. Devices are created
        // afresh on each pass, so their ids differ between passes.
        for (PegasScriptDeviceModel model : new PegasScriptDeviceModel[]{new EKasaFmModel(), new ModulinoFmModel()}) {
            int usable = createDevice(DeviceType.BowaEKasaPegasFM);
            // Networking is on but no IP address is set, which makes the driver fail to determine
            // a host.
            int networkWithoutIp = settings.createDevice(new DeviceSettings.DeviceSettingsBuilder(DeviceType.ModulinoFmPL)
                    .setNetworkEnabled(true).build());
            Outcome outcome = new Outcome();

            model.setActiveDevice(usable);
            model.executeScript("SALE", outcome);
            // A script made of one space counts as missing data.
            model.executeScript(" ", outcome);
            // Disabling execution reports through the termination listener's onSuccess.
            model.disableScriptExecution(outcome);
            model.setActiveDevice(networkWithoutIp);
            model.executeScript("SALE", outcome);
            // Id 99 is past the registered devices, so termination fails with the out-of-bounds
            // description through onFailure.
            model.setActiveDevice(99);
            model.disableScriptExecution(outcome);

            assertEquals(List.of("success:SALE OK\n",
                    "failure:" + MISSING_SCRIPT,
                    "terminated",
                    "driver:" + DRIVER_FAILURE + "|" + UNKNOWN_HOST,
                    "failure:" + ReturnCodes.DEVICE_ID_OUT_OF_BOUNDS.getDescription()), outcome.calls);
        }
    }

    /**
     * Runs a Handler on a new thread. The callback completes the future and quits the looper of
     * the thread it runs on, so that thread can end. Waiting at most 20 s keeps a stuck handler
     * from hanging the test.
     */
    private static String runHandler(PegasScriptDeviceModel model, String script) throws Exception {
        CompletableFuture<String> finished = new CompletableFuture<>();
        new Thread(new Handler(result -> {
            finished.complete(result);
            Looper.myLooper().quit();
        }, model, script)).start();
        return finished.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void handlerHandsEveryOutcomeToFinished() throws Exception {
        EKasaFmModel model = new EKasaFmModel();
        model.setActiveDevice(createDevice(DeviceType.BowaEKasaPegasFM));
        assertEquals("PRINT OK\n", runHandler(model, "PRINT"));

        model.setActiveDevice(settings.createDevice(new DeviceSettings.DeviceSettingsBuilder(DeviceType.BowaEKasaPegasFM)
                .setNetworkEnabled(true).build()));
        // On failure the Handler joins the model's message and the driver's message with a spaced
        // bar, where the Outcome listener uses a bare one.
        assertEquals(DRIVER_FAILURE + " | " + UNKNOWN_HOST, runHandler(model, "PRINT"));
    }

    @Test
    public void eKasaDeviceRunsScriptsAndChainsWithFiles() throws Exception {
        BowaEKasaPegasFM fm = (BowaEKasaPegasFM) LcsServiceApi.getInstance()
                .createDeviceInstance(createDevice(DeviceType.BowaEKasaPegasFM), DeviceType.BowaEKasaPegasFM);
        // A cp1250 file with CRLF line breaks; each of its lines becomes its own report line.
        File file = File.createTempFile("script", ".txt");
        Files.write(file.toPath(), "ČAJ 1\r\nKÁVA 2".getBytes("cp1250"));

        assertEquals("X OK\n", fm.sendScript("X"));
        // init() starts an empty chain. Strings and file lines run in the order added, and each
        // gives a line ending in OK, so one string plus a two-line file gives three lines.
        assertEquals("HEAD OK\nČAJ 1 OK\nKÁVA 2 OK\n",
                fm.chain.init().add("HEAD").addFile(file.getAbsolutePath(), "cp1250").execute());
        try {
            // An initialized chain with nothing added fails with ERROR_MISSING_FMSCRIPT_DATA.
            fm.chain.init().execute();
            fail("an empty chain has no report");
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_MISSING_FMSCRIPT_DATA, e.getReturnCode());
        }
        try {
            // addFile checks the file at once, so a missing file fails before execute.
            fm.chain.init().addFile(file.getAbsolutePath() + ".missing", "cp1250");
            fail("a missing file cannot be added");
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_FILE_NOT_FOUND, e.getReturnCode());
        }
        fm.terminateScriptExecution();
    }

    @Test
    public void modulinoFmDeviceRunsScriptsAndChains() throws Exception {
        BowaFM fm = (BowaFM) sk.solnevik.communicationservice.api.devices.Factory.getInstance()
                .createDeviceInstance(createDevice(DeviceType.ModulinoFmPL), DeviceType.ModulinoFmPL);

        assertEquals("Y OK\n", fm.sendScript("Y"));
        assertEquals("A OK\nB OK\n", fm.chain.init().add("A").add("B").execute());
        // terminateScriptExecution drops a pending chain, so the execute after it finds no data.
        fm.chain.init().add("PENDING");
        fm.terminateScriptExecution();
        try {
            fm.chain.execute();
            fail("terminating drops the pending chain");
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_MISSING_FMSCRIPT_DATA, e.getReturnCode());
        }
    }

    @Test
    public void lastExchangeChangesOnlyOnSuccess() throws Exception {
        BowaEKasaPegasFM fm = (BowaEKasaPegasFM) LcsServiceApi.getInstance()
                .createDeviceInstance(createDevice(DeviceType.BowaEKasaPegasFM), DeviceType.BowaEKasaPegasFM);
        // Before any exchange the driver reads Unknown and the time reads -1.
        assertEquals("Unknown", fm.getLastUsedDriver());
        assertEquals(-1L, fm.getLastTimeOfProcessing());

        long before = System.currentTimeMillis();
        fm.sendScript("X");
        // A successful script records the driver used and the time of processing, which is at
        // least the clock reading taken before the call.
        assertEquals("bluetooth", fm.getLastUsedDriver());
        long time = fm.getLastTimeOfProcessing();
        assertTrue(time >= before);

        // A failed script leaves both values from the last success unchanged.
        try {
            fm.sendScript("");
            fail("an empty script fails");
        } catch (ExecutionException e) {
            assertEquals(ReturnCodes.ERROR_MISSING_FMSCRIPT_DATA, e.getReturnCode());
            assertEquals("Missing script data.", e.getMessage());
        }
        assertEquals("bluetooth", fm.getLastUsedDriver());
        assertEquals(time, fm.getLastTimeOfProcessing());
    }

    @Test
    public void factoriesMakeTheClassOfEachType() {
        LcsServiceApi api = LcsServiceApi.getInstance();
        // The service API's factory maps both ModulinoFmPL and Smartprinter to BowaFM, and
        // BowaEKasaPegasFM_PT to BowaEKasaPegasFM.
        assertEquals(BowaFM.class, api.createDeviceInstance(1, DeviceType.ModulinoFmPL).getClass());
        assertEquals(BowaFM.class, api.createDeviceInstance(1, DeviceType.Smartprinter).getClass());
        assertEquals(ModulinoGdi.class, api.createDeviceInstance(1, DeviceType.ModulinoGdi).getClass());
        assertEquals(BowaEKasaPegasFM.class, api.createDeviceInstance(1, DeviceType.BowaEKasaPegasFM_PT).getClass());

        // The devices factory returns the specific ModulinoFmPl and Smartprinter classes, supports
        // EscPos, and keeps the id it is given, 7 here.
        sk.solnevik.communicationservice.api.devices.Factory devices = sk.solnevik.communicationservice.api.devices.Factory.getInstance();
        assertEquals(ModulinoFmPl.class, devices.createDeviceInstance(1, DeviceType.ModulinoFmPL).getClass());
        assertEquals(Smartprinter.class, devices.createDeviceInstance(1, DeviceType.Smartprinter).getClass());
        assertEquals(EscPos.class, devices.createDeviceInstance(1, DeviceType.EscPos).getClass());
        assertEquals(BowaEKasaPegasFM.class, devices.createDeviceInstance(1, DeviceType.BowaEKasaPegasFM).getClass());
        assertEquals(7, devices.createDeviceInstance(7, DeviceType.ModulinoGdi).getId());

        // Each factory refuses a type the other accepts: the API factory refuses EscPos, and the
        // devices factory refuses BowaEKasaPegasFM_PT. Both throw a RuntimeException with the same
        // message.
        for (Runnable unsupported : new Runnable[]{() -> api.createDeviceInstance(1, DeviceType.EscPos),
                () -> devices.createDeviceInstance(1, DeviceType.BowaEKasaPegasFM_PT)}) {
            try {
                unsupported.run();
                fail("the factory lacks this type");
            } catch (RuntimeException e) {
                assertEquals("Unsupported device!!!", e.getMessage());
            }
        }
    }
}
