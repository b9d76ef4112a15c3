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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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

    public static final int HEADER_SIZE = 16;

    /** Hears what the recorder sends; called on the main thread. */
    public interface MessageListener
    {
        void onMessage(PushEvent client, int command, int requestId, int status, byte[] payload);
    }

    /** The device this client is logged in to; set when the login succeeds. */
    public DeviceInfo device;

    private final Socket socket;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final AtomicInteger nextRequestId = new AtomicInteger(1);
    private final HashMap<Integer, MessageListener> replies = new HashMap<Integer, MessageListener>();
    private final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
    private volatile boolean connected = true;

    /** Takes a connected socket and starts reading from it. */
    public PushEvent(Socket socket)
    {
        this.socket = socket;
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
        final int requestId = nextRequestId.getAndIncrement();
        if (reply != null)
        {
            synchronized (replies)
            {
                replies.put(requestId, reply);
            }
        }
        sender.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    writeFrame(socket.getOutputStream(), command, requestId, 0, payload);
                }
                catch (IOException e)
                {
                    disconnect();
                }
            }
        });
        return requestId;
    }

    public void addListener(MessageListener listener)
    {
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
            socket.close();
        }
        catch (IOException e)
        {
            Logger.debug("PushEvent close: " + e);
        }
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
                in.readFully(header);
                ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int command = b.getInt();
                int requestId = b.getInt();
                int status = b.getInt();
                byte[] payload = new byte[b.getInt()];
                in.readFully(payload);
                dispatch(command, requestId, status, payload);
            }
        }
        catch (IOException e)
        {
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
                ArrayList<MessageListener> targets = new ArrayList<MessageListener>();
                synchronized (replies)
                {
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
                        targets.addAll(replies.values());
                        replies.clear();
                    }
                }
                if (command == CMD_CLOSED && device != null)
                {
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
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(command).putInt(requestId).putInt(status).putInt(payload.length).put(payload);
        synchronized (out)
        {
            out.write(b.array());
            out.flush();
        }
    }

    /** A little-endian buffer for a payload of at most size bytes. */
    public static ByteBuffer buffer(int size)
    {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The bytes written so far to a buffer from buffer(). */
    public static byte[] bytes(ByteBuffer b)
    {
        byte[] out = new byte[b.position()];
        System.arraycopy(b.array(), 0, out, 0, out.length);
        return out;
    }

    public static void putString(ByteBuffer b, String text)
    {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        b.putShort((short) utf8.length).put(utf8);
    }

    public static String getString(ByteBuffer b)
    {
        byte[] utf8 = new byte[b.getShort() & 0xffff];
        b.get(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }

    // The face library (FaceFeatureView)
    /** Face groups: (empty) -> int32 count, then per group int32 id and texts type, name, GUID. */
    public static final int CMD_FACE_GROUPS = 350;
    /** Adds a face to a group (createFaceFeature); the reply's status is the recorder's result code. */
    public static final int CMD_CREATE_FACE = 351;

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

    /**
     * Adds a face with its picture (width x height pixels) to a group of the face library. The
     * payload is the texts name ... endTime in this order, then int32 groupId, width, height, the
     * picture's length and its bytes. The reply goes to the listeners.
     */
    public int createFaceFeature(String name, String gender, String birthday, String nativePlace, String idType,
            String idNumber, String phone, String ptzNo, String groupGuid, int groupId, String groupName,
            String groupType, String startTime, String endTime, byte[] image, int width, int height)
    {
        String[] texts = {name, gender, birthday, nativePlace, idType, idNumber, phone, ptzNo, groupGuid, groupName,
                groupType, startTime, endTime};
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
}
