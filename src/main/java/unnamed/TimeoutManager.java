/*
 * Keeps at most one pending Runnable on a main-thread Handler. Start and stop are synchronized,
 * and the Runnable checks again under the same lock before it fires.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * One app-wide timeout check for a pending request. Starting a check replaces any check still
 * running; stopping cancels it. The callback runs on the main thread.
 */
public enum TimeoutManager
{
    INSTANCE;

    public interface TimeoutCallback
    {
        void onTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public synchronized void startCheckTimeOut(long millis, final TimeoutCallback callback)
    {
        // Cancels the previous check first, so only the newest callback can fire.
        stopCheckTimeOut();
        pending = new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (TimeoutManager.this)
                {
                    // A Runnable that was stopped or replaced after the Handler had taken it sees
                    // pending changed and returns without calling back.
                    if (pending != this)
                    {
                        return;
                    }
                    pending = null;
                }
                // Called outside the lock, so other threads are not blocked while the callback
                // runs.
                callback.onTimeout();
            }
        };
        handler.postDelayed(pending, millis);
    }

    public synchronized void stopCheckTimeOut()
    {
        if (pending != null)
        {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
