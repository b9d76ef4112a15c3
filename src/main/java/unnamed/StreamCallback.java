/*
 * Declares every device-client callback in one interface, so one listener object can be handed to
 * the client. Only onDeviceStatus, the two-argument onDeviceEvent, the four-argument onDeviceData
 * with a channel, and onMessage are abstract. Every other method has an empty default, so an
 * implementer overrides only the events it handles, and calls to the rest do nothing. Several
 * names are overloaded (onFrameData, onAudioData, onDeviceEvent, onDeviceData), so an override
 * must match the exact parameter list the client calls.
 */
package unnamed;

import java.util.List;

/**
 * Events from a device client (PushEvent) to the screen that listens to it. ConfigPanel and
 * DeviceInfoView each take a different part; a method that one of them lacks does nothing here.
 */
public interface StreamCallback
{
    // Both screens

    /** status 0: refreshed or online, 3: offline. */
    void onDeviceStatus(PushEvent device, DeviceInfo info, int status);

    /** code 5: connected, 6: disconnected. */
    void onDeviceEvent(PushEvent device, int code);

    /**
     * Abstract; the four-argument onDeviceData further down takes (device, data, length, type) and
     * is a separate overload with its own empty default.
     */
    void onDeviceData(PushEvent device, int channel, byte[] data, int dataType);

    /**
     * Abstract, so every listener must handle plain text messages.
     */
    void onMessage(String message);

    // ConfigPanel

    default void onFrameData(int type, byte[] data, int length, long streamFlag, boolean keyFrame,
            int width, int height, long datetime, PushEvent device, int channelCount, int D1Count,
            int CIFCount, int VGACount, int skipFrames, List<DeviceProtocol.Region> regions)
    {
    }

    /**
     * Carries the PushEvent, so a listener that serves several devices can tell which one
     * reported.
     */
    default void onStreamStatus(int type, int status, int stream, PushEvent device, int mask,
            int quality, int resolution)
    {
    }

    /**
     * Separate from onConnectChanged further down; overriding one does not catch calls to the
     * other.
     */
    default void onConnectResult(boolean connected)
    {
    }

    default void onDataReceived(String id, int channel, String from, byte[] data, int start)
    {
    }

    default void onPlayStateChanged(boolean playing)
    {
    }

    default void onAudioStateChanged(boolean muted)
    {
    }

    default void onRawData(int channel, byte[] data, int len)
    {
    }

    default void onDeviceChanged(DeviceInfo info, int status)
    {
    }

    default void onEventInfo(int channelMask, ServerProtocol.Info info, PushEvent device, int requestId)
    {
    }

    default void onOption(String deviceId, int channelMask, DeviceProtocol.Option option)
    {
    }

    default void onVersionInfo(double version, boolean isTrial)
    {
    }

    default void onPairEvent(int event, int value)
    {
    }

    default void onStateEvent(PushEvent device, int connected)
    {
    }

    default void onAudioData(int mask, byte[] data, int size)
    {
    }

    default void onVideoData(int channel, byte[] data, int len, long pts, long dts)
    {
    }

    default void onDeviceBuffer(PushEvent device, byte[] data, int channel, int version)
    {
    }

    /**
     * Takes DeviceProtocol.Status, a nested type, not the package's Status class with its
     * PushState enum.
     */
    default void onStatusChanged(DeviceProtocol.Status status, int mask)
    {
    }

    default void onDeviceCode(PushEvent device, int event, int code)
    {
    }

    default void onStringEvent(String from, int event)
    {
    }

    default void onStringCode(String from, int event, int code)
    {
    }

    default void onStringFlags(String from, int channel, int flags, int mask, boolean enabled)
    {
    }

    default void onFaceGroup(String from, int channel, DeviceProtocol.FaceGroupInfo group)
    {
    }

    default void onSetting(String deviceId, int channelMask, DeviceProtocol.Setting setting)
    {
    }

    default void onNamedEvent(String deviceId, int channel, String code, int value)
    {
    }

    default void onMessageCode(String message, int code)
    {
    }

    default void onMessageOption(String message, int channel, DeviceProtocol.Option option)
    {
    }

    default void onFlagEvent(boolean enabled, String deviceId, int channel)
    {
    }

    /**
     * onStart and onStop are a separate pair from onStreamStart and onStreamStop; each pair must
     * be overridden on its own.
     */
    default void onStart()
    {
    }

    default void onStop()
    {
    }

    /**
     * Takes no arguments, so a listener must already know which device or stream it is bound to.
     */
    default void onReset()
    {
    }

    default void onBytesReceived(byte[] data, int channel, int type, PushEvent device)
    {
    }

