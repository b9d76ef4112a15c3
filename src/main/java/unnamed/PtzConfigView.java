/*
 * A PTZ configuration page that passes its title to ConfigBaseView and adds nothing of its own.
 */
package unnamed;

import android.content.Context;

/**
 * The recorder's PTZ settings page (menu item 7) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class PtzConfigView extends ConfigBaseView
{
    public PtzConfigView(Context context, String title)
    {
        super(context, title);
    }
}
