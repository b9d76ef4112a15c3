/*
 * Groups the recorder state enums; only the push state is defined.
 */
package unnamed;

/** States a recorder reports. */
public class Status
{
    /** The push state of a recorder: its notifications on or off, or not known (offline, no answer). */
    public enum PushState
    {
        OPENED, CLOSED, UNAVAILABLE
    }
}
