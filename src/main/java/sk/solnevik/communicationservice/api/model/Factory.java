/*
 * Supplies the device and file models behind their contracts, so callers never name the concrete
 * classes.
 */
package sk.solnevik.communicationservice.api.model;

import sk.solnevik.communicationservice.api.model.devices.DevicesModel;
import sk.solnevik.communicationservice.api.model.devices.DevicesModelContract;
import sk.solnevik.communicationservice.api.model.files.FilesModel;
import sk.solnevik.communicationservice.api.model.files.FilesModelContract;

public class Factory {

    /**
     * Returns the same shared instance on every call.
     */
    public static DevicesModelContract getDevicesModel() {
        return DevicesModel.getInstance();
    }

    /**
     * Builds a new files model object on each call.
     */
    public static FilesModelContract getFilesModel() {
        return new FilesModel();
    }

}
