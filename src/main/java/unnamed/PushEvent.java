/*
 * Runs the framed protocol over one socket to a recorder or a push server. The constructor starts
 * a reader thread, send queues each frame on a single sender thread, and every received frame is
 * posted to the main thread. A reply is routed by its requestId to the listener given with its
 * request; all other frames go to the registered listeners. When the stream ends, every pending
 * reply and the listeners hear CMD_CLOSED. Helpers for each screen build payloads with buffer,
 * putString and bytes, and decode replies for the callback set with setCallback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The client of one recorder: it speaks to the recorder over the connection that logged in, and
 * reports what the recorder sends to the screens that listen.
 *
 * Every message is a frame: a 16-byte header of four little-endian int32 (command, requestId,
 * status, payload length), then the payload. A reply carries its request's command and
 * requestId; the recorder's own events carry requestId 0. Texts in a payload are a
 * little-endian uint16 byte count and UTF-8 bytes (putString/getString). The commands are the
 * CMD_ constants; stubs/RecorderStub.java answers them. A configuration message (MessageHeader,
 * ChannelRecords, data) travels as the payload of one frame, little-endian too.
 */
public class PushEvent
{
    /** Relay: join this connection to the recorder with the serial number in the payload. */
    public static final int CMD_RELAY = 1;
    /** Log in: user and password in the payload; the reply holds the recorder's facts. */
    public static final int CMD_LOGIN = 2;
    /** LAN discovery probe (UDP, see RadarScanner). */
    public static final int CMD_DISCOVER = 3;
    /** Not sent by the recorder: the connection has ended. */
    public static final int CMD_CLOSED = -1;

    /**
     * Four int32 of 4 bytes each.
     */
    public static final int HEADER_SIZE = 16;

    /** Hears what the recorder sends; called on the main thread. */
    public interface MessageListener
    {
        void onMessage(PushEvent client, int command, int requestId, int status, byte[] payload);
    }

    /** The device this client is logged in to; set when the login succeeds. */
    public DeviceInfo device;

    private final Socket socket;
    /**
     * Bound to the main looper, so every listener and callback runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread sends frames in the order send was called and keeps socket writes off the calling
     * thread.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Starts at 1, so no request uses 0, the requestId of the recorder's own events.
     */
    private final AtomicInteger nextRequestId = new AtomicInteger(1);
    /**
     * Guarded by synchronizing on the map itself: send adds entries from any thread, and dispatch
     * removes them on the main thread.
     */
    private final HashMap<Integer, MessageListener> replies = new HashMap<Integer, MessageListener>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while dispatch is walking the list.
     */
    private final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
    /**
     * Volatile because the reader thread clears it while any thread may read it. Only the reader's
     * failure sets it false, so right after disconnect it can still read true until the reader
     * notices.
     */
    private volatile boolean connected = true;

    /** Takes a connected socket and starts reading from it. */
    public PushEvent(Socket socket)
    {
        this.socket = socket;
        // Reading starts in the constructor. Frames that arrive early are posted to the main
        // thread and matched to listeners only when they run, so listeners added on the main
        // thread before then still hear them.
        new Thread("PushEvent reader " + socket.getRemoteSocketAddress())
        {
            @Override
            public void run()
            {
                readLoop();
            }
        }.start();
    }

