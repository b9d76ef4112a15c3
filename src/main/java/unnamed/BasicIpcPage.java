/*
 * Its whole content is the title bar that ConfigBaseView builds from the given title; no other
 * method is overridden.
 */
package unnamed;

import android.content.Context;

/**
 * A camera's basic settings page (menu item 100) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class BasicIpcPage extends ConfigBaseView
{
    public BasicIpcPage(Context context, String title)
    {
        super(context, title);
    }
}
