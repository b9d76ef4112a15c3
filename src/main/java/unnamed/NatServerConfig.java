/*
 * Keeps the relay and push server address, and turns push message fields into text for display:
 * the alarm type's name, a device and channel label, and a face group's name. host and port are
 * plain mutable statics, so a change is seen by every later reader, such as
 * PushEvent.setPushEnabled.
 */
package unnamed;

import android.content.Context;

import com.ameta.eyeincloud.R;

import java.util.Arrays;
import java.util.List;

/**
 * The relay (NAT) server through which the app reaches a recorder by its serial number; the push
 * server is reached at the same address. Saved with the app's settings (DeviceManager.saveConfig).
 */
public class NatServerConfig
{
    public static String host = "relay1.example";
    public static int port = 40002;

    // Push messages (PushMessageLayout)
    /** The push server's alarm types, and the names the user reads for them (ALARM_NAMES). */
    private static final List<String> ALARM_TYPES = Arrays.asList("manual", "motion", "sensor", "osc", "avd", "tripwire", "pea",
            "faceDetection", "noDisk", "diskError", "diskFull", "illegalAccess", "offline", "videoLoss", "hddPullOut",
            "faceComparison", "FaceMatch", "VehiclePlateMatch", "temperature", "mask", "expiredAlarmMsg");
    private static final int[] ALARM_NAMES = {R.string.PushMessage_Manual_Alarm, R.string.No_Use_Motion_Alarm,
            R.string.Configure_Alarm_UI_Sensor, R.string.PushConfigure_Message_OSC, R.string.PushConfigure_Message_AVD,
            R.string.PushConfigure_Message_TRIPWIRE, R.string.PushConfigure_Message_PEA, R.string.FaceFeature_Alarm_Face_Detection,
            R.string.ERROR_NO_DISC, R.string.Information_Disk_RWError, R.string.diskFull,
            R.string.Information_Alarm_Status_IllegalAccess, R.string.Information_Front_Offline,
            R.string.Information_Alarm_Status_VideoLoss, R.string.Push_Alarm_Hdd_Pull_Out,
            R.string.FaceFeature_Alarm_Face_Comparison, R.string.FaceFeature_Alarm_Face_Comparison,
            R.string.PushMessage_Plate_Alarm, R.string.PushMessage_Temperature_Alarm, R.string.PushMessage_Mask_Alarm,
            R.string.PushMessage_Expired_Alarm_Msg};

    /** The name of an alarm type as the user reads it; an unknown type shows as an alarm. content and params are not read. */
    public static String buildTitle(Context context, String type, String content, List<String> params)
    {
        // indexOf is case-sensitive: "motion", at index 1, takes the second name, while "Motion"
        // counts as unknown.
        int index = ALARM_TYPES.indexOf(type);
        return context.getString(index == -1 ? R.string.IPC_Alarm_Configuration : ALARM_NAMES[index]);
    }

    /** The message's device (its saved name, else its id) and channel, such as "Shop CH1". */
    public static String buildChannelName(Context context, PushMessage message)
    {
        // A saved device gives the name; otherwise the raw id shows, so device "N1" on channel 3
        // with no saved device reads "N1 CH3".
        DeviceInfo device = AppConfig.deviceManager.findDevice(message.deviceId, message.channelId);
        return (device == null ? message.deviceId : device.deviceName) + " CH" + message.channelId;
    }

    /** The name of a built-in face group of this kind; another kind shows as it is. */
    public static String buildGroupName(Context context, String type)
    {
        // Both naming styles map to one label, so "whiteList" reads the same as "allow".
        if (type.equals("allow") || type.equals("whiteList"))
        {
            return context.getString(R.string.Live_FaceFeature_Allow);
        }
        if (type.equals("reject") || type.equals("blackList"))
        {
            return context.getString(R.string.Live_FaceFeature_Reject);
        }
        return type.equals("stranger") ? context.getString(R.string.Live_FaceFeature_Stranger) : type;
    }
}
