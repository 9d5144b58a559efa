/*
 * Wraps a Bundle in a request with a random id, sends it through the given BowaMessenger and
 * returns the Bundle that comes back. A single lazily created instance shares one Random seeded
 * from the clock.
 */
package sk.solnevik.communicationservice.api.messenger;

import android.os.Bundle;
import android.os.Message;

import java.util.Random;

import sk.solnevik.communicationservice.api.exceptions.InternalException;

public class Core {
    private Random random = new Random(System.currentTimeMillis());
    private static Core instance;

    private Core() {
    }

    public static Core getInstance() {
        if (instance == null) {
            instance = new Core();
        }

        return instance;
    }

    public Bundle sendMessage(Bundle bundle, BowaMessenger messenger) throws InternalException {
        MessageToService messageToService = new MessageToService();
        messageToService.setBundle(bundle);
        // nextInt is sign-extended to long; -1 becomes arg1 -1 and arg2 -1, and getId reads -1
        // back, so the reply still matches.
        messageToService.setId(random.nextInt());

        Message response = messenger.sendMessage(messageToService);

        if (response == null || response.obj == null) {
            throw new InternalException(InternalException.Error.ERROR_RECEIVING_RESPONSE);
        }

        // An exact class check, so a null, missing or non-Bundle payload all end in
        // ERROR_RECEIVING_RESPONSE.
        if (response.obj.getClass() == Bundle.class) {
            bundle = (Bundle) response.obj;
        } else {
            throw new InternalException(InternalException.Error.ERROR_RECEIVING_RESPONSE);
        }

        return bundle;
    }
}
