/*
 * Cuts one user out of a reply byte array: parse wraps size() bytes at offset and reads a 32-byte
 * then a 40-byte field, so the two widths must add up to size().
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A user logged in to a type 8 recorder: name (32 bytes) and address (40 bytes, the IP as text),
 * zero-padded UTF-8. The reply to 114 is a row of these.
 */
public class UserInfoV8
{
    /** Up to the first zero. */
    public byte[] name;
    public byte[] address;

    public static int size()
    {
        // 32 + 40, so in a row of users the k-th one starts at offset k * 72.
        return 72;
    }

    public static UserInfoV8 parse(byte[] data, int offset) throws IOException
    {
        ByteBuffer b = ByteUtils.wrap(data, offset, size());
        UserInfoV8 user = new UserInfoV8();
        user.name = ByteUtils.readField(b, 32);
        user.address = ByteUtils.readField(b, 40);
        return user;
    }
}
