package unnamed;

/** The records of the server's (relay's) messages. */
public class ServerProtocol
{
    /** An event report that the server passes on for a device. */
    public static class Info
    {
    }
}
