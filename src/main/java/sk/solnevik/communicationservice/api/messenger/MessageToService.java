/*
 * Builds one outgoing Message: the id split across arg1 and arg2, the reply Messenger in replyTo
 * and the payload Bundle in obj.
 */
package sk.solnevik.communicationservice.api.messenger;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

public class MessageToService {

    private Message message;

    MessageToService() {
        message = new Message();
    }

    /**
     * Example: id 0x100000002 gives arg1 2 and arg2 1.
     */
    public void setId(long id) {
        message.arg1 = (int) id;
        message.arg2 = (int) (id >> 32);
    }

    public void setMessenger(Messenger messenger) {
        message.replyTo = messenger;
    }

    public void setBundle(Bundle bundle) {
        message.obj = bundle;
    }

    public long getId() {
        // The mask stops arg1's sign from filling the high half; arg1 -1 with arg2 0 reads as
        // 0xFFFFFFFF, not -1.
        return ((long) message.arg2) << 32 | (message.arg1 & 0xFFFFFFFFL);
    }

    public Messenger getMessenger() {
        return message.replyTo;
    }

    public Bundle getBundle() {
        if (message.obj == null) return null;

        // Any obj that is not exactly a Bundle reads as null.
        if (message.obj.getClass() != Bundle.class) return null;

        return (Bundle) message.obj;
    }

    public Message getMessage() {
        return message;
    }
}
