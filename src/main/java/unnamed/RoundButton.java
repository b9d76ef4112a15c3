/*
 * Builds a rounded text button from two GradientDrawables made in setup: one with the fill at the
 * given alpha, one with that fill darkened. setTouch decides whether a StateListDrawable switches
 * between them on press. setup must run before setTouch, since both drawables are null until then.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** A text button with rounded corners, a stroke and a fill. */
public class RoundButton extends TextView
{
    private GradientDrawable normal;
    private GradientDrawable pressed;

    public RoundButton(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    /**
     * @param textSize in sp
     * @param alpha alpha of the fill, 0 to 255
     */
    public void setup(int strokeColor, int fillColor, String text, int textColor, float textSize,
            int cornerRadius, int alpha)
    {
        // Only the fill's RGB is kept; the alpha argument replaces fillColor's own alpha.
        int fill = Color.argb(alpha, Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor));
        normal = shape(strokeColor, fill, cornerRadius);
        pressed = shape(strokeColor, darker(fill), cornerRadius);
        setBackground(normal);
        setText(text);
        setTextColor(textColor);
        setTextSize(textSize);
    }

    /** With true, the fill darkens while the button is pressed. */
    public void setTouch(boolean touch)
    {
        if (!touch)
        {
            setBackground(normal);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        // The empty state set matches every state, so it has to be added after the pressed entry,
        // which StateListDrawable then checks first.
        states.addState(new int[0], normal);
        setBackground(states);
    }

    private static GradientDrawable shape(int strokeColor, int fillColor, int cornerRadius)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        // The stroke is always 2 pixels wide.
        shape.setStroke(2, strokeColor);
        shape.setCornerRadius(cornerRadius);
        return shape;
    }

    private static int darker(int color)
    {
        // Each colour channel drops to three quarters while alpha is kept, so a red of 200 becomes
        // 150.
        return Color.argb(Color.alpha(color), Color.red(color) * 3 / 4, Color.green(color) * 3 / 4,
                Color.blue(color) * 3 / 4);
    }
}
