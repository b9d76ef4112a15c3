/*
 * Passes its title to ConfigBaseView, which builds the title bar with back and Save, and overrides
 * nothing else.
 */
package unnamed;

import android.content.Context;

/**
 * The recorder's alarm settings page (menu item 5) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class AlarmConfigPage extends ConfigBaseView
{
    public AlarmConfigPage(Context context, String title)
    {
        super(context, title);
    }
}
