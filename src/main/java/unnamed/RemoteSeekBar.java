/*
 * Draws and drives a custom slider. setRange and setProgress clamp the level into [min, max] and
 * redraw. onTouchEvent maps the finger's position along the bar to a level, and onDraw maps the
 * level back to a pixel position for the filled line and the thumb. Both mappings use the same
 * track, the view's length minus the thumb's length, so at either end the thumb still lies fully
 * inside the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.ameta.eyeincloud.R;

/**
 * A slider, horizontal or vertical (minimum at the bottom), whose thumb is a drawable. Only the
 * user's dragging reaches the RemoteTouchListener; setProgress and setRange do not.
 */
public class RemoteSeekBar extends View
{
    /** The user's dragging. */
    public interface RemoteTouchListener
    {
        /** The thumb moved to a new level while the user drags. */
        void onProgressChanged(int progress);

        /** The user let the thumb go at this level. */
        void onStopTracking(int progress);
    }

    private final Drawable thumb;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean horizontal;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * min and max both start at 0, so until setRange is called every level clamps to 0 and every
     * touch is refused.
     */
    private int min;
    private int max;
    private int progress;
    private RemoteTouchListener listener;

    public RemoteSeekBar(Context context, int thumbRes, int thumbWidth, int thumbHeight, boolean horizontal)
    {
        super(context);
        thumb = context.getResources().getDrawable(thumbRes);
        updateOrientation(horizontal, thumbWidth, thumbHeight);
    }

    /** The thumb is thumbWidth along the bar and thumbHeight across it. */
    public void updateOrientation(boolean horizontal, int thumbWidth, int thumbHeight)
    {
        this.horizontal = horizontal;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        invalidate();
    }

    public void setRange(int min, int max)
    {
        this.min = min;
        this.max = max;
        // Re-applying the current progress clamps it into the new range: progress 80 becomes 50
        // after setRange(0, 50).
        setProgress(progress);
    }

    public int getMax()
    {
        return max;
    }

    public void setProgress(int progress)
    {
        // When max is below min, min wins: after setRange(10, 5), setProgress(7) gives 10.
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setRemoteRecTouched(RemoteTouchListener listener)
    {
        this.listener = listener;
    }

    /** Length of the bar the thumb's centre runs along. */
    private int track()
    {
        // For a 300-pixel-wide horizontal bar with a 40-pixel thumb, the centre runs 260 pixels,
        // from 20 to 280. The result is negative when the view is shorter than the thumb.
        return (horizontal ? getWidth() : getHeight()) - thumbWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false on a disabled bar or an empty range lets the touch go to the views
        // behind.
        if (!isEnabled() || max <= min)
        {
            return false;
        }
        // Vertical bars measure from the bottom, so along grows as the finger moves up.
        float along = horizontal ? event.getX() : getHeight() - event.getY();
        // Example: width 300, thumb 40, range 0 to 100, touch at x 150 gives (150 - 20) * 100 /
        // 260 = 50. Half the thumb is taken off so the level matches the thumb's centre. The
        // divisor of at least 1 avoids dividing by zero or by a negative track.
        int level = min + Math.round((along - thumbWidth / 2f) * (max - min) / Math.max(1, track()));
        // Touches past either end clamp to min or max.
        level = Math.max(min, Math.min(max, level));
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // Keeps a scrolling parent from taking over the drag once it has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
            // While dragging, the listener hears only real changes of level.
            if (level != progress)
            {
                setProgress(level);
                if (listener != null)
                {
                    listener.onProgressChanged(level);
                }
            }
            return true;
        case MotionEvent.ACTION_UP:
            // On release the level is set and reported even when unchanged. A cancelled gesture
            // falls to the default branch and reports nothing.
            setProgress(level);
            if (listener != null)
            {
                listener.onStopTracking(level);
            }
            return true;
        default:
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A span of 1 for an empty range keeps the division defined; progress then equals min, so
        // the thumb sits at the start.
        int span = max > min ? max - min : 1;
        // at is the thumb centre's distance from the start. With the example above, 20 + 260 * 50
        // / 100 = 150.
        int at = thumbWidth / 2 + track() * (progress - min) / span;
        // The line is an eighth of the thumb's thickness, and never thinner than 2 pixels.
        int lineWidth = Math.max(2, thumbHeight / 8);
        paint.setStrokeWidth(lineWidth);
        if (horizontal)
        {
            int y = getHeight() / 2;
            paint.setColor(getResources().getColor(R.color.common_line));
            // The whole track is drawn in the line colour first, then the part up to the thumb is
            // drawn over it in the title-bar colour.
            canvas.drawLine(thumbWidth / 2, y, getWidth() - thumbWidth / 2, y, paint);
            paint.setColor(getResources().getColor(R.color.title_bar));
            canvas.drawLine(thumbWidth / 2, y, at, y, paint);
            thumb.setBounds(at - thumbWidth / 2, y - thumbHeight / 2, at + thumbWidth / 2, y + thumbHeight / 2);
        }
        else
        {
            int x = getWidth() / 2;
            // bottom is where the minimum sits. The thumb's centre is at getHeight() - at, so a
            // higher level draws higher.
            int bottom = getHeight() - thumbWidth / 2;
            paint.setColor(getResources().getColor(R.color.common_line));
            canvas.drawLine(x, thumbWidth / 2, x, bottom, paint);
            paint.setColor(getResources().getColor(R.color.title_bar));
            canvas.drawLine(x, bottom, x, getHeight() - at, paint);
            // Across the bar the thumb is thumbHeight wide and along it thumbWidth tall, as
            // updateOrientation defines them.
            thumb.setBounds(x - thumbHeight / 2, getHeight() - at - thumbWidth / 2, x + thumbHeight / 2,
                    getHeight() - at + thumbWidth / 2);
        }
        thumb.draw(canvas);
    }
}
