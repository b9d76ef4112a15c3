/*
 * Keeps the app's global state as mutable static fields that screens read and write directly:
 * screen size, text sizes and colours, folders, and flags for the first run, login, sharing and
 * push. It also has small helpers for files, formatting, versions and addresses. The fields live
 * for the process only; saveNetworkConfig is the one place that writes to shared preferences.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.ameta.eyeincloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * App-wide settings and screen facts. The screen size is set by MainViewActivity at start from the
 * display; layouts scale the design sizes of LayoutConstants by it.
 */
public class AppConfig
{
    /** Screen size in pixels, set at start. */
    public static int screenWidth = 640;
    /**
     * Until it is set, 640 x 1136 is used. Layouts scale by screenHeight / 1136, so at this
     * default they use the design sizes unchanged.
     */
    public static int screenHeight = 1136;

    /** Text sizes in sp. */
    public static float textSize = 14;
    public static float titleTextSize = 18;
    /**
     * Copies textSize once, when the class loads; setting textSize later does not change it.
     */
    public static float normalTextSize = textSize;

    /** Colour resource of every title bar. */
    public static int titleBarColor = R.color.title_bar;
    /**
     * Takes titleBarColor's value at class load, like the other colour fields that start from it.
     */
    public static int commonBackgroundRes = titleBarColor;

    // Share sheet (WXEntryActivity)
    public static float smallTextSize = 12;
    /** The app's own folder, ending with "/"; MainViewActivity sets it at start. */
    public static String dataDir = "";
    /** File in dataDir that keeps which share targets show. */
    public static String shareConfigName = "share.cfg";
    /** Also offer WeChat and QQ as share targets. */
    public static boolean showExtraShare = false;
    /** A gesture lock is on screen; gesturePending: the app came back and a lock is due. */
    public static boolean gestureActive = false;
    public static boolean gesturePending = false;
    public static int statusBarHeight = 0;
    public static ImageTool imageTool = new ImageTool();

    /** Swaps screenWidth and screenHeight when they do not fit the orientation. */
    public static void adjustOrientation(int orientation, Context context)
    {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // landscape should mean width > height; when the two disagree the sides are swapped. E.g.
        // 640 x 1136 with landscape: true != false, so it becomes 1136 x 640.
        if (landscape != screenWidth > screenHeight)
        {
            int width = screenWidth;
            screenWidth = screenHeight;
            screenHeight = width;
        }
    }

