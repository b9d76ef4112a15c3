/*
 * Passes its title to ConfigBaseView, which builds the back, title and Save bar; it adds nothing
 * more.
 */
package unnamed;

import android.content.Context;

/**
 * The recorder's basic settings page (menu item 1) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class BasicConfigPage extends ConfigBaseView
{
    public BasicConfigPage(Context context, String title)
    {
        super(context, title);
    }
}
