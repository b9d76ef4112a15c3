/*
 * Keeps the saved devices in memory and mirrors them to private SharedPreferences: the file
 * "devices" holds one JSON text under "list", and "config" holds the relay, push and server
 * settings. The constructor reads the settings into the static config holders, then loadServers
 * builds DeviceInfo objects from the stored records. Later edits either change single stored
 * records (addDeviceRecord, updateDevice, deleteDevice) or rewrite the whole list from memory
 * (saveDevices). Open DeviceConnection objects are tracked so that disconnectDevice and exitApp
 * can close them, and connectCurrent starts the connections at launch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldevo.network.MainViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The saved recorders (AppConfig.deviceManager) and the app settings that go with them, kept in
 * the app's private storage: the device records in the preferences "devices" (a JSON list of
 * address, name, user and password), the settings in "config". Also the open connections.
 */
public class DeviceManager
{
    /**
     * Name of the preferences file for the device records; the JSON list lives there under the key
     * "list".
     */
    private static final String DEVICES = "devices";
    static final String CONFIG = "config";

    private final Context context;
    /** The activity that made this store; it hears the logins of the devices connected at start. */
    private final MainViewActivity host;
    private final ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    /**
     * Filled through addConnection, which keeps any connection from appearing twice.
     */
    private final ArrayList<DeviceConnection> connections = new ArrayList<DeviceConnection>();

    /** Loads the saved devices and settings. */
    public DeviceManager(Context context)
    {
        this.context = context.getApplicationContext();
        // host is null when the context is not a MainViewActivity; connectCurrent then passes null
        // as the activity and login listener.
        host = context instanceof MainViewActivity ? (MainViewActivity) context : null;
        NetworkManager.getInstance().context = this.context;
        SharedPreferences config = prefs(CONFIG);
        // Shares this very list object with LocalConfig, so devices added here are seen there
        // without copying.
        LocalConfig.devices = devices;
        // Each setting is read with the current static value as its default, so a key that was
        // never saved leaves the built-in value in place.
        NatServerConfig.host = config.getString("natHost", NatServerConfig.host);
        NatServerConfig.port = config.getInt("natPort", NatServerConfig.port);
        AppConfig.natServerAddress = config.getString("natServer", AppConfig.natServerAddress);
        AppConfig.setPushConfig(config.getString("pushConfig", AppConfig.getPushConfig()));
        AppConfig.customServerAddress = config.getString("serverAddress", AppConfig.customServerAddress);
        AppConfig.networkConfig = config.getString("networkConfig", AppConfig.networkConfig);
        // Records are read after the settings and added to the shared list.
        loadServers();
    }

    /** Adds the stored devices that the list lacks. */
    public void loadServers()
    {
        JSONArray records = records();
        for (int i = 0; i < records.length(); i++)
        {
            JSONObject record = records.optJSONObject(i);
            // Records whose address is already listed are skipped, matching case-sensitively, so
            // calling this again after an import adds only the new records.
            if (findDevice(record.optString("address"), false) != null)
            {
                continue;
            }
            DeviceInfo device = new DeviceInfo();
            device.address = record.optString("address");
            device.deviceName = record.optString("name");
            device.userName = record.optString("user");
            device.password = record.optString("password");
            device.deviceId = record.optString("id");
            addDevice(device);
        }
    }

    public ArrayList<DeviceInfo> getDevices()
    {
        return devices;
    }

    /** The saved device with this address, or null. */
    public DeviceInfo findDevice(String address, boolean ignoreCase)
    {
        for (DeviceInfo device : devices)
        {
            // With ignoreCase false, a null address never matches, so findDevice(null, false)
            // returns null; connectCurrent relies on this when nothing is saved.
            if (ignoreCase ? device.address.equalsIgnoreCase(address) : device.address.equals(address))
            {
                return device;
            }
        }
        return null;
    }

    /** The saved device with this id (its serial number, known once it logged in), or null; its channels are its own. */
    public DeviceInfo findDevice(String deviceId, String channelId)
    {
        for (DeviceInfo device : devices)
        {
            // An empty deviceId matches nothing, because devices that have not logged in all share
            // the "" id. Among equal ids, the first device in the list wins.
            if (!deviceId.isEmpty() && device.deviceId.equals(deviceId))
            {
                return device;
            }
        }
        return null;
    }

