/*
 * Plain data holder; LocalConfig fills and saves it, and channelCount is reset whenever devices
 * changes.
 */
package unnamed;

import java.util.ArrayList;

/** A named group of saved devices (a favourites group). */
public class GroupInfo
{
    public String groupName = "";

    /** Number of channels in the group, shown as "name(count)". */
    public int channelCount;

    public ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
}
