/*
 * Builds one alarm item from a type 10 recorder's XML. read lets XmlRecord fill the plain text
 * fields by element name, then sets the nested source, the time and the channel list, which need
 * their own handling.
 */
package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/** One active alarm of a type 10 recorder (AlarmStatus), with what it triggers. */
public class AlarmEntry
{
    /** Where an alarm comes from: a channel, an input, a disk, a network card ("eth0"...). */
    public static class Source
    {
        public String id = "";
        public String name = "";
    }

    public Source source = new Source();
    /** When it began, in milliseconds since the epoch. */
    public long time;
    /** frontEndOffline, noDisk, diskFull, ipConflict, diskRWError, videoLoss, signalShelter, networkBreak, hddPullOut. */
    public String abnormalType = "";
    /** osc, avd, tripwire or pea. */
    public String intelligentType = "";
    /** The channels it records. */
    public List<String> recordChannels = new ArrayList<String>();
    /** The alarm outputs it triggers. */
    public String alarmOut = "";
    /** The PTZ presets it calls. */
    public String preset = "";
    public boolean snap;
    public boolean buzzer;
    public boolean videoPopup;
    public boolean messagePopup;
    public boolean email;

    /** An item element: a field per child element, source (id, name), time "yyyy-MM-dd HH:mm:ss", recordChannels items. */
    static AlarmEntry read(Element item)
    {
        // fill sets the fields that match child elements by name; the next lines then overwrite
        // source, time and recordChannels, which are not single text values.
        AlarmEntry alarm = XmlRecord.fill(new AlarmEntry(), item);
        // children is called twice. Only the first source element is used, and fill gets null when
        // the item has none.
        alarm.source = XmlRecord.fill(new Source(), XmlRecord.children(item, "source").isEmpty() ? null
                : XmlRecord.children(item, "source").get(0));
        // The time text in the "yyyy-MM-dd HH:mm:ss" form becomes epoch milliseconds through
        // parseTime.
        alarm.time = LoginUtils.parseTime(XmlRecord.text(item, "time"));
        // recordChannels is a list element with items, so it takes the text of each item in order
        // instead of one value.
        alarm.recordChannels = XmlRecord.texts(item, "recordChannels");
        return alarm;
    }
}
