/*
 * Checks whether the system exempts this app from battery optimisation, and opens the system
 * prompt that asks the user for that exemption.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/** The system's battery optimisation, which stops the push connection in the background. */
public class PowerUtil
{
    public static boolean isIgnoringBatteryOptimizations(Context context)
    {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The check is made for this app's package name.
        return power.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Opens the system screen that asks the user to exempt this app. */
    public static void requestIgnoreBatteryOptimizations(Activity activity)
    {
        // The "package:" URI names this app, so the prompt asks about it instead of listing every
        // app.
        activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
