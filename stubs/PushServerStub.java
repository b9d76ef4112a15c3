package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push server, for the app's push client (com.beldevo.push.PushMessageService
 * over unnamed.PushEvent) and for recorders (RecorderStub.raiseAlarm). It listens on 127.0.0.1,
 * keeps each client's push token and its alarm subscriptions per recorder in memory, answers from
 * them with the stand-ins' own encoder, and sends alarms to the clients that subscribed to them.
 *
 * Frames as RecorderStub's. Commands:
 *   400 REGISTER  client id, push token -> 0; the connection is now that client's ("" token: no alarms to it)
 *   401 GET       int32 n, n recorder ids -> int32 n, n subscriptions (a recorder not subscribed to: all off)
 *   402 SET       a subscription -> 0; the client's subscription to that recorder
 *   403 ALARM     to a client, requestId 0: message id, recorder id, channel id, type, time, content, int32 n, n params
 *   404 REPORT    from a recorder: recorder id, int32 channel, type, time, content -> 0; sent on as 403
 *   450 EXPIRED   recorder id, channel id, start, end -> the alarms kept of that channel ("": all) and time are sent
 *                 to the client again (403, with their ids), then 0
 * GET and SET need a REGISTER first (else status 0xFFFE). A subscription: recorder id, int32 subscribed, int32
 * trigger type, int32 alarm flags (bit i: FLAG_TYPES[i]), then the channel lists of LIST_TYPES, each int32 count and
 * count x (channel id, name, int32 ticked). An alarm goes to each client with a token that subscribed to its recorder
 * and chose its flag type, or ticked its channel for a list type; other types (such as "manual") need only the
 * subscription.
 * Every alarm is kept (alarms), also when no client gets it.
 * By hand: java -cp target/test-classes stubs.PushServerStub [port [recorderId type channel]]: that alarm goes to
 * each client as it subscribes to recorderId.
 */
public class PushServerStub
{
    public static final List<String> LIST_TYPES = Arrays.asList("motion", "sensor", "osc", "avd", "tripwire", "pea",
            "faceDetection");
    public static final List<String> FLAG_TYPES = Arrays.asList("noDisk", "diskError", "diskFull", "illegalAccess",
            "offline", "videoLoss", "hddPullOut", "faceComparison");

    public static class Channel
    {
        public String id;
        public String name;
        public boolean ticked;
    }

    public static class Subscription
    {
        public boolean subscribed;
        public int triggerType;
        public int flags;
        /** Per LIST_TYPES entry. */
        public final List<List<Channel>> lists = new ArrayList<List<Channel>>();
    }

    public static class Client
    {
        public volatile String token = "";
        /** Per recorder id. */
        public final Map<String, Subscription> subscriptions = new LinkedHashMap<String, Subscription>();
        private OutputStream out;
    }

    /** Per client id. */
    public final Map<String, Client> clients = new LinkedHashMap<String, Client>();
    /** Every alarm: message id, recorder id, channel id, type, time, content, then its params. */
    public final List<String[]> alarms = new ArrayList<String[]>();
    /** The alarm from the command line (recorder id, type, channel), or null. */
    public String[] pendingAlarm;
    private final ServerSocket server;
    private final java.util.Set<Socket> sessions = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private int messageId;

    /** Starts listening; port 0 takes a free one. */
    public PushServerStub(int port) throws IOException
    {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        RecorderStub.serve(server, sessions, "push stub", this::session);
    }

    public int port()
    {
        return server.getLocalPort();
    }

    /** Stops listening and drops every open connection. */
    public void close() throws IOException
    {
        server.close();
        for (Socket session : sessions)
        {
            session.close();
        }
    }

