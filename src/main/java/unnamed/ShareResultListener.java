/*
 * Callbacks a screen implements to hear share progress, share failures and the gesture-lock
 * unlock.
 */
package unnamed;

/**
 * Results of sharing a device with another account, and the unlock of the gesture lock shown over
 * the share sheet.
 */
public interface ShareResultListener
{
    /** The gesture lock was passed: the screen may follow the sensor again. */
    void setSensorOrientation(boolean enable);

    /**
     * Reports the device being shared along with its progress.
     */
    void onShareProgress(DeviceInfo device, int percent);

    void onShareError(String info, int resultCode);
}
