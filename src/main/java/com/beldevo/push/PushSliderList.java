package com.beldevo.push;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The push inbox's list. A row dragged to the left slides over to show its last child (the
 * Delete button past the row's width, see unnamed.PushMessageAdapter); dragged to the right, or
 * on resetHeight, it slides back. A drag is no tap.
 */
public class PushSliderList extends ListView
{
    private final int touchSlop;
    private float downX;
    private View touchedRow;
    private View openRow;

    public PushSliderList(Context context)
    {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_UP && touchedRow instanceof ViewGroup
                && Math.abs(event.getX() - downX) > touchSlop)
        {
            resetHeight();
            if (event.getX() < downX)
            {
                ViewGroup row = (ViewGroup) touchedRow;
                row.scrollTo(row.getChildAt(row.getChildCount() - 1).getWidth(), 0);
                openRow = row;
            }
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Slides the open row back. */
    public void resetHeight()
    {
        if (openRow != null)
        {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }
}
