/*
 * Covers the owning screen with a gesture pad until the drawn pattern, encoded by StringEncoder,
 * equals the stored gesture password, or until a device login succeeds in the form opened from the
 * lock's link. init must run after the view has layout params, because every size comes from them.
 * reset, pause and the pad's reset callback all return the pad and hint to their starting state.
 * Both ways of unlocking set AppConfig.gestureActive to false and call the listener's
 * setSensorOrientation(true). While the login form is open, onPushEvent forwards device login
 * events to it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.GesturePassWordView;
import com.beldevo.superliveplus.wxapi.WXEntryActivity;

/**
 * The gesture lock shown over a screen (the app's or the share sheet's) at start and when the app
 * comes back to the foreground while a gesture password is set (GlobalUnit.gesturePasswordEnabled). The pattern drawn on its pad is checked
 * against the saved one (LocalConfig.getGesturePassword, StringEncoder); a match tells the
 * listener, which hides the lock.
 */
public class GesturePasswordView extends BasePage
{
    private final Activity owner;
    private final ShareResultListener listener;
    private TextView hintView = null;
    private GesturePassWordView padView = null;
    private LoginLayout loginView = null;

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
        // Sizes are fractions of the lock's size. For 1000 x 2000, the hint is 200 high at y 333,
        // the pad is 800 square at x 100 and y 533, and the login link sits at y 1333, just below
        // the pad.
        int padSize = width * 4 / 5;
        setBackgroundColor(getResources().getColor(R.color.common_background));
        setClickable(true); // the screen under the lock gets no touches
        hintView = addTextView(getContext(), this, "", width, height / 10, 0, height / 6, 1);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(AppConfig.titleTextSize);
        padView = place(this, new GesturePassWordView(getContext(), this), padSize, padSize, (width - padSize) / 2, height / 6 + height / 10);
        padView.initView();
        TextView login = addTextView(getContext(), this, getResources().getString(R.string.GesturePsw_Device_Login), width,
                height / 10, 0, height / 6 + height / 10 + padSize, 1);
        login.setGravity(Gravity.CENTER);
        login.setTextColor(getResources().getColor(R.color.common_button_click));
        login.setOnClickListener(v -> showDeviceLogin());
        padView.setOnCompleteListener(new GesturePassWordView.OnCompleteListener()
        {
            @Override
            public void onComplete(String password)
            {
                // The drawn pattern is encoded with an empty second argument and then compared
                // with equals, so the stored password must be in that same encoded form.
                if(new StringEncoder().encode(password, "").equals(GlobalUnit.localConfig.getGesturePassword()))
                {
                    // On a match the track is cleared so the pattern does not stay visible.
                    padView.clearTrack();
                    AppConfig.gestureActive = false;
                    listener.setSensorOrientation(true);
                    return;
                }
                // On a mismatch the hint switches to the error colour and text, and the pad shows
                // its error state.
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
        // Starts with an empty pad and the unlock hint.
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
        // Portrait is requested whatever the state is.
        owner.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** The app went to the background with the lock up: a half-drawn pattern is dropped. */
    public void pause()
    {
        reset();
    }

    /**
     * A forgotten pattern: a login to a saved device (LoginLayout type 3) clears the gesture
     * password, and the lock goes.
     */
    private void showDeviceLogin()
    {
        // The login form needs the activity's own type; any owner that is not a MainViewActivity
        // is cast to the share activity.
        LoginLayout login = owner instanceof MainViewActivity ? new LoginLayout(getContext(), (MainViewActivity) owner, true, 3)
                : new LoginLayout(getContext(), (WXEntryActivity) owner, true, 3);
        // The form covers the whole lock.
        loginView = place(this, login, getLayoutParams().width, getLayoutParams().height, 0, 0);
        loginView.setClickable(true); // the lock under the form gets no touches
        loginView.init(false);
        // The form gets a copy of the list, so changes it makes to the list leave the manager's
        // list as it is; the DeviceInfo objects themselves are shared.
        loginView.setDeviceList(new java.util.ArrayList<DeviceInfo>(AppConfig.deviceManager.getDevices()));
        loginView.setOnClickReturnListener(v -> closeDeviceLogin());
        // A successful login closes the form and releases the lock the same way a matching pattern
        // does.
        loginView.setLoginLayoutInterface(() ->
        {
            closeDeviceLogin();
            AppConfig.gestureActive = false;
            listener.setSensorOrientation(true);
        });
    }

    private void closeDeviceLogin()
    {
        // Released before removal, then set to null so that onPushEvent stops forwarding events.
        loginView.release();
        removeView(loginView);
        loginView = null;
    }

    /** A device login event under the lock goes to its device login. */
    public void onPushEvent(PushEvent event, DeviceInfo device, int mode)
    {
        // Events that arrive while no login form is open are dropped.
        if(loginView != null)
        {
            loginView.onDeviceLoginStateChanged(event, device, mode);
        }
    }

    @Override
    public void onGestureError(String text)
    {
        // Also used by the mismatch path in init, with the failed-pattern text.
        hintView.setTextColor(getResources().getColor(R.color.gesture_circle_error));
        hintView.setText(text);
    }
}
