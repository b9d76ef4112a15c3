/*
 * Loads and stores the local settings in one private preferences file, local_config. The
 * constructor reads every key into the static GlobalUnit fields, falling back to the defaults
 * GlobalUnit declares, and parses the favourite groups from a JSON string; save() does the reverse
 * in one synchronous commit. The device list is a static shared with the device store. The
 * favourite groups and the gesture password live only in the instance, the one
 * GlobalUnit.localConfig holds.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.network.MainViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The saved local settings: the GlobalUnit values, the favourite groups and the gesture password,
 * kept in the app's private preferences. Reading it sets the GlobalUnit values; save() writes them.
 */
public class LocalConfig
{
    /** The saved devices; the device store sets this list when it loads or changes them. */
    public static ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();

    private final SharedPreferences preferences;
    private final ArrayList<GroupInfo> favoriteGroups = new ArrayList<GroupInfo>();
    /** StringEncoder.encode(pattern, "") of the gesture pattern, "" for none. */
    private String gesturePassword;

    public LocalConfig(Context context)
    {
        // MODE_PRIVATE keeps the file readable by this app alone.
        preferences = context.getSharedPreferences("local_config", Context.MODE_PRIVATE);
        SharedPreferences p = preferences;
        // Each default matches the field's first value in GlobalUnit, so a first run sees the same
        // settings whether or not the file exists.
        GlobalUnit.launchMode = p.getInt("launchMode", 3);
        GlobalUnit.launchFavGroupIndex = p.getInt("launchFavGroupIndex", -1);
        GlobalUnit.launchDeviceId = p.getString("launchDeviceId", "");
        GlobalUnit.prePlaybackTime = p.getInt("prePlaybackTime", 10);
        GlobalUnit.pushToken = p.getString("pushToken", "");
        GlobalUnit.diskReserveSpace = p.getInt("diskReserveSpace", 50);
        GlobalUnit.recycleRecord = p.getBoolean("recycleRecord", true);
        GlobalUnit.snapshotCount = p.getInt("snapshotCount", 1);
        GlobalUnit.displayModeSnap = p.getBoolean("displayModeSnap", false);
        GlobalUnit.orientationCorrection = p.getBoolean("orientationCorrection", false);
        GlobalUnit.osdEnabled = p.getBoolean("osdEnabled", false);
        GlobalUnit.videoSelfAdaption = p.getBoolean("videoSelfAdaption", false);
        GlobalUnit.ptzDirection = p.getBoolean("ptzDirection", false);
        GlobalUnit.ptzGestureShow = p.getBoolean("ptzGestureShow", false);
        GlobalUnit.autoConnect = p.getBoolean("autoConnect", false);
        GlobalUnit.landscapeMode = p.getBoolean("landscapeMode", false);
        gesturePassword = p.getString("gesturePassword", "");
        // Presence of a password alone switches the lock on; an empty string means none.
        GlobalUnit.gesturePasswordEnabled = !gesturePassword.isEmpty();
        try
        {
            // A missing key parses as an empty array and gives no groups.
            JSONArray groups = new JSONArray(p.getString("favoriteGroups", "[]"));
            for(int i = 0; i < groups.length(); i++)
            {
                JSONObject group = groups.getJSONObject(i);
                GroupInfo info = new GroupInfo();
                // Members keep only id and name; other DeviceInfo fields stay at their defaults,
                // so members are matched to saved devices by id, as LocalPreviewView.indexOf does.
                info.groupName = group.getString("name");
                JSONArray members = group.getJSONArray("devices");
                for(int j = 0; j < members.length(); j++)
                {
                    DeviceInfo device = new DeviceInfo();
                    device.deviceId = members.getJSONObject(j).getString("id");
                    device.deviceName = members.getJSONObject(j).getString("name");
                    info.devices.add(device);
                }
                // channelCount is not stored but rebuilt from the members; a group saved with
                // three devices reads back as name(3).
                info.channelCount = info.devices.size();
                favoriteGroups.add(info);
            }
        }
        catch(JSONException e)
        {
            // A malformed entry stops parsing there: groups read before it stay, later ones are
            // dropped, and the next save() rewrites the key with only the kept groups.
            LogUtil.info("favourite groups unreadable: " + e);
        }
    }

