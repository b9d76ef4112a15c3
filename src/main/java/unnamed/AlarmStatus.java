/*
 * Parses the 4106 reply once into five lists, one per alarm kind. parse gets the root, and read
 * turns each item of that kind's list element into an AlarmEntry. A kind with no items leaves its
 * list empty, never null, because every list starts out created.
 */
package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/** The active alarms of a type 10 recorder by kind, from its reply to 4106 (XML: a list element per kind, an item per alarm). */
public class AlarmStatus
{
    public ArrayList<AlarmEntry> alarmIn = new ArrayList<AlarmEntry>();
    public ArrayList<AlarmEntry> alarmOut = new ArrayList<AlarmEntry>();
    public ArrayList<AlarmEntry> motion = new ArrayList<AlarmEntry>();
    public ArrayList<AlarmEntry> intelligent = new ArrayList<AlarmEntry>();
    public ArrayList<AlarmEntry> abnormal = new ArrayList<AlarmEntry>();

    public static AlarmStatus parse(String xml)
    {
        Element root = XmlRecord.parse(xml);
        AlarmStatus status = new AlarmStatus();
        read(root, "alarmIn", status.alarmIn);
        read(root, "alarmOut", status.alarmOut);
        read(root, "motion", status.motion);
        read(root, "intelligent", status.intelligent);
        read(root, "abnormal", status.abnormal);
        return status;
    }

    /**
     * Appends to the given list in document order; each kind writes only its own list, so the
     * calls in parse could run in any order.
     */
    private static void read(Element root, String kind, ArrayList<AlarmEntry> list)
    {
        for (Element item : XmlRecord.items(root, kind))
        {
            list.add(AlarmEntry.read(item));
        }
    }
}
