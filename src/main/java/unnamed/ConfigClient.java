package unnamed;

import com.ameta.eyeincloud.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A configuration page's link to its recorder: configuration messages (MessageHeader,
 * ChannelRecords, data) sent as the payload of one PushEvent.CMD_CONFIG frame over the device's
 * client. The reply to a request goes to the page's onReceive; the answer to a write is told with
 * a toast.
 */
public class ConfigClient
{
    /** The user the app is logged in as. */
    public String loginUserName;
    public int channelCount;
    /** IP-camera channels of the recorder; its login reply tells none, so 0. */
    public int digitalDeviceCount;

    private final PushEvent client;
    private final ConfigBaseView page;

    public ConfigClient(DeviceInfo device, ConfigBaseView page)
    {
        this.client = device.client;
        this.page = page;
        loginUserName = device.userName;
        channelCount = device.channelCount;
    }

    /** Asks for the settings with these command ids, in one message; wait is not read (the reply always comes later). */
    public void requestConfig(ArrayList<Integer> commands, boolean wait)
    {
        MessageHeader header = new MessageHeader();
        header.length = MessageHeader.getSize();
        header.count = commands.size();
        header.type = MessageHeader.TYPE_GET;
        byte[] message = new byte[MessageHeader.getSize() + commands.size() * ChannelRecord.getSize()];
        int index = MessageCodec.writeMessageHeader(header, message, 0);
        for (int command : commands)
        {
            ChannelRecord record = new ChannelRecord();
            record.command = (short) command;
            index = MessageCodec.writeChannelRecord(record, message, index);
        }
        client.send(PushEvent.CMD_CONFIG, message, (c, command, requestId, status, payload) ->
        {
            if (command != PushEvent.CMD_CLOSED && status == 0)
            {
                page.onReceive(requestId, payload, payload.length);
            }
        });
    }

    /** Writes the first length bytes of message (a whole configuration message). */
    public void sendConfig(byte[] message, int length)
    {
        client.send(PushEvent.CMD_CONFIG, Arrays.copyOf(message, length), (c, command, requestId, status, payload) ->
                page.showToast(page.getContext(), page.getContext().getString(
                        command != PushEvent.CMD_CLOSED && status == 0 ? R.string.Configure_Save_Succeed : R.string.Configure_Save_Failed)));
    }
}