    /** Whether settings were ever saved. */
    public boolean hasLocalConfig()
    {
        // launchMode is written by every save(), so its presence marks that a save happened;
        // values coming from the defaults don't count.
        return preferences.contains("launchMode");
    }

    public void save()
    {
        JSONArray groups = new JSONArray();
        try
        {
            for(GroupInfo info : favoriteGroups)
            {
                JSONArray members = new JSONArray();
                for(DeviceInfo device : info.devices)
                {
                    // JSONObject.put returns the object itself, so each member is built in one
                    // chained expression.
                    members.put(new JSONObject().put("id", device.deviceId).put("name", device.deviceName));
                }
                groups.put(new JSONObject().put("name", info.groupName).put("devices", members));
            }
        }
        catch(JSONException e)
        {
            // Only strings and arrays are put under fixed keys, so a JSONException is not
            // expected; it is rethrown unchecked, and nothing is written.
            throw new IllegalStateException(e);
        }
        // commit() writes on the calling thread and replaces every key at once, so whatever
        // GlobalUnit holds now becomes the saved state.
        preferences.edit()
                .putInt("launchMode", GlobalUnit.launchMode)
                .putInt("launchFavGroupIndex", GlobalUnit.launchFavGroupIndex)
                .putString("launchDeviceId", GlobalUnit.launchDeviceId)
                .putInt("prePlaybackTime", GlobalUnit.prePlaybackTime)
                .putString("pushToken", GlobalUnit.pushToken)
                .putInt("diskReserveSpace", GlobalUnit.diskReserveSpace)
                .putBoolean("recycleRecord", GlobalUnit.recycleRecord)
                .putInt("snapshotCount", GlobalUnit.snapshotCount)
                .putBoolean("displayModeSnap", GlobalUnit.displayModeSnap)
                .putBoolean("orientationCorrection", GlobalUnit.orientationCorrection)
                .putBoolean("osdEnabled", GlobalUnit.osdEnabled)
                .putBoolean("videoSelfAdaption", GlobalUnit.videoSelfAdaption)
                .putBoolean("ptzDirection", GlobalUnit.ptzDirection)
                .putBoolean("ptzGestureShow", GlobalUnit.ptzGestureShow)
                .putBoolean("autoConnect", GlobalUnit.autoConnect)
                .putBoolean("landscapeMode", GlobalUnit.landscapeMode)
                .putString("gesturePassword", gesturePassword)
                .putString("favoriteGroups", groups.toString())
                .commit();
    }

    /** A copy of the saved devices, so that callers may reorder it. */
    public ArrayList<DeviceInfo> getDevices()
    {
        // A shallow copy: the list is new but the DeviceInfo objects are shared, so an edit to an
        // entry shows in the saved list.
        return new ArrayList<DeviceInfo>(devices);
    }

    /** The device with this id (byId) or this name, or null. */
    public DeviceInfo findDevice(String key, boolean byId)
    {
        for(DeviceInfo device : devices)
        {
            // key must not be null; when names repeat, the first match wins.
            if(key.equals(byId ? device.deviceId : device.deviceName))
            {
                return device;
            }
        }
        return null;
    }

    /** The favourite groups themselves; the favourites editor changes them and then saves. */
    public ArrayList<GroupInfo> getFavoriteGroups()
    {
        // The live list, not a copy: changes through it are seen here at once and are stored on
        // the next save().
        return favoriteGroups;
    }

    /** Only the first favourite group can be launched (lite variant). */
    public boolean isSingleGroupOnly()
    {
        return GlobalUnit.isLiteMode();
    }

    public String getGesturePassword()
    {
        return gesturePassword;
    }

    public void setGesturePassword(String encoded)
    {
        // Held in memory only until the next save(); gesturePasswordEnabled is not updated here.
        gesturePassword = encoded;
    }

    /** There is no account server to sync the device list with, so a sync is never possible. */
    public boolean canSyncDevices()
    {
        return false;
    }

    public void syncDevices(Context context, MainViewActivity activity)
    {
    }
}
