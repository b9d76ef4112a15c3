package unnamed;

/** Byte array helpers of the configuration messages (little-endian). */
public class ByteUtils
{
    /**
     * Copies src from srcOffset into the start of dst, as much as both hold. src and dst may be
     * the same array (a shift to the left).
     */
    public static void copyBytes(byte[] src, byte[] dst, int srcOffset)
    {
        System.arraycopy(src, srcOffset, dst, 0, Math.max(0, Math.min(src.length - srcOffset, dst.length)));
    }

    public static int readInt(byte[] data, int offset)
    {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }
}
