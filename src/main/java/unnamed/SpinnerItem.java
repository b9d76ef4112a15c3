/*
 * Plain mutable holder for list entries; its public fields are read and written directly.
 */
package unnamed;

/**
 * One entry of a spinner or drop list: the shown text, the value that selects it, and its tick in
 * a multiple choice. type, device and channel are set only by the lists that need them.
 */
public class SpinnerItem
{
    /**
     * Starts empty rather than null, so callers can show or compare it without a null check.
     */
    public String text = "";
    public int value;
    /**
     * Only meaningful in lists that allow several choices at once.
     */
    public boolean checked;

    /** Face-group type ("allow", "reject", "limited", ...) of a group entry. */
    public String type = "";

    /** The found device behind an entry of the address drop list. */
    public DeviceInfo device;

    /** The camera channel of a per-channel push choice. */
    public Channel channel;

    /** Identifies a camera channel, so that lists can be matched by channel, not by position. */
    public static class Channel
    {
        public String id = "";

        public boolean isSame(Channel other)
        {
            // Returns false for a null other, and compares ids by content, not by reference.
            return other != null && id.equals(other.id);
        }
    }
}