    default void onFrame(byte[] data, Frame frame)
    {
    }

    default void onDeviceStateChanged(PushEvent device, DeviceInfo info, int state)
    {
    }

    default void onBytesData(byte[] data, int hash)
    {
    }

    // DeviceInfoView

    /** A framed binary message (header and records) from the device. */
    default void onMessageData(String sn, int reserved1, String fileName, byte[] data, int length)
    {
    }

    /** Reply to a query; data holds exactly the reply. */
    default void onCommandResponse(int command, byte[] data, int length)
    {
    }

    default void onVolumeChanged(double level, boolean stable)
    {
    }

    default void onVideoInfo(int channel, int width, int height, PushEvent device, int frameRate,
            int bitRate, int size)
    {
    }

    default void onError(int sourceType, Event.ErrorCode error, PushEvent device, int reserved)
    {
    }

    /**
     * Five-argument overload of onFrameData, distinct from the long ConfigPanel form above.
     * Overriding the wrong one leaves these frames unhandled.
     */
    default void onFrameData(int channel, byte[] data, int length, long time, long frameIndex)
    {
    }

    default void onVideoFrame(int channel, byte[] data, int length, long time, boolean keyFrame,
            int width, int height, long frameIndex, PushEvent device, int frameRate, int streamType,
            int codec, int reserved1, int reserved2, List<Protocol.TargetInfo> targets)
    {
    }

    /**
     * Three-argument onDeviceEvent, separate from the abstract two-argument one; the argument list
     * of each call decides which runs.
     */
    default void onDeviceEvent(PushEvent device, int type, int value)
    {
    }

    /**
     * Unlike the abstract onDeviceData, this takes a length and a type but no channel.
     */
    default void onDeviceData(PushEvent device, byte[] data, int length, int type)
    {
    }

    /**
     * Uses Protocol.PushInfo, not the relay's ServerProtocol.Info that onEventInfo receives.
     */
    default void onPushInfo(Protocol.PushInfo info, int type)
    {
    }

    default void onSnapshot(String image, int channel)
    {
    }

    default void onImageLoaded(String image, int width, int height)
    {
    }

    default void onPlaybackState(String sn, int channel, int state, int value, boolean finished)
    {
    }

    default void onChannelInfo(String sn, int channel, Protocol.ChannelInfo info)
    {
    }

    /**
     * Same parameters as onRecordInfoUpdated, but a separate method; a listener that wants both
     * kinds of report overrides both.
     */
    default void onRecordInfo(String sn, int channel, Protocol.RecordInfo info)
    {
    }

    default void onConfigInfo(String sn, int channel, Protocol.ConfigInfo info)
    {
    }

    default void onFileInfo(String sn, int channel, String fileName, int size)
    {
    }

    default void onSnapSaved(boolean success, String fileName, int fileSize)
    {
    }

    /**
     * An onAudioData overload whose argument order differs from the ConfigPanel form (mask, data,
     * size).
     */
    default void onAudioData(byte[] data, int length, int type, PushEvent device)
    {
    }

    default void onFrameInfo(byte[] data, FrameInfo info)
    {
    }

    /**
     * Passes current and total as they are; any percentage is left to the listener.
     */
    default void onProgress(int current, int total)
    {
    }

    default void onRecordStateChanged(boolean recording)
    {
    }

    default void onResponseData(int requestTag, byte[] data, int length)
    {
    }

    default void onDeviceRemoved(PushEvent device, int type)
    {
    }

    default void onRecordInfoUpdated(String sn, int channel, Protocol.RecordInfo info)
    {
    }

    /**
     * The DeviceInfoView counterpart of onConnectResult, with the same signature but a different
     * name.
     */
    default void onConnectChanged(boolean connected)
    {
    }

    default void onLoginResult(boolean success)
    {
    }

    default void onTalkData(byte[] data, int length)
    {
    }

    /**
     * Paired with onStreamStop; neither is called from onStart or onStop.
     */
    default void onStreamStart()
    {
    }

    default void onStreamStop()
    {
    }

    // DeviceInfoView: the cloud upgrade (PushEvent.checkUpgrade, queryUpgradeStatus)

    /** The upgrade check has been answered (PushEvent.getUpgradeInfo). */
    default void notifyUpdateCheck()
    {
    }

    /** The recorder refused the upgrade check; forceSuccess true keeps it quiet. */
    default void showUpdateFailure(boolean forceSuccess)
    {
    }

    /** The recorder's upgrade step (Protocol.UpgradeStatus.Step type), its percent, tip, and whether it went well. */
    default void onUpdateStatus(String sn, String status, int percent, String tip, boolean success)
    {
    }
}
