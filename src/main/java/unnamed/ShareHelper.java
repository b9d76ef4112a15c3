/*
 * Opens a separate share activity with an Intent that carries a share type and an image path. No
 * result is returned or awaited.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.beldevo.superliveplus.wxapi.WXEntryActivity;

/** Shares a picture through the share sheet (WXEntryActivity), an activity of its own started by an Intent. */
public class ShareHelper
{
    /**
     * Both the source of the Intent and the object that starts the activity.
     */
    private final Context context;

    /** host: the screen that shares; the sheet does not need it. */
    public ShareHelper(Context context, ViewGroup host)
    {
        this.context = context;
    }

    /** Opens the share sheet for the picture file at path. */
    public void share(String path)
    {
        // The path is passed as it is, with the fixed share type 1, as two Intent extras.
        context.startActivity(new Intent(context, WXEntryActivity.class).putExtra("share_type", 1)
                .putExtra("share_image_path", path));
    }
}
