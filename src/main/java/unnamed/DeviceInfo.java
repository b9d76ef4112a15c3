package unnamed;

/**
 * A saved recorder or camera (or one channel of it) and what is known about it. Plain data: the
 * device manager and the device client fill it in. Texts are never null.
 */
public class DeviceInfo
{
    // Login form (LoginLayout)
    public int id;
    public String address = "";
    public String password = "";
    /** "ip:port" of the server from a QR code. */
    public String serverAddress = "";
    public String model = "";
    public int loginError = -1;
    public boolean allowConnect;
    public Object cachedInfo;
    public String cachedId = "";

    // One channel of a device
    public boolean isChannel;
    /** 1-based. */
    public int channelNo;
    /** 0-based. */
    public int channelIndex;
    public int channelCount;
    public int channelMask;

    // Connection to the device
    public PushEvent client;
    public int sessionId;

    // State
    public boolean online;
    public boolean previewing;
    /** 10 while the live preview runs. */
    public int previewState;
    public int previewIndex;
    public long lastSeenTime;

    // Identity and versions
    public String deviceId = "";
    public String serialNumber = "";
    public String deviceName = "";
    public String userName = "";
    /** Model family: 6, 7, 8, 9 or 10. */
    public int deviceType;
    public String firmwareVersion = "";
    public String hardwareVersion = "";
    public String mcuVersion = "";
    public String kernelVersion = "";
    public String launchDate = "";
    public String mac = "";

    // Abilities and rights
    /** Bit 0x100 allows remote configuration. */
    public int permissions;
    public boolean basicEnabled;
    public boolean recordEnabled;
    public boolean alarmStatusEnabled;
    public boolean recordStatusEnabled;
    public boolean networkInfoEnabled;
    public boolean supportsFlag;
    public boolean supportsPush;
    public boolean pushConfigurable;

    // Stream
    public int streamType;
    public int maxWidth;
    public int maxHeight;
    public int outputMode;
    public int outputIndex;

    // Push settings (PushConfigureView)
    /** What the recorder's push can do: bit 0 face comparison alarms, 1 video loss alarms, 2 alarm kinds can be chosen. */
    public int pushFeatures;

    public boolean supportsFeature(int feature)
    {
        return (pushFeatures & 1 << feature) != 0;
    }

    public boolean supportsVideoLossPush()
    {
        return supportsFeature(1);
    }
}
