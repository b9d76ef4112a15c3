/*
 * Mutable result holder with public fields; its strings start empty rather than null.
 */
package unnamed;

/** What the recorder found when it asked its upgrade server (PushEvent.checkUpgrade). */
public class UpgradeInfo
{
    /** No newer version. */
    public boolean latest;
    /** "" when there is none. */
    public String newVersion = "";
    /**
     * The version the recorder runs now; empty until it is filled in.
     */
    public String currentVersion = "";
    /** The new version's notes. */
    public String description = "";
    /** The user confirmed the upgrade and it has not ended. */
    public boolean upgrading;
}
