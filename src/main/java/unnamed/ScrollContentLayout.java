/*
 * Gives every screen one base class. It keeps the host activity and a ToastUtils for messages and
 * progress. Most of it is builders that create a view, give it AbsoluteLayout params for a w x h
 * box at (x, y) through place, add it to the parent and return it. Many builders are thin aliases
 * grouped by the screens that call them, so several names reach the same code. The rest are hooks
 * with empty or minimal bodies that the host calls on the current screen, such as back key,
 * activity results, dialogs and device events, which subclasses override.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.facedetection.FaceDialogSpinner;
import com.beldevo.skin.DialogSpinner;
import com.beldevo.skin.DropView;

/**
 * Base of every screen: an AbsoluteLayout that places its children at absolute positions, with
 * helpers that create a child, add it to a parent and return it. The host activity is kept in
 * mainActivity.
 */
public class ScrollContentLayout extends AbsoluteLayout
{
    /**
     * Null when the one-argument constructor is used; onBackKey then does nothing.
     */
    protected MainViewActivity mainActivity = null;
    /** This screen's toasts and dialogs. */
    protected ToastUtils toastUtils = new ToastUtils(this);

    public ScrollContentLayout(Context context)
    {
        // This constructor leaves mainActivity and mainView null.
        super(context);
    }

    public ScrollContentLayout(Context context, MainViewActivity activity)
    {
        super(context);
        mainActivity = activity;
        // mainView holds the same activity for the helpers of the login-style screens.
        mainView = activity;
    }

    /**
     * Adds a w x h layout at (x, y) to parent. Under a ScrollView it measures to its content, so
     * the content scrolls.
     */
    public ScrollContentLayout addLayout(Context context, ViewGroup parent, int w, int h, int x, int y)
    {
        // The new layout is built with the one-argument constructor, so it has its own ToastUtils
        // and no activity.
        return place(parent, new ScrollContentLayout(context), w, h, x, y);
    }

    /** Places view w x h at (x, y) in parent (an AbsoluteLayout) and returns it. */
    protected <T extends View> T place(ViewGroup parent, T view, int w, int h, int x, int y)
    {
        // The params are set before addView, so the parent places the view at (x, y) from its
        // first layout pass; x and y are read only by an AbsoluteLayout parent.
        setViewLayout(view, w, h, x, y);
        parent.addView(view);
        return view;
    }

    /** Adds a TextView showing text, w x h at (x, y), to parent; the text wraps. */
    public TextView addTextView(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        TextView textView = new TextView(context);
        textView.setText(text);
        return place(parent, textView, w, h, x, y);
    }

    public void refreshView()
    {
        // Redraws only this layout; refreshView(View) below also removes the covers.
        invalidate();
    }

    /** The answer of a confirm dialog shown with this id. */
    public void onDialogResult(int id)
    {
    }

    /** Hardware back key: by default the host shows the home. */
    public void onBackPressed()
    {
        // Goes through onBackKey, so a screen that overrides either method changes what the back
        // key does.
        onBackKey();
    }

    /** Like addTextView, with the text's colour, size (sp) and gravity. */
    public TextView createTextView(Context context, ViewGroup parent, String text, int color, float size, int gravity,
            int w, int h, int x, int y, int flag)
    {
        TextView textView = addTextView(context, parent, text, w, h, x, y, flag);
        textView.setTextColor(color);
        // Size is in sp, the unit TextView.setTextSize(float) takes.
        textView.setTextSize(size);
        textView.setGravity(gravity);
        return textView;
    }

    /**
     * Adds an image button, w x h at (x, y), with an iconWidth x iconHeight image centred in it
     * (see SaveButton.configure); a tap calls listener.
     */
    public SaveButton createButton(Context context, ViewGroup parent, int normalRes, int pressedRes, int disabledRes,
            boolean checkMode, OnButtonClickListener listener, int w, int iconWidth, int h, int iconHeight, int x, int y)
    {
        SaveButton button = new SaveButton(context);
        // pressedRes becomes SaveButton's second image: shown while pressed in push mode, and
        // while selected in check mode.
        button.configure(normalRes, pressedRes, disabledRes, checkMode, w, iconWidth, h, iconHeight);
        button.setCustomClickListener(listener);
        return place(parent, button, w, h, x, y);
    }

