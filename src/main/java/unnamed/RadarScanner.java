/*
 * Discovers recorders by UDP. startScan opens a socket with a one-second receive timeout and
 * starts a background thread. That thread sends the probe, collects answers until a receive times
 * out, then sends the probe again. stopScan closes the socket, which ends the loop either through
 * isClosed or through the IOException a blocked receive or send throws. Each parsed answer is
 * posted to the main thread, where it reaches the listener only while a socket is still open.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Finds recorders on the local network: it sends the discovery probe (a PushEvent frame with
 * CMD_DISCOVER) to probeHost:probePort over UDP, again after each second without an answer, until stopScan, and reports each
 * answer on the main thread. An answer's payload is the recorder's TCP port (int32), serial
 * number, model and name; the device's address is the answering host and that port.
 */
public class RadarScanner
{
    /** Where the probe goes: the LAN broadcast address by default. */
    public static String probeHost = "255.255.255.255";
    /**
     * UDP port of the probe. probeHost is resolved once when a scan starts, while probePort is
     * read again at every send.
     */
    public static int probePort = 9013;

    public interface ScanListener
    {
        void onDeviceFound(DeviceInfo dev);
    }

    /**
     * Carries found devices to the UI thread from the scan thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because it is set by the caller's thread and read inside runnables that run on the
     * main thread.
     */
    private volatile ScanListener listener;
    /**
     * The socket of the latest scan. The posted runnable checks it, so devices parsed just before
     * stopScan are not reported.
     */
    private volatile DatagramSocket socket;

    public void setScanListener(ScanListener listener)
    {
        this.listener = listener;
    }

    public void startScan()
    {
        try
        {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            // setBroadcast allows sending to the broadcast address. The one-second timeout is what
            // makes scan send the probe again after each quiet second.
            socket.setSoTimeout(1000);
        }
        catch (IOException e)
        {
            Logger.info("RadarScanner: " + e);
            return;
        }
        // The thread keeps its own reference, so a later startScan that replaces socket does not
        // change which socket an older thread uses.
        final DatagramSocket scanSocket = socket;
        new Thread("RadarScanner")
        {
            @Override
            public void run()
            {
                scan(scanSocket);
            }
        }.start();
    }

    /** Safe to call more than once. */
    public void stopScan()
    {
        if (socket != null)
        {
            socket.close();
        }
    }

    private void scan(DatagramSocket scanSocket)
    {
        try
        {
            ByteArrayOutputStream probe = new ByteArrayOutputStream();
            // The probe is built once: a frame with CMD_DISCOVER, two zero arguments and an empty
            // payload, sent unchanged on every round.
            PushEvent.writeFrame(probe, PushEvent.CMD_DISCOVER, 0, 0, new byte[0]);
            InetAddress target = InetAddress.getByName(probeHost);
            while (!scanSocket.isClosed())
            {
                scanSocket.send(new DatagramPacket(probe.toByteArray(), probe.size(), target, probePort));
                // Reads answers until one second passes with none, then the outer loop probes
                // again. A closed socket makes receive or send throw, and that ends the scan.
                while (true)
                {
                    // A datagram longer than 1500 bytes is cut to the buffer's size by receive.
                    DatagramPacket answer = new DatagramPacket(new byte[1500], 1500);
                    try
                    {
                        scanSocket.receive(answer);
                    }
                    catch (SocketTimeoutException e)
                    {
                        break;
                    }
                    found(answer);
                }
            }
        }
        catch (IOException e)
        {
            Logger.debug("RadarScanner stopped: " + e);
        }
    }

    private void found(DatagramPacket answer)
    {
        ByteBuffer b = ByteBuffer.wrap(answer.getData(), 0, answer.getLength()).order(ByteOrder.LITTLE_ENDIAN);
        // The length check guarantees that the type and the four-byte port read below lie inside
        // the datagram. The strings after them are read by PushEvent.getString.
        if (answer.getLength() < PushEvent.HEADER_SIZE + 4 || b.getInt() != PushEvent.CMD_DISCOVER)
        {
            return;
        }
        b.position(PushEvent.HEADER_SIZE);
        final DeviceInfo dev = new DeviceInfo();
        dev.address = answer.getAddress().getHostAddress() + ":" + b.getInt();
        dev.serialNumber = PushEvent.getString(b);
        dev.model = PushEvent.getString(b);
        dev.deviceName = PushEvent.getString(b);
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null && socket != null && !socket.isClosed())
                {
                    listener.onDeviceFound(dev);
                }
            }
        });
    }
}
