/*
 * Stacks full-screen pages as children of one layout and moves between them with slide animations.
 * pushView raises a page to the top and slides it in; popView shows only the page to return to and
 * slides the top one out. It also routes the inherited dialog, release and back callbacks into
 * named hooks, each empty here, that a page overrides.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;

/**
 * A screen made of full-screen pages, all children of this view: pushView slides a page in over
 * another, popView slides it out again. The callbacks below are the events a page gets from its
 * host and its dialogs; a page overrides those it needs.
 */
public class BasePage extends ScrollContentLayout
{
    protected MainViewActivity activity;
    /** The slide-in of the latest pushView. */
    protected Animation contentView = null;
    /** The slide-out of the latest popView. */
    protected Animation exitView = null;
    /** The slide-out of the whole screen when it leaves, loaded when first needed. */
    protected Animation rightOutAnim = null;
    /** Set on every full-screen page: takes the touches, so the page underneath gets none. */
    protected OnTouchListener touchListener = (v, event) -> true;

    public BasePage(Context context, MainViewActivity activity)
    {
        super(context, activity);
        this.activity = activity;
    }

    /**
     * Passes every argument through to createRoundButton unchanged.
     */
    public RoundButton addRoundButton(Context context, ViewGroup parent, int strokeColor, int fillColor, int cornerRadius,
            String text, int textColor, float textSize, int w, int h, int x, int y)
    {
        return createRoundButton(context, parent, strokeColor, fillColor, cornerRadius, text, textColor, textSize, w, h, x, y);
    }

    /** Slides page in from the right over under (and every other page); contentView is its animation. */
    public void pushView(ViewGroup under, View page)
    {
        page.setVisibility(VISIBLE);
        // bringToFront makes page the last child, so it draws over the other pages and gets
        // touches first.
        page.bringToFront();
        // Loaded again on every push and kept in contentView, replacing the previous animation.
        contentView = AnimationUtils.loadAnimation(getContext(), R.anim.right_in_for_view);
        page.startAnimation(contentView);
    }

    /**
     * Shows back and slides top out to the right; exitView is its animation. Every other page is
     * hidden, so pages pushed in between don't come back.
     */
    public void popView(ViewGroup back, View top)
    {
        // If back is not a child of this view, every page ends up INVISIBLE.
        for(int i = 0; i < getChildCount(); i++)
        {
            View page = getChildAt(i);
            page.setVisibility(page == back ? VISIBLE : INVISIBLE);
        }
        exitView = AnimationUtils.loadAnimation(getContext(), R.anim.right_out_for_view);
        top.startAnimation(exitView);
    }

    /** A confirm dialog of toastUtils was answered OK. */
    @Override
    public void onDialogResult(int id)
    {
        // Turns the inherited dialog result into onConfirmDialog, passing the id unchanged.
        onConfirmDialog(id);
    }

    public void onConfirmDialog(int id)
    {
    }

    /** The gesture pad reports a drawing error. */
    public void onGestureError(String text)
    {
    }

    public void onPasswordResult(int id, boolean confirmed)
    {
    }

    /** The host tears the screen down. */
    public void onRelease()
    {
    }

    @Override
    public void release()
    {
        // The parent's release runs before the page's onRelease hook.
        super.release();
        onRelease();
    }

    @Override
    public void onBackPressed()
    {
        onBackKey();
    }

    public void onBackKey()
    {
    }

    public void onOrientationChanged(Configuration newConfig)
    {
    }

    /**
     * Always false unless a subclass overrides it.
     */
    public boolean isGuideShowing()
    {
        return false;
    }

    public void onItemEvent(int id)
    {
    }

    public void onStopView()
    {
    }
}
