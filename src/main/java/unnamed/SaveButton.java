/*
 * Swaps image resources by state. configure stores up to three resource ids and the mode, and
 * showState picks the disabled, selected or normal image. onTouchEvent shows the second image
 * during a press in push mode and calls the listener when the finger lifts inside the bounds.
 * Padding centres the icon, so configure and updateLayout need the same sizes the view is laid out
 * with.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * An image button. As a push button it shows its second image while pressed; as an option
 * (checkMode) it shows the second image while selected (setClickState) and the caller may set
 * any image itself. A third image, if given, shows while disabled.
 */
public class SaveButton extends ImageView
{
    /**
     * -1 means no image; show then leaves whatever image is current in place.
     */
    private int normalRes = -1;
    private int selectedRes = -1;
    private int disabledRes = -1;
    private boolean checkMode;
    private boolean selected;
    private OnButtonClickListener listener;

    public SaveButton(Context context)
    {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * @param disabledRes -1 for none
     * @param width the button; the iconWidth x iconHeight image is centred in it
     */
    public void configure(int normalRes, int selectedRes, int disabledRes, boolean checkMode,
            int width, int iconWidth, int height, int iconHeight)
    {
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
        this.disabledRes = disabledRes;
        this.checkMode = checkMode;
        // Example: a 100 x 60 button with a 40 x 40 icon gets 30 pixels of padding left and right
        // and 10 above and below.
        setPadding((width - iconWidth) / 2, (height - iconHeight) / 2, (width - iconWidth) / 2,
                (height - iconHeight) / 2);
        showState();
    }

    /** Sets size, image size and place in the AbsoluteLayout parent. */
    public void updateLayout(int width, int iconWidth, int height, int iconHeight, int x, int y)
    {
        setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
        setPadding((width - iconWidth) / 2, (height - iconHeight) / 2, (width - iconWidth) / 2,
                (height - iconHeight) / 2);
    }

    /** The listener gets every tap that ends on the button, with the button as v. */
    public void setCustomClickListener(OnButtonClickListener listener)
    {
        this.listener = listener;
    }

    /** Option buttons: shows the selected or the normal image. */
    public void setClickState(boolean selected)
    {
        this.selected = selected;
        showState();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Shows the state again, so the disabled image appears or goes away at once.
        showState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            // A disabled button still consumes the touch, so it does not fall through to the views
            // behind it.
            return true;
        }
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (!checkMode)
            {
                // Push mode only. In check mode the image changes only through setClickState, or
                // when the caller sets one.
                show(selectedRes);
            }
            break;
        case MotionEvent.ACTION_UP:
            // The tap counts only if the finger lifts inside the view. Sliding out before release
            // drops the click but still restores the image.
            boolean inside = event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0
                    && event.getY() < getHeight();
            if (!checkMode)
            {
                showState();
            }
            if (inside && listener != null)
            {
                // The second argument is always true here.
                listener.onButtonClick(this, true);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (!checkMode)
            {
                showState();
            }
            break;
        default:
            break;
        }
        // Returning true without calling super skips the standard click handling, so taps reach
        // only the custom listener.
        return true;
    }

    private void showState()
    {
        // The disabled image wins only when one was given; otherwise a disabled button keeps its
        // selected or normal image.
        if (!isEnabled() && disabledRes != -1)
        {
            show(disabledRes);
        }
        else
        {
            show(selected ? selectedRes : normalRes);
        }
    }

    private void show(int res)
    {
        if (res != -1)
        {
            setImageResource(res);
        }
    }
}
