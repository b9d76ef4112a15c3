/*
 * Implementations get onAppForeground each time the app comes back; there is no matching call for
 * going to the background.
 */
package unnamed;

/** Told by AppStatusRecevier when the app comes back to the foreground. */
public interface AppStatusListener
{
    void onAppForeground();
}