    /** Adds an ImageView showing the drawable res (0: none), w x h at (x, y), to parent. */
    public ImageView createImageView(Context context, ViewGroup parent, int res, int w, int h, int x, int y, int flag)
    {
        ImageView imageView = new ImageView(context);
        // 0 means no resource, so the view starts empty.
        if (res != 0)
        {
            imageView.setImageResource(res);
        }
        return place(parent, imageView, w, h, x, y);
    }

    /** Adds an ImageView showing the picture file at path ("": none). */
    public ImageView createImageView(Context context, ViewGroup parent, String path, int w, int h, int x, int y, int flag)
    {
        // Built through the resource overload with 0, so it stays empty until ImageLoader shows
        // the picture; path must not be null, since isEmpty is called on it.
        ImageView imageView = createImageView(context, parent, 0, w, h, x, y, flag);
        if (!path.isEmpty())
        {
            ImageLoader.getInstance().display(path, imageView);
        }
        return imageView;
    }

    /** A short message. */
    public void showTip(Context context, String message)
    {
        // context is not read; the message goes through this screen's ToastUtils.
        toastUtils.showMessage(message);
    }

    /** Same as addLayout. */
    public ScrollContentLayout addAbsoluteLayout(Context context, ViewGroup parent, int w, int h, int x, int y)
    {
        return addLayout(context, parent, w, h, x, y);
    }

    /** Places view w x h at (x, y) in its AbsoluteLayout parent. */
    public void setViewLayout(View view, int w, int h, int x, int y)
    {
        // Also moves a view already added, because setting new params asks the parent for a fresh
        // layout at the given place.
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
    }

    public void showToast(Context context, String text)
    {
        // Same path as showTip; context is not read.
        showTip(context, text);
    }

    /** Adds a Button showing text, w x h at (x, y), to parent; the text has the whole button, without padding. */
    public Button addButton(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        Button button = new Button(context);
        button.setText(text);
        button.setPadding(0, 0, 0, 0);
        return place(parent, button, w, h, x, y);
    }

    /**
     * Adds a w x h DialogSpinner row at (x, y) to parent: the hint on the left, the chosen value
     * (valueWidth wide) on the right; its popup lists itemCount rows at a time. viewId is the
     * row's id, handed to the spinner's listener.
     */
    public DialogSpinner addDialogSpinner(Context context, ViewGroup parent, int w, int h, int x, int y, int itemCount,
            String hint, int valueWidth, boolean hasTitle, int viewId)
    {
        return placeSpinner(parent, new DialogSpinner(context), w, h, x, y, itemCount, hint, valueWidth, hasTitle, viewId);
    }

    /**
     * Shared by both spinner kinds. The spinner is placed first, then given its row count and
     * content, and createViews runs only after those are set.
     */
    private <T extends DialogSpinner> T placeSpinner(ViewGroup parent, T spinner, int w, int h, int x, int y, int itemCount,
            String hint, int valueWidth, boolean hasTitle, int viewId)
    {
        place(parent, spinner, w, h, x, y);
        spinner.setItemCount(itemCount);
        spinner.setContent(hint, valueWidth, hasTitle, viewId);
        spinner.createViews();
        return spinner;
    }

    // Helpers of the login form (LoginLayout) and the screens like it
    protected MainViewActivity mainView = null;
    /** The animation hideOverlay last started; its listener may be set after the call. */
    protected Animation exitAnimation = null;

    /**
     * Same as addLayout.
     */
    public ScrollContentLayout createChildLayout(Context context, ViewGroup parent, int w, int h, int x, int y)
    {
        return addLayout(context, parent, w, h, x, y);
    }

