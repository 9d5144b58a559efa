/*
 * Ensures the shared LcsServiceApi has a live messenger bound to the communication service.
 * initSession starts a new messenger only when none exists or the current one reports it is not
 * connected. It then registers that messenger through initComponents. The class also defines the
 * external-storage folder used for Pegas scripts.
 */
package sk.solnevik.communicationservice.api.api;

import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class Session {

    private static final String STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String ROOT_WORKING_DIRECTORY = STORAGE_DIRECTORY + "/Bowa";
    public static final String PEGAS_SCRIPT_WORKING_FOLDER = ROOT_WORKING_DIRECTORY + "/ekasa/scripts/";

    private static ComponentName componentName;

    public static void initSession(Context applicationContext) {
        componentName = new ComponentName("sk.singularisdev.androidekasa.client", "sk.solnevik.communicationservice.communication.CommunicationService");

        boolean hasMessenger = LcsServiceApi.getInstance().hasMessenger();
        // The conditional keeps getMessenger from being dereferenced when no messenger is set.
        boolean isConnected = hasMessenger ? LcsServiceApi.getInstance().getMessenger().isConnected() : false;

        if (!hasMessenger || !isConnected) {
            startService(applicationContext);
        }
    }

    private static void startService(Context context) {
        BowaMessenger messenger = new BowaMessenger(context.getApplicationContext());
        messenger.start();
        try {
            // A short 10 ms pause between start and bindService; an interrupt is printed and
            // binding continues.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        messenger.bindService(componentName);

        // This replaces the factories and the settings object. Devices created earlier keep the
        // messenger they were built with.
        LcsServiceApi.getInstance().initComponents(messenger);
    }

}
