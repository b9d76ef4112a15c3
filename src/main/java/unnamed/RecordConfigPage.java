/*
 * Record-settings page for the recorder; the constructor only passes the context and title on to
 * ConfigBaseView.
 */
package unnamed;

import android.content.Context;

/**
 * The recorder's record settings page (menu item 3) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class RecordConfigPage extends ConfigBaseView
{
    public RecordConfigPage(Context context, String title)
    {
        super(context, title);
    }
}
