/*
 * Describes the 8-byte head of a configuration message and the type values that mark get and set
 * messages.
 */
package unnamed;

/**
 * The head of a configuration message: length (the size of this head), count (the ChannelRecords
 * that follow it) and type. A message is the head, its ChannelRecords, then their data in the
 * same order; it travels as the payload of one PushEvent.CMD_CONFIG frame (see MessageCodec).
 */
public class MessageHeader
{
    /** Asks for the settings its records name; the reply carries them. */
    public static final int TYPE_GET = 1;
    /** Writes the settings its records carry. */
    public static final int TYPE_SET = 3;

    public int length;
    /**
     * Sent as int16, so a count above 32767 does not come back the same.
     */
    public int count;
    public int type;

    /** Bytes on the wire: int32 length, int16 count, int16 type. */
    public static int getSize()
    {
        return 8;
    }
}
