/*
 * Polls this process's importance once a second on the main looper and broadcasts
 * ACTION_FOREGROUND only on a change from background to foreground. foreground holds the previous
 * reading, so consecutive foreground readings send nothing. watching makes repeated start commands
 * reuse the one polling loop, and onDestroy removes the pending check to end it.
 */
package com.beldevo.network;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Watches whether the app is in the foreground. When it comes back from the background it sends
 * ACTION_FOREGROUND to this app (AppStatusRecevier turns it into AppStatusListener.onAppForeground).
 */
public class AppStatusService extends Service
{
    public static final String ACTION_FOREGROUND = "com.beldevo.network.APP_FOREGROUND";
    /**
     * Poll period in milliseconds, so a return to the foreground is noticed up to one second late.
     */
    private static final long CHECK_INTERVAL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground = true;
    private boolean watching = false;

    private final Runnable check = new Runnable()
    {
        @Override
        public void run()
        {
            boolean now = isForeground();
            if (now && !foreground)
            {
                // setPackage limits delivery to this app's own receivers.
                sendBroadcast(new Intent(ACTION_FOREGROUND).setPackage(getPackageName()));
            }
            foreground = now;
            // The runnable reschedules itself, so the loop keeps running until onDestroy removes
            // it.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (!watching)
        {
            watching = true;
            // Seeds the previous reading, so a start while already in the foreground sends nothing
            // on the first check.
            foreground = isForeground();
            handler.postDelayed(check, CHECK_INTERVAL);
        }
        // Asks the system to recreate the service if it is killed; the new instance starts with
        // watching false and begins a fresh loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private static boolean isForeground()
    {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Importance values fall as a process becomes more important, so the test accepts the
        // foreground level and any more important one.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
