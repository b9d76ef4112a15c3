/*
 * Builds the privacy agreement screen in code: a title bar, the agreement text in a scroll view,
 * and, unless readOnly, one or two buttons along the bottom. Sizes scale from a 640 × 1136 design
 * to the real screen. init fills the view. Agree calls only a listener that is already set, so set
 * it before the user can tap.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;

/**
 * The privacy agreement, full screen: its text under a title, and Disagree / Agree at the bottom.
 * Agree sets AppConfig.privacyAccepted and tells the listener; Disagree leaves the app.
 */
public class PrivacyView extends ScrollContentLayout
{
    public interface PrivacyListener
    {
        /** The agreement was accepted; isFinish: the view has taken itself away. */
        void onAgreement(boolean isFinish);
    }

    /**
     * Stays null until set; while it is null, Agree sets the flag and removes the view without
     * calling anyone.
     */
    private PrivacyListener listener = null;

    public PrivacyView(Context context, MainViewActivity activity)
    {
        super(context, activity);
    }

    public void setOnPrivacyAgreementListener(PrivacyListener listener)
    {
        this.listener = listener;
    }

    /**
     * Builds the view, screen size.
     *
     * @param readOnly only the text, to read it again: no buttons
     * @param canDecline a Disagree button beside Agree
     * @param isFinish handed to the listener's onAgreement; Agree always takes the view off its parent
     */
    public void init(boolean readOnly, boolean canDecline, final boolean isFinish)
    {
        int width = AppConfig.screenWidth;
        // Heights scale by the screen height over 1136 and widths by the screen width over 640, so
        // on a screen 2272 pixels tall every design height doubles.
        int titleHeight = LayoutConstants.titleBarHeight * AppConfig.screenHeight / 1136;
        // readOnly leaves no button row, so the scroll view grows into that space.
        int buttonHeight = readOnly ? 0 : LayoutConstants.menuRowHeight * AppConfig.screenHeight / 1136;
        int gap = LayoutConstants.gapSize * width / 640;
        setBackgroundColor(getResources().getColor(R.color.common_background));
        setClickable(true);
        TextView title = createTextView(getContext(), this, getResources().getString(R.string.Privacy_Title), 0xffffffff,
                AppConfig.titleTextSize, Gravity.CENTER, width, titleHeight, 0, 0, 1);
        title.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));
        // The text area takes what the title, the button row and two gaps leave, and sits right
        // under the title.
        ScrollView scroll = createScrollView(getContext(), this, width, AppConfig.screenHeight - titleHeight - buttonHeight - gap * 2, 0,
                titleHeight, 0);
        TextView text = new TextView(getContext());
        text.setText(R.string.Privacy_Agreement_Text);
        text.setTextColor(getResources().getColor(R.color.common_text));
        text.setTextSize(AppConfig.textSize);
        text.setPadding(gap, gap, gap, gap);
        scroll.addView(text);
        if (readOnly)
        {
            return;
        }
        // Places the button row one gap above the bottom edge.
        int y = AppConfig.screenHeight - buttonHeight - gap;
        // Two buttons share the width minus three gaps: with width 640 and gap 20 each is 290
        // wide, with Disagree at x 20 and Agree at x 330. A single button spans the width minus
        // two gaps.
        int buttonWidth = canDecline ? (width - gap * 3) / 2 : width - gap * 2;
        if (canDecline)
        {
            // Disagree finishes the activity held by ScrollContentLayout and leaves
            // privacyAccepted unchanged.
            addButton(getContext(), this, getResources().getString(R.string.Privacy_Disagree), buttonWidth, buttonHeight, gap, y, 1)
                    .setOnClickListener(v -> mainActivity.finish());
        }
        Button agree = addButton(getContext(), this, getResources().getString(R.string.Privacy_Agree), buttonWidth, buttonHeight,
                width - gap - buttonWidth, y, 1);
        agree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag is set and the view removed before the listener runs, so the listener
                // already sees the agreement accepted and the view gone.
                AppConfig.privacyAccepted = true;
                ((ViewGroup) getParent()).removeView(PrivacyView.this);
                if (listener != null)
                {
                    listener.onAgreement(isFinish);
                }
            }
        });
    }
}
