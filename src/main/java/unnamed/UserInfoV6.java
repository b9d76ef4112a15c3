/*
 * Parses one fixed-size user record from a byte array at a given offset.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A user logged in to a type 6 recorder (little-endian): name (32 bytes, zero-padded UTF-8) and
 * int32 IPv4 address (first byte lowest). The reply to 393219 is int32 n, then n of these, each
 * followed by an int32 (the user's port).
 */
public class UserInfoV6
{
    /** Up to the first zero. */
    public byte[] name;
    public int address;

    public static int size()
    {
        // 32 name bytes plus a 4-byte int address.
        return 36;
    }

    /**
     * For a 393219 reply, records are 40 bytes apart after the 4-byte count, so user k starts at 4
     * + 40k; for example, the second user starts at 44.
     */
    public static UserInfoV6 parse(byte[] data, int offset) throws IOException
    {
        ByteBuffer b = ByteUtils.wrap(data, offset, size());
        UserInfoV6 user = new UserInfoV6();
        user.name = ByteUtils.readField(b, 32);
        // Read after the 32 name bytes, from record bytes 32 to 35.
        user.address = b.getInt();
        return user;
    }
}
