/*
 * Reads a reply's 64-bit id, arg2 high and arg1 low, the split MessageToService writes.
 */
package sk.solnevik.communicationservice.api.messenger;

import android.os.Message;

class MessageFromService {
    static long getId(Message message) {
        return ((long) message.arg2) << 32 | (message.arg1 & 0xFFFFFFFFL);
    }
}
