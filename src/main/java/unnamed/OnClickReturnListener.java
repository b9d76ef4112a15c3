/*
 * A single callback that a screen calls on its owner when the user goes back.
 */
package unnamed;

import android.view.View;

/** A screen's back button was pressed; v is the screen that is left. */
public interface OnClickReturnListener
{
    void onClickReturn(View v);
}