    public TextView createLabel(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        return addTextView(context, parent, text, w, h, x, y, flag);
    }

    /** Adds a single-line EditText showing text (null for none); its text, without padding above and below, fits the height h. */
    public EditText createEditText(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int f1, int f2)
    {
        EditText editText = new EditText(context);
        // setSingleLine keeps the field to one line that scrolls sideways.
        editText.setSingleLine();
        // A null text shows an empty field.
        editText.setText(text);
        editText.setPadding(editText.getPaddingLeft(), 0, editText.getPaddingRight(), 0);
        // The text size in pixels is capped at 60% of the box height: a 40-pixel-high field gets
        // text of at most 24 pixels, and a smaller default size is kept.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(editText.getTextSize(), h * 0.6f));
        return place(parent, editText, w, h, x, y);
    }

    public ListView createListView(Context context, ViewGroup parent, int w, int h, int x, int y, int flag)
    {
        // flag is not read.
        return place(parent, new ListView(context), w, h, x, y);
    }

    /** Adds a RoundButton (textSize in sp) that darkens while pressed. */
    public RoundButton createRoundButton(Context context, ViewGroup parent, int strokeColor, int fillColor, int cornerRadius,
            String text, int textColor, float textSize, int w, int h, int x, int y)
    {
        RoundButton button = new RoundButton(context);
        // Alpha 255 makes the fill fully opaque; setTouch(true) installs the darker image for the
        // pressed state.
        button.setup(strokeColor, fillColor, text, textColor, textSize, cornerRadius, 255);
        button.setTouch(true);
        return place(parent, button, w, h, x, y);
    }

    public SaveButton createImageButton(Context context, ViewGroup parent, int normalRes, int pressedRes, int disabledRes,
            boolean checkMode, OnButtonClickListener listener, int w, int iconWidth, int h, int iconHeight, int x, int y)
    {
        return createButton(context, parent, normalRes, pressedRes, disabledRes, checkMode, listener, w, iconWidth, h, iconHeight, x, y);
    }

    /**
     * Adds a DropView w x h at (x, y) with a list popupWidth wide and an arrow; iconRes is drawn
     * iconSize square at iconMargin from its left. The other flags are not read.
     */
    public DropView createDropView(Context context, ViewGroup parent, int w, int h, int popupWidth, int arrowRes,
            boolean arrowShown, int x, int y, int i10, int visibleRows, int textColor, boolean b13, boolean b14,
            int iconSize, int iconMargin, int iconRes, boolean b18)
    {
        // w and h go both to the DropView's constructor and to its layout params, so the two
        // always agree.
        return place(parent, new DropView(context, w, h, popupWidth, arrowRes, arrowShown, visibleRows, textColor, iconSize,
                iconMargin, iconRes), w, h, x, y);
    }

    /** A message shown for about durationMs. */
    public void showMessage(Context context, String text, int durationMs)
    {
        // Toast has only two lengths: anything over 2000 ms becomes LENGTH_LONG and anything else
        // LENGTH_SHORT, so 3000 is long and 2000 is short.
        Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** overlay (added next) covers base, which is hidden. */
    public void showOverlay(View base, View overlay)
    {
        // Only base's visibility changes here, and overlay is not read. INVISIBLE keeps base's
        // space in the layout while it is hidden.
        base.setVisibility(INVISIBLE);
    }

    /** Starts exitAnimation, sliding overlay out over base. */
    public void hideOverlay(View base, View overlay)
    {
        // A new animation is loaded on every call. Only overlay is animated; base's visibility is
        // not changed here.
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out_for_view);
        overlay.startAnimation(exitAnimation);
    }

    /** Closes what the screen has open before it goes. */
    public void release()
    {
        // Hides the progress indicator and any dialog shown through this screen's ToastUtils;
        // overrides call super first, as QrCodeView does.
        toastUtils.hideProgress();
        toastUtils.dismissDialog();
    }

