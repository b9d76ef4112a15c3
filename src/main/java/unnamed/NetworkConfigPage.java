/*
 * A configuration page that passes its title to ConfigBaseView and adds nothing of its own.
 */
package unnamed;

import android.content.Context;

/**
 * The recorder's network settings page (menu item 6) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class NetworkConfigPage extends ConfigBaseView
{
    public NetworkConfigPage(Context context, String title)
    {
        super(context, title);
    }
}
