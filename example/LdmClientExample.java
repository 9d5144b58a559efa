/*
 * Runs one script through the public client from start to finish. A communication service is
 * created and registered as the bound target of its component. An LdmClient binds to it, an eKasa
 * device is registered, the script file is read through the files model, and the report from
 * processFmScript is printed. The order matters: the main looper must run after the client is
 * built so the bind completes, and connect must come before processFmScript, which returns null
 * when not connected.
 */
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.LdmClient;
import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.model.Factory;
import sk.solnevik.communicationservice.api.model.files.FilesModelContract;
import sk.solnevik.communicationservice.communication.CommunicationService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs one fiscal-module script the way an app does, against the stand-in communication service
 * from stubs/. Run it with: mvn -B test -Dtest=LdmClientExample [-Dscript=path/to/script.txt]
 */
@RunWith(RobolectricTestRunner.class)
public class LdmClientExample {

    @Test
    public void run() throws Exception {
        // The host's part: the service's app is "installed", so binding its component reaches it.
        Application app = RuntimeEnvironment.getApplication();
        CommunicationService service = Robolectric.setupService(CommunicationService.class);
        // Maps this exact package and class name to the service's binder, so the client's bind to
        // that component is answered by this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("sk.singularisdev.androidekasa.client",
                "sk.solnevik.communicationservice.communication.CommunicationService"), service.onBind(null));

        // The app's part.
        LdmClient client = new LdmClient(app);
        // Runs the queued main-thread work, including the service connection callback, before any
        // call needs the messenger.
        shadowOf(Looper.getMainLooper()).idle();

        // Settings for an eKasa fiscal module reached over USB HID, with the identifiers passed as
        // given; createDevice registers them with the service.
        DeviceSettings eKasa = new DeviceSettings.DeviceSettingsBuilder(Constants.MessageConstants.DeviceType.BowaEKasaPegasFM)
                .setName("eKasa fiscal module").setUsbHidEnabled(true).setVID(1155).setPID(22352).build();
        LcsServiceApi.getInstance().getLcsServiceSettingsApi().createDevice(eKasa);

        // The path comes from the script system property and defaults to example/receipt.txt;
        // making it absolute keeps getParent from being null for a bare file name.
        File script = new File(System.getProperty("script", "example/receipt.txt")).getAbsoluteFile();
        StringBuilder text = new StringBuilder();
        // The files model takes a folder ending in a separator, plus a file name. text is read
        // right after this call, so the code relies on the listener having run by then.
        Factory.getFilesModel().loadFileByName(script.getParent() + File.separator, script.getName(), new FilesModelContract.OnFileLoadedListener() {
            @Override
            public void fileLoaded(String fileContent) {
                text.append(fileContent);
            }

            @Override
            public void fileLoadingError() {
                // A read failure stops the run and names the script, instead of sending an empty
                // script to the device.
                throw new IllegalArgumentException("Cannot read the script " + script);
            }
        });

        client.connect();
        System.out.println("Report of " + script + ":" + System.lineSeparator() + client.processFmScript(text.toString()));
        client.disconnect();
    }
}