    /** The back key; by default the host shows the home. */
    public void onBackKey()
    {
        // Page 2 is the home, as PushMessageListener.onPanelAction also uses it; a screen built
        // without an activity does nothing.
        if(mainActivity != null)
        {
            mainActivity.switchPage("", 2);
        }
    }

    public void onPermissionResult(int id, boolean granted)
    {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Delegates, so a subclass overrides only onActivityResult, as QrCodeView does.
        onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    /** A QrCodeView's result: 0 invalid, 1 read (AppConfig.qrCodeResult), 2 cancelled. */
    public void onQrCodeResult(int actionId)
    {
    }

    /** A device login event (DeviceConnection), passed on by the host. */
    public void onDeviceEvent(PushEvent event, DeviceInfo device, int errCode)
    {
        // Passed on unchanged, so a screen may override either name.
        onDeviceLoginStateChanged(event, device, errCode);
    }

    public void onDeviceLoginStateChanged(PushEvent event, DeviceInfo device, int errCode)
    {
    }

    // The first run (GuideView)
    /** The screen is taken off view. */
    public void onViewHide()
    {
    }

    // Helpers of the push settings (PushConfigureView) and the screens like it
    /** Put on backgrounds so that touches do not fall through to the views under them. */
    protected View.OnTouchListener touchInterceptor = (v, event) -> true;
    /** Brings the view under a sub-page back as the sub-page leaves with exitAnimation (see showSubView). */
    protected Animation enterAnimation = null;

    public TextView addTextView(Context context, ViewGroup parent, String text, int color, float size, int gravity,
            int w, int h, int x, int y, int flag)
    {
        // Same as createTextView with colour, size and gravity.
        return createTextView(context, parent, text, color, size, gravity, w, h, x, y, flag);
    }

    public TextView addLabel(Context context, ViewGroup parent, String text, int color, float size, int gravity,
            int w, int h, int x, int y, int flag)
    {
        // Same as createTextView with colour, size and gravity.
        return createTextView(context, parent, text, color, size, gravity, w, h, x, y, flag);
    }

    public ListView addListView(Context context, ViewGroup parent, int w, int h, int x, int y, int flag)
    {
        return createListView(context, parent, w, h, x, y, flag);
    }

    public SaveButton addImageButton(Context context, ViewGroup parent, int normalRes, int pressedRes, int disabledRes,
            boolean checkMode, OnButtonClickListener listener, int w, int iconWidth, int h, int iconHeight, int x, int y)
    {
        return createButton(context, parent, normalRes, pressedRes, disabledRes, checkMode, listener, w, iconWidth, h, iconHeight, x, y);
    }

    /** A label whose background the caller sets to an icon. */
    public TextView addIconLabel(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        return addTextView(context, parent, text, w, h, x, y, flag);
    }

    public ImageView addIconView(Context context, ViewGroup parent, int res, int w, int h, int x, int y, int flag)
    {
        return createImageView(context, parent, res, w, h, x, y, flag);
    }

    /** Adds a CheckItemView titled text, a switch (mode 1) or a check box (mode 0), w x h at (x, y). */
    public CheckItemView addCheckItem(Context context, ViewGroup parent, String text, boolean checked, int mode,
            int w, int h, int x, int y, int flag)
    {
        CheckItemView item = new CheckItemView(context);
        item.setup(text, mode);
        item.setChecked(checked);
        return place(parent, item, w, h, x, y);
    }

    /** Shows sub (added over from) and slides it in; enterAnimation (for from) and exitAnimation (for sub) take it out again. */
    public void showSubView(View from, View sub)
    {
        // sub becomes visible before its slide-in starts, and from is not changed here.
        // enterAnimation only fades from half to full opacity over 300 ms, and is stored for when
        // sub leaves.
        sub.setVisibility(VISIBLE);
        enterAnimation = new AlphaAnimation(0.5f, 1);
        enterAnimation.setDuration(300);
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out_for_view);
        // Only sub animates now; the two stored animations are prepared for the way back.
        sub.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_in_for_view));
    }

    /** The busy indicator while a request runs. */
    public void showLoadingView(Context context, ViewGroup owner, int w, int h, int x, int y)
    {
        // context, owner and the box are not read; the indicator is the one ToastUtils shows.
        toastUtils.showProgress();
    }

    public void hideLoadingView(ViewGroup owner)
    {
        toastUtils.hideProgress();
    }

    /** Whether something the screen has open took the back key; nothing here does. */
    public boolean consumeBackPress()
    {
        // Returning false leaves the back key to the host.
        return false;
    }

    /** The activity pauses. */
    public void onPause()
    {
    }

    /** The action button of a choice dialog shown with this id (ToastUtils.showChoiceDialog). */
    public void onDialogButton(int id)
    {
    }

    /** A device came online (status 0) or went offline (3), passed on by the host. */
    public void onPushEvent(PushEvent event, DeviceInfo device, int status)
    {
    }

    // Helpers of the colour panel (LiveColorView)
    /** The covers addCoverLayout put up; refreshView takes them down. */
    private final java.util.ArrayList<View> covers = new java.util.ArrayList<View>();

    public TextView addPlainTextView(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        return addTextView(context, parent, text, w, h, x, y, flag);
    }

    public ScrollContentLayout addChildLayout(Context context, ViewGroup parent, int w, int h, int x, int y)
    {
        return addLayout(context, parent, w, h, x, y);
    }

    public SaveButton addOptionButton(Context context, ViewGroup parent, int normalRes, int selectedRes, int disabledRes,
            boolean checkMode, OnButtonClickListener listener, int w, int iconWidth, int h, int iconHeight, int x, int y)
    {
        return createButton(context, parent, normalRes, selectedRes, disabledRes, checkMode, listener, w, iconWidth, h, iconHeight, x, y);
    }

    /** Adds a RemoteSeekBar, w x h at (x, y), with a thumbW x thumbH thumb (thumbRes). */
    public RemoteSeekBar addSeekBar(Context context, ViewGroup parent, int thumbRes, int thumbW, int thumbH, boolean horizontal,
            int w, int h, int x, int y, int flag)
    {
        return place(parent, new RemoteSeekBar(context, thumbRes, thumbW, thumbH, horizontal), w, h, x, y);
    }

    /**
     * Covers parent, w x h at (x, y), so that it takes no touches while it waits for its device;
     * refreshView takes the cover down.
     */
    public ScrollContentLayout addCoverLayout(Context context, ViewGroup parent, int w, int h, int x, int y)
    {
        ScrollContentLayout cover = addLayout(context, parent, w, h, x, y);
        // The listener returns true for every event, so taps on the cover never reach the views
        // under it.
        cover.setOnTouchListener((v, event) -> true);
        // Kept so that refreshView(View) can remove the cover later.
        covers.add(cover);
        return cover;
    }

    /** Takes down the covers (addCoverLayout) and draws view again. */
    public void refreshView(View view)
    {
        for (View cover : covers)
        {
            // A cover already removed elsewhere has no parent and is skipped.
            if (cover.getParent() != null)
            {
                ((ViewGroup) cover.getParent()).removeView(cover);
            }
        }
        // Cleared so that a second refresh does not go through the same covers again.
        covers.clear();
        // Redraws the given view, not this layout.
        view.invalidate();
    }

    /** Views a screen keeps of what its device reported; ConfigPanel empties it when the device's facts are refreshed. */
    protected final java.util.ArrayList<View> contentHolder = new java.util.ArrayList<View>();

    // Helpers of the device information (DeviceInfoView)
    public ScrollContentLayout createLayout(Context context, ViewGroup parent, int w, int h, int x, int y)
    {
        return addLayout(context, parent, w, h, x, y);
    }

    public TextView createLabel(Context context, ViewGroup parent, String text, int color, float size, int gravity,
            int w, int h, int x, int y, int flag)
    {
        return createTextView(context, parent, text, color, size, gravity, w, h, x, y, flag);
    }

    public CheckItemView createCheckItem(Context context, ViewGroup parent, String text, boolean checked, int mode,
            int w, int h, int x, int y, int flag)
    {
        return addCheckItem(context, parent, text, checked, mode, w, h, x, y, flag);
    }

    /** Adds a w x h ScrollView at (x, y) to parent. */
    public android.widget.ScrollView createScrollView(Context context, ViewGroup parent, int w, int h, int x, int y, int flag)
    {
        // A ScrollView holds a single child, typically a layout from addLayout, which then
        // measures to its content and scrolls.
        return place(parent, new android.widget.ScrollView(context), w, h, x, y);
    }

    // Helpers of the face form (FaceFeatureView)
    public EditText addEditText(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int f1, int f2)
    {
        return createEditText(context, parent, text, w, h, x, y, f1, f2);
    }

    /**
     * Like addDialogSpinner, for a FaceDialogSpinner: label is the row's text and the title of its
     * list (title, the same in every caller, is not read).
     */
    public FaceDialogSpinner addSpinner(Context context, ViewGroup parent, int w, int h, int x, int y, int itemCount,
            String label, String title, int valueWidth, boolean hasTitle, int viewId)
    {
        // label takes the hint's place in placeSpinner; title is not passed on.
        return placeSpinner(parent, new FaceDialogSpinner(context), w, h, x, y, itemCount, label, valueWidth, hasTitle, viewId);
    }

    public void showLoading(Context context, ViewGroup owner, int w, int h, int x, int y)
    {
        showLoadingView(context, owner, w, h, x, y);
    }

    public void hideLoading(ViewGroup owner)
    {
        hideLoadingView(owner);
    }

    public void hideSubView(View base, View sub)
    {
        // The same slide-out as hideOverlay, with base not read.
        hideOverlay(base, sub);
    }

    /** Closes what the screen shows over its menu (and the timers of it) before the screen goes. */
    public void hideDetail()
    {
    }

    /** The cancel of a prompt shown with this id. */
    public void onPromptCancel(int id)
    {
    }

    /** Same as consumeBackPress. */
    public boolean closePopup()
    {
        // A screen needs to override only consumeBackPress for both names to change.
        return consumeBackPress();
    }

    // The push inbox (PushMessageLayout)
    /** The host's side of the push inbox; the host sets it. */
    public PushMessageListener pushListener = null;

    public ScrollContentLayout createScrollLayout(Context context, ViewGroup parent, int w, int h, int x, int y, int flag)
    {
        return addLayout(context, parent, w, h, x, y);
    }

    public ScrollContentLayout createAbsoluteLayout(Context context, ViewGroup parent, int w, int h, int x, int y)
    {
        return addLayout(context, parent, w, h, x, y);
    }

    public TextView createTextView(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        return addTextView(context, parent, text, w, h, x, y, flag);
    }

    public TextView createStyledTextView(Context context, ViewGroup parent, String text, int color, float size, int gravity,
            int w, int h, int x, int y, int flag)
    {
        return createTextView(context, parent, text, color, size, gravity, w, h, x, y, flag);
    }

    public Button createButton(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        return addButton(context, parent, text, w, h, x, y, flag);
    }

    /** Adds a w x h LinearLayout to parent. */
    public android.widget.LinearLayout createLinearLayout(Context context, android.widget.LinearLayout parent, int w, int h)
    {
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        // LinearLayout params carry no position; the child's place follows from its order in
        // parent.
        layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(w, h));
        parent.addView(layout);
        return layout;
    }

    /** The screen turned; the host passes it on. */
    public void onConfigChanged(android.content.res.Configuration newConfig)
    {
    }

    /** Whether a one-time help overlay covers the screen. */
    public boolean isInstantTipShowing()
    {
        // Screens that show such an overlay override this to report it.
        return false;
    }
}
