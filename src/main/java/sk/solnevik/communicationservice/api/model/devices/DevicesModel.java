/*
 * Process-wide singleton that reads, creates, edits and deletes device settings through the
 * LcsServiceApi settings API and hands results to listener callbacks instead of return values.
 * loadDevices fetches all ids, sorts them, loads each device's settings one by one with progress
 * callbacks, and keeps only e-kasa Pegas FM entries in the final list. loadDefaultConfDevice
 * builds a Modulino FM PL settings object in memory without calling the service. Each method calls
 * its listener directly before returning.
 */
package sk.solnevik.communicationservice.api.model.devices;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exported.Constants;

public class DevicesModel implements DevicesModelContract {

    /**
     * Created when the class loads; the private constructor blocks any other instance.
     */
    private static final DevicesModel ourInstance = new DevicesModel();

    public static DevicesModel getInstance() {
        return ourInstance;
    }

    private DevicesModel() {
    }

    @Override
    public void loadDevices(DevicesLoaderListener listener) {

        // Remains null if getDevicesIds returns null without throwing, so onDevicesLoadingError
        // can then receive null.
        String error_message = null;
        // One-based progress counter: after the first id is processed onDeviceLoaded(1) fires,
        // after the third onDeviceLoaded(3).
        int index=1;
        ArrayList<Integer> devices_ids = null;
        List<DeviceSettings> devices_description_list = new ArrayList<>();

        try {
            devices_ids = LcsServiceApi.getInstance().getLcsServiceSettingsApi().getDevicesIds();
        } catch (ApiException e) {
            error_message = e.getMessage();
            e.printStackTrace();
        }

        // A null id list, whether from an exception or returned as is, stops the load before any
        // progress callback.
        if (devices_ids == null) {
            listener.onDevicesLoadingError(error_message);
            return;
        } else {
            // The count includes devices later filtered out: with 5 ids of which 2 are e-kasa
            // Pegas FM, progress runs 1 to 5 and the final list holds 2.
            listener.onDevicesIdsLoaded(devices_ids.size());
        }

        // Sorting in place gives ascending id order, so the returned list is also ordered by id.
        Collections.sort(devices_ids);
        for (Integer id : devices_ids) {
            Log.d("BowaDebug", "Loading: " + id);
            try {
                // Any exception here, not only ApiException, ends the whole load; this includes a
                // NullPointerException from getId if null settings come back, and then the devices
                // gathered so far are dropped and onDevicesLoaded is never called.
                DeviceSettings new_device_desc = LcsServiceApi.getInstance().getLcsServiceSettingsApi().getDeviceSettings(id);
                Log.d("BowaDebug", "Loaded: " + new_device_desc.getId());
                // Devices of any other type are skipped, but they still count toward progress.
                if (new_device_desc.getDeviceType() == Constants.MessageConstants.DeviceType.BowaEKasaPegasFM)
                    devices_description_list.add(new_device_desc);
            } catch (Exception e) {
                e.printStackTrace();
                error_message = e.getMessage();
                listener.onDevicesLoadingError(error_message);
                return;
            }
            listener.onDeviceLoaded(index++);
        }
        listener.onDevicesLoaded(devices_description_list);
    }

    @Override
    public void loadDevice(int id, DeviceLoaderListener listener) {
        Log.d("BowaDebug", "Loading: " + id);
        try {
            // Unlike loadDevices, no type filter is applied, and only ApiException is caught, so
            // other runtime errors reach the caller.
            DeviceSettings loaded_device_description = LcsServiceApi.getInstance().getLcsServiceSettingsApi().getDeviceSettings(id);
            Log.d("BowaDebug", "Loaded: " + loaded_device_description.getId());
            listener.onDeviceLoaded(loaded_device_description);
        } catch (ApiException e) {
            e.printStackTrace();
            listener.onDeviceLoadingError(e.getMessage());
        }
    }

    @Override
    public void loadDefaultConfDevice(DeviceLoaderListener listener) {
        // The object exists only in memory; createNewDevice is the method that sends settings to
        // the service.
        DeviceSettings.DeviceSettingsBuilder default_conf_builder = new DeviceSettings.DeviceSettingsBuilder(Constants.MessageConstants.DeviceType.ModulinoFmPL);
        DeviceSettings default_conf = default_conf_builder.setIp("192.168.1.110")
                .setName("Modulino FM device")
                .setPort(10100)
                .setMac("00:00:00:00:00")
                .setVID(1155)
                .setPID(22352)
                .setUsbHidEnabled(true)
                .setUsbSerialEnabled(true)
                .setBluetoothEnabled(true)
                .setNetworkEnabled(true)
                .build();
        listener.onDeviceLoaded(default_conf);
    }

    @Override
    public void createNewDevice(DeviceSettings deviceSettings, DeviceCreationListener listener) {
        try {
            // onDeviceCreated runs only if createDevice returns without throwing ApiException.
            LcsServiceApi.getInstance().getLcsServiceSettingsApi().createDevice(deviceSettings);
            listener.onDeviceCreated();
        } catch (ApiException e) {
            String error_message = e.getMessage();
            e.printStackTrace();
            listener.onDeviceCreationError(error_message);
        }
    }

    @Override
    public void editDevice(DeviceSettings deviceDescription, DeviceCreationListener listener) {
        try {
            // The settings' own id selects which stored device is overwritten; the result goes
            // through the same creation listener as createNewDevice.
            LcsServiceApi.getInstance().getLcsServiceSettingsApi().setDeviceSettings(deviceDescription.getId(), deviceDescription);
            listener.onDeviceCreated();
        } catch (ApiException e) {
            String error_message = e.getMessage();
            e.printStackTrace();
            listener.onDeviceCreationError(error_message);
        }
    }

    @Override
    public void deleteDevice(int id, DeviceDeletingListener listener) {
        try {
            // Success or the ApiException message goes to the deleting listener.
            LcsServiceApi.getInstance().getLcsServiceSettingsApi().removeDevice(id);
            listener.onDeviceDeleted();
        } catch (ApiException e) {
            String error_message = e.getMessage();
            e.printStackTrace();
            listener.onDeviceDeletingError(error_message);
        }
    }
}
