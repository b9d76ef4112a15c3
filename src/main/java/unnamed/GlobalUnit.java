/*
 * Keeps app-wide settings and screen facts in static fields that the rest of the app reads
 * directly. load() runs first: it measures the display, then builds LocalConfig, whose constructor
 * overwrites the defaults declared here with the saved values, then gives the local data store its
 * context. A setting is changed by assigning its field and then calling localConfig.save(), so
 * localConfig must exist before setLandscapeMode or any other saver runs. The screen size is
 * mirrored into AppConfig so both classes report the same numbers.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import com.beldevo.network.MainViewActivity;

/**
 * The app's local settings (stored on the phone, not on a recorder) and the screen facts the local
 * settings page lays out by. The values are loaded by load() at start and written by
 * localConfig.save(). The screen size is the one AppConfig holds: initScreenSize sets both.
 */
public class GlobalUnit
{
    /** Screen size in pixels; LocalConfigView swaps them while it builds in landscape. */
    public static int m_iScreenWidth = AppConfig.screenWidth;
    /**
     * Both sizes start as whatever AppConfig held when this class was first loaded, and only
     * follow the display after initScreenSize runs.
     */
    public static int m_iScreenHeight = AppConfig.screenHeight;
    /**
     * Null until the first initScreenSize call.
     */
    public static DisplayMetrics displayMetrics = null;

    /** Text sizes in sp. */
    public static int textSizeNormal = 15;
    public static int textSizeSmall = 13;
    /**
     * Copied from AppConfig once, at class load; later changes to AppConfig.titleTextSize are not
     * followed.
     */
    public static float textSizeTitle = AppConfig.titleTextSize;
    public static float textSizeLarge = 20;
    public static float textSizeButton = 17;

    /** The saved settings. */
    public static LocalConfig localConfig = null;

    /** What the app shows at launch: 0 nothing, 1 a favourite group, 2 a device, 3 the last preview. */
    public static int launchMode = 3;
    /** Index in the favourite groups, -1 for none. */
    public static int launchFavGroupIndex = -1;
    /** DeviceInfo.deviceId, "" for none. */
    public static String launchDeviceId = "";

    /** Seconds of preview before a playback: 10, 15, 30 or 60. */
    public static int prePlaybackTime = 10;
    /** The push token registered with the push server, "" while push notifications are off. */
    public static String pushToken = "";
    /** This phone's push token, given by the push service. */
    public static String deviceToken = "";
    /** Space kept free on the phone for recordings, in MB. */
    public static int diskReserveSpace = 50;
    public static boolean recycleRecord = true;
    public static boolean audioRecord = true;
    public static boolean videoRecord = true;
    /** Pictures taken per snapshot, 1 to 4. */
    public static int snapshotCount = 1;
    public static boolean displayModeSnap = false;
    public static boolean orientationCorrection = false;
    public static boolean osdEnabled = false;
    public static boolean videoSelfAdaption = false;
    public static boolean ptzDirection = false;
    public static boolean ptzGestureShow = false;
    /** Connect the saved devices at start. */
    public static boolean autoConnect = false;
    /** Above this many saved devices automatic connection can't be switched. */
    public static int maxAutoConnectCount = 16;
    /** A gesture password is set (LocalConfig.getGesturePassword). */
    public static boolean gesturePasswordEnabled = false;
    /**
     * Changed through setLandscapeMode, so that storing it and turning the screen happen together.
     */
    public static boolean landscapeMode = false;
    /** Suffix of the preferences file of the first-use guides. */
    public static String userPrefsSuffix = "_user";

    /** Reads the screen size and the saved settings; called at start. */
    public static void load(Context context)
    {
        // The LocalConfig constructor fills the settings fields, so code that reads them must run
        // after this line.
        initScreenSize(context);
        localConfig = new LocalConfig(context);
        LocalDataManager.getInstance().init(context);
    }

    /** Takes the screen size of the display as it is turned now, here and in AppConfig. */
    public static void initScreenSize(Context context)
    {
        displayMetrics = context.getResources().getDisplayMetrics();
        // Chained assignment: the same width goes into both classes. widthPixels follows the
        // current rotation, so a call after the phone turns swaps width and height.
        AppConfig.screenWidth = m_iScreenWidth = displayMetrics.widthPixels;
        AppConfig.screenHeight = m_iScreenHeight = displayMetrics.heightPixels;
    }

    /**
     * Only delegates to initScreenSize.
     */
    public static void updateScreenSize(Context context)
    {
        initScreenSize(context);
    }

    /** Stores the landscape setting and turns the screen to match at once. */
    public static void setLandscapeMode(Context context, boolean landscape)
    {
        landscapeMode = landscape;
        // Saved first, so the value is stored even when context is not the main activity and
        // nothing is turned.
        localConfig.save();
        if(context instanceof MainViewActivity)
        {
            ((MainViewActivity) context).setOrientationMode(1);
        }
    }

    /** This build is the full app, not the lite variant that hides some settings. */
    public static boolean isLiteMode()
    {
        // Constant, so every lite-only branch, such as LocalConfig.isSingleGroupOnly, is false in
        // this build.
        return false;
    }
}
