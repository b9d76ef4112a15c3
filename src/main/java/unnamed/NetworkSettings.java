/*
 * Decodes a type 8 recorder's network reply into nested objects: one Link per network port, each
 * with its static and DHCP IpConfig and a PPPoE flag, then the DDNS host, the ports and the e-mail
 * settings. parse reads the array from offset in one pass, in the order the class comment gives,
 * and turns a reply that ends early into an IOException. IP texts are decoded to String, while the
 * DDNS and e-mail fields stay as raw bytes.
 */
package unnamed;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The network settings of a type 8 recorder, its reply to 113 (little-endian; a text is a
 * zero-padded UTF-8 field): int32 activeIndex, int32 n, n links (int32 linkStatus, 1 when the
 * cable is unplugged; the static and the DHCP IpConfig; int32 PPPoE enabled); DDNS host[64];
 * int32 HTTP port; int32 server port; int32 e-mail mode (1 on); e-mail host, user, address and
 * password, [64] each. An IpConfig is int16 mode (1 static) and IP, mask, gateway, DNS 1, DNS 2,
 * [16] each.
 */
public class NetworkSettings
{
    public static class IpConfig
    {
        public short mode;
        public String ip = "";
        public String subMask = "";
        public String gateway = "";
        public String dns1 = "";
        public String dns2 = "";
    }

    public static class Pppoe
    {
        public int enabled;
    }

    /** One network port. */
    public static class Link
    {
        public int linkStatus;
        public IpConfig staticConfig = new IpConfig();
        public IpConfig dynamicConfig = new IpConfig();
        public Pppoe pppoe = new Pppoe();
    }

    public static class Ddns
    {
        public byte[] host = new byte[0];
    }

    public static class Email
    {
        public int mode;
        public byte[] host = new byte[0];
        public byte[] user = new byte[0];
        public byte[] address = new byte[0];
        public byte[] password = new byte[0];
    }

    /**
     * Starts as an empty array rather than null, so an unparsed object has length 0.
     */
    public Link[] interfaces = new Link[0];
    /** The port in use, an index of interfaces. */
    public int activeIndex;
    public Ddns ddns = new Ddns();
    public int httpPort;
    public int serverPort;
    public Email email = new Email();

    public static NetworkSettings parse(byte[] data, int offset) throws IOException
    {
        try
        {
            // The view runs to the end of the array, so any bytes after the settings are left
            // unread.
            ByteBuffer b = ByteUtils.wrap(data, offset, data.length - offset);
            NetworkSettings settings = new NetworkSettings();
            settings.activeIndex = b.getInt();
            // The port count comes before the ports; a negative count throws
            // NegativeArraySizeException, which is caught below.
            settings.interfaces = new Link[b.getInt()];
            // Checked before any link is read. With 2 ports, activeIndex must be 0 or 1; with 0
            // ports, every index fails.
            if (settings.activeIndex < 0 || settings.activeIndex >= settings.interfaces.length)
            {
                throw new IOException("no active port " + settings.activeIndex + " of " + settings.interfaces.length);
            }
            for (int i = 0; i < settings.interfaces.length; i++)
            {
                Link link = new Link();
                // By the class comment's layout, each link is 4 + 2 × (2 + 5 × 16) + 4 = 172
                // bytes, so two links take 344 bytes after the 8-byte head.
                link.linkStatus = b.getInt();
                readIp(b, link.staticConfig);
                readIp(b, link.dynamicConfig);
                link.pppoe.enabled = b.getInt();
                settings.interfaces[i] = link;
            }
            // The fields after the links follow in fixed order; each readField call consumes one
            // 64-byte text field.
            settings.ddns.host = ByteUtils.readField(b, 64);
            settings.httpPort = b.getInt();
            settings.serverPort = b.getInt();
            settings.email.mode = b.getInt();
            settings.email.host = ByteUtils.readField(b, 64);
            settings.email.user = ByteUtils.readField(b, 64);
            settings.email.address = ByteUtils.readField(b, 64);
            settings.email.password = ByteUtils.readField(b, 64);
            return settings;
        }
        catch (BufferUnderflowException | NegativeArraySizeException e)
        {
            // Running out of data and a negative count both reach the caller as one IOException,
            // with the original exception as its cause.
            throw new IOException("network settings cut short", e);
        }
    }

    private static void readIp(ByteBuffer b, IpConfig config)
    {
        // mode comes first, then the five 16-byte texts, each decoded as UTF-8.
        config.mode = b.getShort();
        config.ip = new String(ByteUtils.readField(b, 16), java.nio.charset.StandardCharsets.UTF_8);
        config.subMask = new String(ByteUtils.readField(b, 16), java.nio.charset.StandardCharsets.UTF_8);
        config.gateway = new String(ByteUtils.readField(b, 16), java.nio.charset.StandardCharsets.UTF_8);
        config.dns1 = new String(ByteUtils.readField(b, 16), java.nio.charset.StandardCharsets.UTF_8);
        config.dns2 = new String(ByteUtils.readField(b, 16), java.nio.charset.StandardCharsets.UTF_8);
    }
}
