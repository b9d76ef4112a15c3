package unnamed;

/**
 * The relay (NAT) server through which the app reaches a recorder by its serial number; the push
 * server is reached at the same address. Saved with the app's settings (DeviceManager.saveConfig).
 */
public class NatServerConfig
{
    public static String host = "relay1.example";
    public static int port = 40002;
}
