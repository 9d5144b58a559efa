/*
 * Binds to a remote service and carries request and reply exchanges over Android Messengers. run()
 * builds the reply Messenger, whose handler runs on this thread's Looper and copies each incoming
 * reply into a queue along with its arrival time. sendMessage() binds on demand and posts the
 * request with that Messenger as replyTo. It then polls the queue until a reply carrying the same
 * 64-bit id appears. The binding state is shared by the calling thread, the main-thread connection
 * callbacks and the polling loops, which throw once the state leaves Binded.
 */
package sk.solnevik.communicationservice.api.messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import sk.solnevik.communicationservice.api.exceptions.InternalException;

/**
 * Runs its own Looper so replies from the service are handled on this thread, not on the caller's.
 * bindService() waits until run() has created bindingState, messageMatcher and the reply messenger,
 * so start() must have been called first.
 */
public class BowaMessenger extends Thread {
    /**
     * Used both to bind and to unbind, so it must stay valid for the whole binding.
     */
    private Context context;

    /**
     * Reply Messenger attached as replyTo to every request, so the service answers into this
     * thread's handler.
     */
    private Messenger mMessenger;
    /**
     * Volatile because the main-thread connection callbacks write it and the sending thread reads
     * it.
     */
    private volatile Messenger mServiceMessenger;

    /**
     * Shared across the caller, the main-thread callbacks and the polling loops; the
     * AtomicReference makes each state change visible to all of them.
     */
    private AtomicReference<State> bindingState;
    private ComponentName componentName;

    /**
     * Set by unbindService(); run() checks it before preparing a Looper.
     */
    private AtomicBoolean stop;

    private MessageMatcher messageMatcher;

    /**
     * Volatile because run() sets it on this thread while doUnbindService() quits it from another.
     */
    private volatile Looper looper;

    /**
     * Released once run() has assigned every field that bindService() and sending rely on.
     */
    private final CountDownLatch looperReady = new CountDownLatch(1);

    private enum State {Initialized, Binding, BindingError, Binded, Deinitialized}

    /**
     * Created inside run() after Looper.prepare(), so the no-argument Handler constructor ties it
     * to this thread's Looper.
     */
    private static class IncomingHandler extends Handler {
        private static IncomingHandler instance = null;

        private MessageMatcher messageMatcher;

        IncomingHandler(){}

        IncomingHandler(MessageMatcher messageMatcher){
            this.messageMatcher = messageMatcher;
        }

        public static IncomingHandler getInstance() {
            if (instance == null) {
                instance = new IncomingHandler();
            }

            return instance;
        }

        @Override
        public void handleMessage(Message msg) {
            // Arrival time, which discardOldMessages() later uses to drop replies older than 10 s.
            long timeStamp = System.currentTimeMillis();

            // The constructor copies msg because the Looper recycles the original once
            // handleMessage returns.
            MessageDescriptor messageDescriptor = new MessageDescriptor(msg, timeStamp);

            Log.d("BowaComm", Long.toString(System.currentTimeMillis()));

            messageMatcher.add(messageDescriptor);

            // Purging on every arrival keeps unclaimed replies from piling up between waits.
            messageMatcher.discardOldMessages();
        }
    }

    private static class MessageDescriptor {
        private Message message;
        private long timeStamp;

        MessageDescriptor(Message message, long timeStamp) {
            this.timeStamp = timeStamp;
            this.message = new Message();
            this.message.copyFrom(message);
        }

        public Message getMessage() {
            return message;
        }

        long getTimeStamp() {
            return timeStamp;
        }
    }

    /**
     * Inner, not static, so waitForMessage can read bindingState; the queue is concurrent because
     * the handler thread adds entries while sending threads scan and remove them.
     */
    private class MessageMatcher {
        private ConcurrentLinkedQueue<MessageDescriptor> concurrentLinkedQueue = new ConcurrentLinkedQueue<MessageDescriptor>();

        public void add(MessageDescriptor messageDescriptor) {
            concurrentLinkedQueue.offer(messageDescriptor);
        }

        /**
         * Polls every 10 ms while the queue is empty; with timeoutEnabled false there is no
         * deadline. For example, with timeout 1000 started at t, the first pass after t+1000
         * throws.
         */
        Message waitForMessage(long uid, long timeout, boolean timeoutEnabled) throws InternalException {
            Log.d("BowaComm", "waitForMessage: " + uid);

            long timeStamp = System.currentTimeMillis();

            while (true) {
                if (timeoutEnabled) {
                    if (timeStamp + timeout < System.currentTimeMillis()) {
                        Log.d("BowaComm", "concurrentLinkedQueue.size: " + concurrentLinkedQueue.size());
                        Log.d("BowaComm", "Timeout!!!");
                        throw new InternalException(InternalException.Error.ERROR_INTERNAL_TIMEOUT);
                    }
                }

                if (concurrentLinkedQueue.isEmpty()) {
                    SystemClock.sleep(10);
                } else {
                    // Iteration over a ConcurrentLinkedQueue tolerates concurrent adds and
                    // removes. Only the first entry with this id is taken; replies meant for other
                    // waiters stay queued.
                    for (MessageDescriptor tmp : concurrentLinkedQueue) {
                        if (MessageFromService.getId(tmp.getMessage()) == uid) {
                            concurrentLinkedQueue.remove(tmp);
                            return tmp.message;
                        }
                    }
                    // After a scan with no match, replies older than 10 s are dropped.
                    discardOldMessages();
                }

                // Checked after the scan, so a reply already queued is still returned even if the
                // connection has just dropped.
                if (bindingState.get() != State.Binded) {
                    throw new InternalException(InternalException.Error.ERROR_MESSENGER_IS_NOT_CONNECTED);
                }
            }
        }

