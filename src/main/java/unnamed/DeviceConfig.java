/*
 * Holds one recorder's push state in public fields, turns the eight alarm booleans into a bit mask
 * and back, and keeps seven per-channel tick lists in line with the recorder's channels. store
 * writes a header per config followed by the same body that write produces, and restore reads both
 * back field by field, so the two methods must change together.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The push settings of one saved recorder (PushConfigureView): whether the recorder sends
 * notifications at all (status, kept on the recorder) and what this phone subscribes to at the
 * push server (the rest, kept by the push server).
 *
 * write/readSubscription carry the subscription as the push server keeps it: deviceId, int32
 * subscribed, int32 triggerType, int32 alarm flags (bit 0 no disk, 1 disk error, 2 disk full,
 * 3 illegal access, 4 offline, 5 video loss, 6 disk pulled out, 7 face comparison), then the
 * seven channel lists in the order of lists(), each an int32 count and per item the channel id,
 * the channel name and an int32 checked (little-endian; texts as PushEvent.putString).
 */
public class DeviceConfig
{
    public String address = "";
    public String deviceId = "";
    public String name = "";
    public boolean online;
    public DeviceInfo device;
    public Status.PushState status = Status.PushState.UNAVAILABLE;
    public boolean subscribed;
    /** What a tapped message opens: 0 the live view, 1 the playback. */
    public int triggerType;
    public boolean noDiskAlarm;
    public boolean diskErrorAlarm;
    public boolean diskFullAlarm;
    public boolean illegalAccessAlarm;
    public boolean offlineAlarm;
    public boolean videoLossAlarm;
    public boolean hddPullOutAlarm;
    public boolean faceComparisonAlarm;
    /** Per channel: whether its alarms of that kind are pushed. */
    public ArrayList<SpinnerItem> motionItems = new ArrayList<SpinnerItem>();
    public ArrayList<SpinnerItem> sensorItems = new ArrayList<SpinnerItem>();
    public ArrayList<SpinnerItem> oscItems = new ArrayList<SpinnerItem>();
    public ArrayList<SpinnerItem> avdItems = new ArrayList<SpinnerItem>();
    public ArrayList<SpinnerItem> tripwireItems = new ArrayList<SpinnerItem>();
    public ArrayList<SpinnerItem> peaItems = new ArrayList<SpinnerItem>();
    public ArrayList<SpinnerItem> faceDetectionItems = new ArrayList<SpinnerItem>();

    public DeviceConfig(String address)
    {
        this.address = address;
    }

    /** The channel lists: motion, sensor, OSC, AVD, tripwire, PEA, face detection. */
    @SuppressWarnings("unchecked")
    public ArrayList<SpinnerItem>[] lists()
    {
        // A new array on each call, but it holds this object's own lists, so edits through it
        // change this config; the order fixes both the wire order and how copy pairs the lists.
        return new ArrayList[] {motionItems, sensorItems, oscItems, avdItems, tripwireItems, peaItems, faceDetectionItems};
    }

    public int flags()
    {
        // Array position is the bit number, so this order must match setFlags; e.g. disk full and
        // offline give 4 | 16 = 20.
        boolean[] on = {noDiskAlarm, diskErrorAlarm, diskFullAlarm, illegalAccessAlarm, offlineAlarm, videoLossAlarm,
                hddPullOutAlarm, faceComparisonAlarm};
        int flags = 0;
        for (int i = 0; i < on.length; i++)
        {
            flags |= on[i] ? 1 << i : 0;
        }
        return flags;
    }

    public void setFlags(int flags)
    {
        // Bits above 7 are ignored, so e.g. 256 | 1 reads back from flags() as 1.
        noDiskAlarm = (flags & 1) != 0;
        diskErrorAlarm = (flags & 2) != 0;
        diskFullAlarm = (flags & 4) != 0;
        illegalAccessAlarm = (flags & 8) != 0;
        offlineAlarm = (flags & 16) != 0;
        videoLossAlarm = (flags & 32) != 0;
        hddPullOutAlarm = (flags & 64) != 0;
        faceComparisonAlarm = (flags & 128) != 0;
    }

    /** Gives every list an item per channel of the recorder (ticked when new); known channels keep their tick. */
    public void setChannels(ArrayList<String> names)
    {
        for (ArrayList<SpinnerItem> list : lists())
        {
            // Channel ids are 1-based positions, e.g. the third name gets id "3"; items for
            // channels past names.size() are kept, not removed.
            for (int i = 0; i < names.size(); i++)
            {
                item(list, String.valueOf(i + 1), names.get(i));
            }
        }
    }

    /** The item of channel id in list, named text; added, ticked, if missing. */
    private static SpinnerItem item(ArrayList<SpinnerItem> list, String id, String text)
    {
        for (SpinnerItem item : list)
        {
            // The first item with a matching id wins; a duplicate id further down the list is
            // never updated.
            if (item.channel.id.equals(id))
            {
                item.text = text;
                return item;
            }
        }
        SpinnerItem item = new SpinnerItem();
        item.channel = new SpinnerItem.Channel();
        item.channel.id = id;
        item.text = text;
        // A newly seen channel starts ticked, so its alarms are pushed until the user turns them
        // off.
        item.checked = true;
        list.add(item);
        return item;
    }

