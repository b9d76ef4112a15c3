package com.beldevo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

import unnamed.GlobalUnit;
import unnamed.Logger;
import unnamed.NatServerConfig;
import unnamed.PushEvent;

/**
 * The push client: this phone's connection to the push server at NatServerConfig.host/port
 * (stubs/PushServerStub.java). The push server keeps the phone's push token and its alarm
 * subscriptions per recorder, and sends it the alarms of the recorders it subscribed to as
 * PushEvent.CMD_PUSH_ALARM frames, which go to the listeners of client.
 */
public class PushMessageService
{
    /** The id the push server knows this phone by, also its push token (GlobalUnit.deviceToken); made once and kept. */
    public static String clientId = "";
    /** The connection to the push server; null before connect and when connecting failed. */
    public static PushEvent client = null;

    /** Loads this phone's id from the app's storage, or makes one. */
    public static void init(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        clientId = prefs.getString("clientId", "");
        if (clientId.isEmpty())
        {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString("clientId", clientId).apply();
        }
        GlobalUnit.deviceToken = clientId;
    }

    /**
     * Connects to the push server again and registers this phone with its push token
     * (GlobalUnit.pushToken); then done (if not null) runs on the main thread, also when the
     * connection failed (client is null then).
     */
    public static void connect(final Runnable done)
    {
        if (client != null)
        {
            client.disconnect();
            client = null;
        }
        final String host = NatServerConfig.host;
        final int port = NatServerConfig.port;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("push server " + host + ":" + port)
        {
            @Override
            public void run()
            {
                PushEvent connected = null;
                try
                {
                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(host, port), 10000);
                    connected = new PushEvent(socket);
                }
                catch (IOException | IllegalArgumentException e)
                {
                    Logger.info("push server " + host + ":" + port + ": " + e);
                }
                final PushEvent result = connected;
                main.post(() ->
                {
                    client = result;
                    if (result != null)
                    {
                        result.register(clientId, GlobalUnit.pushToken, null);
                    }
                    if (done != null)
                    {
                        done.run();
                    }
                });
            }
        }.start();
    }
}