    /** @return the whole text of the file, or null if it can't be read */
    public static String readText(String path)
    {
        try
        {
            // Reads the whole file into memory and decodes it as UTF-8; any IOException, a missing
            // file included, gives null.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** Makes dataDir and, for a non-empty name, the file name in it; false if that fails. */
    public static boolean prepareFile(String name)
    {
        File dir = new File(dataDir);
        // The folder is created only when it is not one already; mkdirs also makes any missing
        // parent folders.
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            return false;
        }
        try
        {
            File file = new File(dir, name);
            // An empty name asks only for the folder. An existing file is kept as it is, not
            // truncated, because exists is checked before createNewFile.
            return name.isEmpty() || file.exists() || file.createNewFile();
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /** Text size of a spinner row's value (DialogSpinner), in sp. */
    public static float valueTextSize = 14;
    // The saved devices and the login form (LoginLayout)
    public static DeviceManager deviceManager;
    /**
     * Text sizes of the login form, in sp. textSizeTitle and titleBackgroundColor copy
     * titleTextSize and titleBarColor at class load.
     */
    public static float textSizeTiny = 11;
    public static float textSizeSmall = 13;
    public static float textSizeNormal = 15;
    public static float textSizeLarge = 17;
    public static float textSizeTitle = titleTextSize;
    public static int titleBackgroundColor = titleBarColor;
    /** Written by QrCodeView: the text of the last QR code read. */
    public static String qrCodeResult = "";
    /** Typed as user and password in the login form, they open its hidden settings panels. */
    public static String natConfigUser = "natserver";
    public static String natConfigPassword = "natserver#";
    public static String pushConfigUser = "pushserver";
    public static String pushConfigPassword = "pushserver#";
    public static String networkConfigUser = "netconfig";
    public static String networkConfigPassword = "netconfig#";
    public static String serverConfigUser = "serveraddr";
    public static String serverConfigPassword = "serveraddr#";
    /** Devices are kept with a cloud account; not in this app. */
    public static boolean cloudLogin = false;
    public static boolean natServerChanged = false;
    public static String natServerAddress = "";
    public static String customServerAddress = "";
    public static String networkConfig = "";
    /** The channels the live preview opens next. */
    public static ArrayList<DeviceInfo> ipcChannels = new ArrayList<DeviceInfo>();
    private static String pushConfig = "";

    public static void setIpcChannels(ArrayList<DeviceInfo> channels)
    {
        // Keeps the caller's list itself, not a copy, so later changes to that list show in
        // ipcChannels.
        ipcChannels = channels;
    }

    public static String getPushConfig()
    {
        return pushConfig;
    }

    public static void setPushConfig(String config)
    {
        pushConfig = config;
    }

    public static void saveNetworkConfig(Context context, String config)
    {
        // apply saves in the background without blocking; the networkConfig field is left as it
        // is.
        context.getSharedPreferences(DeviceManager.CONFIG, Context.MODE_PRIVATE).edit().putString("networkConfig", config).apply();
    }

    /** Whether adding a device by serial number first tells that it goes through the relay. */
    public static boolean isNatTipSupported()
    {
        return true;
    }

    /** Sets the screen size from the display. */
    public static void updateScreenSize(Context context)
    {
        // The display's size in its current orientation, so width and height trade places when the
        // phone turns.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** Sets the screen size from the display, the longer side as width. */
    public static void updateLandscapeScreenSize(Context context)
    {
        updateScreenSize(context);
        // longer holds the maximum before screenHeight is overwritten. E.g. 720 x 1280 becomes
        // 1280 x 720, and 1280 x 720 stays as it is.
        int longer = Math.max(screenWidth, screenHeight);
        screenHeight = Math.min(screenWidth, screenHeight);
        screenWidth = longer;
    }

    // The first run (GuideView)
    /** Added to the app's name: the preferences that keep the first-run state. */
    public static String prefsSuffix = "";
    /** A host is saved: the start connects it. */
    public static boolean autoLogin = false;
    /** The privacy agreement comes first at the first start; else the guide's Start shows it. */
    public static boolean privacyFirst = false;
    /** No guide pages: every start goes to the home. */
    public static boolean skipGuide = false;
    /** The privacy agreement was accepted (PrivacyView). */
    public static boolean privacyAccepted = false;
    /** When the app started (ms); MainViewActivity sets it. */
    public static long launchTime = 0;
    /** The shared storage where apps keep their backup files; MainViewActivity sets it at start. */
    public static String dataRoot = "";
    /**
     * This app among the backup tables of GuideView (none by default). Its own backup file is
     * dataRoot/appName+backupSuffix; with multiBackup and extendBackup the first run offers its
     * sister app's backup instead.
     */
    public static String appName = "";
    public static String backupSuffix = "_backup.txt";
    public static boolean multiBackup = false;
    public static boolean extendBackup = true;
    public static float contentTextSize = textSize;

    public static boolean needPrivacyAgreement()
    {
        return privacyFirst;
    }

    // Push settings (PushConfigureView)
    /** Text size of a list row's status, in sp. */
    public static float textSizeStatus = 13;

    /** 0 without a network, 1 with one. */
    public static int getNetworkState(Context context)
    {
        // getActiveNetworkInfo gives null with no network, which counts as 0 here, like a network
        // that is not connected.
        android.net.NetworkInfo info = ((android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    // Remote configuration (ConfigPanel)
    /** The configuration server of cameras that load their settings pages from it; "" for none. */
    public static String serverUrl = "";
    public static float itemTextSize = textSize;
    public static float buttonTextSize = textSizeSmall;

    /** Compares two versions part by part (parts split by separator, numbers): 1 if a is newer, -1 if older, else 0. */
    public static int compareVersions(String a, String b, String separator)
    {
        // separator is a regular expression for String.split. A missing part counts as 0, so "1.2"
        // equals "1.2.0", and a part that is not a number throws NumberFormatException. E.g.
        // "1.10" against "1.9" compares 10 with 9 and gives 1.
        String[] left = a.split(separator);
        String[] right = b.split(separator);
        for (int i = 0; i < Math.max(left.length, right.length); i++)
        {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r)
            {
                return l > r ? 1 : -1;
            }
        }
        return 0;
    }

    // Device information (DeviceInfoView)
    public static float textSizeSection = 14;
    public static float textSizeDialog = 16;
    /** The information shows the device's ID and its hardware, MCU and kernel versions. */
    public static boolean showDeviceDetails = true;
    /** The app is used on the local network only: no cloud services (the recorder's cloud upgrade). */
    public static boolean localMode = false;

    public static boolean isLocalMode()
    {
        return localMode;
    }

    public static void refreshScreenSize(Context context)
    {
        updateScreenSize(context);
    }

    /** An IPv4 address held in an int with its first byte lowest, as "a.b.c.d". */
    public static String ipToString(int ip)
    {
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    /** A duration in seconds, as "45s", "2min" or "2min 5s". */
    public static String formatTime(int seconds)
    {
        // E.g. 45 gives "45s", 120 gives "2min" and 125 gives "2min 5s"; a negative value also
        // takes this first branch.
        if (seconds < 60)
        {
            return seconds + "s";
        }
        return seconds / 60 + "min" + (seconds % 60 == 0 ? "" : " " + seconds % 60 + "s");
    }

    public static int dipToPx(Context context, float dip)
    {
        // Adding 0.5 before the cast, which truncates, rounds to the nearest pixel: 11 dp at
        // density 1.5 is 16.5 + 0.5, so 17.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Push messages (PushMessageLayout)
    /** Colour resource of the push inbox's title bar. */
    public static int helpBackgroundColor = titleBarColor;
    public static float bodyTextSize = textSizeSmall;
    /** No one-time help overlays over the screens. */
    public static boolean instantTipDisabled = false;

    /** There is no restricted mode in this app. */
    public static boolean isRestricted()
    {
        return false;
    }

    /** String.format with ASCII digits whatever the phone's language. */
    public static String format(String format, Object... args)
    {
        return String.format(java.util.Locale.US, format, args);
    }

    public static java.text.SimpleDateFormat createFormat(String pattern)
    {
        // Locale.US keeps month and day names in English and digits in ASCII, whatever the phone's
        // language.
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
    }

    /** Makes the folders that the file at path goes in; false if that fails. */
    public static boolean ensureDirectory(String path)
    {
        // Only the parent folders are made; the file itself is not created.
        File folder = new File(path).getParentFile();
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Writes bitmap to path as PNG; false if that fails. */
    public static boolean saveBitmap(Bitmap bitmap, String path)
    {
        // try-with-resources closes the stream on every path. Opening fails with an IOException,
        // which gives false. PNG is lossless, so the quality 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(path))
        {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
