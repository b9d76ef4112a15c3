package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.skin.GesturePassWordView;

/**
 * The gesture lock shown over a screen when the app comes back to the foreground while a gesture
 * password is set (GlobalUnit.gesturePasswordEnabled). The pattern drawn on its pad is checked
 * against the saved one (LocalConfig.getGesturePassword, StringEncoder); a match tells the
 * listener, which hides the lock.
 */
public class GesturePasswordView extends BasePage
{
    private final Activity owner;
    private final ShareResultListener listener;
    private TextView hintView = null;
    private GesturePassWordView padView = null;

    public GesturePasswordView(Context context, Activity owner, ShareResultListener listener)
    {
        super(context, null);
        this.owner = owner;
        this.listener = listener;
    }

    /** Builds the hint and the pad; call after the view was added with its size. */
    public void init()
    {
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        int padSize = width * 4 / 5;
        setBackgroundColor(getResources().getColor(R.color.common_background));
        hintView = addTextView(getContext(), this, "", width, height / 10, 0, height / 6, 1);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(AppConfig.titleTextSize);
        padView = place(this, new GesturePassWordView(getContext(), this), padSize, padSize, (width - padSize) / 2, height / 6 + height / 10);
        padView.initView();
        padView.setOnCompleteListener(new GesturePassWordView.OnCompleteListener()
        {
            @Override
            public void onComplete(String password)
            {
                if(new StringEncoder().encode(password, "").equals(GlobalUnit.localConfig.getGesturePassword()))
                {
                    padView.clearTrack();
                    AppConfig.gestureActive = false;
                    listener.setSensorOrientation(true);
                    return;
                }
                onGestureError(getResources().getString(R.string.Local_GesturePsw_Failed));
                padView.showError();
            }

            @Override
            public void onReset()
            {
                reset();
            }

            @Override
            public void onStart()
            {
            }
        });
        reset();
    }

    /** Empties the pad and shows the drawing hint. */
    public void reset()
    {
        padView.clearTrack();
        hintView.setTextColor(getResources().getColor(R.color.common_text));
        hintView.setText(getResources().getString(R.string.Local_GesturePsw_Unlock));
    }

    public void refresh()
    {
        invalidate();
    }

    /** 2: the lock asks for the pattern before the screen under it may be used. */
    public void setGesturePswLockState(int state)
    {
        AppConfig.gestureActive = state == 2;
        owner.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The app went to the background with the lock up: a half-drawn pattern is dropped. */
    public void pause()
    {
        reset();
    }

    /** A device event under the lock; the lock itself logs in to no device. */
    public void onPushEvent(PushEvent event, DeviceInfo device, int mode)
    {
    }

    @Override
    public void onGestureError(String text)
    {
        hintView.setTextColor(getResources().getColor(R.color.gesture_circle_error));
        hintView.setText(text);
    }
}
