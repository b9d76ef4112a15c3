package unnamed;

/**
 * The client of one recorder: it speaks to the recorder over the connection that logged in, and
 * reports what the recorder sends to the screens that listen.
 */
public class PushEvent
{
}
