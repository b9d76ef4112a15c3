package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for a video recorder (and for the relay in front of it), for the app's device client
 * (unnamed.DeviceConnection, unnamed.PushEvent). It listens on 127.0.0.1: TCP on one port and UDP
 * (LAN discovery) on another, keeps the recorder's state in memory, and answers each request from
 * that state with its own encoder (not the app's classes).
 *
 * Wire format (all numbers little-endian): a frame is a 16-byte header of four int32 (command,
 * requestId, status, payload length) and the payload. A reply carries its request's command and
 * requestId; status 0 is success. A text is a uint16 byte count and UTF-8 bytes.
 * Commands:
 *   1 RELAY    TCP  serial -> status 0, and the connection is joined to the recorder with that
 *                   serial; status 1 (no such recorder online), and the connection is closed.
 *   2 LOGIN    TCP  user, password -> status 0 and int32 channels, deviceType, permissions, then
 *                   name, serial, model, firmware, hardware, kernel and MCU versions, MAC;
 *                   status 1: wrong user or password.
 *   3 DISCOVER UDP  (empty) -> int32 TCP port, serial, model, name.
 *   350 FACE_GROUPS (empty) -> int32 count, then per group int32 id, texts type, name, GUID.
 *   351 CREATE_FACE texts name, gender, birthday, native place, ID type, ID number, phone, PTZ
 *                   preset, group GUID, group name, group type, start and end time, then int32
 *                   group id, width, height, picture length and the picture -> the face is added
 *                   to the group; the status is the result code (0 or one of the FACE_ codes).
 *   any other       -> status 0xFFFF (not supported).
 * Later commands are new cases in answer(); requests other than RELAY and LOGIN need a login first
 * (else status 0xFFFE), and answer() knows the logged-in user. A configuration message (a
 * MessageHeader, its ChannelRecords, then their data, as AccountSettingsView builds them) is the
 * payload of one frame, in the same little-endian order.
 */
public class RecorderStub
{
    public static final int UNSUPPORTED = 0xFFFF;
    public static final int NOT_LOGGED_IN = 0xFFFE;

    /** One entry of the user table. */
    public static class User
    {
        public String password;
        /** Permission bits, as AccountSettingsView names them (0x2 live view ... 0x2000 remote login). */
        public int permissions;

        public User(String password, int permissions)
        {
            this.password = password;
            this.permissions = permissions;
        }
    }

    // Result codes of CREATE_FACE
    public static final int FACE_PICTURE_EXISTS = 0x20000001;
    public static final int FACE_GROUP_NOT_EXIST = 0x20000074;
    public static final int FACE_GROUP_FULL = 0x20000077;
    public static final int FACE_PICTURE_DECODE_FAILED = 0x2000007A;
    public static final int FACE_PICTURE_TOO_SMALL = 0x20000083;
    /** Pictures narrower or lower than this (pixels) hold too little of a face. */
    public static final int MIN_FACE_SIZE = 64;

    /** A group of the face library and the faces added to it. */
    public static class FaceGroup
    {
        public int id;
        public String type;
        public String name;
        public String guid = "{" + UUID.randomUUID().toString().toUpperCase() + "}";
        public int capacity = 1000;
        public final List<Face> faces = new ArrayList<Face>();

        public FaceGroup(int id, String type, String name)
        {
            this.id = id;
            this.type = type;
            this.name = name;
        }
    }

    /** A face of the library: its attributes (FIELDS) and picture. */
    public static class Face
    {
        static final String[] FIELDS = {"name", "gender", "birthday", "nativePlace", "idType", "idNumber", "phone",
                "ptzNo", "groupGuid", "groupName", "groupType", "startTime", "endTime"};
        public final Map<String, String> attributes = new LinkedHashMap<String, String>();
        public byte[] picture;
        public int width;
        public int height;
    }

    // The recorder's state
    public String name = "Recorder";
    public String serial = "N9A3K7Q2";
    public String model = "NVR-0804";
    public int deviceType = 6;
    public int channels = 4;
    public String firmwareVersion = "3.2.1";
    public String hardwareVersion = "1.0";
    public String kernelVersion = "4.9.37";
    public String mcuVersion = "1.1";
    public String mac = "00:1A:2B:3C:4D:5E";
    public final Map<String, User> users = new LinkedHashMap<String, User>();

    public final List<FaceGroup> faceGroups = new ArrayList<FaceGroup>(Arrays.asList(new FaceGroup(1, "allow", "Staff"),
            new FaceGroup(2, "reject", ""), new FaceGroup(3, "limited", "Visitors")));

    private final ServerSocket server;
    private final DatagramSocket discovery;

    /** Starts listening; port 0 (TCP or UDP) takes a free one. */
    public RecorderStub(int port, int discoveryPort) throws IOException
    {
        users.put("admin", new User("admin123", 0xffff));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(port, 50, loopback);
        discovery = new DatagramSocket(discoveryPort, loopback);
        thread("recorder stub accept", this::acceptLoop);
        thread("recorder stub discovery", this::discoveryLoop);
    }

    public int port()
    {
        return server.getLocalPort();
    }

    public int discoveryPort()
    {
        return discovery.getLocalPort();
    }

    public void close() throws IOException
    {
        server.close();
        discovery.close();
    }

    /** Runs by hand: RecorderStub [tcpPort [udpPort]]. */
    public static void main(String[] args) throws Exception
    {
        RecorderStub stub = new RecorderStub(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("recorder stub on 127.0.0.1 tcp " + stub.port() + " udp " + stub.discoveryPort()
                + ", serial " + stub.serial + ", user admin/admin123");
        Thread.currentThread().join();
    }

    private static void thread(String name, Runnable body)
    {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop()
    {
        while (!server.isClosed())
        {
            try
            {
                Socket socket = server.accept();
                thread("recorder stub session", () -> session(socket));
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    /** One app connection: requests in, answers out, until either side closes. */
    private void session(Socket socket)
    {
        try (Socket s = socket)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String loggedIn = null;
            while (true)
            {
                ByteBuffer header = read(in, 16);
                int command = header.getInt();
                int requestId = header.getInt();
                header.getInt();
                ByteBuffer request = read(in, header.getInt());
                Encoder answer = new Encoder();
                int status;
                synchronized (this)
                {
                    if (command == 2)
                    {
                        loggedIn = null;
                    }
                    status = command > 2 && loggedIn == null ? NOT_LOGGED_IN : answer(command, request, answer, loggedIn);
                    if (command == 2 && status == 0)
                    {
                        request.rewind();
                        loggedIn = text(request);
                    }
                }
                out.write(answer.frame(command, requestId, status));
                if (command == 1 && status != 0)
                {
                    return;
                }
            }
        }
        catch (IOException e)
        {
            // the app closed the connection
        }
    }

    /** Answers one request from the state: the reply's payload goes to answer; returns the status. */
    private int answer(int command, ByteBuffer request, Encoder answer, String user)
    {
        switch (command)
        {
        case 1:
            return serial.equalsIgnoreCase(text(request)) ? 0 : 1;
        case 2:
        {
            User entry = users.get(text(request));
            if (entry == null || !entry.password.equals(text(request)))
            {
                return 1;
            }
            answer.int32(channels).int32(deviceType).int32(entry.permissions);
            answer.text(name).text(serial).text(model).text(firmwareVersion).text(hardwareVersion)
                    .text(kernelVersion).text(mcuVersion).text(mac);
            return 0;
        }
        case 350:
            answer.int32(faceGroups.size());
            for (FaceGroup group : faceGroups)
            {
                answer.int32(group.id).text(group.type).text(group.name).text(group.guid);
            }
            return 0;
        case 351:
            return addFace(request);
        default:
            return UNSUPPORTED;
        }
    }

    /** Adds the face in a CREATE_FACE request to its group; returns the result code. */
    private int addFace(ByteBuffer request)
    {
        Face face = new Face();
        for (String field : Face.FIELDS)
        {
            face.attributes.put(field, text(request));
        }
        int groupId = request.getInt();
        face.width = request.getInt();
        face.height = request.getInt();
        face.picture = new byte[request.getInt()];
        request.get(face.picture);
        FaceGroup group = null;
        for (FaceGroup candidate : faceGroups)
        {
            if (candidate.id == groupId && candidate.guid.equals(face.attributes.get("groupGuid")))
            {
                group = candidate;
            }
        }
        if (group == null)
        {
            return FACE_GROUP_NOT_EXIST;
        }
        if (group.faces.size() >= group.capacity)
        {
            return FACE_GROUP_FULL;
        }
        BufferedImage image;
        try
        {
            image = ImageIO.read(new ByteArrayInputStream(face.picture));
        }
        catch (IOException e)
        {
            image = null;
        }
        if (image == null)
        {
            return FACE_PICTURE_DECODE_FAILED;
        }
        if (image.getWidth() < MIN_FACE_SIZE || image.getHeight() < MIN_FACE_SIZE)
        {
            return FACE_PICTURE_TOO_SMALL;
        }
        for (Face other : group.faces)
        {
            if (Arrays.equals(other.picture, face.picture))
            {
                return FACE_PICTURE_EXISTS;
            }
        }
        group.faces.add(face);
        return 0;
    }

    private void discoveryLoop()
    {
        byte[] buffer = new byte[1500];
        while (!discovery.isClosed())
        {
            try
            {
                DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                discovery.receive(probe);
                ByteBuffer header = ByteBuffer.wrap(buffer, 0, probe.getLength()).order(ByteOrder.LITTLE_ENDIAN);
                if (probe.getLength() < 16 || header.getInt() != 3)
                {
                    continue;
                }
                byte[] reply;
                synchronized (this)
                {
                    reply = new Encoder().int32(port()).text(serial).text(model).text(name).frame(3, 0, 0);
                }
                discovery.send(new DatagramPacket(reply, reply.length, probe.getSocketAddress()));
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    private static ByteBuffer read(DataInputStream in, int length) throws IOException
    {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String text(ByteBuffer b)
    {
        byte[] utf8 = new byte[b.getShort() & 0xffff];
        b.get(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }

    /** The stand-in's own encoder of payloads and frames. */
    static class Encoder
    {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Encoder int32(int value)
        {
            for (int i = 0; i < 4; i++)
            {
                bytes.write(value >>> (8 * i));
            }
            return this;
        }

        Encoder text(String value)
        {
            byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
            bytes.write(utf8.length);
            bytes.write(utf8.length >>> 8);
            bytes.write(utf8, 0, utf8.length);
            return this;
        }

        byte[] frame(int command, int requestId, int status)
        {
            byte[] payload = bytes.toByteArray();
            Encoder frame = new Encoder().int32(command).int32(requestId).int32(status).int32(payload.length);
            frame.bytes.write(payload, 0, payload.length);
            return frame.bytes.toByteArray();
        }
    }
}
