/*
 * Declares the callback through which screens receive a recorder's push event, session and login
 * state.
 */
package unnamed;

/** The events of the recorders that reach the screens. */
public class PushManager
{
    /** A screen that hears the login state of the recorders (DeviceConnection's errCode). */
    public interface PushListener
    {
        void onDeviceEvent(PushEvent pushEvent, DeviceInfo session, int state);
    }
}
