package sk.solnevik.communicationservice.api.devices;

import android.os.Bundle;

import java.io.ByteArrayInputStream;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.InternalException;
import sk.solnevik.communicationservice.api.exceptions.InvalidParameterException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

/**
 * Class representing a Esc/Pos printer
 */
public class EscPos extends Device {

    public EscPos(int id, BowaMessenger messenger) {
        super(id, messenger);
    }

    /**
     * Sends ESC/POS commands to printer
     *
     * @param byteArray byte array with raw ESC/POS commands
     * @return stream with the response data, empty if none was returned
     * @throws ApiException if the input is empty or cannot be read fully, or sending fails
     */
    public ByteArrayInputStream print(ByteArrayInputStream byteArray) throws ApiException {

        // A null or empty stream is rejected before any message is sent.
        if (byteArray == null || byteArray.available() == 0) {
            throw new InvalidParameterException("Wrong parameter!");
        }

        // On ByteArrayInputStream, available() is the unread remainder. Bytes the caller has
        // already read are not sent.
        int byteCount = byteArray.available();
        byte[] data = new byte[byteArray.available()];
        int byteRead = byteArray.read(data, 0, byteCount);
        // Throws if nothing was read or bytes remain, so only a complete payload is sent.
        if (byteRead == 0 || byteArray.available() > 0) {
            throw new InternalException(InternalException.Error.ERROR_READING_INPUT_STREAM);
        }

        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.ESCPOS.getValue());
        bundle.putByteArray("send:bowa.cm.proto.escpos.data", data);

        bundle = doSendMessage(bundle);
        // The response is read back under the same key used for the request.
        byte[] res = bundle.getByteArray("send:bowa.cm.proto.escpos.data");

        // A missing response becomes an empty stream, so the method never returns null.
        if (res == null) {
            res = new byte[0];
        }


        return new ByteArrayInputStream(res);
    }
}
