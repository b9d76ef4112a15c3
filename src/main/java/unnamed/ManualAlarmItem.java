/*
 * Holds one alarm output's fixed 32-byte name; size() is the stride between items in the record's
 * data.
 */
package unnamed;

/** One alarm output (configuration record 1795 holds one per output): its name, 32 bytes of zero-padded UTF-8. */
public class ManualAlarmItem
{
    public byte[] name = new byte[32];

    public static int size()
    {
        return 32;
    }
}