    /**
     * Sends a request. Its reply goes to reply (if not null), every other message to the
     * listeners. Returns the request id.
     */
    public int send(final int command, final byte[] payload, MessageListener reply)
    {
        // The id is taken and the reply registered before the frame is queued, so a reply that
        // comes back at once already finds its listener.
        final int requestId = nextRequestId.getAndIncrement();
        if (reply != null)
        {
            synchronized (replies)
            {
                replies.put(requestId, reply);
            }
        }
        try
        {
            sender.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The payload goes out as given, with status 0.
                        writeFrame(socket.getOutputStream(), command, requestId, 0, payload);
                    }
                    catch (IOException e)
                    {
                        // A failed write closes the socket; the reader then fails too and reports
                        // CMD_CLOSED to every pending reply.
                        disconnect();
                    }
                }
            });
        }
        catch (RejectedExecutionException e)
        {
            // The connection has ended: the request's reply hears CMD_CLOSED.
            synchronized (replies)
            {
                // The executor rejects work once disconnect has run. The registration is dropped
                // so the reply hears CMD_CLOSED once, from the post below, and does not wait for a
                // close report that may already have gone by.
                replies.remove(requestId);
            }
            if (reply != null)
            {
                // Posted rather than called, so even this reply reaches its listener on the main
                // thread after send has returned.
                mainHandler.post(() -> reply.onMessage(this, CMD_CLOSED, requestId, 0, new byte[0]));
            }
        }
        // The id is returned even when the frame was never sent.
        return requestId;
    }

    public void addListener(MessageListener listener)
    {
        // A listener that is already present is not added again, so it hears each frame once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(MessageListener listener)
    {
        listeners.remove(listener);
    }

    public boolean isConnected()
    {
        return connected;
    }

    /** Closes the connection; the reader then reports CMD_CLOSED. */
    public void disconnect()
    {
        try
        {
            // Closing the socket makes the reader's blocked read fail, which starts the CMD_CLOSED
            // report; closing a socket that is already closed has no effect.
            socket.close();
        }
        catch (IOException e)
        {
            Logger.debug("PushEvent close: " + e);
        }
        // Frames already queued still run and fail on the closed socket; later sends are rejected.
        sender.shutdown();
    }

    private void readLoop()
    {
        try
        {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true)
            {
                byte[] header = new byte[HEADER_SIZE];
                // readFully blocks until all 16 bytes have arrived, and throws EOFException, an
                // IOException, if the stream ends first.
                in.readFully(header);
                ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int command = b.getInt();
                int requestId = b.getInt();
                int status = b.getInt();
                // The fourth int is the payload size. A header with command 2, requestId 5, status
                // 0 and length 40 makes the loop read 40 more bytes and route them as the reply to
                // request 5.
                byte[] payload = new byte[b.getInt()];
                in.readFully(payload);
                dispatch(command, requestId, status, payload);
            }
        }
        catch (IOException e)
        {
            // The connection is marked ended first, then the socket and sender are shut, then
            // CMD_CLOSED is queued with requestId 0.
            connected = false;
            disconnect();
            dispatch(CMD_CLOSED, 0, 0, new byte[0]);
        }
    }

    /** On the main thread: a reply to its request's listener, anything else to the listeners. */
    private void dispatch(final int command, final int requestId, final int status, final byte[] payload)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Targets are chosen under the lock but called after it is released, so a slow
                // listener does not hold up sends on other threads.
                ArrayList<MessageListener> targets = new ArrayList<MessageListener>();
                synchronized (replies)
                {
                    // A registered reply is removed as it is taken, so it hears one frame only.
                    // requestId 0 is never registered, so events go to the listeners.
                    MessageListener reply = replies.remove(requestId);
                    if (reply != null)
                    {
                        targets.add(reply);
                    }
                    else
                    {
                        targets.addAll(listeners);
                    }
                    if (command == CMD_CLOSED)
                    {
                        // On close, every reply still pending hears CMD_CLOSED as well, with
                        // requestId 0 rather than its own id.
                        targets.addAll(replies.values());
                        replies.clear();
                    }
                }
                if (command == CMD_CLOSED && device != null)
                {
                    // Here the device is marked offline before any listener runs, so listeners
                    // already see it offline.
                    device.online = false;
                }
                for (MessageListener listener : targets)
                {
                    listener.onMessage(PushEvent.this, command, requestId, status, payload);
                }
            }
        });
    }

    /** Writes one frame (see the class comment). */
    public static void writeFrame(OutputStream out, int command, int requestId, int status, byte[] payload) throws IOException
    {
        // The whole frame is built in one array and goes out in one write: a 12-byte payload makes
        // a 28-byte frame.
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(command).putInt(requestId).putInt(status).putInt(payload.length).put(payload);
        // Locking on the stream keeps one frame's bytes together if other threads write to the
        // same stream.
        synchronized (out)
        {
            out.write(b.array());
            out.flush();
        }
    }

    /** A little-endian buffer for a payload of at most size bytes. */
    public static ByteBuffer buffer(int size)
    {
        // A heap buffer, so bytes can copy from its backing array.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The bytes written so far to a buffer from buffer(). */
    public static byte[] bytes(ByteBuffer b)
    {
        // The size passed to buffer is an upper bound; only the bytes up to the position are kept.
        byte[] out = new byte[b.position()];
        System.arraycopy(b.array(), 0, out, 0, out.length);
        return out;
    }

    public static void putString(ByteBuffer b, String text)
    {
        // The count is cut to 16 bits, so a text must encode to at most 65535 bytes.
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        b.putShort((short) utf8.length).put(utf8);
    }

    public static String getString(ByteBuffer b)
    {
        // The mask reads the count as unsigned: 0xFFFF gives 65535, not -1.
        byte[] utf8 = new byte[b.getShort() & 0xffff];
        b.get(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }

    // Push settings (PushConfigureView): the recorder's push, and the push server, which speaks
    // the same frames (stubs/PushServerStub.java); the push server connection is
    // com.beldevo.push.PushMessageService.client
    /** Recorder: answer int32 on, int32 features (DeviceInfo.pushFeatures), int32 n and n channel names. */
    public static final int CMD_PUSH_STATE = 420;
    /** Recorder: int32 on, push server host, int32 port; status 2: the user may not. */
    public static final int CMD_PUSH_ENABLE = 421;
    /** Push server: this phone's client id and push token ("": send it no alarms). */
    public static final int CMD_PUSH_REGISTER = 400;
    /** Push server: int32 n and n device ids; answer int32 n and n subscriptions (DeviceConfig.write). */
    public static final int CMD_PUSH_GET = 401;
    /** Push server: one subscription (DeviceConfig.write). */
    public static final int CMD_PUSH_SET = 402;
    /** Push server to the phone, requestId 0: message id, device id, channel id, type, time, content, int32 n, n params. */
    public static final int CMD_PUSH_ALARM = 403;

    /** Asks the recorder for its push state; the answer goes to the listeners. */
    public int requestPushConfig()
    {
        return send(CMD_PUSH_STATE, new byte[0], null);
    }

    /** Turns the recorder's notifications to the push server (NatServerConfig) on or off; the answer goes to the listeners. */
    public int setPushEnabled(boolean on)
    {
        // Room for int32 on (4), the host's uint16 count (2) and up to 3 UTF-8 bytes per char, and
        // int32 port (4): a 12-char host reserves 46 bytes.
        ByteBuffer b = buffer(10 + 3 * NatServerConfig.host.length());
        b.putInt(on ? 1 : 0);
        putString(b, NatServerConfig.host);
        b.putInt(NatServerConfig.port);
        return send(CMD_PUSH_ENABLE, bytes(b), null);
    }

    public int register(String clientId, String token, MessageListener reply)
    {
        // Two uint16 counts, plus up to 3 bytes per char of each text.
        ByteBuffer b = buffer(4 + 3 * (clientId.length() + token.length()));
        putString(b, clientId);
        putString(b, token);
        return send(CMD_PUSH_REGISTER, bytes(b), reply);
    }

    public int requestSubscriptions(java.util.List<String> deviceIds, MessageListener reply)
    {
        // 4 for the count, then for each id 2 for its length and up to 3 per char: ids "A1" and
        // "B22" reserve 4 + 8 + 11 = 23 bytes, of which 13 are sent.
        int size = 4;
        for (String id : deviceIds)
        {
            size += 2 + 3 * id.length();
        }
        ByteBuffer b = buffer(size).putInt(deviceIds.size());
        for (String id : deviceIds)
        {
            putString(b, id);
        }
        return send(CMD_PUSH_GET, bytes(b), reply);
    }

    public int sendSubscription(DeviceConfig config, MessageListener reply)
    {
        // config.size() bounds what config.write puts; bytes trims the rest.
        ByteBuffer b = buffer(config.size());
        config.write(b);
        return send(CMD_PUSH_SET, bytes(b), reply);
    }

    // The colour panel (LiveColorView)
    /**
     * A channel's colour: int32 channel (0-based), int32 colour, int32 command (0 query, 1 preview,
     * 2 default, 3 save). A colour packs brightness, contrast, saturation and hue, one byte each
     * from the top. Query and default are answered with int32 channel, int32 ranges (packed the same
     * way), int32 colour; the answer goes to the listeners.
     */
    public static final int CMD_COLOR = 300;

    public int sendColorCommand(int channelIndex, int color, int command)
    {
        // Three int32, 12 bytes. A colour of 0x80402010 means brightness 0x80, contrast 0x40,
        // saturation 0x20 and hue 0x10.
        return send(CMD_COLOR, bytes(buffer(12).putInt(channelIndex).putInt(color).putInt(command)), null);
    }

    // Remote configuration (ConfigPanel, ConfigClient)

    /** A configuration message (MessageHeader, ChannelRecords, data); the reply to a get carries the settings asked for. */
    public static final int CMD_CONFIG = 200;
    /** Asks the recorder for a key frame: a configuration session may start; status 0 yes. */
    public static final int CMD_KEY_FRAME = 201;
    // Calls of the section pages, sent as they are; the recorder answers each with a status.
    public static final int CMD_STOP_RECORDING = 210;
    public static final int CMD_DATA = 211;
    public static final int CMD_PARAM = 212;
    public static final int CMD_CHANNEL_LIST = 213;
    public static final int CMD_STRING_PARAM = 214;
    public static final int CMD_SCHEDULE = 215;
    public static final int CMD_RAW = 216;
    public static final int CMD_FRAME = 217;
    public static final int CMD_NOTIFY_CHANNEL = 218;
    public static final int CMD_STREAM_MODE = 219;
    public static final int CMD_VIDEO_QUALITY = 220;
    public static final int CMD_CONFIG_VALUE = 221;
    public static final int CMD_CONFIG_FLAG = 222;

    /** True when the connection goes through the relay (DeviceConnection). */
    public boolean remote;
    /**
     * Every reply handler below checks it for null, so replies that arrive with no screen attached
     * are dropped.
     */
    private StreamCallback callback;

    public boolean isRemote()
    {
        return remote;
    }

    /** The screen that hears this client's stream events (null: none). */
    public void setCallback(StreamCallback callback)
    {
        this.callback = callback;
    }

    /** The login reply tells no PTZ ability, so none is assumed (ConfigPanel lists PTZ for direct connections only). */
    public boolean supportsPtz()
    {
        return false;
    }

    /** Asks for a key frame; the callback hears onConnectResult with whether the recorder agreed. */
    public void requestKeyFrame()
    {
        send(CMD_KEY_FRAME, new byte[0], (client, command, requestId, status, payload) ->
        {
            if (callback != null)
            {
                // True only for a real reply with status 0; a closed connection reports false.
                callback.onConnectResult(command != CMD_CLOSED && status == 0);
            }
        });
    }

    public void stopRecording()
    {
        // No values, so the frame's payload is empty.
        sendValues(CMD_STOP_RECORDING);
    }

    public void sendData(byte[] data, int length)
    {
        // The first length bytes of data; a length above data.length pads with zeros.
        send(CMD_DATA, java.util.Arrays.copyOf(data, length), null);
    }

    public void sendParam(int type, String key, String value)
    {
        sendValues(CMD_PARAM, type, key, value);
    }

    public void sendChannelList(ArrayList<Integer> channels, boolean flag)
    {
        // Payload: int32 n, then n int32 channels, then the flag as int32 1 or 0.
        sendValues(CMD_CHANNEL_LIST, channels, flag);
    }

    public void sendStringParam(int type, String key, String value)
    {
        sendValues(CMD_STRING_PARAM, type, key, value);
    }

    /** The schedule items carry nothing yet: only their number is sent. */
    public void sendSchedule(int type, int groupId, ArrayList<Schedule> schedules)
    {
        // Three int32: type, groupId and the list's size.
        sendValues(CMD_SCHEDULE, type, groupId, schedules.size());
    }

    /** timeoutMs is not read: the reply goes to the listeners whenever it comes. */
    public void sendRaw(byte[] data, int timeoutMs)
    {
        send(CMD_RAW, data, null);
    }

    public void sendFrame(int mask, byte[] data, int start)
    {
        // The mask as int32, then the bytes from start to the end, with their int32 length: 10
        // bytes of data from start 4 send 4 + 4 + 6 = 14 bytes.
        sendValues(CMD_FRAME, mask, java.util.Arrays.copyOfRange(data, start, data.length));
    }

    public void notifyChannel(int type)
    {
        sendValues(CMD_NOTIFY_CHANNEL, type);
    }

    public void setStreamMode(int mode)
    {
        sendValues(CMD_STREAM_MODE, mode);
    }

    public void setVideoQuality(int quality)
    {
        sendValues(CMD_VIDEO_QUALITY, quality);
    }

    public void setConfigValue(String key, String value)
    {
        sendValues(CMD_CONFIG_VALUE, key, value);
    }

    public void setConfigFlag(String key, boolean value)
    {
        sendValues(CMD_CONFIG_FLAG, key, value);
    }

    /** Sends values as a payload: an int or boolean as int32, a text, a byte array or int list with its int32 length first. */
    private void sendValues(int command, Object... values)
    {
        // Each value gets its own buffer, and only the used part is appended, in argument order.
        // sendParam(2, "k", "v") sends int32 2, then uint16 1 and "k", then uint16 1 and "v": 10
        // bytes in all.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (Object value : values)
        {
            ByteBuffer b;
            if (value instanceof String)
            {
                b = buffer(2 + 3 * ((String) value).length());
                putString(b, (String) value);
            }
            else if (value instanceof byte[])
            {
                b = buffer(4 + ((byte[]) value).length).putInt(((byte[]) value).length).put((byte[]) value);
            }
            else if (value instanceof ArrayList)
            {
                b = buffer(4 + 4 * ((ArrayList<?>) value).size()).putInt(((ArrayList<?>) value).size());
                for (Object item : (ArrayList<?>) value)
                {
                    b.putInt((Integer) item);
                }
            }
            else
            {
                // Any value not matched above must be an Integer or a Boolean; another type fails
                // the cast with ClassCastException.
                b = buffer(4).putInt(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : (Integer) value);
            }
            out.write(b.array(), 0, b.position());
        }
        send(command, out.toByteArray(), null);
    }

    // Device information (DeviceInfoView): queries whose replies go to the callback, the alarm
    // outputs, and the cloud upgrade that the recorder runs with its upgrade server
    /** Type 6: the network (NetPortInfo) and the online users (UserInfoV6). */
    public static final int CMD_NET_PORT_V6 = 393223;
    public static final int CMD_ONLINE_USERS_V6 = 393219;
    /** Type 8: the network (NetworkSettings) and the online users (UserInfoV8). */
    public static final int CMD_NETWORK_V8 = 113;
    public static final int CMD_ONLINE_USERS_V8 = 114;
    /** Type 10 (XML): the network state and ports (NetworkInfo), the disks (DiskInfo: list, sizes, one disk's source). */
    public static final int CMD_NET_STATUS = 4134;
    public static final int CMD_NET_PORTS = 4115;
    public static final int CMD_DISK_LIST = 4108;
    public static final int CMD_DISK_STATUS = 4107;
    public static final int CMD_DISK_SOURCE = 4116;
    /** Asks the recorder to check its upgrade server; answer current, new ("": none) version and notes. */
    public static final int CMD_UPGRADE_CHECK = 150;
    /** The recorder downloads the new version and installs it; status 1: it knows no new version. */
    public static final int CMD_UPGRADE_START = 151;
    /** Answer the upgrade's step (Protocol.UpgradeStatus.Step), int32 percent, tip, int32 success. */
    public static final int CMD_UPGRADE_STATUS = 152;

    /**
     * Each successful check's reply replaces it, on the main thread.
     */
    private UpgradeInfo upgradeInfo;

    /** The model family of the recorder (DeviceInfo.deviceType); 0 before the login. */
    public int getDeviceType()
    {
        return device == null ? 0 : device.deviceType;
    }

    public boolean supportsCloudUpgrade()
    {
        return device != null && device.cloudUpgradeEnabled;
    }

    /**
     * Asks for the settings with these command ids. A type 10 recorder gets one XML request each,
     * whose reply the callback hears in onCommandResponse; after the disk list come each disk's
     * size and source. Others get one configuration message, whose reply comes in onMessageData.
     * wait is not read.
     */
    public void queryConfig(ArrayList<Integer> commands, boolean wait)
    {
        // Type 10 needs one frame per command, each sent with the command id itself as the frame
        // command and an empty request.
        if (getDeviceType() == 10)
        {
            for (int command : commands)
            {
                query(command, "");
            }
            return;
        }
        // Other types get one CMD_CONFIG frame holding a get message; the whole reply payload goes
        // to onMessageData under the device's serial number.
        send(CMD_CONFIG, MessageCodec.writeGetMessage(commands), (c, command, requestId, status, payload) ->
        {
            if (command != CMD_CLOSED && status == 0 && callback != null)
            {
                callback.onMessageData(device.serialNumber, 0, "", payload, payload.length);
            }
        });
    }

    public void queryNetworkInfo()
    {
        // Types 6 and 8 have one binary query each; any other type, including 0 before the login,
        // gets the two XML queries.
        if (getDeviceType() == 6)
        {
            query(CMD_NET_PORT_V6, "");
        }
        else if (getDeviceType() == 8)
        {
            query(CMD_NETWORK_V8, "");
        }
        else
        {
            query(CMD_NET_STATUS, "");
            query(CMD_NET_PORTS, "");
        }
    }

    public void queryOnlineUsers()
    {
        // Type 8 has its own query; every other type gets the type 6 one.
        query(getDeviceType() == 8 ? CMD_ONLINE_USERS_V8 : CMD_ONLINE_USERS_V6, "");
    }

    /** A query with an XML request ("" for none); the callback hears the reply in onCommandResponse. */
    private void query(int command, String request)
    {
        // The request goes as raw UTF-8 with no length prefix, and "" sends an empty payload. A
        // failed or closed reply is dropped without telling the callback.
        send(command, request.getBytes(StandardCharsets.UTF_8), (c, reply, requestId, status, payload) ->
        {
            if (reply == CMD_CLOSED || status != 0 || callback == null)
            {
                return;
            }
            callback.onCommandResponse(reply, payload, payload.length);
            // A disk list reply starts more queries: one for all disks' sizes, then one source
            // query per listed disk. Two disks make three more requests; their replies pass
            // through this same handler but start nothing further.
            if (reply == CMD_DISK_LIST)
            {
                query(CMD_DISK_STATUS, "");
                for (DiskInfo disk : DiskInfo.parseList(new String(payload, StandardCharsets.UTF_8)))
                {
                    query(CMD_DISK_SOURCE, "<disk><diskId>" + disk.diskId.value + "</diskId></disk>");
                }
            }
        });
    }

    /** A command with int64 value; 531 turns on the alarm outputs whose bits value sets, 532 turns them off. */
    public void sendCommand(int command, long value)
    {
        // An 8-byte payload. A value of 5 sets bits 0 and 2, naming two outputs for 531 or 532.
        send(command, bytes(buffer(8).putLong(value)), null);
    }

    /**
     * The recorder asks its upgrade server for a newer version; the answer fills getUpgradeInfo, and the callback hears
     * notifyUpdateCheck, or showUpdateFailure when the recorder refuses (its upgrade server can't be reached).
     */
    public void checkUpgrade()
    {
        send(CMD_UPGRADE_CHECK, new byte[0], (c, command, requestId, status, payload) ->
        {
            // A closed connection stays silent; only a refusal from the recorder shows a failure.
            if (command == CMD_CLOSED || status != 0)
            {
                if (command != CMD_CLOSED && callback != null)
                {
                    callback.showUpdateFailure(false);
                }
                return;
            }
            // The three texts come in this order: current version, new version, notes.
            ByteBuffer b = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
            UpgradeInfo info = new UpgradeInfo();
            info.currentVersion = getString(b);
            info.newVersion = getString(b);
            info.description = getString(b);
            // An empty new version means the recorder already has the latest.
            info.latest = info.newVersion.isEmpty();
            // The upgrading flag carries over from the previous answer, so a new check during an
            // upgrade keeps it set.
            info.upgrading = upgradeInfo != null && upgradeInfo.upgrading;
            upgradeInfo = info;
            if (callback != null)
            {
                callback.notifyUpdateCheck();
            }
        });
    }

    /** The last check's answer, null before one. */
    public UpgradeInfo getUpgradeInfo()
    {
        return upgradeInfo;
    }

    /** The user agreed to the upgrade: it is under way until it ends. */
    public void confirmUpgrade()
    {
        // Before any check there is no answer to mark.
        if (upgradeInfo != null)
        {
            upgradeInfo.upgrading = true;
        }
    }

    public void startUpgrade()
    {
        // No reply handler is given, so the answer, including status 1, goes to the listeners.
        send(CMD_UPGRADE_START, new byte[0], null);
    }

    /** Asks for the upgrade's step; the callback hears onUpdateStatus on the main thread. Any thread may call it. */
    public void queryUpgradeStatus()
    {
        send(CMD_UPGRADE_STATUS, new byte[0], (c, command, requestId, status, payload) ->
        {
            if (command == CMD_CLOSED || status != 0 || callback == null)
            {
                return;
            }
            // Read in order: the step text, int32 percent, the tip text, then int32 success at the
            // last getInt.
            ByteBuffer b = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
            String step = getString(b);
            int percent = b.getInt();
            String tip = getString(b);
            if (upgradeInfo != null && step.equals(Protocol.UpgradeStatus.Step.DownloadFinish.getType()))
            {
                // The new version is installed: the last check offers it no more.
                upgradeInfo.latest = true;
            }
            // A success value other than zero counts as true.
            callback.onUpdateStatus(device.serialNumber, step, percent, tip, b.getInt() != 0);
        });
    }

    // The face library (FaceFeatureView)
    /** Face groups: (empty) -> int32 count, then per group int32 id and texts type, name, GUID. */
    public static final int CMD_FACE_GROUPS = 350;
    /** Adds a face to a group (createFaceFeature); the reply's status is the recorder's result code. */
    public static final int CMD_CREATE_FACE = 351;
    /** Licence plate groups: (empty) -> int32 count, then per group texts id and name. */
    public static final int CMD_PLATE_GROUPS = 352;

    /** The firmware version the recorder reported at login, its parts joined by "_" (1_4_3). */
    public String getSoftwareVersion(int sessionId)
    {
        return device == null ? "" : device.firmwareVersion.replace('.', '_');
    }

    /** Asks for the face groups; the reply goes to the listeners (readFaceGroups reads it). */
    public int getFaceGroups()
    {
        return send(CMD_FACE_GROUPS, new byte[0], null);
    }

    /** The face groups of a CMD_FACE_GROUPS reply. */
    public static Protocol.FaceGroupInfo readFaceGroups(byte[] payload)
    {
        ByteBuffer b = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        Protocol.FaceGroupInfo info = new Protocol.FaceGroupInfo();
        // A count of 0 or less gives no groups.
        for (int count = b.getInt(); count > 0; count--)
        {
            Protocol.FaceGroupInfo.FaceGroupEntry group = new Protocol.FaceGroupInfo.FaceGroupEntry();
            group.id = b.getInt();
            group.type = getString(b);
            group.name = getString(b);
            group.guid = getString(b);
            info.groups.add(group);
        }
        return info;
    }

    /** The licence plate groups of a CMD_PLATE_GROUPS reply. */
    public static List<FaceProtocol.FavoriteGroup> readPlateGroups(byte[] payload)
    {
        ByteBuffer b = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        List<FaceProtocol.FavoriteGroup> groups = new ArrayList<FaceProtocol.FavoriteGroup>();
        for (int count = b.getInt(); count > 0; count--)
        {
            FaceProtocol.FavoriteGroup group = new FaceProtocol.FavoriteGroup();
            group.groupId = getString(b);
            group.name = getString(b);
            groups.add(group);
        }
        return groups;
    }

    /**
     * Adds a face with its picture (width x height pixels) to a group of the face library. The
     * payload is the texts name ... endTime in this order, then int32 groupId, width, height, the
     * picture's length and its bytes. The reply goes to the listeners.
     */
    public int createFaceFeature(String name, String gender, String birthday, String nativePlace, String idType,
            String idNumber, String phone, String ptzNo, String groupGuid, int groupId, String groupName,
            String groupType, String startTime, String endTime, byte[] image, int width, int height)
    {
        // Text order on the wire: name through ptzNo, then groupGuid, groupName, groupType,
        // startTime and endTime. groupId is not a text and goes after them with the ints.
        String[] texts = {name, gender, birthday, nativePlace, idType, idNumber, phone, ptzNo, groupGuid, groupName,
                groupType, startTime, endTime};
        // 16 for the four int32, the picture's bytes, and for each text 2 plus up to 3 bytes per
        // char.
        int size = 16 + image.length;
        for (String text : texts)
        {
            size += 2 + 3 * text.length();
        }
        ByteBuffer b = buffer(size);
        for (String text : texts)
        {
            putString(b, text);
        }
        b.putInt(groupId).putInt(width).putInt(height).putInt(image.length).put(image);
        return send(CMD_CREATE_FACE, bytes(b), null);
    }

    // The push inbox (PushMessageLayout): alarm pictures from the recorder, expired alarms from the push server
    /** Push server: device id, channel id, start and end time; it sends the alarms it kept of that channel and time again (CMD_PUSH_ALARM), then answers 0. */
    public static final int CMD_PUSH_EXPIRED = 450;
    /** Recorder: picture id, channel id, frame time -> the picture (status 1: none). */
    public static final int CMD_IMAGE = 451;
    /** Recorder: the picture id of a face library target -> the picture (status 1: none). */
    public static final int CMD_TARGET_IMAGE = 452;

    public int requestExpiredAlarms(String deviceId, String channelId, String startTime, String endTime, MessageListener reply)
    {
        // Four texts in this order. Alarms that the server sends again arrive as CMD_PUSH_ALARM
        // frames to the listeners, and reply hears the final answer.
        return send(CMD_PUSH_EXPIRED, texts(deviceId, channelId, startTime, endTime), reply);
    }

    /** Loads an alarm's snapshot; listener hears it as "picId=..,chlId=..,frameTime=..". */
    public void loadImage(String picId, String chlId, String frameTime, ImageLoader.Listener listener)
    {
        // With picId "7", chlId "2" and frameTime "T", the id is "picId=7,chlId=2,frameTime=T".
        String imageId = "picId=" + picId + ",chlId=" + chlId + ",frameTime=" + frameTime;
        send(CMD_IMAGE, texts(picId, chlId, frameTime), imageReply(imageId, listener));
    }

    /** Loads the picture of a face library target; listener hears it as requestId. */
    public void loadTargetImage(String target, String requestId, ImageLoader.Listener listener)
    {
        // The target is the only text sent.
        send(CMD_TARGET_IMAGE, texts(target), imageReply(requestId, listener));
    }

    /** There is no live stream in this app: nothing to stop. */
    public void stopStream()
    {
    }

    /** There is no live stream in this app: nothing to stop. */
    public void stopPlateStream()
    {
    }

    private static MessageListener imageReply(String imageId, ImageLoader.Listener listener)
    {
        // The listener hears the reply's status, 1 when there is no picture, or -1 when the
        // connection closed; the payload is passed either way, empty on close.
        return (client, command, requestId, status, payload) ->
        {
            Protocol.ImageData data = new Protocol.ImageData();
            data.bytes = payload;
            listener.onImageLoaded(command == CMD_CLOSED ? -1 : status, imageId, data);
        };
    }

    /** A payload of texts. */
    private static byte[] texts(String... values)
    {
        // Sized as putString writes: for each text, 2 plus up to 3 bytes per char.
        int size = 0;
        for (String value : values)
        {
            size += 2 + 3 * value.length();
        }
        ByteBuffer b = buffer(size);
        for (String value : values)
        {
            putString(b, value);
        }
        return bytes(b);
    }
}
