/*
 * Holds one user-table slot as public fields of fixed size that are filled or read one by one, and
 * getSize gives the slot's byte count on the wire.
 */
package unnamed;

/**
 * One slot of the recorder's user table (command 278): name and password (UTF-8, padded with
 * zeros), the channel masks (one bit per channel) of each right, the permission bits, whether
 * the user is bound to a MAC address (enabled), the user type (1 admin, 2 advanced, 4 normal, 0
 * an empty slot) and the MAC address.
 */
public class AccountRecord
{
    public static final int NAME_SIZE = 32;
    public static final int PASSWORD_SIZE = 32;

    /**
     * The array is fixed at NAME_SIZE bytes, and a shorter name leaves the remaining bytes zero.
     */
    public byte[] username = new byte[NAME_SIZE];
    public byte[] password = new byte[PASSWORD_SIZE];
    public long recordMask;
    public long liveviewMask;
    public int permissionBits;
    public long playbackMask;
    public long backupMask;
    public long ptzMask;
    public long remoteLiveviewMask;
    public int enabled;
    public int userType;
    public byte[] macBytes = new byte[6];

    /** Bytes on the wire, in the order of the fields above. */
    public static int getSize()
    {
        // Six 64-bit masks, three 32-bit ints and the 6-byte MAC, with no padding between them: 32
        // + 32 + 48 + 12 + 6 = 130 bytes.
        return NAME_SIZE + PASSWORD_SIZE + 6 * 8 + 3 * 4 + 6;
    }
}