    /** Adds a device to the list, in place of one with the same address; gives it an id. */
    public void addDevice(DeviceInfo device)
    {
        // An id of 0 means unassigned. The new id is one above the largest id in the list: ids 1
        // and 4 give 5, and an empty list gives 1.
        if (device.id == 0)
        {
            for (DeviceInfo other : devices)
            {
                device.id = Math.max(device.id, other.id);
            }
            device.id++;
        }
        // The device to replace is found by exact address after the id is chosen, so a replacing
        // device with id 0 gets a fresh id rather than the old device's id.
        DeviceInfo old = findDevice(device.address, false);
        if (old != null)
        {
            devices.set(devices.indexOf(old), device);
        }
        else
        {
            devices.add(device);
        }
    }

    /** Writes one device's record to storage at once. */
    public void addDeviceRecord(String address, String name, String user, String password)
    {
        JSONArray records = records();
        // Appended without a duplicate check and with an empty id. A second record with an already
        // stored address is later skipped by loadServers.
        records.put(record(address, name, user, password, ""));
        // Only storage changes; the in-memory list is left as it is.
        storeRecords(records, false);
    }

    /** Rewrites the stored record of oldAddress. */
    public void updateDevice(String oldAddress, String newAddress, String name, String user, String password)
    {
        JSONArray records = records();
        for (int i = 0; i < records.length(); i++)
        {
            // Every record with oldAddress is rewritten and keeps its stored id; the in-memory
            // DeviceInfo is not touched.
            if (oldAddress.equals(records.optJSONObject(i).optString("address")))
            {
                try
                {
                    // If put fails, that record stays unchanged and the other records are still
                    // written.
                    records.put(i, record(newAddress, name, user, password, records.optJSONObject(i).optString("id")));
                }
                catch (JSONException e)
                {
                    Logger.error("updateDevice: " + e);
                }
            }
        }
        storeRecords(records, false);
    }

    /** Forgets a saved device, in the list and in storage. */
    public void deleteDevice(DeviceInfo device)
    {
        devices.remove(device);
        JSONArray records = records();
        // Walks backwards so that removing index i does not shift records that have not been
        // checked yet.
        for (int i = records.length() - 1; i >= 0; i--)
        {
            if (device.address.equals(records.optJSONObject(i).optString("address")))
            {
                records.remove(i);
            }
        }
        storeRecords(records, false);
    }

    /** Writes the whole device list to storage; with wait, before returning. */
    public void saveDevices(boolean wait)
    {
        // Builds a fresh list from memory, so stored records of devices no longer listed are
        // dropped, and each device's current deviceId is written.
        JSONArray records = new JSONArray();
        for (DeviceInfo device : devices)
        {
            records.put(record(device.address, device.deviceName, device.userName, device.password, device.deviceId));
        }
        storeRecords(records, wait);
    }

    /** There is no cloud account in this app: the list is saved locally. */
    public void syncDevices()
    {
        saveDevices(false);
    }

    /** Keeps a connection, so that it can be closed with its device. */
    public void addConnection(DeviceConnection connection)
    {
        if (!connections.contains(connection))
        {
            connections.add(connection);
        }
    }

    /** Closes and forgets the connections to address. */
    public void disconnectDevice(String address)
    {
        // Walks backwards for the same reason as deleteDevice: remove(i) shifts the entries after
        // i.
        for (int i = connections.size() - 1; i >= 0; i--)
        {
            if (connections.get(i).getAddress().equals(address))
            {
                // The connection is closed as it is removed from the list.
                connections.remove(i).close(false);
            }
        }
    }

    /** Connects every saved device, in the normal connect state (ConnectionState). */
    public void connectDevices(MainViewActivity activity)
    {
        for (DeviceInfo device : devices)
        {
            connectDevice(device, activity);
        }
    }

