/*
 * Declares the device-management operations and the listener types that carry their results back,
 * one listener interface for each kind of operation. Loading the list reports progress in stages:
 * the id count first, then each device, then the final list, and the error callback can end this
 * at any stage.
 */
package sk.solnevik.communicationservice.api.model.devices;

import java.util.List;

import sk.solnevik.communicationservice.api.devices.DeviceSettings;

public interface DevicesModelContract {
    void loadDevices(final DevicesLoaderListener listener);

    void loadDevice(int id, final DeviceLoaderListener listener);

    void loadDefaultConfDevice(final DeviceLoaderListener listener);

    void createNewDevice(DeviceSettings deviceDescription, final DeviceCreationListener listener);

    /**
     * Editing shares the creation listener, so callers handle both operations with one callback
     * type.
     */
    void editDevice(DeviceSettings deviceDescription, DeviceCreationListener listener);

    void deleteDevice(int id, final DeviceDeletingListener listener);

    public interface DevicesLoaderListener {
        void onDevicesIdsLoaded(int count);
        void onDeviceLoaded(int index);
        void onDevicesLoaded(List<DeviceSettings> loaded_devices);
        void onDevicesLoadingError(String error_message);
    }

    public interface DeviceLoaderListener {
        void onDeviceLoaded(DeviceSettings loaded_device);

        void onDeviceLoadingError(String error_message);
    }

    public interface DeviceCreationListener {
        void onDeviceCreated();

        void onDeviceCreationError(String error_message);
    }

    public interface DeviceDeletingListener {
        void onDeviceDeleted();

        void onDeviceDeletingError(String error_message);
    }
}
