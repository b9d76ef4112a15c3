package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;

/**
 * Base of every screen: an AbsoluteLayout that places its children at absolute positions, with
 * helpers that create a child, add it to a parent and return it. The host activity is kept in
 * mainActivity.
 */
public class ScrollContentLayout extends AbsoluteLayout
{
    protected MainViewActivity mainActivity = null;
    /** This screen's toasts and dialogs. */
    protected ToastUtils toastUtils = new ToastUtils(this);

    public ScrollContentLayout(Context context)
    {
        super(context);
    }

    public ScrollContentLayout(Context context, MainViewActivity activity)
    {
        super(context);
        mainActivity = activity;
    }

    /**
     * Adds a w x h layout at (x, y) to parent. Under a ScrollView it measures to its content, so
     * the content scrolls.
     */
    public ScrollContentLayout addLayout(Context context, ViewGroup parent, int w, int h, int x, int y)
    {
        ScrollContentLayout layout = new ScrollContentLayout(context);
        layout.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        parent.addView(layout);
        return layout;
    }

    /** Adds a TextView showing text, w x h at (x, y), to parent; the text wraps. */
    public TextView addTextView(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        parent.addView(textView);
        return textView;
    }

    public void refreshView()
    {
        invalidate();
    }

    /** The answer of a confirm dialog shown with this id. */
    public void onDialogResult(int id)
    {
    }

    /** Hardware back key: by default the host shows the home. */
    public void onBackPressed()
    {
        if(mainActivity != null)
        {
            mainActivity.switchPage("", 2);
        }
    }

    /** Like addTextView, with the text's colour, size (sp) and gravity. */
    public TextView createTextView(Context context, ViewGroup parent, String text, int color, float size, int gravity,
            int w, int h, int x, int y, int flag)
    {
        TextView textView = addTextView(context, parent, text, w, h, x, y, flag);
        textView.setTextColor(color);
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
        button.configure(normalRes, pressedRes, disabledRes, checkMode, w, iconWidth, h, iconHeight);
        button.setCustomClickListener(listener);
        button.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        parent.addView(button);
        return button;
    }

    /** Adds an ImageView showing the drawable res (0: none), w x h at (x, y), to parent. */
    public ImageView createImageView(Context context, ViewGroup parent, int res, int w, int h, int x, int y, int flag)
    {
        ImageView imageView = new ImageView(context);
        if (res != 0)
        {
            imageView.setImageResource(res);
        }
        imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        parent.addView(imageView);
        return imageView;
    }

    /** Adds an ImageView showing the picture file at path ("": none). */
    public ImageView createImageView(Context context, ViewGroup parent, String path, int w, int h, int x, int y, int flag)
    {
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
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
    }

    public void showToast(Context context, String text)
    {
        showTip(context, text);
    }

    /** Adds a Button showing text, w x h at (x, y), to parent. */
    public Button addButton(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        Button button = new Button(context);
        button.setText(text);
        button.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        parent.addView(button);
        return button;
    }

    /**
     * Adds a w x h DialogSpinner row at (x, y) to parent: the hint on the left, the chosen value
     * (valueWidth wide) on the right; its popup lists itemCount rows at a time. viewId is the
     * row's id, handed to the spinner's listener.
     */
    public DialogSpinner addDialogSpinner(Context context, ViewGroup parent, int w, int h, int x, int y, int itemCount,
            String hint, int valueWidth, boolean hasTitle, int viewId)
    {
        DialogSpinner spinner = new DialogSpinner(context);
        spinner.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        parent.addView(spinner);
        spinner.setItemCount(itemCount);
        spinner.setContent(hint, valueWidth, hasTitle, viewId);
        spinner.createViews();
        return spinner;
    }
}
