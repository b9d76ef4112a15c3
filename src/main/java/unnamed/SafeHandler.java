/*
 * Adapts a HandlerCallback to Handler. handleMessage only forwards, and the constructor fixes the
 * main looper. Messages sent from any thread therefore run on the UI thread in the order they were
 * queued.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler bound to the main looper, whatever thread creates it, so that messages sent from
 * timer, network or scan threads reach the callback on the UI thread. The callback is held
 * strongly: it is often the only reference to the caller's anonymous class.
 */
public class SafeHandler extends Handler
{
    public interface HandlerCallback
    {
        void handleMessage(Message msg);
    }

    private final HandlerCallback callback;

    public SafeHandler(HandlerCallback callback)
    {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg)
    {
        callback.handleMessage(msg);
    }
}
