/*
 * Exercises the devices model against devices registered through the service, recording each
 * listener callback as a string. One ordered list of strings then shows both the order and the
 * payload of the callbacks in a single assertion. One test covers bulk loading with progress
 * reports and filtering by type. The other walks slot 0 through loading the defaults, creating,
 * editing and deleting, then repeats the operations on the emptied slot to reach each error path.
 */
package sk.solnevik.communicationservice.api;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType;
import sk.solnevik.communicationservice.api.exported.Constants.ReturnCodes;
import sk.solnevik.communicationservice.api.model.Factory;
import sk.solnevik.communicationservice.api.model.devices.DevicesModelContract;

import static org.junit.Assert.assertEquals;

public class DevicesModelTest extends ServiceTestBase {

    /** Records each callback of the devices model. */
    private static class Calls implements DevicesModelContract.DevicesLoaderListener, DevicesModelContract.DeviceLoaderListener,
            DevicesModelContract.DeviceCreationListener, DevicesModelContract.DeviceDeletingListener {
        /**
         * Callback names with their arguments, in arrival order.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Each DeviceSettings handed back, from bulk or single loading, kept so fields can be
         * checked afterwards.
         */
        final List<DeviceSettings> loaded = new ArrayList<>();

        public void onDevicesIdsLoaded(int count) { calls.add("ids:" + count); }
        public void onDeviceLoaded(int index) { calls.add("progress:" + index); }
        public void onDevicesLoaded(List<DeviceSettings> devices) { loaded.addAll(devices); calls.add("loaded:" + devices.size()); }
        public void onDevicesLoadingError(String message) { calls.add("loadingError:" + message); }
        public void onDeviceLoaded(DeviceSettings device) { loaded.add(device); calls.add("device:" + device.getName()); }
        public void onDeviceLoadingError(String message) { calls.add("deviceError:" + message); }
        public void onDeviceCreated() { calls.add("created"); }
        public void onDeviceCreationError(String message) { calls.add("creationError:" + message); }
        public void onDeviceDeleted() { calls.add("deleted"); }
        public void onDeviceDeletingError(String message) { calls.add("deletingError:" + message); }
    }

    @Test
    public void loadDevicesReportsProgressAndKeepsEKasaDevices() throws Exception {
        createDevice(DeviceType.ModulinoGdi);
        createDevice(DeviceType.BowaEKasaPegasFM);
        createDevice(DeviceType.BowaEKasaPegasFM_PT);
        Calls calls = new Calls();

        // Three devices are stored, so ids:3 comes first, followed by one progress call per device
        // with indices 1 to 3. The final list holds only one device, id 1, which is the second one
        // created (the BowaEKasaPegasFM); the ModulinoGdi and PT entries are left out.
        Factory.getDevicesModel().loadDevices(calls);

        assertEquals(Arrays.asList("ids:3", "progress:1", "progress:2", "progress:3", "loaded:1"), calls.calls);
        assertEquals(1, calls.loaded.get(0).getId());
    }

    @Test
    public void devicesAreLoadedCreatedEditedAndDeleted() throws Exception {
        DevicesModelContract model = Factory.getDevicesModel();
        Calls calls = new Calls();

        // The default configuration arrives through onDeviceLoaded, so it sits at loaded index 0
        // as a ModulinoFmPL named Modulino FM device.
        model.loadDefaultConfDevice(calls);
        DeviceSettings defaults = calls.loaded.get(0);
        assertEquals(DeviceType.ModulinoFmPL, defaults.getDeviceType());
        // Storing the defaults gives the empty registry its first device, which the next load
        // finds at id 0.
        model.createNewDevice(defaults, calls);
        model.loadDevice(0, calls);
        DeviceSettings edited = new DeviceSettings.DeviceSettingsBuilder(DeviceType.ModulinoFmPL).setId(0).setName("Edited").build();
        // editDevice reports through the creation callbacks, so a successful edit records created
        // and a failed one creationError.
        model.editDevice(edited, calls);
        model.loadDevice(0, calls);
        // After this deletion slot 0 is gone, so the next load, delete, edit and create each fail,
        // each through its own error callback.
        model.deleteDevice(0, calls);
        model.loadDevice(0, calls);
        // A second delete of the same id fails with a code different from the out-of-bounds
        // description that loading and editing report.
        model.deleteDevice(0, calls);
        model.editDevice(edited, calls);
        // A device of type Uninitialized is refused as a wrong parameter value, not as out of
        // bounds.
        model.createNewDevice(new DeviceSettings.DeviceSettingsBuilder(DeviceType.Uninitialized).build(), calls);

        String outOfBounds = ReturnCodes.DEVICE_ID_OUT_OF_BOUNDS.getDescription();
        assertEquals(Arrays.asList("device:Modulino FM device", "created", "device:Modulino FM device", "created", "device:Edited",
                "deleted", "deviceError:" + outOfBounds, "deletingError:BWRC000051", "creationError:" + outOfBounds,
                "creationError:" + ReturnCodes.ERROR_WRONG_PARAM_VALUE.getDescription()), calls.calls);
        // Index 1 is the device loaded back after creating it from the defaults, and it keeps port
        // 10100.
        assertEquals(10100, calls.loaded.get(1).getPort());
    }
}
