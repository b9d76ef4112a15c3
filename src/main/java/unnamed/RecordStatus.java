/*
 * Holds one channel's recording state parsed from XML. parseList walks every item element and lets
 * XmlRecord.fill set the string fields from it. It then reads recordTypes on its own as a list of
 * texts.
 */
package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/** The recording of one channel of a type 10 recorder, from its reply to 4104 (XML: an item per channel). */
public class RecordStatus
{
    public String name = "";
    /** "on", "off" or "abnormal". */
    public String status = "";
    public String fps = "";
    /** In Kbps. */
    public String bitrate = "";
    public String resolution = "";
    /** "manual", "schedule", "motion", "sensor", "osc", "avd", "tripwire", "pea". */
    public List<String> recordTypes = new ArrayList<String>();

    public static ArrayList<RecordStatus> parseList(String xml)
    {
        ArrayList<RecordStatus> list = new ArrayList<RecordStatus>();
        for (Element item : XmlRecord.children(XmlRecord.parse(xml), "item"))
        {
            RecordStatus record = XmlRecord.fill(new RecordStatus(), item);
            // recordTypes is a list, so it is read as the texts under recordTypes, replacing the
            // empty list the field starts with.
            record.recordTypes = XmlRecord.texts(item, "recordTypes");
            list.add(record);
        }
        return list;
    }
}
