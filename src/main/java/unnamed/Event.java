package unnamed;

/** Events of a device client. */
public class Event
{
    /** The error that a device client reports. */
    public static class ErrorCode
    {
    }
}