    public static void main(String[] args) throws Exception
    {
        PushServerStub stub = new PushServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 3)
        {
            stub.pendingAlarm = new String[] {args[1], args[2], args[3]};
        }
        System.out.println("push server stub on 127.0.0.1 tcp " + stub.port());
        Thread.currentThread().join();
    }

    private void session(Socket socket)
    {
        try (Socket s = socket)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Client client = null;
            while (true)
            {
                ByteBuffer header = RecorderStub.read(in, 16);
                int command = header.getInt();
                int requestId = header.getInt();
                header.getInt();
                ByteBuffer request = RecorderStub.read(in, header.getInt());
                RecorderStub.Encoder answer = new RecorderStub.Encoder();
                int status = 0;
                synchronized (this)
                {
                    if (command == 400)
                    {
                        client = clients.computeIfAbsent(RecorderStub.text(request), id -> new Client());
                        client.token = RecorderStub.text(request);
                        client.out = out;
                    }
                    else
                    {
                        status = client == null && command != 404 ? RecorderStub.NOT_LOGGED_IN : answer(command, request, answer, client);
                    }
                }
                synchronized (out)
                {
                    out.write(answer.frame(command, requestId, status));
                }
            }
        }
        catch (IOException e)
        {
            // the other side closed the connection
        }
        sessions.remove(socket);
    }

    private int answer(int command, ByteBuffer request, RecorderStub.Encoder answer, Client client)
    {
        switch (command)
        {
        case 401:
        {
            int n = request.getInt();
            answer.int32(n);
            for (; n > 0; n--)
            {
                String recorder = RecorderStub.text(request);
                Subscription subscription = client.subscriptions.getOrDefault(recorder, new Subscription());
                answer.text(recorder).int32(subscription.subscribed ? 1 : 0).int32(subscription.triggerType)
                        .int32(subscription.flags);
                for (int i = 0; i < LIST_TYPES.size(); i++)
                {
                    List<Channel> list = i < subscription.lists.size() ? subscription.lists.get(i) : new ArrayList<Channel>();
                    answer.int32(list.size());
                    for (Channel channel : list)
                    {
                        answer.text(channel.id).text(channel.name).int32(channel.ticked ? 1 : 0);
                    }
                }
            }
            return 0;
        }
        case 402:
        {
            String recorder = RecorderStub.text(request);
            Subscription subscription = new Subscription();
            subscription.subscribed = request.getInt() != 0;
            subscription.triggerType = request.getInt();
            subscription.flags = request.getInt();
            for (int i = 0; i < LIST_TYPES.size(); i++)
            {
                List<Channel> list = new ArrayList<Channel>();
                for (int n = request.getInt(); n > 0; n--)
                {
                    Channel channel = new Channel();
                    channel.id = RecorderStub.text(request);
                    channel.name = RecorderStub.text(request);
                    channel.ticked = request.getInt() != 0;
                    list.add(channel);
                }
                subscription.lists.add(list);
            }
            client.subscriptions.put(recorder, subscription);
            if (pendingAlarm != null && pendingAlarm[0].equals(recorder) && gets(client, recorder, pendingAlarm[2], pendingAlarm[1]))
            {
                send(client, keep(recorder, pendingAlarm[2], pendingAlarm[1], RecorderStub.now(), ""));
            }
            return 0;
        }
        case 404:
        {
            String recorder = RecorderStub.text(request);
            String channel = String.valueOf(request.getInt());
            alarm(recorder, channel, RecorderStub.text(request), RecorderStub.text(request), RecorderStub.text(request));
            return 0;
        }
        case 450:
        {
            String recorder = RecorderStub.text(request);
            String channel = RecorderStub.text(request);
            String start = RecorderStub.text(request);
            String end = RecorderStub.text(request);
            for (String[] alarm : alarms)
            {
                if (alarm[1].equals(recorder) && (channel.isEmpty() || alarm[2].equals(channel))
                        && alarm[4].compareTo(start) >= 0 && alarm[4].compareTo(end) <= 0 && !alarm[3].equals("expiredAlarmMsg"))
                {
                    send(client, alarm);
                }
            }
            return 0;
        }
        default:
            return RecorderStub.UNSUPPORTED;
        }
    }

    /** Keeps an alarm of a recorder and sends it to every client that gets it (see the class comment); returns how many. */
    public synchronized int alarm(String recorder, String channel, String type, String time, String content, String... params)
    {
        String[] alarm = keep(recorder, channel, type, time, content, params);
        int sent = 0;
        for (Client client : clients.values())
        {
            if (gets(client, recorder, channel, type) && send(client, alarm))
            {
                sent++;
            }
        }
        return sent;
    }

    private static boolean gets(Client client, String recorder, String channel, String type)
    {
        Subscription subscription = client.subscriptions.get(recorder);
        if (client.token.isEmpty() || client.out == null || subscription == null || !subscription.subscribed)
        {
            return false;
        }
        if (FLAG_TYPES.contains(type))
        {
            return (subscription.flags & 1 << FLAG_TYPES.indexOf(type)) != 0;
        }
        if (LIST_TYPES.contains(type))
        {
            for (Channel one : subscription.lists.get(LIST_TYPES.indexOf(type)))
            {
                if (one.id.equals(channel))
                {
                    return one.ticked;
                }
            }
            return false;
        }
        return true;
    }

    private String[] keep(String recorder, String channel, String type, String time, String content, String... params)
    {
        List<String> alarm = new ArrayList<String>(Arrays.asList(String.valueOf(++messageId), recorder, channel, type, time, content));
        alarm.addAll(Arrays.asList(params));
        alarms.add(alarm.toArray(new String[0]));
        return alarms.get(alarms.size() - 1);
    }

    private boolean send(Client client, String[] alarm)
    {
        RecorderStub.Encoder payload = new RecorderStub.Encoder();
        for (int i = 0; i < 6; i++)
        {
            payload.text(alarm[i]);
        }
        payload.int32(alarm.length - 6);
        for (int i = 6; i < alarm.length; i++)
        {
            payload.text(alarm[i]);
        }
        byte[] frame = payload.frame(403, 0, 0);
        try
        {
            synchronized (client.out)
            {
                client.out.write(frame);
            }
            return true;
        }
        catch (IOException e)
        {
            client.out = null;
            return false;
        }
    }
}
