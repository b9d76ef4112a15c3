/*
 * A configuration page that passes its title to ConfigBaseView and adds nothing of its own.
 */
package unnamed;

import android.content.Context;

/**
 * The page a camera (model 10) opens at once, without the menu, when a configuration server is set
 * (AppConfig.serverUrl); its content (from that server) is not written yet: it shows its title bar.
 */
public class EmptyPage extends ConfigBaseView
{
    public EmptyPage(Context context, String title)
    {
        super(context, title);
    }
}
