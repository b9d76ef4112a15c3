/*
 * Adds nothing to ConfigBaseView; the constructor only hands the title on.
 */
package unnamed;

import android.content.Context;

/**
 * A camera's lens adjustment page (menu item 200) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class LensPage extends ConfigBaseView
{
    public LensPage(Context context, String title)
    {
        super(context, title);
    }
}
