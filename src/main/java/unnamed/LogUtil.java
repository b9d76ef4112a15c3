package unnamed;

import android.util.Log;

/** App log, over android.util.Log, under the same tag as Logger. */
public class LogUtil
{
    private static final String TAG = "EyeInCloud";

    public static void info(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void debug(String msg)
    {
        Log.d(TAG, msg);
    }
}
