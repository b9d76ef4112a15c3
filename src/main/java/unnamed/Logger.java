/*
 * Writes app messages to the Android system log at info, debug or error level, always under one
 * fixed tag.
 */
package unnamed;

import android.util.Log;

/** App log, over android.util.Log. */
public class Logger
{
    private static final String TAG = "RecorderClient";

    public static void info(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void debug(String msg)
    {
        Log.d(TAG, msg);
    }

    public static void error(String msg)
    {
        Log.e(TAG, msg);
    }
}
