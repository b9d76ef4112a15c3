/*
 * Header of one setting inside a configuration message, kept as plain fields; getSize gives its
 * fixed wire length.
 */
package unnamed;

/**
 * One setting of a configuration message: its command (a 16-bit id), count items of itemSize
 * bytes, dataLength bytes of data in all.
 */
public class ChannelRecord
{
    public short command;
    public short count;
    public short itemSize;
    public int dataLength;

    /** Bytes on the wire: int16 command, count, itemSize, int32 dataLength. */
    public static int getSize()
    {
        // 2 + 2 + 2 + 4 bytes, with no padding.
        return 10;
    }
}
