/*
 * Turns the 4103 reply into one object per item child of the root, its fields filled by element
 * name through XmlRecord. Values stay as the recorder's text rather than enums or booleans.
 */
package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/** The state of one channel of a type 10 recorder, from its reply to 4103 (XML: an item per channel). */
public class ChannelStatus
{
    public String name = "";
    /** "true" or "false". */
    public String online = "";
    /** "alarming", "noAlarming" or "off". */
    public String sensorStatus = "";
    /** "oscAlarming", "peaAlarming", "tripwireAlarming", "avdAlarming", "noAlarming" or "noSupport". */
    public String intelligentStatus = "";
    /** "recording", "noRecording", "off" or "recordingAbnormal". */
    public String recordStatus = "";

    public static ArrayList<ChannelStatus> parseList(String xml)
    {
        ArrayList<ChannelStatus> list = new ArrayList<ChannelStatus>();
        for (Element item : XmlRecord.children(XmlRecord.parse(xml), "item"))
        {
            // List order is the order of the items in the reply.
            list.add(XmlRecord.fill(new ChannelStatus(), item));
        }
        return list;
    }
}
