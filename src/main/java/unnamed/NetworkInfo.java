/*
 * Gathers a type 10 recorder's network state and ports from its XML replies into text fields, plus
 * a list of network cards. Each parse call reads one reply into a new object, so the state reply
 * and the ports reply give separate objects. Every text starts as "", so a field that a reply
 * lacks stays empty rather than null.
 */
package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The network of a type 10 recorder, from its replies to 4134 (the network state) and 4115 (its
 * ports): XML with one element per field, and a cards element with an item per network card.
 */
public class NetworkInfo
{
    /** "disabled", "online" or "offline". */
    public String portStatus = "";
    /** Several cards sharing one address. */
    public boolean faultTolerant;
    public String mainCard = "";
    public String ip = "";
    public String subMask = "";
    public String gateway = "";
    /** "disabled", "success" or "fail". */
    public String dhcpStatus = "";
    public String ipv6 = "";
    public String ipv6PrefixLength = "";
    public String gatewayV6 = "";
    public String dhcpV6Status = "";
    public String mac = "";
    /** "disabled", "online" or "offline". */
    public String internalPortStatus = "";
    public String internalIp = "";
    public String internalSubMask = "";
    public String dns1 = "";
    public String dns2 = "";
    /** "disabled", "disconnected" or "connected". */
    public String pppoeStatus = "";
    public String httpPort = "";
    public String serverPort = "";
    public String rtspPort = "";
    public String totalBandwidth = "";
    public String leftBandwidth = "";
    public String totalSendBandwidth = "";
    public String leftSendBandwidth = "";
    /** "true" or "false". */
    public String natStatus = "";
    /** "online", "noip", "offline" or "disabled". */
    public String pushStatus = "";
    public String pushServer = "";
    public String pushPort = "";
    public List<NetworkCard> cards = new ArrayList<NetworkCard>();

    /** What xml holds; fields it lacks stay empty. */
    public static NetworkInfo parse(String xml)
    {
        // XmlRecord.parse gives the root element; XmlRecord.fill sets the new object's fields from
        // that root and returns the object.
        Element root = XmlRecord.parse(xml);
        NetworkInfo info = XmlRecord.fill(new NetworkInfo(), root);
        // Each element that items returns becomes one NetworkCard, filled the same way and added
        // in the order items gives.
        for (Element item : XmlRecord.items(root, "cards"))
        {
            info.cards.add(XmlRecord.fill(new NetworkCard(), item));
        }
        return info;
    }
}