    /** Connects one saved device if it is offline, in the normal connect state; activity hears the login. */
    private void connectDevice(DeviceInfo device, MainViewActivity activity)
    {
        // Does nothing for null, for online devices, and whenever ConnectionState is not in its
        // normal connect state; nothing is queued for later.
        if (device != null && !device.online && ConnectionState.INSTANCE.isConnectNormal())
        {
            DeviceConnection connection = new DeviceConnection(context, activity, device.deviceName, device.address, "",
                    device.userName, device.password, false, false, 0);
            // The activity serves both as a constructor argument and as the login listener.
            // addConnection registers the connection so disconnectDevice and exitApp can close it.
            connection.setLoginListener(activity);
            addConnection(connection);
        }
    }

    /** Forgets what the recorder told about itself, after its address or user changed. */
    public void clearDeviceCache(DeviceInfo device)
    {
        // Only these fields are reset; the address, name, user, password and ids stay.
        device.channelCount = 0;
        device.deviceType = 0;
        device.permissions = 0;
        device.model = "";
        device.serialNumber = "";
        device.firmwareVersion = "";
    }

    /** The favourite groups (local settings). */
    public ArrayList<GroupInfo> getGroups()
    {
        return GlobalUnit.localConfig.getFavoriteGroups();
    }

    /** The gesture lock password (local settings); saved by saveConfig. */
    public void setGesturePassword(String password)
    {
        GlobalUnit.localConfig.setGesturePassword(password);
    }

    /** Saves the settings: gesture lock, relay server and push config. */
    public void saveConfig()
    {
        GlobalUnit.localConfig.save();
        // Writes only the relay host and port and the push config. The relay address text and the
        // custom server address are written by their own save methods. apply writes in the
        // background.
        prefs(CONFIG).edit().putString("natHost", NatServerConfig.host).putInt("natPort", NatServerConfig.port)
                .putString("pushConfig", AppConfig.getPushConfig()).apply();
    }

    /** Saves the chosen relay server ("address": host:port) and uses it from now on. */
    public void saveNatServer(Properties env)
    {
        String address = env.getProperty("address", "");
        // lastIndexOf splits at the last colon: "x:7000" gives host "x" and port 7000, and "x"
        // alone gives port 80.
        int colon = address.lastIndexOf(':');
        NatServerConfig.host = colon == -1 ? address : address.substring(0, colon);
        NatServerConfig.port = colon == -1 ? 80 : Integer.parseInt(address.substring(colon + 1));
        // The raw text goes under "natServer", which the constructor reads into
        // AppConfig.natServerAddress on the next start; saveConfig then stores the host and port
        // split off above.
        prefs(CONFIG).edit().putString("natServer", address).apply();
        saveConfig();
    }

    /** Saves the custom server address ("address"). */
    public void saveServerAddress(Properties env)
    {
        // Only stored here; AppConfig.customServerAddress takes this value the next time the
        // constructor reads the settings.
        prefs(CONFIG).edit().putString("serverAddress", env.getProperty("address", "")).apply();
    }

    /** The text between open and close in src, "" when either is missing. */
    public String parseTag(String src, String open, String close)
    {
        int from = src.indexOf(open);
        // close is searched from the position of open, and the result starts just after open: for
        // "<a>x</a>" with "<a>" and "</a>" the result is "x".
        int to = from == -1 ? -1 : src.indexOf(close, from);
        return to == -1 ? "" : src.substring(from + open.length(), to);
    }

    /** "host:port" with port 80 when none is given; "" when there is no host. */
    public String normalizeAddress(String address)
    {
        address = address.trim();
        // A leading colon means a port without a host, so ":554" gives "".
        if (address.isEmpty() || address.startsWith(":"))
        {
            return "";
        }
        // Any colon is taken as a port already present: "host" becomes "host:80", while "host:554"
        // stays as it is.
        return address.contains(":") ? address : address + ":80";
    }

    /** "Device" and the first number that no saved device's name has. */
    public String getDefaultDeviceName()
    {
        // Starts at the list size plus one and counts up to the first free name. With two devices
        // named Device1 and Device3, n starts at 3; Device3 is taken, so Device4 is returned. The
        // loop always ends because the list holds only finitely many names.
        for (int n = devices.size() + 1; ; n++)
        {
            boolean taken = false;
            for (DeviceInfo device : devices)
            {
                taken |= device.deviceName.equals("Device" + n);
            }
            if (!taken)
            {
                return "Device" + n;
            }
        }
    }

