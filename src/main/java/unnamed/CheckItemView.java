/*
 * Draws itself entirely in onDraw from title, mode and checked, with no child views; every setter
 * stores its value and invalidates, so the next draw shows it. A tap arrives through performClick,
 * which flips checked and tells the listener before the view's own click handling runs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * A check item: an optional title on the left and, on the right, a check box (mode 0) or a
 * switch (mode 1). A tap toggles it and tells the listener; setChecked does not. It takes no
 * taps while disabled by setEnabled or locked by setEnabled2; then it is drawn faded.
 */
public class CheckItemView extends View
{
    private static final int ON_COLOR = 0xFF2D8CF0;
    private static final int OFF_COLOR = 0xFFC8C8C8;

    private String title = "";
    /**
     * A switch until setup says otherwise.
     */
    private int mode = 1;
    private boolean checked;
    /**
     * Separate from isEnabled: performClick checks only this flag. A view disabled by setEnabled
     * is stopped by the framework, which performs no click for touches on a disabled view.
     */
    private boolean locked;
    private CheckChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CheckItemView(Context context)
    {
        super(context);
        setClickable(true);
        // The paint's size is used only for the title text.
        setTitleTextSize(16);
    }

    /** @param mode 0: check box, 1: switch */
    public void setup(String title, int mode)
    {
        this.title = title == null ? "" : title;
        this.mode = mode;
        invalidate();
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setOnCheckChangeListener(CheckChangeListener listener)
    {
        this.listener = listener;
    }

    /** @param size in sp */
    public void setTitleTextSize(float size)
    {
        // Converts sp to pixels with the current font scale, so the title follows the system text
        // size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    /** A lock apart from setEnabled: with false the item takes no taps whatever setEnabled says. */
    public void setEnabled2(boolean enabled)
    {
        locked = !enabled;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public boolean performClick()
    {
        if (!locked)
        {
            // The flip comes before the listener, so the listener reads the new state.
            // super.performClick then runs any OnClickListener and returns whether one ran.
            checked = !checked;
            invalidate();
            if (listener != null)
            {
                listener.onCheckChanged(this, getId(), checked);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();
        // Drawn at alpha 100 of 255 when the view is disabled or locked.
        int alpha = isEnabled() && !locked ? 255 : 100;
        // The control's width is the whole view without a title, else h for a box or 2h for a
        // switch, capped at w. E.g. w 300, h 40 and a switch give boxW 80 and left 220.
        float boxW = title.isEmpty() ? w : Math.min(w, mode == 0 ? h : h * 2);
        float left = w - boxW;
        if (!title.isEmpty())
        {
            paint.setColor(Color.DKGRAY);
            paint.setAlpha(alpha);
            // ascent is negative, so a baseline at (h - ascent - descent) / 2 puts the middle of
            // the glyphs at h / 2.
            canvas.drawText(title, 0, (h - paint.ascent() - paint.descent()) / 2, paint);
        }
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        paint.setAlpha(alpha);
        if (mode == 0)
        {
            // The box is a square of side min(boxW, h), right-aligned and centred vertically, with
            // corners a sixth of its side.
            float side = Math.min(boxW, h);
            rect.set(w - side, (h - side) / 2, w, (h + side) / 2);
            canvas.drawRoundRect(rect, side / 6, side / 6, paint);
            return;
        }
        // The switch track is a pill from left to w with corner radius h / 2.
        rect.set(left, 0, w, h);
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        float r = h / 2f - 3;
        // A knob radius of h / 2 - 3 leaves a 3 px rim. Its centre sits at the right end when
        // checked and at the left end otherwise: with left 220, w 300 and h 40 that is x 280 or
        // 240.
        canvas.drawCircle(checked ? w - h / 2f : left + h / 2f, h / 2f, r, paint);
    }
}
