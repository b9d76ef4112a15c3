/*
 * Each connection makes its first attempt on its own thread. Every result is posted to the main
 * thread by report, which finds or builds the DeviceInfo, fills it from the login reply and passes
 * on errCode. connect opens the socket and then either logs in directly or first asks the relay
 * for the serial number and logs in when it answers; login's reply decides the code. On success a
 * listener watches for the link closing and starts reconnect, whose loop calls connect(true) until
 * it succeeds, the connection is closed or the device is removed. closed is the shared stop flag
 * that every step checks.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beldevo.network.MainViewActivity;
import com.beldevo.superliveplus.wxapi.WXEntryActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Connects to one recorder and logs in: over TCP to host:port (port 80 by default) for an address
 * with a ".", else, for a serial number, through the relay at NatServerConfig.host/port. It
 * starts at once. The result goes to the saved device with that address (or a new DeviceInfo),
 * and to the login listener as forwardShareEvent(client, device, errCode): 0 logged in, 1 refused
 * (device.loginError holds the recorder's reason), 3 the recorder ended the connection, 101 no
 * connection, 102 the relay knows no such device. When a saved device's connection drops without
 * close(), it connects again (reconnect), and the new login reaches the listener, or the activity
 * that started the connection when it has none.
 */
public class DeviceConnection
{
    public static final int LOGIN_OK = 0;
    public static final int LOGIN_REFUSED = 1;
    public static final int LOGIN_STOPPED = 3;
    public static final int LOGIN_NETWORK_FAILURE = 101;
    public static final int LOGIN_UNKNOWN_DEVICE = 102;

    /**
     * Milliseconds allowed for the TCP connect; a timeout is an IOException and is treated as a
     * network failure.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    /** The pause before each new try after a drop. */
    private static final int RETRY_DELAY = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String alias;
    private final String address;
    private final String user;
    private final String password;
    /** The activity that started the connection: it hears the logins after a drop when nobody else does. */
    private final ShareEventListener host;
    /**
     * Written and read on different threads (the caller, the connection threads and the main
     * thread), hence volatile.
     */
    private volatile ShareEventListener loginListener;
    private volatile boolean closed;
    private volatile PushEvent client;
    private boolean fromGesture;

    public DeviceConnection(Context context, MainViewActivity activity, String alias, String address, String group,
            String user, String password, boolean saveToDb, boolean loginFlag, int type)
    {
        this(activity, alias, address, user, password);
    }

    public DeviceConnection(Context context, WXEntryActivity activity, String alias, String address, String group,
            String user, String password, boolean saveToDb, boolean loginFlag, int type)
    {
        this(activity, alias, address, user, password);
    }

    private DeviceConnection(ShareEventListener host, String alias, String address, String user, String password)
    {
        this.host = host;
        this.alias = alias;
        this.address = address;
        this.user = user;
        this.password = password;
        new Thread("DeviceConnection " + address)
        {
            @Override
            public void run()
            {
                connect(false);
            }
        }.start();
    }

    /** Who hears the login result; null for nobody. */
    public void setLoginListener(ShareEventListener listener)
    {
        loginListener = listener;
    }

    /** A login only to prove the user (gesture password recovery): the saved device is left alone. */
    public void setFromGesture(boolean fromGesture)
    {
        this.fromGesture = fromGesture;
    }

    public String getAddress()
    {
        return address;
    }

    /** Ends the connection; with report, the listener hears LOGIN_STOPPED. */
    public void close(boolean report)
    {
        if (report && !closed)
        {
            report(LOGIN_STOPPED, 0, null);
        }
        closed = true;
        // client is still null if no socket has opened yet; connect then disconnects it, since it
        // checks closed right after opening.
        if (client != null)
        {
            client.disconnect();
        }
    }

