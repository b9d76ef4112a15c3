/*
 * Switches pages on a ViewAnimator, which keeps every page as a child but displays one. Touches
 * reach onInterceptTouchEvent first: it records where a press started and claims the gesture once
 * it moves sideways past the touch slop. onTouchEvent then decides on release whether the distance
 * is enough to change page. Every page change, by swipe or by code, goes through scrollToPage,
 * which picks the slide directions and tells the listener.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

/**
 * Pages shown one at a time, full size. A swipe of more than a quarter of the width to the left
 * shows the next page, to the right the previous one; the pages slide.
 */
public class GuidePager extends ViewAnimator
{
    /** Hears which page is shown after a swipe or scrollToPage. */
    public interface OnPageChangeListener
    {
        void onPageSelected(int index);
    }

    private OnPageChangeListener listener = null;
    /**
     * X of the last press, shared by both touch handlers; set on ACTION_DOWN by whichever of them
     * sees it.
     */
    private float downX;

    public GuidePager(Context context)
    {
        super(context);
    }

    public void setPages(ScrollContentLayout[] pages)
    {
        // Earlier pages are dropped, so a second call replaces the set instead of appending to it.
        removeAllViews();
        for (ScrollContentLayout page : pages)
        {
            addView(page);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        this.listener = listener;
    }

    /** Shows page index, sliding when animate; an index out of range or already shown does nothing. */
    public void scrollToPage(int index, boolean animate)
    {
        if (index < 0 || index >= getChildCount() || index == getDisplayedChild())
        {
            return;
        }
        // Example: going from page 1 to 2 gives side 1, so the new page slides in from one width
        // to the right (1 to 0) while the old one leaves to one width to the left (0 to -1); going
        // back mirrors this.
        int side = index > getDisplayedChild() ? 1 : -1;
        // Null animations make setDisplayedChild switch at once.
        setInAnimation(animate ? slide(side, 0) : null);
        setOutAnimation(animate ? slide(0, -side) : null);
        setDisplayedChild(index);
        if (listener != null)
        {
            listener.onPageSelected(index);
        }
    }

    /** A move wider than the touch slop is a swipe: the pager takes it from the page's buttons. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
        }
        // Only a move is taken, so a plain tap still reaches the page's buttons; the down is
        // recorded here because the child, not onTouchEvent, receives it.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > getWidth() / 4)
        {
            // Example: on a 1080-pixel wide pager a release more than 270 pixels from the press
            // changes page, and a finger moving left (smaller x) goes forward. At the first or
            // last page scrollToPage ignores the out-of-range index.
            scrollToPage(getDisplayedChild() + (event.getX() < downX ? 1 : -1), true);
        }
        // Returning true keeps the move and up events of the gesture coming here.
        return true;
    }

    /** Moves a page from fromX to toX, in widths of the pager. */
    private static Animation slide(int fromX, int toX)
    {
        // RELATIVE_TO_PARENT makes the X values fractions of the parent's width; Y stays at zero
        // pixels.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.setDuration(300);
        return animation;
    }
}
