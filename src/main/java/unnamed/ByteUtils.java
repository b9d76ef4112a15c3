/*
 * Reads little-endian values and zero-terminated text out of byte arrays. readInt reads a single
 * int. wrap bounds a ByteBuffer to one record after checking its size, and readField then takes
 * fixed-width text fields from that buffer in sequence.
 */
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
        // The length is clamped to what fits: src of 10 bytes, offset 4 and dst of 4 bytes copy 4
        // bytes, and an offset equal to src.length copies nothing. arraycopy handles overlap, so a
        // shift within one array is correct.
        System.arraycopy(src, srcOffset, dst, 0, Math.max(0, Math.min(src.length - srcOffset, dst.length)));
    }

    public static int readInt(byte[] data, int offset)
    {
        // The byte at offset is the lowest: 01 00 00 80 gives 0x80000001, a negative int. Four
        // bytes must exist from offset on.
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    // Device information (DeviceInfoView): the binary records of type 6 and 8 recorders
    /** A little-endian reader of the size bytes at offset; IOException when data holds fewer. */
    public static java.nio.ByteBuffer wrap(byte[] data, int offset, int size) throws java.io.IOException
    {
        // Comparing data.length - offset with size avoids the int overflow that offset + size
        // could reach.
        if (offset < 0 || size < 0 || data.length - offset < size)
        {
            throw new java.io.IOException("record of " + size + " bytes at " + offset + " past " + data.length);
        }
        // The buffer shares data, with its position at offset and its limit at offset + size, so
        // reading past the record throws BufferUnderflowException.
        return java.nio.ByteBuffer.wrap(data, offset, size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    }

    /** The text field of size bytes (zero-padded UTF-8) that b reads next, up to its first zero. */
    public static byte[] readField(java.nio.ByteBuffer b, int size)
    {
        byte[] field = new byte[size];
        // b advances by the full size even when the text ends earlier, so the next field starts in
        // the right place.
        b.get(field);
        int end = 0;
        while (end < size && field[end] != 0)
        {
            end++;
        }
        // With no zero all size bytes are kept; a zero in the first byte gives an empty array.
        return java.util.Arrays.copyOf(field, end);
    }
}
