package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's firmware upgrade server, which a recorder (RecorderStub, commands 150
 * and 151) asks for a newer firmware and downloads it from. It listens on 127.0.0.1 and holds one
 * version, its notes and its package. Frames as RecorderStub's (16-byte header of four
 * little-endian int32: command, requestId, status, payload length; texts are a uint16 length and
 * UTF-8):
 *   160 CHECK    model, current version -> the held version, its notes, int32 package size when
 *                it is newer than the current one; "", "", 0 when not.
 *   161 DOWNLOAD version, int32 offset, int32 length -> those bytes of the package (made from the
 *                version); status 1 for another version or a range outside the package.
 */
public class UpgradeServerStub
{
    public volatile String version = "3.3.0";
    public volatile String notes = "Faster search of recordings; the disk check runs at night.";
    public volatile int packageSize = 64 * 1024;

    private final ServerSocket server;

    /** Starts listening; port 0 takes a free one. */
    public UpgradeServerStub(int port) throws IOException
    {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        RecorderStub.serve(server, null, "upgrade stub", this::session);
    }

    public int port()
    {
        return server.getLocalPort();
    }

    public void close() throws IOException
    {
        server.close();
    }

    /** Runs by hand: UpgradeServerStub [port [version]]. */
    public static void main(String[] args) throws Exception
    {
        UpgradeServerStub stub = new UpgradeServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1)
        {
            stub.version = args[1];
        }
        System.out.println("upgrade server stub on 127.0.0.1 tcp " + stub.port() + ", version " + stub.version);
        Thread.currentThread().join();
    }

    private void session(Socket socket)
    {
        try (Socket s = socket)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true)
            {
                ByteBuffer header = RecorderStub.read(in, 16);
                int command = header.getInt();
                int requestId = header.getInt();
                ByteBuffer request = RecorderStub.read(in, header.getInt(12));
                RecorderStub.Encoder answer = new RecorderStub.Encoder();
                int status = 0;
                if (command == 160)
                {
                    RecorderStub.text(request);
                    boolean newer = newer(version, RecorderStub.text(request));
                    answer.text(newer ? version : "").text(newer ? notes : "").int32(newer ? packageSize : 0);
                }
                else if (command == 161)
                {
                    String asked = RecorderStub.text(request);
                    int offset = request.getInt();
                    int length = request.getInt();
                    status = asked.equals(version) && offset >= 0 && length >= 0 && offset + length <= packageSize ? 0 : 1;
                    byte[] piece = new byte[status == 0 ? length : 0];
                    for (int i = 0; i < piece.length; i++)
                    {
                        piece[i] = (byte) ((offset + i) * 31 + version.hashCode());
                    }
                    answer.raw(piece);
                }
                else
                {
                    status = RecorderStub.UNSUPPORTED;
                }
                out.write(answer.frame(command, requestId, status));
            }
        }
        catch (IOException e)
        {
            // the recorder closed the connection
        }
    }

    /** Whether version a is newer than b, comparing their dot-separated numbers in turn. */
    static boolean newer(String a, String b)
    {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++)
        {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r)
            {
                return l > r;
            }
        }
        return false;
    }
}
