/*
 * Callback through which share events reach a screen; only onShareRecords must be implemented,
 * while forwardShareEvent defaults to an empty body.
 */
package unnamed;

import java.util.List;

/** Device-share events. ConfigPanel takes only the records. */
public interface ShareEventListener
{
    void onShareRecords(List<ShareRecord> records, String deviceId);

    /** A device event that the listener passes on. */
    default void forwardShareEvent(PushEvent event, DeviceInfo device, int mode)
    {
    }
}
