/*
 * Holds one recorder alarm, parsed from a binary push payload by read and kept as JSON through
 * toJson and fromJson, which use the same keys so a stored message round-trips with its read flag.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * An alarm message of a recorder, as the push server sends it (PushEvent.CMD_PUSH_ALARM) and the
 * push inbox (PushMessageLayout) shows it. time is "yyyy-MM-dd HH:mm:ss"; what params hold
 * depends on type (see PushMessageLayout.bindMessage).
 */
public class PushMessage
{
    /**
     * Empty defaults stand until read or fromJson overwrite them.
     */
    public String id = "";
    /** The recorder's id (DeviceInfo.deviceId). */
    public String deviceId = "";
    public String channelId = "";
    public String type = "";
    public String time = "";
    public String content = "";
    public ArrayList<String> params = new ArrayList<String>();
    /**
     * False unless fromJson finds a true read key; read always leaves it false.
     */
    public boolean read;

    /** Reads a CMD_PUSH_ALARM payload: id, device id, channel id, type, time, content, int32 n and n params. */
    public static PushMessage read(byte[] payload)
    {
        // Little-endian order governs the int32 param count; fields are taken in sequence from
        // this one buffer, so their order must match the sender's.
        ByteBuffer b = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        PushMessage message = new PushMessage();
        message.id = PushEvent.getString(b);
        message.deviceId = PushEvent.getString(b);
        message.channelId = PushEvent.getString(b);
        message.type = PushEvent.getString(b);
        message.time = PushEvent.getString(b);
        message.content = PushEvent.getString(b);
        // A count of zero or below adds no params.
        for (int n = b.getInt(); n > 0; n--)
        {
            message.params.add(PushEvent.getString(b));
        }
        return message;
    }

    /** The message as it is stored; fromJson reads it back. */
    public JSONObject toJson() throws JSONException
    {
        return new JSONObject().put("id", id).put("deviceId", deviceId).put("channelId", channelId).put("type", type)
                .put("time", time).put("content", content).put("read", read).put("params", new JSONArray(params));
    }

    public static PushMessage fromJson(JSONObject json)
    {
        PushMessage message = new PushMessage();
        // Missing keys give empty strings and a false read flag, so partial JSON still loads.
        message.id = json.optString("id");
        message.deviceId = json.optString("deviceId");
        message.channelId = json.optString("channelId");
        message.type = json.optString("type");
        message.time = json.optString("time");
        message.content = json.optString("content");
        message.read = json.optBoolean("read");
        JSONArray params = json.optJSONArray("params");
        // A missing params array is null and leaves the list empty.
        for (int i = 0; params != null && i < params.length(); i++)
        {
            message.params.add(params.optString(i));
        }
        return message;
    }
}
