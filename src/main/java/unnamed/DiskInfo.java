/*
 * Builds DiskInfo objects from a type 10 recorder's XML disk replies. List replies give one object
 * per item element; a single-disk reply gives one object from its root. The separate replies for
 * one disk are matched to each other through DiskId.sameAs.
 */
package unnamed;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * A disk of a type 10 recorder. Its replies name the disks by diskId: 4108 lists them with their
 * status, 4107 adds name, size and record period, 4116 (asked per disk) its source. Each is XML
 * with one element per field (a list: an item per disk).
 */
public class DiskInfo
{
    /** The recorder's name for a disk. */
    public static class DiskId
    {
        public String value = "";

        public boolean sameAs(DiskId other)
        {
            // Compares the texts exactly; a null other is never the same disk.
            return other != null && value.equals(other.value);
        }
    }

    public DiskId diskId = new DiskId();
    public String name = "";
    public String capacity = "";
    public String freeSpace = "";
    /** "read/write", "read" or "bad". */
    public String status = "";
    /** "local" or "net". */
    public String source = "";
    public String startTime = "";
    public String endTime = "";
    /** How many of the asked per-disk replies have come. */
    public int checkCount;

    /** The disk list (4108). */
    public static ArrayList<DiskInfo> parseList(String xml)
    {
        ArrayList<DiskInfo> list = new ArrayList<DiskInfo>();
        // Only child elements named item are read; each becomes one disk.
        for (Element item : XmlRecord.children(XmlRecord.parse(xml), "item"))
        {
            list.add(read(item));
        }
        return list;
    }

    /** The disks' sizes and record periods (4107), in the same form as the list. */
    public static ArrayList<DiskInfo> parseStatusList(String xml)
    {
        // The 4107 reply uses the same item layout, so it goes through the same parsing.
        return parseList(xml);
    }

    /** One disk's source (4116). */
    public static DiskInfo parseStatus(String xml)
    {
        return read(XmlRecord.parse(xml));
    }

    private static DiskInfo read(Element element)
    {
        DiskInfo disk = XmlRecord.fill(new DiskInfo(), element);
        // diskId is a nested DiskId object rather than a text field, so its value is set here from
        // the diskId element's text.
        disk.diskId.value = XmlRecord.text(element, "diskId");
        return disk;
    }
}
