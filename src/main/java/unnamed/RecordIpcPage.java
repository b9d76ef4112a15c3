/*
 * Record-settings page for a camera; the constructor only passes the context and title on to
 * ConfigBaseView.
 */
package unnamed;

import android.content.Context;

/**
 * A camera's record settings page (menu item 101) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class RecordIpcPage extends ConfigBaseView
{
    public RecordIpcPage(Context context, String title)
    {
        super(context, title);
    }
}