    /**
     * After a drop that nobody asked for: tries again every RETRY_DELAY ms, until it connects, it
     * is closed, or the device is no longer saved. Only the new login is reported.
     */
    private void reconnect(final DeviceInfo device)
    {
        // Set before the retry thread starts, so the first report after the drop already sees this
        // fallback.
        if (loginListener == null)
        {
            loginListener = host;
        }
        new Thread("DeviceConnection retry " + address)
        {
            @Override
            public void run()
            {
                try
                {
                    // Each pass checks, in order, that the connection is not closed, that the
                    // device is still in the saved list (contains, so equals decides), and then
                    // calls connect(true), which reports nothing if the socket fails.
                    do
                    {
                        // The delay also comes before the first try, so a drop always waits
                        // RETRY_DELAY ms before connecting again.
                        Thread.sleep(RETRY_DELAY);
                    }
                    while (!closed && AppConfig.deviceManager.getDevices().contains(device) && !connect(true));
                }
                catch (InterruptedException e)
                {
                    // On an interrupt the retries just stop and the interrupt is only logged.
                    Logger.debug("DeviceConnection retry " + address + ": " + e);
                }
            }
        }.start();
    }

    /** Opens the connection and logs in; false if it can't be opened (reported unless retry). */
    private boolean connect(boolean retry)
    {
        // A dot marks a host name or IP, and anything else is a serial number for the relay; e.g.
        // "a.b:8000" goes to host "a.b", port 8000, and "a.b" to port 80.
        boolean direct = address.contains(".");
        String host = NatServerConfig.host;
        int port = NatServerConfig.port;
        if (direct)
        {
            int colon = address.indexOf(':');
            host = colon == -1 ? address : address.substring(0, colon);
            // A port that is not a number throws NumberFormatException, which is an
            // IllegalArgumentException, so it is reported as a network failure like a host that
            // can't be reached.
            port = colon == -1 ? 80 : Integer.parseInt(address.substring(colon + 1));
        }
        try
        {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            client = new PushEvent(socket);
            client.remote = !direct;
        }
        catch (IOException | IllegalArgumentException e)
        {
            Logger.info("DeviceConnection " + address + ": " + e);
            // While retrying, a failed open is silent; only the first attempt reports
            // LOGIN_NETWORK_FAILURE.
            if (!retry)
            {
                report(LOGIN_NETWORK_FAILURE, 0, null);
            }
            return false;
        }
        // close() may have run while the socket was opening, when client was still null;
        // disconnecting here ends that socket, and true stops the retry loop.
        if (closed)
        {
            client.disconnect();
            return true;
        }
        if (direct)
        {
            login();
            return true;
        }
        // Sized as 2 plus 3 bytes per char of the serial number, the same allowance login gives
        // each of its strings.
        ByteBuffer request = PushEvent.buffer(2 + 3 * address.length());
        PushEvent.putString(request, address);
        client.send(PushEvent.CMD_RELAY, PushEvent.bytes(request), new PushEvent.MessageListener()
        {
            @Override
            public void onMessage(PushEvent c, int command, int requestId, int status, byte[] payload)
            {
                // A close before the relay answers is LOGIN_STOPPED; any nonzero status means the
                // relay has no such device, and the link is dropped before reporting.
                if (command == PushEvent.CMD_CLOSED || status != 0)
                {
                    c.disconnect();
                    report(command == PushEvent.CMD_CLOSED ? LOGIN_STOPPED : LOGIN_UNKNOWN_DEVICE, 0, null);
                    return;
                }
                login();
            }
        });
        return true;
    }

    private void login()
    {
        ByteBuffer request = PushEvent.buffer(4 + 3 * (user.length() + password.length()));
        PushEvent.putString(request, user);
        PushEvent.putString(request, password);
        client.send(PushEvent.CMD_LOGIN, PushEvent.bytes(request), new PushEvent.MessageListener()
        {
            @Override
            public void onMessage(PushEvent c, int command, int requestId, int status, byte[] payload)
            {
                // A close while waiting for the login reply reports LOGIN_STOPPED without
                // disconnecting, since the link is already gone.
                if (command == PushEvent.CMD_CLOSED)
                {
                    report(LOGIN_STOPPED, 0, null);
                    return;
                }
                if (status != 0)
                {
                    c.disconnect();
                    report(LOGIN_REFUSED, status, null);
                    return;
                }
                // Only a successful login passes facts, and that is what makes report attach the
                // client to the device.
                report(LOGIN_OK, 0, ByteBuffer.wrap(payload).order(java.nio.ByteOrder.LITTLE_ENDIAN));
            }
        });
    }

