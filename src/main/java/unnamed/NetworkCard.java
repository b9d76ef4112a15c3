/*
 * Holds one network card's state as texts from the recorder's XML; every field starts as "", so a
 * value the reply lacks reads as empty rather than null.
 */
package unnamed;

/** One network card of a type 10 recorder (NetworkInfo.cards). */
public class NetworkCard
{
    /** "disabled", "online" or "offline". */
    public String status = "";
    public String ip = "";
    public String subMask = "";
    public String gateway = "";
    public String mac = "";
    public String dhcpStatus = "";
    public String ipv6 = "";
    public String ipv6PrefixLength = "";
    public String gatewayV6 = "";
    /** "disabled", "success" or "fail". */
    public String dhcpV6Status = "";
}
