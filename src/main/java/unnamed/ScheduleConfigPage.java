/*
 * Record-schedule page for the recorder; the constructor only passes the context and title on to
 * ConfigBaseView.
 */
package unnamed;

import android.content.Context;

/**
 * The recorder's record schedule page (menu item 4) of the remote configuration. Its settings are not
 * written yet: it shows its title bar.
 */
public class ScheduleConfigPage extends ConfigBaseView
{
    public ScheduleConfigPage(Context context, String title)
    {
        super(context, title);
    }
}