        void discardOldMessages() {
            long time;
            for (MessageDescriptor tmp : concurrentLinkedQueue) {
                time = System.currentTimeMillis();

                // An entry stored at t=1000 is removed by any pass at t=11001 or later.
                if (tmp.getTimeStamp() + 10000 < time) {
                    Log.d("BowaComm", "discardOldMessages: " + MessageFromService.getId(tmp.getMessage()));
                    concurrentLinkedQueue.remove(tmp);
                }
            }
        }
    }

    public BowaMessenger(Context context) {
        this.context = context;

        stop = new AtomicBoolean();
        stop.set(false);
    }

    /**
     * Builds the binding state, matcher and reply Messenger on this thread, then blocks in
     * Looper.loop() until the looper quits.
     */
    public void run() {
        if (stop.get()) {
            Looper.myLooper().quit();
            return;
        }

        Looper.prepare();
        looper = Looper.myLooper();

        bindingState = new AtomicReference<State>();

        bindingState.set(State.Initialized);

        messageMatcher = new MessageMatcher();

        mMessenger = new Messenger(new IncomingHandler(messageMatcher));
        // Counted down only after every field is set, so the latch also publishes those writes to
        // the thread in bindService().
        looperReady.countDown();

        Looper.loop();
    }

    public void bindService(ComponentName componentName) {
        try {
            // If interrupted, the interrupt flag is restored and binding proceeds anyway.
            looperReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        this.componentName = componentName;
        doBindService();
    }

    public void unbindService() {
        doUnbindService();
    }

    /**
     * Blocks the caller until a reply with the request's id arrives or the binding fails; a null
     * request is rejected before anything is sent.
     */
    Message sendMessage(MessageToService message) throws InternalException {
        if (message == null) throw new InternalException(InternalException.Error.ERROR_MESSAGE_IS_NULL);

        long timestamp = System.currentTimeMillis();

        Log.d("BowaComm", Long.toString(timestamp));

        return doSendMessage(message);
    }

    /**
     * The system delivers both callbacks on the main thread, not on this messenger thread.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("BowaComm", "Connected: " + System.currentTimeMillis());
            mServiceMessenger = new Messenger(service);
            bindingState.set(State.Binded);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("BowaComm", "Disconnected: " + System.currentTimeMillis());
            mServiceMessenger = null;
            bindingState.set(State.Deinitialized);
        }
    };

    /**
     * With no component set, or when the system refuses the binding, the state becomes
     * BindingError.
     */
    private void doBindService() {
        if (componentName == null) {
            bindingState.set(State.BindingError);
            return;
        }

        try {
            Intent intentService = new Intent();
            intentService.setComponent(componentName);
            Log.d("BowaComm", "Calling bindService");
            if (context.bindService(intentService, mConnection, Context.BIND_AUTO_CREATE)) {
                // Binding only means the request was accepted; Binded is set later, by
                // onServiceConnected.
                bindingState.set(State.Binding);
                Log.d("BowaComm", "Binding started: " + System.currentTimeMillis());
            } else {
                bindingState.set(State.BindingError);
                Log.d("BowaComm", "Not binded");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            bindingState.set(State.BindingError);
        }

        Log.d("BowaComm", "Binding");
    }

    /**
     * Deinitialized makes any waiting loop throw ERROR_MESSENGER_IS_NOT_CONNECTED on its next
     * pass, and so does any later send. The thread's Looper quits, so run() returns.
     */
    private void doUnbindService() {
        context.unbindService(mConnection);

        mMessenger = null;

        stop.set(true);

        bindingState.set(State.Deinitialized);

        if (looper != null) looper.quit();
    }

    private Message doSendMessage(MessageToService message) throws InternalException {
        // Read before sending, since this id is what the reply must carry to be matched.
        long sendingId = message.getId();

        message.setMessenger(mMessenger);

        int countdown = 0;

        // Bind when not yet bound or when the binding countdown has run out. A failed binding or a
        // lost connection throws instead.
        while (bindingState.get() != State.Binded) {
            if (bindingState.get() == State.Initialized || (bindingState.get() == State.Binding && countdown <= 0)) {
                // 5000 ms minus 50 per 50 ms pass gives about 100 passes, so a stalled Binding is
                // retried roughly every 5 s. Otherwise the loop ends only when onServiceConnected
                // sets Binded, and that callback runs on the main thread, so this must not be
                // called from it.
                countdown = 5000;
                doBindService();
            } else {
                Log.d("BowaComm", bindingState.get().name());

                if (bindingState.get() == State.BindingError || bindingState.get() == State.Deinitialized)
                    throw new InternalException(InternalException.Error.ERROR_MESSENGER_IS_NOT_CONNECTED);
            }

            countdown -= 50;
            SystemClock.sleep(50);
        }

        // onServiceDisconnected may have cleared it since the loop saw Binded.
        Messenger serviceMessenger = mServiceMessenger;
        if (serviceMessenger == null)
            throw new InternalException(InternalException.Error.ERROR_MESSENGER_IS_NOT_CONNECTED);

        try {
            serviceMessenger.send(message.getMessage());
        } catch (RemoteException e) {
            throw new InternalException(InternalException.Error.ERROR_REMOTE_EXCEPTION);
        }

        // The call passes timeoutEnabled false, so the wait ends only on a matching reply or when
        // the state leaves Binded.
        return waitForMessageReceived(sendingId);
    }

    private Message waitForMessageReceived(long id) throws InternalException {
        return messageMatcher.waitForMessage(id, 3600000, false);
    }

    /**
     * True only between onServiceConnected and a disconnect or unbind.
     */
    public boolean isConnected() {
        return (bindingState.get() == State.Binded);
    }
}
