/*
 * Adds nothing to ConfigBaseView; the constructor only passes the title on.
 */
package unnamed;

import android.content.Context;

/**
 * The recorder's live view settings page (menu item 2) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class LiveConfigPage extends ConfigBaseView
{
    public LiveConfigPage(Context context, String title)
    {
        super(context, title);
    }
}
