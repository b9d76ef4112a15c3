/*
 * Defines the callbacks through which the push inbox reports to its host: message actions, closing
 * the panel, read and removal changes, unread counts and fetches of expired alarms. Every method
 * is empty, so a host subclass overrides only the events it handles. The visible field is the only
 * state, and the inbox is what reads and writes it.
 */
package unnamed;

/**
 * The host's side of the push inbox (ScrollContentLayout.pushListener): what PushMessageLayout
 * asks for. Each method does nothing here; the host overrides those it carries out.
 */
public class PushMessageListener
{
    /** False while the inbox slides out; a second close is ignored until then. */
    public boolean visible = true;

    /** "LP" live view, "PB" playback, "MA" manual alarm of the message's device and channel; message may be null. */
    public void onMessageAction(String action, PushMessage message)
    {
    }

    /** The inbox closed: show page (2: the home). */
    public void onPanelAction(String name, int page)
    {
    }

    public void onMessageRead(String messageId)
    {
    }

    public void onReadAll()
    {
    }

    /**
     * The counterpart for one message of onClearAll, which covers the whole inbox at once.
     */
    public void onMessageRemoved(String messageId)
    {
    }

    public void onClearAll()
    {
    }

    /** The number of unread messages changed (also told when it did not). */
    public void onUnreadChanged(int unread)
    {
    }

    /**
     * Fetch the alarms of an expired-alarm message; the answer goes to the inbox's
     * checkPendingTimeout and then onExpiredMessageResult.
     */
    public void requestExpiredAlarm(String deviceId, String channelId, String startTime, String endTime)
    {
    }
}
