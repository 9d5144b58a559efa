/*
 * Checks that a message id survives a trip from an outgoing message to the incoming-message
 * reader, and that sending null is refused with a fixed error.
 */
package sk.solnevik.communicationservice.api.messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.solnevik.communicationservice.api.exceptions.InternalException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MessageIdTest {

    @Test
    public void idsSurviveTheTripWhateverTheirSign() {
        // These values sit at sign and width limits; 0xFFFFFFFF is positive as a long but -1 as an
        // int, so any narrowing to int would change it.
        for (long id : new long[]{-5L, Integer.MIN_VALUE, 0xFFFFFFFFL, Long.MAX_VALUE, Long.MIN_VALUE}) {
            MessageToService message = new MessageToService();
            message.setId(id);
            assertEquals(id, MessageFromService.getId(message.getMessage()));
        }
    }

    @Test
    public void nullMessageIsRefused() {
        try {
            new BowaMessenger(RuntimeEnvironment.getApplication()).sendMessage(null);
            fail("null is not sent");
        } catch (InternalException e) {
            assertEquals(InternalException.Error.ERROR_MESSAGE_IS_NULL, e.getError());
            assertEquals("BWIE000002", e.getMessage());
        }
    }
}
