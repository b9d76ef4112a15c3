/*
 * Holds the facts a type 10 recorder gives in its 4109 XML reply; parse builds this object from
 * the reply, and gives null instead when the text does not parse as XML.
 */
package unnamed;

import org.w3c.dom.Element;

/** A type 10 recorder's facts, from its reply to 4109 (XML, one element per field). */
public class DeviceExtraInfo
{
    public String deviceName = "";
    public String deviceId = "";
    public String hardwareVersion = "";
    public String mcuVersion = "";
    public String kernelVersion = "";
    public String firmwareVersion = "";
    public String launchDate = "";

    /** @return null when xml is not XML */
    public static DeviceExtraInfo parse(String xml)
    {
        Element root = XmlRecord.parse(xml);
        return root == null ? null : XmlRecord.fill(new DeviceExtraInfo(), root);
    }
}
