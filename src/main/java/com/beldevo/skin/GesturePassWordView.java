package com.beldevo.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.ameta.eyeincloud.R;

import unnamed.BasePage;

/**
 * The gesture (pattern) pad: nine dots in three rows. Drawing across dots records them; when the
 * finger lifts, a pattern of four dots or more goes to the listener as the dots' numbers 1 to 9
 * (row by row) in the order drawn, for example "12369". A shorter one is reported to the host.
 */
public class GesturePassWordView extends View
{
    private static final int MIN_DOTS = 4;
    private static final int ERROR_TIME = 800;

    private final BasePage host;
    private OnCompleteListener listener = null;
    private final StringBuilder track = new StringBuilder();
    private float fingerX = -1;
    private float fingerY = -1;
    private boolean error = false;
    private float cell = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnCompleteListener
    {
        void onComplete(String password);

        /** The error display has ended; the pad is empty again. */
        void onReset();

        void onStart();
    }

    public GesturePassWordView(Context context, BasePage host)
    {
        super(context);
        this.host = host;
    }

    /** Takes the dot spacing from the layout size; call after setLayoutParams. */
    public void initView()
    {
        cell = Math.min(getLayoutParams().width, getLayoutParams().height) / 3f;
        paint.setStrokeWidth(cell / 20);
    }

    public void setOnCompleteListener(OnCompleteListener listener)
    {
        this.listener = listener;
    }

    /** Forgets the drawn dots. */
    public void clearTrack()
    {
        track.setLength(0);
        fingerX = -1;
        invalidate();
    }

    /** Shows the pad in the error colour for a moment, then empties it and calls onReset. */
    public void showError()
    {
        error = true;
        invalidate();
        postDelayed(() ->
        {
            error = false;
            clearTrack();
            if(listener != null)
            {
                listener.onReset();
            }
        }, ERROR_TIME);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(error)
        {
            return true;
        }
        int col = (int) (event.getX() / cell);
        int row = (int) (event.getY() / cell);
        float dx = event.getX() - (col + 0.5f) * cell;
        float dy = event.getY() - (row + 0.5f) * cell;
        char dot = (char) ('1' + row * 3 + col);
        boolean onDot = col >= 0 && col < 3 && row >= 0 && row < 3 && dx * dx + dy * dy < cell * cell / 9;
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            clearTrack();
            if(listener != null)
            {
                listener.onStart();
            }
            // falls through: the first dot may be under the finger
        case MotionEvent.ACTION_MOVE:
            if(onDot && track.indexOf(String.valueOf(dot)) < 0)
            {
                track.append(dot);
            }
            fingerX = event.getX();
            fingerY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            fingerX = -1;
            if(track.length() >= MIN_DOTS)
            {
                if(listener != null)
                {
                    listener.onComplete(track.toString());
                }
            }
            else if(track.length() > 0)
            {
                host.onGestureError(getResources().getString(R.string.Local_GesturePsw_Too_Short));
                showError();
            }
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int colour = error ? getResources().getColor(R.color.gesture_circle_error) : getResources().getColor(R.color.common_button_click);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        for(int i = 0; i < 9; i++)
        {
            canvas.drawCircle((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell / 3, paint);
        }
        paint.setColor(colour);
        for(int i = 0; i < track.length(); i++)
        {
            int dot = track.charAt(i) - '1';
            float x = (dot % 3 + 0.5f) * cell;
            float y = (dot / 3 + 0.5f) * cell;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, cell / 8, paint);
            int next = i + 1 < track.length() ? track.charAt(i + 1) - '1' : -1;
            if(next >= 0)
            {
                canvas.drawLine(x, y, (next % 3 + 0.5f) * cell, (next / 3 + 0.5f) * cell, paint);
            }
            else if(fingerX >= 0)
            {
                canvas.drawLine(x, y, fingerX, fingerY, paint);
            }
        }
    }
}
