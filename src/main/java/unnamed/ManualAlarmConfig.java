/*
 * Reads the alarm output setting from the data of a configuration reply: one int32 at the given
 * offset.
 */
package unnamed;

import java.io.IOException;

/** The alarm outputs' setting (configuration record 1541): int32 delayTime, the seconds an output stays on. */
public class ManualAlarmConfig
{
    public int delayTime;

    public static ManualAlarmConfig parse(byte[] data, int offset) throws IOException
    {
        ManualAlarmConfig config = new ManualAlarmConfig();
        // ByteUtils.wrap limits the view to the 4 bytes from offset.
        config.delayTime = ByteUtils.wrap(data, offset, 4).getInt();
        return config;
    }
}
