/*
 * Connects one AppStatusListener to the ACTION_FOREGROUND broadcast. register subscribes this
 * receiver through the given context, onReceive calls the listener for every broadcast it gets,
 * and unregister removes it. Calls must alternate, because Context.unregisterReceiver throws for a
 * receiver that is not registered.
 */
package com.beldevo.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import unnamed.AppStatusListener;

/** Hands AppStatusService's "back in the foreground" to a listener while registered. */
public class AppStatusRecevier extends BroadcastReceiver
{
    private final Context context;
    private final AppStatusListener listener;

    public AppStatusRecevier(Context context, AppStatusListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void register()
    {
        IntentFilter filter = new IntentFilter(AppStatusService.ACTION_FOREGROUND);
        // API 33 added the exported flag to runtime registration; RECEIVER_NOT_EXPORTED limits the
        // receiver to broadcasts from this app, which matches the package-scoped intent that
        // AppStatusService sends.
        if (Build.VERSION.SDK_INT >= 33)
        {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister()
    {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent is not inspected, because the filter admits only ACTION_FOREGROUND.
        listener.onAppForeground();
    }
}
