/*
 * Singleton whose shown job is making request ids: each generateId call returns the text of a new
 * random UUID.
 */
package unnamed;

import java.util.UUID;

/** A frame as StreamCallback.onFrame passes it; the singleton makes request ids. */
public class Frame
{
    private static final Frame instance = new Frame();

    public static Frame getInstance()
    {
        return instance;
    }

    /** A new id on every call, to match a reply with its request. */
    public String generateId()
    {
        return UUID.randomUUID().toString();
    }
}
