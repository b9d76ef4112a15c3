/*
 * Lays out a section page in absolute pixels scaled from design sizes, and holds what a page
 * needs: its panel, a ConfigClient bound to this page, and a return listener. The order is
 * setDeviceInfo, then init, which runs initLayout and then prepareView; titleView and saveButton
 * exist only after that, so setMainTitle, setSubTitle and prepareSubPage called earlier throw
 * NullPointerException. A subclass overrides initLayout, and an override that skips
 * super.initLayout or prepareView gets no title bar. The helpers at the end wrap the inherited
 * create methods with page-oriented argument lists.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.skin.DropView;

import java.util.List;

/**
 * The base of every section page of the remote configuration (ConfigPanel): a title bar with a
 * back button, the page's title and Save, over the page's content. The panel gives the page its
 * device (setDeviceInfo) and calls init, which calls initLayout, where a page builds its content.
 * A page asks its recorder through configClient; the replies come to onReceive. Save calls
 * sendAccountList. Back (the button, or the key through handleBack) calls onBackPressed, which
 * leaves the page through the return listener.
 */
public class ConfigBaseView extends ScrollContentLayout
{
    /** Takes the frames and stream states of a page that shows video. */
    public interface Player
    {
        void pushFrame(int type, byte[] data, int length, long streamFlag, boolean keyFrame, int width, int height,
                long datetime, int channelCount, int D1Count, int CIFCount, int VGACount, int skipFrames,
                List<DeviceProtocol.Region> regions);

        void pushStatus(int type, int status, int stream, int mask, int quality, int resolution);
    }

    /** The panel that shows this page. */
    public ConfigPanel panel;
    /** Height of the title bar; the content starts below it. */
    protected int titleHeight;
    /** Gap between an item and the one below it. */
    protected int itemSpacing;
    /** The page's requests to its recorder; null without a connected device. */
    protected ConfigClient configClient;

    private final String title;
    private TextView titleView;
    private TextView saveButton;
    private OnClickReturnListener returnListener;

    public ConfigBaseView(Context context, String title)
    {
        super(context);
        this.title = title;
        // Design sizes are scaled by screenHeight / 1136, multiplying before dividing: a design
        // 100 on a 1920-px screen gives 168.
        titleHeight = LayoutConstants.titleBarHeight * AppConfig.screenHeight / 1136;
        // gapSize / 2 is divided first, in integers, so an odd gapSize loses its half before
        // scaling.
        itemSpacing = LayoutConstants.gapSize / 2 * AppConfig.screenHeight / 1136;
        setBackgroundColor(Color.WHITE);
    }

    public void setDeviceInfo(DeviceInfo device)
    {
        // Each call makes a new ConfigClient bound to this page. A device without a client leaves
        // configClient null, so every request must check for null first.
        configClient = device != null && device.client != null ? new ConfigClient(device, this) : null;
    }

    /**
     * Builds the page (initLayout). The arguments (configuration server, firmware version tag,
     * the app's code) are for pages that load their content from a server; none does here.
     */
    public void init(String serverUrl, String versionTag, String deviceCode)
    {
        initLayout();
    }

    /** Builds the page's views; here only the title bar. */
    public void initLayout()
    {
        prepareView();
    }

    /** Adds the title bar: back, the title, Save. */
    public void prepareView()
    {
        int width = AppConfig.screenWidth;
        // Back and Save each take a fifth of the width, at the left and right ends.
        int buttonWidth = width / 5;
        int icon = LayoutConstants.backIconSize * AppConfig.screenHeight / 1136;
        int textColor = getResources().getColor(R.color.common_title_text);
        ScrollContentLayout bar = addLayout(getContext(), this, width, titleHeight, 0, 0);
        bar.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        // The title spans the whole bar and is added first, so the buttons added after it lie over
        // its ends and get the taps there.
        titleView = createTextView(getContext(), bar, title, textColor, AppConfig.titleTextSize, Gravity.CENTER, width, titleHeight, 0, 0, 1);
        // The back button calls onBackPressed, the same path as handleBack, so both leave the page
        // through the return listener.
        createImageButton(getContext(), bar, R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1, false,
                (v, inside) -> onBackPressed(), buttonWidth, icon, titleHeight, icon, 0, 0);
        saveButton = createTextView(getContext(), bar, getContext().getString(R.string.Configure_Alarm_AreaSet_Save), textColor,
                AppConfig.textSize, Gravity.CENTER, buttonWidth, titleHeight, width - buttonWidth, 0, 1);
        // Save always calls sendAccountList, which does nothing unless the page overrides it.
        saveButton.setOnClickListener(v -> sendAccountList());
    }

    /** The page's own title, with Save. */
    public void setMainTitle(String text)
    {
        titleView.setText(text);
        // Shows Save again after prepareSubPage has hidden it.
        saveButton.setVisibility(VISIBLE);
    }

    public void setSubTitle(String text)
    {
        // Unlike setMainTitle, it leaves Save as it is, hidden or shown.
        titleView.setText(text);
    }