    SharedPreferences prefs(String name)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private JSONArray records()
    {
        try
        {
            return new JSONArray(prefs(DEVICES).getString("list", "[]"));
        }
        catch (JSONException e)
        {
            // An unreadable list yields an empty one, so the next store overwrites the unreadable
            // text with only the new records.
            Logger.error("saved devices unreadable: " + e);
            return new JSONArray();
        }
    }

    private void storeRecords(JSONArray records, boolean wait)
    {
        SharedPreferences.Editor editor = prefs(DEVICES).edit().putString("list", records.toString());
        // commit writes to disk before returning; apply queues the write and returns at once.
        if (wait)
        {
            editor.commit();
        }
        else
        {
            editor.apply();
        }
    }

    /** A stored device: address, name, user, password, and the id (serial) its recorder last told ("" before). */
    private static JSONObject record(String address, String name, String user, String password, String id)
    {
        JSONObject record = new JSONObject();
        try
        {
            // put returns the same object, so the fields chain. If a put fails, the fields put
            // before it remain in the returned record.
            record.put("address", address).put("name", name).put("user", user).put("password", password).put("id", id);
        }
        catch (JSONException e)
        {
            Logger.error("device record: " + e);
        }
        return record;
    }

    // The first run (GuideView)

    public int getServerCount()
    {
        return devices.size();
    }

    /** The address of the device saved last, null when none is saved; the start connects it (connectCurrent). */
    public String getCurrentHost()
    {
        // The device added last counts as the current host.
        return devices.isEmpty() ? null : devices.get(devices.size() - 1).address;
    }

    /**
     * Connects at start: every saved device with the automatic connection on (local settings,
     * GlobalUnit.autoConnect), else only the current host. The activity hears the logins.
     */
    public void connectCurrent()
    {
        if (GlobalUnit.autoConnect)
        {
            connectDevices(host);
        }
        else
        {
            // With no saved device, getCurrentHost gives null, findDevice gives null and
            // connectDevice does nothing.
            connectDevice(findDevice(getCurrentHost(), false), host);
        }
    }

    /**
     * Stores the devices of a backup file that are not stored yet; loadServers lists them. A
     * backup holds the stored form: a JSON list of address, name, user and password.
     *
     * @return the number of devices in the file, -1 if it can't be read
     */
    public int importBackup(String path)
    {
        String text = AppConfig.readText(path);
        try
        {
            // A missing file (null text) becomes "", which JSONArray rejects, so the method
            // returns -1 and stores nothing.
            JSONArray backup = new JSONArray(text == null ? "" : text);
            JSONArray records = records();
            for (int i = 0; i < backup.length(); i++)
            {
                // getJSONObject throws for an entry that is not an object, so the whole import
                // returns -1 and nothing is stored.
                JSONObject record = backup.getJSONObject(i);
                boolean stored = false;
                for (int j = 0; j < records.length(); j++)
                {
                    // Compared only with records already in storage, by exact address.
                    stored |= record.optString("address").equals(records.optJSONObject(j).optString("address"));
                }
                if (!stored)
                {
                    records.put(record(record.optString("address"), record.optString("name"), record.optString("user"),
                            record.optString("password"), record.optString("id")));
                }
            }
            // Written synchronously, so that a loadServers call made afterwards reads the new
            // list.
            storeRecords(records, true);
            // Counts every entry of the file, including entries that were already stored.
            return backup.length();
        }
        catch (JSONException e)
        {
            Logger.error("backup " + path + " unreadable: " + e);
            return -1;
        }
    }

    /** Closes the connections and ends the app's process. */
    public void exitApp()
    {
        // Each connection is closed first, because killProcess ends the process at once.
        for (DeviceConnection connection : connections)
        {
            connection.close(false);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // Device information (DeviceInfoView)
    /** The picture at path, scaled to width x height; keepRatio and options are not read. null if it can't be read. */
    public android.graphics.Bitmap loadBitmap(String path, int width, int height, boolean keepRatio,
            android.graphics.BitmapFactory.Options options)
    {
        // decodeFile gives null for a file that is missing or cannot be decoded. Otherwise the
        // picture is stretched to exactly width x height with filtering on.
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        return bitmap == null ? null : android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