    /** Writes the subscription (see the class comment). */
    public void write(ByteBuffer b)
    {
        // deviceId is written first but readSubscription doesn't read it; restore reads it just
        // before calling that method.
        PushEvent.putString(b, deviceId);
        b.putInt(subscribed ? 1 : 0).putInt(triggerType).putInt(flags());
        for (ArrayList<SpinnerItem> list : lists())
        {
            b.putInt(list.size());
            for (SpinnerItem item : list)
            {
                PushEvent.putString(b, item.channel.id);
                PushEvent.putString(b, item.text);
                b.putInt(item.checked ? 1 : 0);
            }
        }
    }

    /** Reads a subscription after its deviceId; channels are matched by id. */
    public void readSubscription(ByteBuffer b)
    {
        subscribed = b.getInt() != 0;
        triggerType = b.getInt();
        setFlags(b.getInt());
        for (ArrayList<SpinnerItem> list : lists())
        {
            // Items read here merge by id into the existing list instead of replacing it, so
            // channels missing from the stored data keep their current tick.
            for (int n = b.getInt(); n > 0; n--)
            {
                // Java evaluates arguments left to right, so the id is read before the text, as
                // they were written.
                SpinnerItem item = item(list, PushEvent.getString(b), PushEvent.getString(b));
                item.checked = b.getInt() != 0;
            }
        }
    }

    /** At least the bytes write and the stored form take. */
    public int size()
    {
        // An upper bound rather than an exact size: 3 bytes per char plus fixed room for the ints
        // and length fields; each item adds 12 for its tick and its two strings' length fields.
        int size = 64 + 3 * (address.length() + deviceId.length() + name.length());
        for (ArrayList<SpinnerItem> list : lists())
        {
            for (SpinnerItem item : list)
            {
                size += 12 + 3 * (item.channel.id.length() + item.text.length());
            }
        }
        return size;
    }

    public DeviceConfig copy()
    {
        DeviceConfig copy = new DeviceConfig(address);
        copy.deviceId = deviceId;
        copy.name = name;
        copy.online = online;
        // device and each item's channel are shared with the original; everything else is
        // independent.
        copy.device = device;
        copy.status = status;
        copy.subscribed = subscribed;
        copy.triggerType = triggerType;
        copy.setFlags(flags());
        ArrayList<SpinnerItem>[] to = copy.lists();
        for (int i = 0; i < to.length; i++)
        {
            // Pairs the lists by index, relying on lists() giving the same order for both objects.
            to[i].addAll(copyItems(lists()[i]));
        }
        return copy;
    }

    /** New items with the same contents. */
    public static ArrayList<SpinnerItem> copyItems(ArrayList<SpinnerItem> list)
    {
        ArrayList<SpinnerItem> copy = new ArrayList<SpinnerItem>();
        for (SpinnerItem item : list)
        {
            SpinnerItem one = new SpinnerItem();
            one.text = item.text;
            one.value = item.value;
            one.checked = item.checked;
            one.type = item.type;
            one.device = item.device;
            // channel is shared, so changing a copied item's channel id changes the original's
            // too.
            one.channel = item.channel;
            copy.add(one);
        }
        return copy;
    }

    /** The stored form of a list: int32 count, then per config address, name, status and write(). */
    public static byte[] store(ArrayList<DeviceConfig> configs)
    {
        // 4 bytes for the count, then each config's size() estimate.
        int size = 4;
        for (DeviceConfig config : configs)
        {
            size += config.size();
        }
        ByteBuffer b = PushEvent.buffer(size).putInt(configs.size());
        for (DeviceConfig config : configs)
        {
            PushEvent.putString(b, config.address);
            PushEvent.putString(b, config.name);
            // The status is kept by its enum name, so renaming a PushState value stops older
            // stored data from restoring.
            PushEvent.putString(b, config.status.name());
            config.write(b);
        }
        return PushEvent.bytes(b);
    }

    public static ArrayList<DeviceConfig> restore(byte[] stored)
    {
        ArrayList<DeviceConfig> configs = new ArrayList<DeviceConfig>();
        ByteBuffer b = ByteBuffer.wrap(stored).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Fewer than 4 bytes, including an empty array, reads as no configs instead of failing.
        for (int n = stored.length < 4 ? 0 : b.getInt(); n > 0; n--)
        {
            DeviceConfig config = new DeviceConfig(PushEvent.getString(b));
            config.name = PushEvent.getString(b);
            // valueOf throws for a name that no PushState has, and a blob that ends early throws
            // from the buffer reads; neither is caught here.
            config.status = Status.PushState.valueOf(PushEvent.getString(b));
            config.deviceId = PushEvent.getString(b);
            config.readSubscription(b);
            configs.add(config);
        }
        return configs;
    }
}