    /** A form with its own OK and Cancel opens over the page: Save waits until it is closed (setMainTitle). */
    public void prepareSubPage()
    {
        // INVISIBLE keeps Save's space in the bar, so the title's layout does not shift.
        saveButton.setVisibility(INVISIBLE);
    }

    /** Save: sends the page's settings to the recorder. */
    public void sendAccountList()
    {
    }

    /** A reply of the recorder to configClient: callId is the request's id, data the message. */
    public void onReceive(int callId, byte[] data, int dataLen)
    {
    }

    /** A confirm dialog of toastUtils was answered OK; confirmResult is the id it was shown with. */
    public void onConfirm(int confirmResult)
    {
    }

    @Override
    public void onDialogResult(int id)
    {
        // Dialog answers go to onConfirm with the id unchanged.
        onConfirm(id);
    }

    public void onResume()
    {
    }

    public void onDetach()
    {
    }

    public void setOnClickReturnListener(OnClickReturnListener listener)
    {
        returnListener = listener;
    }

    /** The back key, from ConfigPanel. */
    public void handleBack()
    {
        onBackPressed();
    }

    /** Leaves the page: the return listener (ConfigPanel) closes it. */
    @Override
    public void onBackPressed()
    {
        // Without a listener, back does nothing and the page stays.
        if (returnListener != null)
        {
            returnListener.onClickReturn(this);
        }
    }

    public void releaseView()
    {
        release();
    }

    public void clearView()
    {
        // Only removes the children; titleView and saveButton still point to the removed views, so
        // the title methods then change views no longer shown.
        removeAllViews();
    }

    // What ConfigPanel passes on from the device; a page that shows video or live data overrides it.

    public Player getPlayer()
    {
        return null;
    }

    public void onData(int channel, byte[] data, int start)
    {
    }

    public void onDataWithName(int channel, String from, byte[] data, int start)
    {
    }

    public void onPlayState(boolean playing)
    {
    }

    public void onAudioState(boolean muted)
    {
    }

    public void onRawData(int channel, byte[] data, int len)
    {
    }

    public void setConnected(boolean connected)
    {
    }

    public void stopPlayer()
    {
    }

    // Helpers of the pages

    /** Places page: w x h at (x, y). */
    public void layoutView(Context context, ViewGroup page, int w, int h, int x, int y)
    {
        setViewLayout(page, w, h, x, y);
    }

    public ScrollContentLayout addPageLayout(Context context, ViewGroup parent, int w, int h, int x, int y)
    {
        return addLayout(context, parent, w, h, x, y);
    }

    public ScrollView addScrollView(Context context, AbsoluteLayout parent, int w, int h, int x, int y, int flag)
    {
        return createScrollView(context, parent, w, h, x, y, flag);
    }

    /** The content of a ScrollView; it grows with what is added to it. */
    public ScrollContentLayout addScrollContent(Context context, ScrollView parent, int w, int h, int x, int y)
    {
        return addLayout(context, parent, w, h, x, y);
    }

    public EditText addEditText(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag, int inputType)
    {
        // setInputType comes after creation, so it replaces whatever input type the new view had.
        EditText editText = createEditText(context, parent, text, w, h, x, y, flag, 0);
        editText.setInputType(inputType);
        return editText;
    }

    /** A picker of one value: the chosen item's text, and its list (itemCount rows) under it; style is not read. */
    public DropView addDropView(Context context, ViewGroup parent, int w, int h, int popupWidth, boolean arrowShown,
            int x, int y, int style, int itemCount)
    {
        // The down-arrow image and black text are the same for every page; input is then switched
        // off with setInputEnabled(false).
        DropView dropView = createDropView(context, parent, w, h, popupWidth, R.drawable.editfavgroup_arrow_down, arrowShown,
                x, y, style, itemCount, Color.BLACK, false, false, 0, 0, 0, false);
        dropView.setInputEnabled(false);
        return dropView;
    }

    public macEditorType addMacEditor(Context context, ViewGroup parent, int w, int h, int x, int y, int flag)
    {
        // Makes the editor and places it at w x h, (x, y) in parent through place.
        return place(parent, new macEditorType(context), w, h, x, y);
    }

    /** A grid of channelCount check boxes, columns to a row, w wide; h is not read (the grid's height is its rows'). */
    public ChannelSelector addChannelSelector(Context context, ViewGroup parent, int columns, int channelCount, int w, int h,
            int x, int y, int flag)
    {
        // The grid is built first so that its own height, rows times rowHeight, is the one placed:
        // 10 channels in 4 columns make 3 rows.
        ChannelSelector selector = new ChannelSelector(context, columns, channelCount, w);
        return place(parent, selector, w, selector.getChannelViewHeight(), x, y);
    }

    /** Empty room at the end of a scrolled content. */
    public TextView addSpacer(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int flag)
    {
        // A plain text view; with empty text it reserves h pixels at the end of a scrolled
        // content.
        return addTextView(context, parent, text, w, h, x, y, flag);
    }
}
