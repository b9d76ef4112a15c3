/*
 * Holds a cancellation flag that another thread can set.
 */
package unnamed;

/** A check for a newer version that runs in the background; cancel stops it. */
public class UpdateChecker
{
    /**
     * volatile, so a background thread sees the change without locking.
     */
    private volatile boolean cancelled = false;

    /** A result that comes after this is dropped. */
    public void cancel()
    {
        cancelled = true;
    }
}
