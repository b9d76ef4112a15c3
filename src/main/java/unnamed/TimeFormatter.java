/*
 * Wraps DateUtils with a fixed flag set: a numeric date with the year, plus the time, following
 * the device locale and its 12- or 24-hour setting.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

/** Shows a time to the user in the device's date and time format. */
public class TimeFormatter
{
    /** @param millis milliseconds since the epoch, as LoginUtils.parseTime gives */
    public static String format(Context context, long millis)
    {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
