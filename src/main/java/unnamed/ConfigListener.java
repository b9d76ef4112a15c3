/*
 * Callback a ConfigPanel uses to have its host remove it.
 */
package unnamed;

/** The host of a ConfigPanel: the user left the panel, which the host now removes. */
public interface ConfigListener
{
    void onExit();
}
