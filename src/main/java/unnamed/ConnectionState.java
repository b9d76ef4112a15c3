/*
 * Holds one app-wide flag; the two queries always answer opposite ways, so callers may use either.
 */
package unnamed;

/**
 * The app's connect policy: in normal mode a saved device is connected as soon as it is saved or
 * loaded; in passive mode only when the user opens it.
 */
public enum ConnectionState
{
    INSTANCE;

    public boolean passive = false;

    public boolean isConnectNormal()
    {
        return !passive;
    }

    public boolean isConnectPassive()
    {
        return passive;
    }
}
