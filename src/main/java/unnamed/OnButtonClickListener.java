package unnamed;

import android.view.View;

/** Tap on an image button (SaveButton). */
public interface OnButtonClickListener
{
    /**
     * @param v the button itself
     * @param touchInside true when the touch ended inside the button
     */
    void onButtonClick(View v, boolean touchInside);
}
