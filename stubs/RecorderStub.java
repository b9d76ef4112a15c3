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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
 *                   name, serial, model, firmware, hardware, kernel and MCU versions, MAC, then
 *                   int32 abilities (1 alarm status, 2 record status, 4 network status, 8 cloud
 *                   upgrade, 16 basic and 32 record configuration); status 1: wrong user or password.
 *   3 DISCOVER UDP  (empty) -> int32 TCP port, serial, model, name.
 *   420 PUSH STATE  -> int32 push on, int32 push features, int32 channels, then their names.
 *   421 PUSH ON/OFF int32 on, push server host, int32 port -> status 0; status 2: the user lacks
 *                   the remote configuration right (0x100).
 * With push on, raiseAlarm reports an alarm to that push server (see PushServerStub).
 *   451 IMAGE       picture id, channel id, frame time -> the picture (pictures[picture id]); status 1: none.
 *   452 TARGET IMAGE picture id of a face library target -> the picture (pictures[id]); status 1: none.
 *   200 CONFIG TCP  a configuration message: int32 head size, int16 record count, int16 type (1
 *                   get, 3 set); the records (int16 command, int16 item count, int16 item size,
 *                   int32 data length); then their data. Get -> a message of the same form with
 *                   the records asked for; set -> status 0 (the recorder keeps what it got).
 *                   Records: 278 the user table (one 130-byte item per user: name[32] and
 *                   password[32] UTF-8 zero-padded, int64 record mask, int64 live view mask, int32
 *                   permissions, int64 playback, backup, PTZ and remote live view masks, int32 MAC
 *                   bound, int32 type (1 admin, 2 advanced, 4 normal, 0 empty), MAC[6]); -1003 the
 *                   longest user name, -1002 the longest password (int32 each, get only).
 *   201 KEY FRAME   (empty) -> status 0: the app may open its configuration.
 *   300 COLOR       int32 channel (0-based), int32 colour, int32 command -> 0 query and 2 default
 *                   (which restores and saves the default) answer int32 channel, int32 ranges,
 *                   int32 colour; 1 preview sets the live colour, 3 save keeps it; status 1: no
 *                   such channel or command. A colour and its ranges are brightness, contrast,
 *                   saturation and hue, one byte each from the top.
 *   350 FACE_GROUPS (empty) -> int32 count, then per group int32 id, texts type, name, GUID.
 *   351 CREATE_FACE texts name, gender, birthday, native place, ID type, ID number, phone, PTZ
 *                   preset, group GUID, group name, group type, start and end time, then int32
 *                   group id, width, height, picture length and the picture -> the face is added
 *                   to the group; the status is the result code (0 or one of the FACE_ codes).
 *   352 PLATE_GROUPS (empty) -> int32 count, then per licence plate group texts id and name.
 * The device information (DeviceInfoView), from the state in "Device information" below:
 *   393223 type 6 network: uint16 HTTP, server port; int32 IP, mask, gateway, DNS 1, DNS 2
 *                   (IPv4 bytes in order); byte 1 static / 0 DHCP, byte 1 linked, byte 1 DDNS on,
 *                   byte 0.
 *   393219 type 6 online users: int32 n, n times name[32], IPv4 bytes, int32 the user's port.
 *   113 type 8 network: int32 active port 0, int32 ports 1; the port: int32 1 unplugged / 0
 *                   linked, twice (static, DHCP) int16 1 static / 0 DHCP and IP, mask, gateway,
 *                   DNS 1, DNS 2 [16] each, int32 PPPoE on; DDNS host[64]; int32 HTTP, server
 *                   port; int32 e-mail on; SMTP server, user, address, password [64] each.
 *   114 type 8 online users: n times name[32], address[40].
 *   Texts [n] are zero-padded UTF-8 fields. Configuration records: 1541 int32 the seconds an
 *                   alarm output stays on; 1795 the alarm outputs' names, [32] each.
 *   531 / 532       int64 mask -> the alarm outputs with these bits on / off (a manual alarm is
 *                   raised for each output turned on).
 *   Type 10, UTF-8 XML (an element per field, a list of item elements):
 *   4109 facts, 4103 channels, 4104 recording per channel, 4106 alarms by kind, 4134 network
 *                   state, 4115 ports, 4108 disks and status, 4107 their sizes and record
 *                   periods, 4116 (request <disk><diskId>..</diskId></disk>) one disk's source.
 *   150 UPGRADE CHECK asks the upgrade server (UpgradeServerStub at upgradeHost:upgradePort) for a
 *                   newer version -> current version, new version ("": none), notes; status 1:
 *                   the upgrade server can't be reached.
 *   151 UPGRADE START downloads the new version and installs it -> status 0; 1: none known.
 *   152 UPGRADE STATUS -> step (normal, newVersion, Downloading, DownloadFail, DownloadFinish),
 *                   int32 percent, tip (the new version), int32 1 (0 after a failure).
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
        /** 1 admin, 2 advanced, 4 normal. */
        public int type = 4;
        /** Channel masks of record, live view, playback, backup, PTZ, remote live view. */
        public long[] masks = {-1L, -1L, -1L, -1L, -1L, -1L};
        /** 1: the user may log in only from mac. */
        public int macBound;
        public byte[] mac = new byte[6];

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
    public volatile boolean pushEnabled = true;
    /** Bit 0 face comparison alarms, 1 video loss alarms, 2 alarm kinds can be chosen. */
    public int pushFeatures = 7;
    public String pushHost = "";
    public int pushPort;
    /** Per channel: the colour shown now, the saved one, the default, and the four ranges. */
    public final int[] liveColor = {0x32323219, 0x32323219, 0x32323219, 0x32323219};
    public final int[] savedColor = liveColor.clone();
    public final int[] defaultColor = liveColor.clone();
    public final int[] colorRanges = {0x64646432, 0x64646432, 0x64646432, 0x64646432};
    private final java.util.Set<Socket> sessions = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Alarm snapshots and face library pictures by id (PNG or JPEG bytes). */
    public final Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    public int maxNameLength = 16;
    public int maxPasswordLength = 16;

    public final List<FaceGroup> faceGroups = new ArrayList<FaceGroup>(Arrays.asList(new FaceGroup(1, "allow", "Staff"),
            new FaceGroup(2, "reject", ""), new FaceGroup(3, "limited", "Visitors")));

    /** Licence plate groups: id (a GUID) -> name. */
    public final Map<String, String> plateGroups = new LinkedHashMap<String, String>();
    {
        plateGroups.put("{" + UUID.randomUUID().toString().toUpperCase() + "}", "Residents");
        plateGroups.put("{" + UUID.randomUUID().toString().toUpperCase() + "}", "Deliveries");
    }

    private final ServerSocket server;
    private final DatagramSocket discovery;

    /** Starts listening; port 0 (TCP or UDP) takes a free one. */
    public RecorderStub(int port, int discoveryPort) throws IOException
    {
        users.put("admin", new User("admin123", 0xffff));
        users.get("admin").type = 1;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(port, 50, loopback);
        discovery = new DatagramSocket(discoveryPort, loopback);
        serve(server, sessions, "recorder stub", this::session);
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
        for (Socket session : sessions)
        {
            session.close();
        }
    }

    /** Runs by hand: RecorderStub [tcpPort [udpPort [upgradeServerPort]]]. */
    public static void main(String[] args) throws Exception
    {
        RecorderStub stub = new RecorderStub(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stub.upgradePort = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        System.out.println("recorder stub on 127.0.0.1 tcp " + stub.port() + " udp " + stub.discoveryPort()
                + ", serial " + stub.serial + ", user admin/admin123");
        Thread.currentThread().join();
    }

    static void thread(String name, Runnable body)
    {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Accepts server's connections on a thread (name + " accept") until server closes: each is kept in sessions
     * (when not null) and served by session on a thread of its own (name + " session").
     */
    static void serve(ServerSocket server, java.util.Set<Socket> sessions, String name, java.util.function.Consumer<Socket> session)
    {
        thread(name + " accept", () ->
        {
            while (!server.isClosed())
            {
                try
                {
                    Socket socket = server.accept();
                    if (sessions != null)
                    {
                        sessions.add(socket);
                    }
                    thread(name + " session", () -> session.accept(socket));
                }
                catch (IOException e)
                {
                    return;
                }
            }
        });
    }

    /** The time now, as the recorder and the push server write it. */
    static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
                        online.put(s, loggedIn);
                    }
                }
                out.write(answer.frame(command, requestId, status));
                if (command == 1 && status != 0 || command == dropAfter)
                {
                    return;
                }
            }
        }
        catch (IOException e)
        {
            // the app closed the connection
        }
        finally
        {
            online.remove(socket);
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
                    .text(kernelVersion).text(mcuVersion).text(mac).int32(abilities);
            return 0;
        }
        case 420:
            answer.int32(pushEnabled ? 1 : 0).int32(pushFeatures).int32(channels);
            for (int i = 0; i < channels; i++)
            {
                answer.text(cameras.get(i).name);
            }
            return 0;
        case 421:
            if ((users.get(user).permissions & 0x100) == 0)
            {
                return 2;
            }
            pushEnabled = request.getInt() != 0;
            pushHost = text(request);
            pushPort = request.getInt();
            return 0;
        case 300:
        {
            int channel = request.getInt();
            int color = request.getInt();
            int action = request.getInt();
            if (channel < 0 || channel >= liveColor.length || action < 0 || action > 3)
            {
                return 1;
            }
            if (action == 2)
            {
                savedColor[channel] = defaultColor[channel];
                liveColor[channel] = defaultColor[channel];
            }
            else if (action != 0)
            {
                liveColor[channel] = color;
                savedColor[channel] = action == 3 ? color : savedColor[channel];
            }
            if (action == 0 || action == 2)
            {
                answer.int32(channel).int32(colorRanges[channel]).int32(liveColor[channel]);
            }
            return 0;
        }
        case 200:
            return config(request, answer);
        case 201:
            return 0;
        case 350:
            answer.int32(faceGroups.size());
            for (FaceGroup group : faceGroups)
            {
                answer.int32(group.id).text(group.type).text(group.name).text(group.guid);
            }
            return 0;
        case 351:
            return addFace(request);
        case 352:
            answer.int32(plateGroups.size());
            for (Map.Entry<String, String> group : plateGroups.entrySet())
            {
                answer.text(group.getKey()).text(group.getValue());
            }
            return 0;
        case 451:
        case 452:
        {
            byte[] picture = pictures.get(text(request));
            if (picture == null)
            {
                return 1;
            }
            answer.raw(picture);
            return 0;
        }
        default:
            int status = info(command, request, answer);
            return status >= 0 ? status : UNSUPPORTED;
        }
    }

    /**
     * Raises an alarm of this type ("manual" for a manual alarm) on a channel (1-based): with push
     * on, it is reported to the push server (PushServerStub command 404). False if push is off or
     * the push server can't be reached.
     */
    public synchronized boolean raiseAlarm(String type, int channel)
    {
        if (!pushEnabled || pushHost.isEmpty())
        {
            return false;
        }
        try (Socket socket = new Socket(pushHost, pushPort))
        {
            socket.getOutputStream().write(new Encoder().text(serial).int32(channel).text(type).text(now()).text(name).frame(404, 0, 0));
            return read(new DataInputStream(socket.getInputStream()), 16).getInt(8) == 0;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private static final int ACCOUNT_SIZE = 130;

    /** A configuration message (see the top): answers a get, keeps a set. */
    private int config(ByteBuffer request, Encoder answer)
    {
        int headSize = request.getInt();
        int count = request.getShort();
        int type = request.getShort();
        request.position(headSize);
        short[] commands = new short[count];
        int[] lengths = new int[count];
        for (int i = 0; i < count; i++)
        {
            commands[i] = request.getShort();
            request.getShort();
            request.getShort();
            lengths[i] = request.getInt();
        }
        Encoder records = new Encoder();
        Encoder data = new Encoder();
        for (int i = 0; i < count; i++)
        {
            if (type == 3 && commands[i] == 278)
            {
                users.clear();
                for (int n = 0; n < lengths[i] / ACCOUNT_SIZE; n++)
                {
                    readUser(request);
                }
            }
            else if (type == 3 || (commands[i] != 278 && commands[i] != -1003 && commands[i] != -1002
                    && commands[i] != 1541 && commands[i] != 1795))
            {
                return UNSUPPORTED;
            }
            else if (commands[i] == 278)
            {
                records.int16(278).int16(users.size()).int16(ACCOUNT_SIZE).int32(users.size() * ACCOUNT_SIZE);
                for (Map.Entry<String, User> entry : users.entrySet())
                {
                    User user = entry.getValue();
                    data.fixed(entry.getKey(), 32).fixed(user.password, 32).int64(user.masks[0]).int64(user.masks[1])
                            .int32(user.permissions).int64(user.masks[2]).int64(user.masks[3]).int64(user.masks[4])
                            .int64(user.masks[5]).int32(user.macBound).int32(user.type);
                    data.bytes.write(user.mac, 0, 6);
                }
            }
            else if (commands[i] == 1541)
            {
                records.int16(1541).int16(1).int16(4).int32(4);
                data.int32(outputDelay);
            }
            else if (commands[i] == 1795)
            {
                records.int16(1795).int16(outputNames.length).int16(32).int32(outputNames.length * 32);
                for (String output : outputNames)
                {
                    data.fixed(output, 32);
                }
            }
            else
            {
                records.int16(commands[i]).int16(1).int16(4).int32(4);
                data.int32(commands[i] == -1003 ? maxNameLength : maxPasswordLength);
            }
        }
        if (type != 3)
        {
            answer.int32(8).int16(count).int16(type);
            answer.raw(records.bytes.toByteArray()).raw(data.bytes.toByteArray());
        }
        return 0;
    }

    /** One item of the user table into users; an empty slot (type 0) is skipped. */
    private void readUser(ByteBuffer request)
    {
        String name = zeroPadded(request, 32);
        User user = new User(zeroPadded(request, 32), 0);
        user.masks[0] = request.getLong();
        user.masks[1] = request.getLong();
        user.permissions = request.getInt();
        for (int m = 2; m < 6; m++)
        {
            user.masks[m] = request.getLong();
        }
        user.macBound = request.getInt();
        user.type = request.getInt();
        request.get(user.mac);
        if (user.type != 0)
        {
            users.put(name, user);
        }
    }

    private static String zeroPadded(ByteBuffer b, int size)
    {
        byte[] field = new byte[size];
        b.get(field);
        int end = 0;
        while (end < size && field[end] != 0)
        {
            end++;
        }
        return new String(field, 0, end, StandardCharsets.UTF_8);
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

    static ByteBuffer read(DataInputStream in, int length) throws IOException
    {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    static String text(ByteBuffer b)
    {
        byte[] utf8 = new byte[b.getShort() & 0xffff];
        b.get(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }

    // Device information (DeviceInfoView)
    /** Told at login: 1 alarm status, 2 record status, 4 network status, 8 cloud upgrade. */
    public int abilities = 63;
    public String launchDate = "2024-03-01";
    public String ip = "192.168.1.100";
    public String subMask = "255.255.255.0";
    public String gateway = "192.168.1.1";
    public String dns1 = "8.8.8.8";
    public String dns2 = "8.8.4.4";
    public boolean dhcp;
    /** The network cable is plugged in. */
    public boolean linked = true;
    public int httpPort = 80;
    public int serverPort = 6036;
    public int rtspPort = 554;
    public String ddnsHost = "";
    public boolean pppoe;
    /** Alarm e-mail: SMTP server, user, address, password; on when the server is set. */
    public String[] smtp = {"", "", "", ""};
    /** The logged-in users by connection. */
    private final Map<Socket, String> online = new java.util.concurrent.ConcurrentHashMap<Socket, String>();

    /** One channel. */
    public static class Camera
    {
        public String name;
        public boolean online = true;
        /** alarming, noAlarming or off. */
        public String motion = "noAlarming";
        /** oscAlarming, peaAlarming, tripwireAlarming, avdAlarming, noAlarming or noSupport. */
        public String intelligent = "noAlarming";
        /** recording, noRecording, off or recordingAbnormal. */
        public String record = "recording";
        /** manual, schedule, motion, sensor, osc, avd, tripwire, pea. */
        public List<String> recordTypes = new ArrayList<String>(Arrays.asList("schedule"));
        public int fps = 25;
        public int bitrate = 2048;
        public String resolution = "1920x1080";

        public Camera(String name)
        {
            this.name = name;
        }
    }

    public final List<Camera> cameras = new ArrayList<Camera>(Arrays.asList(new Camera("CH1"), new Camera("CH2"),
            new Camera("CH3"), new Camera("CH4")));

    /** An active alarm: kind alarmIn, motion, intelligent or abnormal (those of alarmOut are the outputs on). */
    public static class Alarm
    {
        public String kind;
        public String sourceId;
        public String sourceName;
        /** The abnormal (diskFull...) or intelligent (osc...) type. */
        public String type;
        public String time = now();
        public List<String> recordChannels = new ArrayList<String>();
        public String alarmOut = "";
        public String preset = "";
        public boolean snap;
        public boolean buzzer;
        public boolean videoPopup;
        public boolean messagePopup;
        public boolean email;

        public Alarm(String kind, String sourceId, String sourceName, String type)
        {
            this.kind = kind;
            this.sourceId = sourceId;
            this.sourceName = sourceName;
            this.type = type;
        }
    }

    public final List<Alarm> alarms = new ArrayList<Alarm>();

    public static class Disk
    {
        public String id;
        public String name;
        public String capacity;
        public String freeSpace;
        /** read/write, read or bad. */
        public String status = "read/write";
        /** local or net. */
        public String source = "local";
        public String startTime;
        public String endTime;

        public Disk(String id, String name, String capacity, String freeSpace, String startTime, String endTime)
        {
            this.id = id;
            this.name = name;
            this.capacity = capacity;
            this.freeSpace = freeSpace;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    public final List<Disk> disks = new ArrayList<Disk>(Arrays.asList(new Disk("1", "SATA-1", "1863GB", "1024GB",
            "2024-03-01 08:00:00", "2024-03-05 18:30:00")));

    /** The alarm outputs, whether each is on and since when, and the seconds one stays on. */
    public String[] outputNames = {"Siren", "Light"};
    public final boolean[] outputs = new boolean[2];
    private final String[] outputSince = new String[2];
    public int outputDelay = 10;

    /** The upgrade server it asks (UpgradeServerStub); the upgrade's step, percent, and what it knows of a new version. */
    public String upgradeHost = "127.0.0.1";
    public int upgradePort;
    public volatile String upgradeStep = "normal";
    public volatile int upgradePercent;
    private volatile boolean upgradeOk = true;
    private String newVersion = "";
    private int newSize;
    /** Wait after each downloaded piece, as a slow link would. */
    public int chunkDelayMs = 100;
    /** Ends the app's connection right after answering this command (0 never), as a recorder that goes offline. */
    public volatile int dropAfter;

    /** Answers the device information's requests (see the top); -1 for other commands. */
    private int info(int command, ByteBuffer request, Encoder answer)
    {
        switch (command)
        {
        case 393223:
            answer.int16(httpPort).int16(serverPort);
            for (String address : new String[] {ip, subMask, gateway, dns1, dns2})
            {
                ipv4(answer, address);
            }
            answer.bytes.write(dhcp ? 0 : 1);
            answer.bytes.write(linked ? 1 : 0);
            answer.bytes.write(ddnsHost.isEmpty() ? 0 : 1);
            answer.bytes.write(0);
            return 0;
        case 393219:
            answer.int32(online.size());
            for (Map.Entry<Socket, String> user : online.entrySet())
            {
                answer.fixed(user.getValue(), 32);
                answer.bytes.write(user.getKey().getInetAddress().getAddress(), 0, 4);
                answer.int32(user.getKey().getPort());
            }
            return 0;
        case 113:
            answer.int32(0).int32(1).int32(linked ? 0 : 1);
            for (int config = 0; config < 2; config++)
            {
                answer.int16(dhcp ? 0 : 1);
                for (String address : new String[] {ip, subMask, gateway, dns1, dns2})
                {
                    answer.fixed(address, 16);
                }
            }
            answer.int32(pppoe ? 1 : 0).fixed(ddnsHost, 64).int32(httpPort).int32(serverPort).int32(smtp[0].isEmpty() ? 0 : 1);
            for (String field : smtp)
            {
                answer.fixed(field, 64);
            }
            return 0;
        case 114:
            for (Map.Entry<Socket, String> user : online.entrySet())
            {
                answer.fixed(user.getValue(), 32).fixed(user.getKey().getInetAddress().getHostAddress(), 40);
            }
            return 0;
        case 531:
        case 532:
        {
            long mask = request.getLong();
            for (int i = 0; i < outputs.length; i++)
            {
                if ((mask >> i & 1) != 0)
                {
                    outputs[i] = command == 531;
                    outputSince[i] = now();
                    if (outputs[i])
                    {
                        raiseAlarm("manual", i + 1);
                    }
                }
            }
            return 0;
        }
        case 4109:
            xml(answer, "<config>" + fields("deviceName", name, "deviceId", serial, "hardwareVersion", hardwareVersion,
                    "mcuVersion", mcuVersion, "kernelVersion", kernelVersion, "firmwareVersion", firmwareVersion,
                    "launchDate", launchDate) + "</config>");
            return 0;
        case 4103:
        {
            StringBuilder list = new StringBuilder("<channels>");
            for (Camera camera : cameras)
            {
                list.append("<item>").append(fields("name", camera.name, "online", "" + camera.online, "sensorStatus",
                        camera.motion, "intelligentStatus", camera.intelligent, "recordStatus", camera.record)).append("</item>");
            }
            xml(answer, list + "</channels>");
            return 0;
        }
        case 4104:
        {
            StringBuilder list = new StringBuilder("<records>");
            for (Camera camera : cameras)
            {
                String status = camera.record.equals("recording") ? "on" : camera.record.equals("recordingAbnormal") ? "abnormal" : "off";
                list.append("<item>").append(fields("name", camera.name, "status", status, "fps", "" + camera.fps, "bitrate",
                        "" + camera.bitrate, "resolution", camera.resolution)).append(items("recordTypes", camera.recordTypes)).append("</item>");
            }
            xml(answer, list + "</records>");
            return 0;
        }
        case 4106:
        {
            StringBuilder kinds = new StringBuilder("<alarms>");
            for (String kind : new String[] {"alarmIn", "alarmOut", "motion", "intelligent", "abnormal"})
            {
                kinds.append('<').append(kind).append('>');
                List<Alarm> active = new ArrayList<Alarm>();
                for (Alarm alarm : alarms)
                {
                    if (alarm.kind.equals(kind))
                    {
                        active.add(alarm);
                    }
                }
                for (int i = 0; kind.equals("alarmOut") && i < outputs.length; i++)
                {
                    if (outputs[i])
                    {
                        Alarm alarm = new Alarm(kind, "out" + (i + 1), outputNames[i], "");
                        alarm.time = outputSince[i];
                        active.add(alarm);
                    }
                }
                for (Alarm alarm : active)
                {
                    kinds.append("<item><source>").append(fields("id", alarm.sourceId, "name", alarm.sourceName)).append("</source>")
                            .append(fields("time", alarm.time, kind.equals("abnormal") ? "abnormalType" : "intelligentType", alarm.type,
                                    "alarmOut", alarm.alarmOut, "preset", alarm.preset, "snap", "" + alarm.snap, "buzzer",
                                    "" + alarm.buzzer, "videoPopup", "" + alarm.videoPopup, "messagePopup", "" + alarm.messagePopup,
                                    "email", "" + alarm.email)).append(items("recordChannels", alarm.recordChannels)).append("</item>");
                }
                kinds.append("</").append(kind).append('>');
            }
            xml(answer, kinds + "</alarms>");
            return 0;
        }
        case 4134:
            xml(answer, "<network>" + fields("portStatus", linked ? "online" : "offline", "faultTolerant", "false", "ip", ip,
                    "subMask", subMask, "gateway", gateway, "dhcpStatus", dhcp ? "success" : "disabled", "mac", mac, "dns1", dns1,
                    "dns2", dns2, "pppoeStatus", pppoe ? "connected" : "disabled", "natStatus", "true", "pushStatus",
                    !pushEnabled ? "disabled" : pushHost.isEmpty() ? "noip" : "online", "pushServer", pushHost, "pushPort",
                    "" + pushPort) + "</network>");
            return 0;
        case 4115:
            xml(answer, "<ports>" + fields("httpPort", "" + httpPort, "serverPort", "" + serverPort, "rtspPort", "" + rtspPort) + "</ports>");
            return 0;
        case 4108:
        case 4107:
        {
            StringBuilder list = new StringBuilder("<disks>");
            for (Disk disk : disks)
            {
                list.append("<item>").append(command == 4108 ? fields("diskId", disk.id, "status", disk.status)
                        : fields("diskId", disk.id, "name", disk.name, "capacity", disk.capacity, "freeSpace", disk.freeSpace,
                                "startTime", disk.startTime, "endTime", disk.endTime)).append("</item>");
            }
            xml(answer, list + "</disks>");
            return 0;
        }
        case 4116:
        {
            java.util.regex.Matcher id = java.util.regex.Pattern.compile("<diskId>(.*?)</diskId>")
                    .matcher(StandardCharsets.UTF_8.decode(request).toString());
            for (Disk disk : disks)
            {
                if (id.find(0) && disk.id.equals(id.group(1)))
                {
                    xml(answer, "<disk>" + fields("diskId", disk.id, "source", disk.source) + "</disk>");
                    return 0;
                }
            }
            return 1;
        }
        case 150:
            return checkUpgrade(answer);
        case 151:
            if (newVersion.isEmpty() || upgradeStep.equals("Downloading"))
            {
                return 1;
            }
            upgradeStep = "Downloading";
            upgradePercent = 0;
            upgradeOk = true;
            String version = newVersion;
            thread("recorder stub upgrade", () -> download(version));
            return 0;
        case 152:
            answer.text(upgradeStep).int32(upgradePercent).text(newVersion).int32(upgradeOk ? 1 : 0);
            return 0;
        default:
            return -1;
        }
    }

    /** Asks the upgrade server for a version newer than firmwareVersion (its command 160). */
    private int checkUpgrade(Encoder answer)
    {
        try (Socket socket = new Socket(upgradeHost, upgradePort))
        {
            socket.getOutputStream().write(new Encoder().text(model).text(firmwareVersion).frame(160, 1, 0));
            DataInputStream in = new DataInputStream(socket.getInputStream());
            ByteBuffer header = read(in, 16);
            ByteBuffer reply = read(in, header.getInt(12));
            newVersion = text(reply);
            String notes = text(reply);
            newSize = reply.getInt();
            upgradeStep = newVersion.isEmpty() ? "normal" : "newVersion";
            answer.text(firmwareVersion).text(newVersion).text(notes);
            return 0;
        }
        catch (IOException e)
        {
            return 1;
        }
    }

    /** Downloads the new version from the upgrade server piece by piece (its command 161), then installs it. */
    private void download(String version)
    {
        try (Socket socket = new Socket(upgradeHost, upgradePort))
        {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            for (int done = 0; done < newSize; )
            {
                int length = Math.min(16 * 1024, newSize - done);
                socket.getOutputStream().write(new Encoder().text(version).int32(done).int32(length).frame(161, 0, 0));
                ByteBuffer header = read(in, 16);
                if (header.getInt(8) != 0 || read(in, header.getInt(12)).capacity() != length)
                {
                    throw new IOException("the upgrade server refused piece " + done);
                }
                done += length;
                upgradePercent = done * 100 / newSize;
                Thread.sleep(chunkDelayMs);
            }
            synchronized (this)
            {
                firmwareVersion = version;
                newVersion = "";
                upgradeStep = "DownloadFinish";
            }
        }
        catch (IOException | InterruptedException e)
        {
            upgradeOk = false;
            upgradeStep = "DownloadFail";
        }
    }

    /** An IPv4 address's four bytes, first byte first. */
    private static void ipv4(Encoder answer, String address)
    {
        for (String part : address.split("\\."))
        {
            answer.bytes.write(Integer.parseInt(part));
        }
    }

    /** An element per name and value pair. */
    private static String fields(String... pairs)
    {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2)
        {
            xml.append('<').append(pairs[i]).append('>').append(pairs[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(pairs[i]).append('>');
        }
        return xml.toString();
    }

    /** An element holding an item per value. */
    private static String items(String tag, List<String> values)
    {
        StringBuilder xml = new StringBuilder("<" + tag + ">");
        for (String value : values)
        {
            xml.append(fields("item", value));
        }
        return xml + "</" + tag + ">";
    }

    private static void xml(Encoder answer, String xml)
    {
        answer.raw(xml.getBytes(StandardCharsets.UTF_8));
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

        Encoder int16(int value)
        {
            bytes.write(value);
            bytes.write(value >>> 8);
            return this;
        }

        Encoder int64(long value)
        {
            return int32((int) value).int32((int) (value >>> 32));
        }

        /** A text in a zero-padded field of size bytes. */
        Encoder fixed(String value, int size)
        {
            byte[] field = new byte[size];
            byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(utf8, 0, field, 0, Math.min(size, utf8.length));
            bytes.write(field, 0, size);
            return this;
        }

        Encoder raw(byte[] data)
        {
            bytes.write(data, 0, data.length);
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
            return new Encoder().int32(command).int32(requestId).int32(status).int32(payload.length).raw(payload).bytes.toByteArray();
        }
    }
}