    /** On the main thread: fills the device and tells the listener. facts is the login reply. */
    private void report(final int errCode, final int reason, final ByteBuffer facts)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked when the posted task runs, so any result whose task runs after close()
                // is dropped.
                if (closed)
                {
                    return;
                }
                // The saved device is looked up by address; a gesture login or an unknown address
                // gets a new DeviceInfo filled from this connection's own fields.
                DeviceInfo device = AppConfig.deviceManager.findDevice(address, true);
                if (device == null || fromGesture)
                {
                    device = new DeviceInfo();
                    device.address = address;
                    device.deviceName = alias;
                    device.userName = user;
                    device.password = password;
                }
                // Every result except a refusal resets loginError to 0.
                device.loginError = reason;
                if (facts != null)
                {
                    readFacts(device, facts);
                    // Client and device point at each other only after a successful login; the
                    // close listener is added to this client, so each connection made by a
                    // reconnect gets its own.
                    device.client = client;
                    client.device = device;
                    final DeviceInfo saved = device;
                    client.addListener((c, command, requestId, status, payload) ->
                    {
                        // Reconnects only after a close that nobody asked for, and in passive mode
                        // only for a device the user allowed to connect.
                        if (command == PushEvent.CMD_CLOSED && !closed && (ConnectionState.INSTANCE.isConnectNormal() || saved.allowConnect))
                        {
                            reconnect(saved);
                        }
                    });
                }
                Logger.info("DeviceConnection " + address + ": " + errCode + "/" + reason);
                if (loginListener != null)
                {
                    // client is the most recently opened one, and it is null if no socket ever
                    // opened.
                    loginListener.forwardShareEvent(client, device, errCode);
                }
            }
        });
    }

    /** The login reply: channels, type, permissions, then name, serial, model, versions and MAC; then the abilities (1 alarm status, 2 record status, 4 network status, 8 cloud upgrade, 16 basic and 32 record configuration). */
    private static void readFacts(DeviceInfo device, ByteBuffer facts)
    {
        // All fields up to the MAC must be present; a reply that ends early throws from the buffer
        // read.
        device.channelCount = facts.getInt();
        device.deviceType = facts.getInt();
        device.permissions = facts.getInt();
        String name = PushEvent.getString(facts);
        // A name that is already set is kept; the recorder's name is used only when it is empty.
        if (device.deviceName.isEmpty())
        {
            device.deviceName = name;
        }
        device.serialNumber = PushEvent.getString(facts);
        // Saving only when the id changes keeps the device list from being written on every login.
        if (!device.deviceId.equals(device.serialNumber))
        {
            // The id (favourite groups, launch device) is kept with the stored device.
            device.deviceId = device.serialNumber;
            AppConfig.deviceManager.saveDevices(false);
        }
        device.model = PushEvent.getString(facts);
        device.firmwareVersion = PushEvent.getString(facts);
        device.hardwareVersion = PushEvent.getString(facts);
        device.kernelVersion = PushEvent.getString(facts);
        device.mcuVersion = PushEvent.getString(facts);
        device.mac = PushEvent.getString(facts);
        // A reply that ends after the MAC gives 0, so every ability is off; e.g. 48 turns on only
        // basic and record configuration.
        int abilities = facts.remaining() >= 4 ? facts.getInt() : 0;
        device.alarmStatusEnabled = (abilities & 1) != 0;
        device.recordStatusEnabled = (abilities & 2) != 0;
        device.networkInfoEnabled = (abilities & 4) != 0;
        device.cloudUpgradeEnabled = (abilities & 8) != 0;
        device.basicEnabled = (abilities & 16) != 0;
        device.recordEnabled = (abilities & 32) != 0;
        device.online = true;
    }
}
