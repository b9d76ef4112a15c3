/*
 * Decodes a type 6 recorder's network reply into fields, reading the 28-byte block at the given
 * offset in the order the class comment gives.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The network of a type 6 recorder, its reply to 393223 (little-endian): uint16 HTTP port, uint16
 * server port; int32 IP, mask, gateway, DNS 1 and DNS 2 (IPv4, first byte lowest); byte ipMode (1
 * static, 0 DHCP), linkStatus (1 connected), ddnsStatus (1 connected), one byte unused.
 */
public class NetPortInfo
{
    /**
     * A char holds the port as unsigned 16 bits, so a port above 32767 stays positive.
     */
    public char httpPort;
    public char serverPort;
    public int ip;
    public int subMask;
    public int gateway;
    public int dns1;
    public int dns2;
    public byte ipMode;
    public byte linkStatus;
    public byte ddnsStatus;

    public static int size()
    {
        return 28;
    }

    public static NetPortInfo parse(byte[] data, int offset) throws IOException
    {
        ByteBuffer b = ByteUtils.wrap(data, offset, size());
        NetPortInfo info = new NetPortInfo();
        info.httpPort = b.getChar();
        info.serverPort = b.getChar();
        info.ip = b.getInt();
        info.subMask = b.getInt();
        info.gateway = b.getInt();
        info.dns1 = b.getInt();
        info.dns2 = b.getInt();
        info.ipMode = b.get();
        info.linkStatus = b.get();
        // The trailing byte is not read, but size() counts it: 2 + 2 + 5 × 4 + 3 + 1 = 28.
        info.ddnsStatus = b.get();
        return info;
    }
}
