package com.beldevo.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

import com.ameta.eyeincloud.R;

import unnamed.GlobalUnit;
import unnamed.Logger;
import unnamed.LoginUtils;
import unnamed.NatServerConfig;
import unnamed.PushEvent;
import unnamed.PushMessage;

/**
 * The push client: this phone's connection to the push server at NatServerConfig.host/port
 * (stubs/PushServerStub.java). The push server keeps the phone's push token and its alarm
 * subscriptions per recorder, and sends it the alarms of the recorders it subscribed to as
 * PushEvent.CMD_PUSH_ALARM frames. Those become PushMessages: kept in the app's storage (messages),
 * posted as notifications and handed on to listener.
 */
public class PushMessageService
{
    /** The id the push server knows this phone by, also its push token (GlobalUnit.deviceToken); made once and kept. */
    public static String clientId = "";
    /** The connection to the push server; null before connect and when connecting failed. */
    public static PushEvent client = null;

    /** The alarm messages kept, newest first, at most MAX_MESSAGES; the push inbox shows them. */
    public static final ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
    public static final int MAX_MESSAGES = 100;
    /** Hears each alarm message that arrives, after it is kept (on the main thread); null: none. */
    public static Consumer<PushMessage> listener = null;
    private static SharedPreferences prefs;
    private static Context appContext;

    /**
     * Loads this phone's id from the app's storage, or makes one, and the kept messages; connects
     * when push notifications are on (GlobalUnit.pushToken).
     */
    public static void init(Context context)
    {
        prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        appContext = context.getApplicationContext();
        clientId = prefs.getString("clientId", "");
        if (clientId.isEmpty())
        {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString("clientId", clientId).apply();
        }
        GlobalUnit.deviceToken = clientId;
        messages.clear();
        try
        {
            JSONArray stored = new JSONArray(prefs.getString("messages", "[]"));
            for (int i = 0; i < stored.length(); i++)
            {
                messages.add(PushMessage.fromJson(stored.getJSONObject(i)));
            }
        }
        catch (JSONException e)
        {
            Logger.error("kept push messages unreadable: " + e);
        }
        if (!GlobalUnit.pushToken.isEmpty())
        {
            connect(null);
        }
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
                        result.addListener(alarmListener);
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

    /** Keeps each new alarm message the push server sends (one already kept is not kept again), posts it and hands it on. */
    private static final PushEvent.MessageListener alarmListener = (client, command, requestId, status, payload) ->
    {
        if (command == PushEvent.CMD_PUSH_ALARM)
        {
            PushMessage message = PushMessage.read(payload);
            if (messages.stream().anyMatch(kept -> kept.id.equals(message.id)))
            {
                return;
            }
            add(message);
            notify(message);
            if (listener != null)
            {
                listener.accept(message);
            }
        }
    };

    /**
     * Posts message as a notification with its device, channel and type; silent while push
     * notifications are set to do not disturb (no push token). Tapping it opens the app.
     */
    private static void notify(PushMessage message)
    {
        boolean silent = GlobalUnit.pushToken.isEmpty();
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(appContext);
        if (Build.VERSION.SDK_INT >= 26)
        {
            String channel = silent ? "alarms_silent" : "alarms";
            manager.createNotificationChannel(new NotificationChannel(channel, appContext.getString(silent
                    ? R.string.LocalConfig_Push_Notify_Disdisturb : R.string.LocalConfig_Push_Notify_Sound),
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(channel);
        }
        builder.setSmallIcon(R.drawable.cfg_alarm)
                .setContentTitle(NatServerConfig.buildChannelName(appContext, message))
                .setContentText(NatServerConfig.buildTitle(appContext, message.type.trim(), message.content, message.params))
                .setWhen(LoginUtils.parseTime(message.time))
                .setDefaults(silent ? 0 : Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(appContext, 0,
                        appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName()),
                        PendingIntent.FLAG_IMMUTABLE));
        manager.notify(message.id.hashCode(), builder.build());
    }

    /** Keeps message in its place by time (after those of the same time); when full, the last one goes first. */
    private static void add(PushMessage message)
    {
        if (messages.size() >= MAX_MESSAGES)
        {
            messages.remove(messages.size() - 1);
        }
        long time = LoginUtils.parseTime(message.time);
        int index = 0;
        while (index < messages.size() && LoginUtils.parseTime(messages.get(index).time) >= time)
        {
            index++;
        }
        messages.add(index, message);
        save();
    }

    /** Marks the message with this id read (null: all of them). */
    public static void markRead(String id)
    {
        for (PushMessage message : messages)
        {
            message.read |= id == null || message.id.equals(id);
        }
        save();
    }

    /** Forgets the message with this id (null: all of them). */
    public static void remove(String id)
    {
        messages.removeIf(message -> id == null || message.id.equals(id));
        save();
    }

    private static void save()
    {
        JSONArray stored = new JSONArray();
        try
        {
            for (PushMessage message : messages)
            {
                stored.put(message.toJson());
            }
        }
        catch (JSONException e)
        {
            Logger.error("push messages: " + e);
        }
        prefs.edit().putString("messages", stored.toString()).apply();
    }
}
