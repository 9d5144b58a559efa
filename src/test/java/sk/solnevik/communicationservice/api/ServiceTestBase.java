/*
 * Gives each Robolectric test a newly created communication service and an LcsServiceSettings
 * handle to it. Setup routes the component the library binds to that service's binder, creates the
 * client, then runs the main looper so the connection exists before any test calls the API.
 * Teardown unbinds and destroys the service so that no devices or threads carry over to the next
 * test. It also offers a refusal assertion and a helper that creates a Bluetooth device.
 */
package sk.solnevik.communicationservice.api;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exported.Constants.MessageConstants.DeviceType;
import sk.solnevik.communicationservice.api.lcsservice.LcsServiceSettings;
import sk.solnevik.communicationservice.communication.CommunicationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binds the library to a fresh stand-in service for each test, as an app does with new LdmClient.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {
    /** The component that Session binds. */
    static final ComponentName SERVICE = new ComponentName("sk.singularisdev.androidekasa.client",
            "sk.solnevik.communicationservice.communication.CommunicationService");

    /**
     * These fields are set again before each test; subclasses make most of their calls through
     * settings.
     */
    protected Application app;
    protected CommunicationService service;
    protected LdmClient client;
    protected LcsServiceSettings settings;

    @Before
    public void bindStandIn() {
        app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate, which makes the card key pair
        // and starts the handler thread behind the binder.
        service = Robolectric.setupService(CommunicationService.class);
        // The service ignores the intent, so null is passed.
        IBinder binder = service.onBind(null);
        // Robolectric answers a bindService for this component with the binder below instead of
        // starting a service of its own.
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, new Binder() {
            /** Messages cross as parcels, and one above the 1 MB binder buffer fails as on a device. */
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (data.dataSize() > 1024 * 1024) throw new TransactionTooLargeException();
                // Each transaction is handed on unchanged to the service's messenger binder.
                return binder.transact(code, data, reply, flags);
            }
        });
        client = new LdmClient(app);
        // Runs the main looper so the queued connection callback is delivered before the settings
        // API is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        settings = LcsServiceApi.getInstance().getLcsServiceSettingsApi();
    }

    @After
    public void unbindStandIn() {
        // Unbinding is skipped when the connection is already gone.
        if (LcsServiceApi.getInstance().getMessenger().isConnected()) {
            LcsServiceApi.getInstance().getMessenger().unbindService();
        }
        // Quits the service's handler thread so each test's thread ends with it.
        service.onDestroy();
    }

    /**
     * Works like Runnable but may throw checked exceptions, so lambdas passed to assertRefused can
     * call API methods directly.
     */
    interface Call {
        void run() throws Exception;
    }

    /** The call throws the given type with the given message. */
    static void assertRefused(Class<? extends Exception> type, String message, Call call) throws Exception {
        try {
            call.run();
            // fail throws an AssertionError, which is not an Exception, so it passes the catch
            // below and fails the test.
            fail("refused: " + message);
        } catch (Exception e) {
            // An exception of any other type is rethrown unchanged so the real failure shows.
            if (!type.isInstance(e)) throw e;
            assertEquals(message, e.getMessage());
        }
    }

    /** A device of the given type reached over Bluetooth. */
    protected int createDevice(DeviceType type) throws ApiException {
        // Each device made here is named after its type, has Bluetooth enabled and shares this
        // same MAC.
        return settings.createDevice(new DeviceSettings.DeviceSettingsBuilder(type).setName(type.getName())
                .setBluetoothEnabled(true).setMac("00:11:22:33:44:55").build());
    }
}
