/*
 * Turns the recorder's time texts into epoch milliseconds, and passes time texts through for
 * display, with 0 and "" standing for unusable input.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Time helpers for the "yyyy-MM-dd HH:mm:ss" texts of logins and push messages. */
public class LoginUtils
{
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Milliseconds since the epoch of a local "yyyy-MM-dd HH:mm:ss" text, 0 if it is not one. */
    public static long parseTime(String time)
    {
        try
        {
            // A new formatter is made on each call, so callers on different threads share none.
            // Locale.US keeps digits fixed whatever the phone's language, and the phone's time
            // zone applies. Parsing stops at the end of the pattern, so trailing text is ignored.
            return new SimpleDateFormat(PATTERN, Locale.US).parse(time).getTime();
        }
        catch (ParseException e)
        {
            return 0;
        }
    }

    /** The time text for the log, in the same "yyyy-MM-dd HH:mm:ss" form; "" for null. */
    public static String formatTime(String time)
    {
        // The text is not reformatted; only null is replaced.
        return time == null ? "" : time;
    }
}
