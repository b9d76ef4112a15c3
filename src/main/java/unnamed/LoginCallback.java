/*
 * A single callback with no arguments, so it carries no details of what changed.
 */
package unnamed;

/** LoginLayout tells its host that the saved devices changed, or that a login succeeded. */
public interface LoginCallback
{
    void onDeviceListChanged();
}
