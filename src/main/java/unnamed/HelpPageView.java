/*
 * Builds and runs a full-screen help page. It has a title bar with a back control, a main menu of
 * help topics, a one-entry file submenu, and one scrolling panel per topic that stacks decoded
 * help images with text labels placed over them. Menu rows carry ID_ constants as their view ids,
 * and the shared click listener maps each id to a show method. Each show method records a STATE_
 * value in currentState, hides the menus and all panels, retitles the bar, and then either reveals
 * its cached panel scrolled to the top or builds that panel on first use. goBack reads
 * currentState to step back to the file submenu or the main menu, or to animate out of the page.
 * onCreateLayout must run first, once layout params are set, because every size and position comes
 * from them and from values that buildTitleBar computes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * addLayout, addTextView and mainActivity are used here without being declared, so they come from
 * ScrollContentLayout. addLayout's result is stored in both ScrollContentLayout and AbsoluteLayout
 * variables, so ScrollContentLayout is an AbsoluteLayout subtype. That is why every child here is
 * placed by absolute x and y pixel coordinates rather than by gravity or weight.
 */
public class HelpPageView extends ScrollContentLayout
{
    /**
     * 返回按钮ID
     */
    final int ID_BACK =  0x1001;
    /**
     * Each ID_ value is set on a menu row with setId and read back in clickListener's switch.
     * Because they are final ints with constant initializers, they count as compile-time
     * constants, which the case labels require. Making any of them non-final or computed would
     * stop the switch from compiling. The values must also stay distinct, or two rows would open
     * the same topic.
     */
    final int ID_LIVE_VIEW_CONFIG =  0x1002;
    /**
     * 实时预览帮助按钮ID
     */
    final int ID_LIVE_VIEW_HELP =  0x1003;
    /**
     * 远程回放帮助按钮ID
     */
    final int ID_PLAYBACK_REMOTE =  0x1004;
    /**
     * 设备管理操作帮助按钮ID
     */
    final int ID_DEVICE_MANAGER =  0x1005;
    /**
     * 文件管理操作帮助按钮ID
     */
    final int ID_FILE_MANAGER =  0x1006;
    /**
     * 远程配置操作帮助按钮ID
     */
    final int ID_REMOTE_CONFIG =  0x1007;
    /**
     * 本地配置操作帮助按钮ID
     */
    final int ID_LOCAL_CONFIG =  0x1008;
    /**
     * 本地回放帮助按钮ID
     */
    final int ID_PLAYBACK_LOCAL =  0x1009;
    /**
     * 图片编辑帮助按钮ID
     */
    final int ID_PICTURE_EDIT =  0x100A;
    /**
     * 视频编辑帮助按钮ID
     */
    final int ID_VIDEO_EDIT =  0x100B;
    /**
     * 文件列表操作帮助按钮ID
     */
    final int ID_FILE_LIST =  0x100C;
    /**
     * 推送配置操作帮助按钮ID
     */
    final int ID_PUSH_CONFIG =  0x100D;
    /**
     * 信息中心操作帮助按钮ID
     */
    final int ID_MESSAGE =  0x100E;

    /**
     * 主界面
     */
    final int STATE_MAIN =  0;
    /**
     * 实时预览帮助界面
     */
    final int STATE_LIVE_VIEW_CONFIG =  1;
    /**
     * 远程回放帮助界面
     */
    final int STATE_PLAYBACK_REMOTE =  2;
    /**
     * 设备管理帮助界面
     */
    final int STATE_DEVICE_MANAGER =  3;
    /**
     * 文件管理帮助界面
     */
    final int STATE_FILE_MANAGER =  4;
    /**
     * 远程配置帮助界面
     */
    final int STATE_REMOTE_CONFIG =  5;
    /**
     * 本地配置帮助界面
     */
    final int STATE_LOCAL_CONFIG =  6;
    /**
     * 视频播放帮助界面
     */
    final int STATE_VIDEO_PANEL =  7;
    /**
     * 文件列表帮助界面
     */
    final int STATE_FILE_LIST =  8;

    /**
     * 本地回放帮助界面
     */
    final int STATE_LOCAL_PLAYBACK =  9;
    /**
     * 图片编辑帮助界面
     */
    final int STATE_PICTURE_EDIT =  10;
    /**
     * 视频编辑帮助界面
     */
    final int STATE_VIDEO_EDIT =  11;
    /**
     * 推送配置帮助界面
     */
    final int STATE_PUSH_CONFIG =  12;
    /**
     * 信息中心帮助界面
     */
    final int STATE_MESSAGE =  13;
    

    /**
     * Context passed to the constructor; used alongside getContext() when this class creates its
     * views and ScrollViews.
     */
    private Context appContext = null;
    /**
     * Pixel size of the square back icon, set in buildTitleBar. It is zero until then, so nothing
     * that uses it may run before buildTitleBar.
     */
    private int backIconSize = 0;
    /**
     * Base spacing in pixels, scaled from LayoutConstants.gapSize by screen width. Almost every
     * margin, inset and label offset is a multiple or fraction of it, for example gap/2 for the
     * image insets and gap*13.2 for some label x positions.
     */
    private int gap = 0;
    /**
     * Width and height copied from this view's layout params in onCreateLayout. Each help image is
     * drawn contentWidth - gap wide and contentHeight tall, and each panel's viewport is
     * contentHeight - titleHeight tall.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;

    /**
     * Full-size parent for everything on this page. Children are appended in order: title, back
     * button, main menu, then the file menu and topic panels as each is first built.
     * AbsoluteLayout draws later children over earlier ones, so a panel added later covers
     * anything beneath it at the same place.
     */
    private AbsoluteLayout rootLayout = null;
    ScrollContentLayout currentPanel = null;
    /**
     * One ScrollView per help topic, each null until its show method runs for the first time.
     * After that it is kept, hidden by hideAllPanels and shown again, so its views and decoded
     * images are built only once per HelpPageView.
     */
    private ScrollView liveViewPanel = null;
    private ScrollView playbackPanel = null;
    private ScrollView deviceManagerPanel = null;
    private ScrollView fileListHelpPanel = null;
    private ScrollView remoteConfigPanel = null;
    private ScrollView localConfigPanel = null;
    private ScrollView localPlaybackPanel = null;
    private ScrollView pictureEditPanel = null;
    private ScrollView videoEditPanel = null;
    private ScrollView pushConfigPanel = null;
    private ScrollView messagePanel = null;

    /**
     * Absolute content layouts held inside the matching ScrollViews. Each topic's images and
     * labels are positioned inside these, so their coordinates scroll with the panel.
     */
    private AbsoluteLayout liveViewLayout = null;
    private AbsoluteLayout playbackLayout = null;
    private AbsoluteLayout deviceManagerLayout = null;
    private AbsoluteLayout fileListLayout = null;
    private AbsoluteLayout remoteConfigLayout = null;
    private AbsoluteLayout localConfigLayout = null;
    private AbsoluteLayout pushConfigLayout = null;
    private AbsoluteLayout messageLayout = null;	//帮助页面

    /**
     * Each show method sets pageCount to the number of help images its panel stacks, and it bounds
     * the image loop. It must not exceed helpImageIds.length (10), or the loop indexes past the
     * array.
     */
    private int pageCount = 0;
    private int rowCount = 0;
    private int titleHeight = 0;
    private ArrayList<TextView> textViews = null;
    /**
     * Eight-row topic list built once by buildMainMenu. Show methods hide it, and goBack shows it
     * again when returning to STATE_MAIN.
     */
    private AbsoluteLayout mainMenuLayout = null;
    private AbsoluteLayout liveViewMenuLayout = null;
    /**
     * Submenu shown by showFileManager. buildFileMenu creates it on first use, and the null check
     * there keeps it from being built twice.
     */
    private AbsoluteLayout fileMenuLayout = null;
    /**
     * Each show method swaps the title text and goBack restores it, so the bar names the screen
     * that currentState records.
     */
    private TextView titleView = null;
    /**
     * Records which screen is showing, and goBack branches on it. A new screen must set its own
     * STATE_ value, or back navigation would act on whatever state was set last.
     */
    private int currentState = STATE_MAIN;
    /**
     * Height of one menu row, scaled from LayoutConstants.menuRowHeight in buildTitleBar. Both
     * menus size their rows and containers from it; for example, eight rows make mainMenuLayout
     * rowHeight*8 tall.
     */
    private int rowHeight;
    /**
     * Base label height for the help annotations, scaled from LayoutConstants.labelHeight. Labels
     * use one to six multiples of it, depending on how many lines their text needs.
     */
    private int buttonHeight = 0;
    /**
     * Scratch list of drawable ids shared by every show method. Each method fills entries 0 to
     * pageCount-1 just before its image loop, and the loop decodes them at once, so a later topic
     * overwriting the ids does not affect panels already built. Its fixed length of 10 equals the
     * largest topic, the live-view help.
     */
    private int []helpImageIds = new int[10];

    /**
     * Only stores the context and creates an empty list. No views exist until onCreateLayout runs,
     * so the show methods must not be called before then.
     */
    public HelpPageView(Context context, MainViewActivity activity)
    {
        super(context, activity);
        appContext = context;
        textViews = new ArrayList<TextView>();
    }

    /**
     * Builds the permanent part of the page. getLayoutParams() must already be set, because it is
     * read without a null check. Its width and height must be real pixel sizes, since negative
     * constants such as MATCH_PARENT would flow into every computed position.
     */
    public void onCreateLayout()
    {
        contentWidth = getLayoutParams().width;
        contentHeight = getLayoutParams().height;

        // The root is sized exactly contentWidth by contentHeight at (0, 0), so it fills this view
        // and becomes the parent of every later view and panel.
        rootLayout = new AbsoluteLayout(getContext());
        rootLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight, 0, 0);
        rootLayout.setLayoutParams(param);
        addView(rootLayout);

        // buildTitleBar must come first, because it computes gap, titleHeight and rowHeight, which
        // buildMainMenu reads. In the reverse order, the menu would be laid out with all of them
        // still zero.
        buildTitleBar();
        buildMainMenu();
    }

    void buildTitleBar()
    {
        //标题栏大小
        backIconSize = LayoutConstants.backIconSize*AppConfig.screenHeight/1136;
        // Sizes are scaled from LayoutConstants by the real screen dimensions, multiplying before
        // the integer division so precision is kept until the end. For example, a gapSize of 15 on
        // a 1000-pixel-wide screen gives 15000 / 640 = 23, with the fraction truncated. Heights
        // scale by screenHeight and gap by screenWidth, so the ratio between them follows the
        // screen's shape.
        gap = LayoutConstants.gapSize*AppConfig.screenWidth/640;
        // titleHeight is also the unit for most help-label y offsets below (for example
        // titleHeight*4.2), so changing it moves every annotation on every panel.
        titleHeight = LayoutConstants.titleBarHeight*AppConfig.screenHeight/1136;
        buttonHeight = LayoutConstants.labelHeight*AppConfig.screenHeight/1136;
        rowHeight = LayoutConstants.menuRowHeight*AppConfig.screenHeight/1136;
        //标题栏
        titleView = addTextView(getContext(), rootLayout, getResources().getString(R.string.Help_Sence_Title), contentWidth, titleHeight, 0,0,1);
        // The title fills the full width at (0, 0) with centered white text on the configured
        // title-bar color. The back button is added after it, so it draws on top at the left edge
        // and gets the touches there.
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(AppConfig.titleTextSize);
        titleView.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));

        // The touch target is one gap wider than the icon on each side and as tall as the title
        // bar, which gives a larger hit area. The icon inside is offset by gap horizontally and by
        // (titleHeight - backIconSize) / 2 vertically to center it; for example, 100 and 40 give a
        // top offset of 30.
        backButton = addLayout(getContext(), rootLayout,  backIconSize + gap * 2, titleHeight, 0, 0);
        //返回按钮图标
        final TextView backIcon = addTextView(getContext(), backButton, "", backIconSize, backIconSize, gap, (titleHeight - backIconSize) / 2, 1);
        backIcon.setBackgroundResource(R.drawable.returnbtn_white);

        // Raw touch events are used instead of a click listener so that the icon can show a
        // pressed image while the finger is down.
        backButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only DOWN, UP and CANCEL change anything. MOVE events fall through the switch
                // and leave the pressed image showing.
                int action = event.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // Shows pressed feedback on touch-down. No navigation happens yet, so a
                        // touch that is then cancelled leaves the page unchanged.
                        backIcon.setBackgroundResource(R.drawable.returnbtn_clicked);
                        break;

                    // Release restores the icon and navigates back. There is no bounds check, so
                    // lifting the finger after dragging off the button still calls goBack.
                    case MotionEvent.ACTION_UP:
                        backIcon.setBackgroundResource(R.drawable.returnbtn_white);
                        goBack();
                        break;

                    // A cancelled gesture, for example when a parent takes over the touch, only
                    // restores the icon and does not navigate.
                    case MotionEvent.ACTION_CANCEL:
                        backIcon.setBackgroundResource(R.drawable.returnbtn_white);
                        break;
                }
                // Consuming every event, including DOWN, is what lets this view receive the later
                // UP and CANCEL of the same gesture. Returning false on DOWN would leave the icon
                // showing its pressed image.
                return true;
            }
        });
    }

    /**
     * Creates the white main menu just below the title bar, with one full-width row per topic.
     * Each row is a clickable container with a label, a right arrow and a divider. The row's view
     * id decides which topic clickListener opens, so the order here only sets display order.
     */
    void buildMainMenu()
    {
        // Local count that shadows the rowCount field. It must match the number of cases in the
        // switch below; otherwise extra rows would get an empty label and id 0, which the click
        // listener ignores.
        int rowCount = 8;
        // Arrow size scales with screen width like gap does, so the label width computed from both
        // stays consistent.
        int arrowSize = LayoutConstants.arrowSize*AppConfig.screenWidth/640;
        int x = 0;
        // Half a gap of space separates the menu from the title bar.
        int y = titleHeight + gap/2;

        // The container is exactly rowCount rows tall; for example, 8 rows of 90 pixels give 720.
        // Rows are positioned inside it starting from y = 0.
        mainMenuLayout = addLayout(appContext, rootLayout, contentWidth, rowHeight*rowCount, x, y);
        mainMenuLayout.setBackgroundColor(Color.WHITE);

        for(int i=0; i<rowCount; i++)
        {
            x = 0;
            // Row coordinates are relative to mainMenuLayout, so row i starts at i*rowHeight; for
            // example, row 3 starts at 270 with 90-pixel rows.
            y = i*rowHeight;
            String name = "";
            int id = 0;
            // Maps each row index to its label and topic id. Row 3 opens the file submenu through
            // ID_FILE_MANAGER rather than a panel.
            switch(i)
            {
                case 0:
                    name = getResources().getString(R.string.Configure_Account_User_Liveview);
                    id = ID_LIVE_VIEW_HELP;
                    break;
                case 1:
                    name = getResources().getString(R.string.Playback_Remote);
                    id = ID_PLAYBACK_REMOTE;
                    break;

                case 2:
                    name = getResources().getString(R.string.LiveView_Device_Manager);
                    id = ID_DEVICE_MANAGER;
                    break;

                case 3:
                    name = getResources().getString(R.string.LiveView_File_Manager);
                    id = ID_FILE_MANAGER;
                    break;

                case 4:
                    name = getResources().getString(R.string.LiveView_Remote_Config);
                    id = ID_REMOTE_CONFIG;
                    break;

                case 5:
                    name = getResources().getString(R.string.No_Use_LocalCfg);
                    id = ID_LOCAL_CONFIG;
                    break;

                case 6:
                    name = getResources().getString(R.string.Help_Sence_PushCfg);
                    id = ID_PUSH_CONFIG;
                    break;

                case 7:
                    name = getResources().getString(R.string.Help_Sence_Msg);
                    id = ID_MESSAGE;
                    break;

                default:
                    break;
            }
            // Each row spans the full width and one row height. Its id and click listener make the
            // whole row the tap target, not just the text.
            AbsoluteLayout layout = addLayout(appContext, mainMenuLayout, contentWidth, rowHeight, x, y);
            layout.setId(id);

            // The row background is set before the children are added, so the label, arrow and
            // divider draw over it.
            layout.setBackgroundResource(R.drawable.cfg_btn_click);
            layout.setOnClickListener(clickListener);

            // The label starts one gap from the left and leaves room on the right for the arrow
            // plus two more gaps. For example, with contentWidth 720, gap 30 and arrow 30, it is
            // 720 - 90 - 30 = 600 pixels wide.
            TextView tv = addTextView(getContext(), layout, name, contentWidth - gap*3 - arrowSize, rowHeight , gap, 0, 1);
            tv.setTextColor(getResources().getColor(R.color.common_text));
            tv.setTextSize(AppConfig.textSize);

            // The arrow is square and sits one gap from the right edge, centered vertically by
            // (rowHeight - arrowSize) / 2. For example, x = 720 - 30 - 30 = 660 and y = (90 - 30)
            // / 2 = 30.
            tv = addTextView(getContext(), layout, "", arrowSize, arrowSize, contentWidth - gap -arrowSize, (rowHeight - arrowSize)/2, 1);
            tv.setBackgroundResource(R.drawable.arrow_right);
            //除最后一项外添加分割线
            if(i != rowCount-1)
            {
                // The divider is a one-pixel strip on the row's last pixel line (y = rowHeight -
                // 1), so it never overlaps the next row. The last row skips it because the
                // container ends there.
                tv = addTextView(getContext(), layout, "", contentWidth, 1, 0, rowHeight-1, 1);
                tv.setBackgroundColor(getResources().getColor(R.color.common_line));
            }
        }
    }

    /**
     * Builds the file-management submenu in the same style as the main menu, but inset half a gap
     * on each side. showFileManager builds it on demand, and after that it is only shown or
     * hidden. rowCount is 1, so only the file-list entry is created.
     */
    void buildFileMenu()
    {
        //文件菜单已存在
        if(fileMenuLayout != null)
        {
            // Returning early keeps repeat visits from stacking a second menu on top of the first
            // inside rootLayout.
            return;
        }
        int rowCount = 1;
        int arrowSize = LayoutConstants.arrowSize*AppConfig.screenWidth/640;
        // The submenu is inset by gap/2 and spans contentWidth - gap, so it is centered. It also
        // sits a full gap below the title, half a gap lower than the main menu.
        int x = gap/2;
        int y = titleHeight + gap;
        fileMenuLayout = addLayout(appContext, rootLayout, (contentWidth - gap), rowHeight*rowCount, x, y);
        fileMenuLayout.setBackgroundColor(Color.WHITE);

        for(int i=0; i<rowCount; i++)
        {
            x = 0;
            y = i*rowHeight;
            String name = "";
            int id = 0;
            switch(i)
            {
                case 0:
                    name = getResources().getString(R.string.Help_File_Manager_List);
                    id = ID_FILE_LIST;
                    break;
                case 1:
                    name = getResources().getString(R.string.Playback_Local);
                    id = ID_PLAYBACK_LOCAL;
                    break;

                case 2:
                    name = getResources().getString(R.string.Picture_Editing);
                    id = ID_PICTURE_EDIT;
                    break;

                case 3:
                    name = getResources().getString(R.string.VideoEdit_Title);
                    id = ID_VIDEO_EDIT;
                    break;

                default:
                    break;
            }
            // Rows use the inset width contentWidth - gap to match the container. x is reset to 0
            // because coordinates are now relative to fileMenuLayout.
            AbsoluteLayout layout = addLayout(appContext, fileMenuLayout, contentWidth - gap, rowHeight, x, y);
            layout.setId(id);
            layout.setBackgroundResource(R.drawable.cfg_btn_click);
            layout.setOnClickListener(clickListener);

            // The label width subtracts one more gap than in the main menu to fit the narrower
            // row; for example, 720 - 120 - 30 = 570.
            TextView tv = addTextView(getContext(), layout, name, contentWidth - gap*4 - arrowSize, rowHeight , gap, 0, 1);
            tv.setTextColor(getResources().getColor(R.color.common_text));
            tv.setTextSize(AppConfig.textSize);

            // The arrow's x is contentWidth - gap*2 - arrowSize, which puts it one gap from the
            // right of the inset row; for example, 720 - 60 - 30 = 630 inside a 690-wide row.
            tv = addTextView(getContext(), layout, "", arrowSize, arrowSize, contentWidth - gap*2 -arrowSize, (rowHeight - arrowSize)/2, 1);
            tv.setBackgroundResource(R.drawable.arrow_right);
            //除最后一项外添加分割线
            if(i != rowCount-1)
            {
                // The divider is inset one gap on the left and spans contentWidth - gap*3, so it
                // ends one gap short of the row's right edge.
                tv = addTextView(getContext(), layout, "", contentWidth - gap*3, 1, gap, rowHeight-1, 1);
                tv.setBackgroundColor(getResources().getColor(R.color.common_line));
            }
        }
    }

    /**
     * Opens the live-view topic, the largest panel: ten help images stacked vertically, with text
     * labels laid over them at fractions of titleHeight. Like every show method, it sets the
     * state, hides menus and panels, and retitles the bar before building or reusing its panel.
     */
    public void showLiveViewHelp()
    {
        // Recorded so that goBack knows this screen returns straight to the main menu.
        currentState = STATE_LIVE_VIEW_CONFIG;
        //隐藏主菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(mainMenuLayout != null)
        {
            mainMenuLayout.setVisibility(INVISIBLE);
        }

        // Clears whichever panel was showing before. The menus are handled just above because
        // hideAllPanels touches only panels.
        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.Configure_Account_User_Liveview));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        // Ten pages, which is also the full length of helpImageIds.
        pageCount = 10;
        rowCount = 29;
        //实时界面帮助显示
        //帮助信息显示页面
        if(liveViewPanel != null)
        {
            // On later visits the cached panel is shown and scrolled back to the top, so reading
            // always restarts at the first image rather than where it was left.
            liveViewPanel.setVisibility(VISIBLE);
            liveViewPanel.scrollTo(0, 0);
        }
        else
        {
            // First visit: the ScrollView is sized to the area under the title bar, contentWidth
            // by contentHeight - titleHeight, and placed at y = titleHeight.
            liveViewPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            liveViewPanel.setLayoutParams(param);
            liveViewPanel.setHorizontalFadingEdgeEnabled(false);
            // Appended last to rootLayout, so it draws over the hidden menus. From now on,
            // hideAllPanels finds it non-null.
            rootLayout.addView(liveViewPanel);

            //帮助内容布局
            liveViewLayout = addLayout(appContext, liveViewPanel, w, h - titleHeight,  x, y);

            // Entry i is the image for page i. The loop below decodes them in order, so this order
            // is the top-to-bottom order on screen.
            helpImageIds[0] = R.drawable.help_live_1;
            helpImageIds[1] = R.drawable.help_live_2;
            helpImageIds[2] = R.drawable.help_live_3;
            helpImageIds[3] = R.drawable.help_live_4;
            helpImageIds[4] = R.drawable.help_live_5;
            helpImageIds[5] = R.drawable.help_live_6;
            helpImageIds[6] = R.drawable.help_live_7;
            helpImageIds[7] = R.drawable.help_live_8;
            helpImageIds[8] = R.drawable.help_live_9;
            helpImageIds[9] = R.drawable.help_live_10;
            // The first image starts one gap down, leaving a margin above it.
            int posY = gap;
            // Each page is a full contentHeight tall and inset gap/2 on both sides, so page i's
            // top is gap + i*(h + gap). With h = 1200 and gap = 30, the tops are 30, 1260, 2490
            // and so on.
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), liveViewLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                // The image becomes the TextView's background, so it is stretched to the view's (w
                // - gap) by h bounds whatever its own pixel size.
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            // After the loop, posY is one gap past the last image's bottom, so this empty strip
            // fills exactly that gap and extends the content below the last page. With h = 1200
            // and gap = 30, posY is 12330 and the strip spans 12300 to 12330.
            TextView tv = addTextView(getContext(), liveViewLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);

            //实时界面左上角说明
            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight , gap * 6, (int)(titleHeight * 1.2), 1);
            // Every label that follows sets the same text size and its own gravity. The gravity
            // decides which edge of the label box the text hugs, and each box is placed to line up
            // with part of the artwork.
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Select_Scene));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //设备管理
            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight, contentWidth/2 - gap*3,(int)(titleHeight*1.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Device_Manager));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight*2 ,contentWidth/4 - (int)(gap*1.8), (int)(titleHeight*2.75), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.RIGHT);
            tv.setText(getResources().getString(R.string.Help_Live_Channel_Capture));

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight*2 ,contentWidth/4 - (int)(gap * 1.8),  (int)(titleHeight*4.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Local_Record));
            tv.setGravity(Gravity.RIGHT);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight,  contentWidth/6+gap/2,  (int)(titleHeight * 3.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Enter_Image_View));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.7) , buttonHeight,  gap*3,  (int)(titleHeight * 7.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Man_Sel_Device));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // posY jumps to the second page for its labels. It is set to h + gap, while the second
            // image's top is gap + (h + gap) = h + 2*gap. These offsets are therefore measured
            // from one gap above that image; for example, 1230 against 1260.
            posY=h+gap;
            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.5) , buttonHeight*2,  gap*5,  posY+(int)(titleHeight*4.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Video_Light));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2, buttonHeight,  contentWidth/2 - (int)(gap*5.5),  posY+titleHeight*5, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Audio_Open));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight,   contentWidth/2 - gap*3,posY+(int)(titleHeight * 6.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Record_Open));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // Adding h + 2*gap brings posY to 2h + 3*gap, which is exactly the third image's top;
            // for example, 2490.
            posY+=h + gap * 2;
            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/3, buttonHeight*2, gap/2, posY+(int)(titleHeight*1.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Fish_Eye_Name));
            tv.setGravity(Gravity.TOP | Gravity.END);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.5), buttonHeight*2,(int)(gap*0.5),  posY, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setText(getResources().getString(R.string.Help_Live_Clarity));

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 - gap, (int)(buttonHeight * 1.0),  contentWidth/2 + (int)(gap * 0.5),  posY, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setText(getResources().getString(R.string.RemoteConfig_Lens_Adjustment));

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight,  gap*8, posY+(int)(titleHeight*2.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setText(getResources().getString(R.string.Help_Live_PTZ));

            // This x uses AppConfig.screenWidth rather than contentWidth: screenWidth -
            // 0.7*screenWidth - gap. The 0.7-wide box therefore ends one gap from the right only
            // when the view is as wide as the screen; for example, 720 gives 720 - 504 - 30 = 186.
            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.7) , buttonHeight,  AppConfig.screenWidth-(int)(AppConfig.screenWidth*0.7) - gap, posY + titleHeight*9, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Close_All_Channel));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.45), buttonHeight*2,  0, posY + (int)(titleHeight*6.75), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.TOP | Gravity.END);
            tv.setText(getResources().getString(R.string.Help_Live_Channel_Display_Mode));

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.65) , buttonHeight,  gap, posY+(int)(titleHeight*8.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Instant_Left_Right_Switch_Channel));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // Adding h + gap/2 puts posY at 3h + 3.5*gap, half a gap above the fourth image's top
            // at 3h + 4*gap. These labels are placed from the page's bottom, as posY + h minus
            // multiples of titleHeight.
            posY+=h + gap/2;
            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/4 , buttonHeight*2,  gap, posY + h - (int)(titleHeight*2.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Device_Talk));
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.5) , buttonHeight,  gap*2, posY + h - (int)(titleHeight*4.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Channel_Audio));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.3) , buttonHeight*2,  (int)(contentWidth*0.35), posY + h - (int)(titleHeight*6.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tv.setText(getResources().getString(R.string.Help_Live_Segmentation_Choose));

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight, contentWidth/2 - gap * 8,  posY + h - (int)(titleHeight*3.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Playback_Remote));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight*2,  contentWidth/2 - gap*2, posY + h - (int)(titleHeight*4.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Live_DisplayMode_More));
            tv.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

            // Adding h + 2*gap - gap/2 brings posY to 4h + 5*gap, the fifth image's top; for
            // example, 4950.
            posY+=h+gap * 2 - gap/2;

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth * 0.5), titleHeight * 2, (int)(contentWidth * 0.25),  posY + (int)(titleHeight * 2.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setText(getResources().getString(R.string.Help_Live_Slide_Screen_Control_PTZ));

            // From here each step adds h + gap, so posY follows the sixth through tenth image tops
            // exactly: 6180, 7410, 8640, 9870 and 11100 in the running example.
            posY+=h + gap;

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight,  gap,  posY + h - (int)(titleHeight * 3.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Ptz_Zoom));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight,  0, posY + (int)(titleHeight * 3.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Ptz_Focus));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight,  contentWidth/4 - gap*3, posY + (int)(titleHeight * 7.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Ptz_Iris));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight, contentWidth/4 + gap *3, posY + (int)(titleHeight * 2.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_Type_Preset));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight,  contentWidth/2 + gap/4, h + posY - (int)(titleHeight * 3.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Ptz_Cruise));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight,  contentWidth/2 - gap, posY + (int)(titleHeight * 4.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Information_Close));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            posY+=h + gap;
            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.5), buttonHeight*2, contentWidth/2 - (int)(gap*1.5), posY + (int)(titleHeight * 2.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Fish_Eye_Name));
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.35), buttonHeight*2,  gap*1, posY + (int)(titleHeight * 5.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Fish_Eye_Model_Ball));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.5), buttonHeight,  (int)(gap*4.5), posY + (int)(titleHeight * 4.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Fish_Eye_Model_Cylinder));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.35), buttonHeight,  contentWidth/2 - gap*2, posY + (int)(titleHeight * 5.7), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Fish_Eye_Model_Sphere));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.35), buttonHeight*2, contentWidth/2 + gap*4, posY + titleHeight * 4, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Fish_Eye_Model_Square));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.4), buttonHeight*2, gap*3, posY + (int)(titleHeight * 10.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Fish_Eye_Model_VR));
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.4), buttonHeight*2, contentWidth/2 - gap*0, posY + (int)(titleHeight * 10.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Fish_Eye_Auto_Cruise));
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            posY+=h + gap;

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.5), buttonHeight*2, contentWidth/2 - (int)(gap*1.5), posY + (int)(titleHeight * 2.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.RemoteConfig_Lens_Adjustment));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.5), buttonHeight*4,  gap*1, posY + (int)(titleHeight * 3.7), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Len_Adjustment_tip1));
            tv.setGravity(Gravity.TOP);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.45), buttonHeight,  (int)(gap*1.5), posY + (int)(titleHeight * 7.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Color));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.35), buttonHeight*2, gap*4, posY + (int)(titleHeight * 11.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.IPCConfigure_Color_Balance));
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.45), buttonHeight,  gap*9, posY + (int)(titleHeight * 7.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setTextColor(Color.WHITE);
            tv.setText(getResources().getString(R.string.IPCConfigure_Image_Manager));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.35), buttonHeight*2,  gap*1 + contentWidth/2, posY + (int)(titleHeight * 11.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.UI_IPC_Config_ImageReversal));
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.4), buttonHeight,  gap*1 + contentWidth/2, posY + (int)(titleHeight * 6.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.RemoteConfig_Lens_Adjustment));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            posY+=h + gap;
            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.4), titleHeight*2, (int)(contentWidth*0.6) - (int)(gap*2.0), posY + (int)(titleHeight*1.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Slide_To_Delete_Videoview));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight,  contentWidth/2 - gap*2,  posY + (int)(titleHeight * 5.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Video_Idle));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            //此处设置隐藏
            tv = addTextView(getContext(), liveViewLayout, "", contentWidth/2 , buttonHeight*2, contentWidth/2 - gap, posY + (int)(titleHeight * 7.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Instant_Play_Device));
            tv.setGravity(Gravity.LEFT | Gravity.TOP);
            // Built and then hidden with GONE, so it takes no space and draws nothing. Only its
            // visibility needs changing to show it.
            tv.setVisibility(GONE);

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.5), buttonHeight,  gap*6, posY + (int)(titleHeight * 9.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Instant_Play_Channel));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            posY+=h + gap;

            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.58), buttonHeight*4,  (int)(gap*13.2), posY + (int)(titleHeight * 7.55), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Yellow_Device));

            // This 1.5-gap nudge changes posY itself, so it shifts this label and the next one.
            // The later nudge adds to it, leaving the last label three gaps lower than its own
            // offset alone gives.
            posY += (int)(gap*1.5);
            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.58), buttonHeight*5,  (int)(gap*13.2), posY + (int)(titleHeight * 9.05), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.LEFT | Gravity.TOP);
            tv.setText(getResources().getString(R.string.Help_Live_Black_Device));

            tv = addTextView(getContext(), liveViewLayout, "", contentWidth - 4 * gap , buttonHeight*2,  gap*2, posY + (int)(titleHeight * 4.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Instant_Play_Device));
            tv.setGravity(Gravity.BOTTOM | Gravity.END);

            posY += (int)(gap*1.5);
            tv = addTextView(getContext(), liveViewLayout, "", (int)(contentWidth*0.3), buttonHeight*3,  gap*2, posY + (int)(titleHeight * 9.66), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            tv.setText(getResources().getString(R.string.Guide_Add_Device));

        }
    }

    /**
     * Makes every topic panel that has been built invisible, skipping any still null. INVISIBLE
     * keeps each panel attached with its views and decoded images, so a later show only changes
     * visibility. The menus are left to the callers.
     */
    public void hideAllPanels()
    {
        if(liveViewPanel != null)
        {
            liveViewPanel.setVisibility(INVISIBLE);
        }

        if(playbackPanel != null)
        {
            playbackPanel.setVisibility(INVISIBLE);
        }

        if(deviceManagerPanel != null)
        {
            deviceManagerPanel.setVisibility(INVISIBLE);
        }

        if(fileListHelpPanel != null)
        {
            fileListHelpPanel.setVisibility(INVISIBLE);
        }

        if(remoteConfigPanel != null)
        {
            remoteConfigPanel.setVisibility(INVISIBLE);
        }

        if(localConfigPanel != null)
        {
            localConfigPanel.setVisibility(INVISIBLE);
        }

        if(localPlaybackPanel != null)
        {
            localPlaybackPanel.setVisibility(INVISIBLE);
        }

        if(pictureEditPanel != null)
        {
            pictureEditPanel.setVisibility(INVISIBLE);
        }

        if(videoEditPanel != null)
        {
            videoEditPanel.setVisibility(INVISIBLE);
        }

        if(pushConfigPanel != null)
        {
            pushConfigPanel.setVisibility(INVISIBLE);
        }

        if(messagePanel != null)
        {
            messagePanel.setVisibility(INVISIBLE);
        }
    }

    /**
     * Opens the remote-playback topic: nine images, with some first-page labels spread across the
     * width in thirds and halves.
     */
    public void showPlaybackHelp()
    {
        currentState = STATE_PLAYBACK_REMOTE;
        //隐藏主菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(mainMenuLayout != null)
        {
            mainMenuLayout.setVisibility(INVISIBLE);
        }

        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.Playback_Remote));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;
        // w2 and w3 split the width minus one gap into thirds and halves for rows of evenly spaced
        // labels. With contentWidth 720 and gap 30, w2 = 690/3 = 230 and w3 = 345, so the
        // three-column labels start at 15, 245 and 475.
        int vMargin = gap;
        int w2 = (contentWidth - vMargin) / 3;
        int w3 = (contentWidth - vMargin) / 2 ;

        // Nine pages, so the loop decodes only the first nine ids set below.
        pageCount = 9;
        rowCount = 26;

        //远程回放帮助显示
        //帮助信息显示页面
        if(playbackPanel != null)
        {
            playbackPanel.setVisibility(VISIBLE);
            // scrollTo with x and y both zero returns the panel to the top.
            playbackPanel.scrollTo(x, y);
        }
        else
        {
            playbackPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            playbackPanel.setLayoutParams(param);
            playbackPanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(playbackPanel);

            //帮助内容布局
            playbackLayout = addLayout(appContext, playbackPanel, w, h - titleHeight, x, y);

            helpImageIds[0] = R.drawable.help_remote_playback_1;
            helpImageIds[1] = R.drawable.help_remote_playback_2;
            helpImageIds[2] = R.drawable.help_remote_playback_3;
            helpImageIds[3] = R.drawable.help_remote_playback_4;
            helpImageIds[4] = R.drawable.help_remote_playback_5;
            helpImageIds[5] = R.drawable.help_remote_playback_6;
            helpImageIds[6] = R.drawable.help_remote_playback_7;
            helpImageIds[7] = R.drawable.help_remote_playback_8;
            helpImageIds[8] = R.drawable.help_remote_playback_9;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), playbackLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), playbackLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            // Resource id 0 removes any background from the bottom strip, so it is only empty
            // spacing below the last image.
            tv.setBackgroundResource(0);

            tv = addTextView(getContext(), playbackLayout, "", contentWidth/2 , buttonHeight ,  gap, (int)(titleHeight*1.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
            tv.setGravity(Gravity.CENTER);

            // These first-page labels are placed from the content bottom, at h minus multiples of
            // titleHeight. The first image starts at y = gap, so relative to the image they sit
            // one gap higher than the formula shows.
            tv = addTextView(getContext(), playbackLayout, "", w2 , buttonHeight*2,  gap/2,  h - (int)(titleHeight * 3.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Man_Sel_Device));
            tv.setGravity(Gravity.BOTTOM | Gravity.START);

            tv = addTextView(getContext(), playbackLayout, "", w3, buttonHeight*2,  gap/2, h - (int)(titleHeight * 4.43), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Channel_Audio));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), playbackLayout, "", w2 , buttonHeight*2, gap/2+w2,  h - (int)(titleHeight * 3.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tv.setText(getResources().getString(R.string.Help_Live_Segmentation_Choose));

            tv = addTextView(getContext(), playbackLayout, "", w3, buttonHeight*2,  gap/2+w3, h - (int)(titleHeight * 4.43), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Remote_Playback_Select_Record_Type_Btn));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), playbackLayout, "", w2 , buttonHeight*2,  gap/2+w2*2, h - (int)(titleHeight * 3.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.END);
            tv.setText(getResources().getString(R.string.Help_Man_Sel_Date));

            // Here posY is set to h + 2*gap, exactly the second image's top.
            posY = h + gap*2;
            tv = addTextView(getContext(), playbackLayout, "", contentWidth/2, buttonHeight, contentWidth/2 - gap*7,  posY + (int)(titleHeight*2.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Fullscreen));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), playbackLayout, "", contentWidth/3 , buttonHeight*2,  gap*1,  posY + h - (int)(titleHeight*3.45), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Configure_Account_User_ManualRecord));
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            tv = addTextView(getContext(), playbackLayout, "", contentWidth/2 , buttonHeight*2,  gap*5,  posY + h - (int)(titleHeight * 4.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Schedule_Record));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), playbackLayout, "",(int)(contentWidth*0.5) , buttonHeight,  0,  posY + h - (int)(titleHeight * 0.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setText(getResources().getString(R.string.Configure_NVMS_Record_Intelligent_Rec));

            tv = addTextView(getContext(), playbackLayout, "",(int)(contentWidth*0.5) , buttonHeight,  (int)(contentWidth*0.5),  posY + h - (int)(titleHeight * 0.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setText(getResources().getString(R.string.Configure_Schedule_UI_Motion));

            tv = addTextView(getContext(), playbackLayout, "", contentWidth/2 , buttonHeight*2,  (int)(contentWidth*0.48), posY + h - (int)(titleHeight * 3.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Configure_Schedule_UI_Sensor));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // Each h + gap step moves posY to the next image's top: the third at 2h + 3*gap, then
            // the fourth, and so on through the ninth.
            posY+=h + gap;
            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.75), buttonHeight, gap*4,  posY + (int)(titleHeight*5.7), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Thumbnails));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.75), buttonHeight, gap*4,  posY + h - (int)(titleHeight * 2.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Playback_Select_Time));
            tv.setGravity(Gravity.CENTER);

            posY+=h + gap;
            // On this page the labels subtract one gap from posY, which moves them slightly up
            // relative to the fourth image.
            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.25), buttonHeight*3, 0,  posY - gap + (int)(titleHeight*3.05), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tv.setText(getResources().getString(R.string.Help_Live_Single_Frame));

            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.3), buttonHeight , gap*5, posY - gap + (int)(titleHeight * 8.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Rewind));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.3), buttonHeight , (int)(contentWidth*0.2) + gap*4,  posY - gap + titleHeight * 5, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Play_And_Pause));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), playbackLayout, "", contentWidth/2 , buttonHeight, contentWidth/2 - gap*2 ,  posY - gap + (int)(titleHeight * 3.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Fast_Forward));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), playbackLayout, "", contentWidth/2 , (int)(buttonHeight*1.5), contentWidth/2 - gap,  posY - gap + (int)(titleHeight * 7.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Close_All_Channel));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), playbackLayout, "", contentWidth - gap * 2, buttonHeight*2, gap,  posY + h - (int)(titleHeight * 3.7), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Playback_ZoomInOut_Time));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            posY+=h + gap;
            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.5) , buttonHeight,  gap*11,  posY + (int)(titleHeight * 9.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Instant_Play_Channel));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            posY+=h + gap;
            tv = addTextView(getContext(), playbackLayout, "", contentWidth/2 , buttonHeight,  contentWidth/2 - (int)(gap*6.5),  posY + (int)(titleHeight * 4.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Audio_Open));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), playbackLayout, "", contentWidth/2 , buttonHeight,  contentWidth/2 - (int)(gap*4.5),  posY + (int)(titleHeight * 6.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Local_Record_Open));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.7) , buttonHeight,  (int)(gap*5.5),  posY + (int)(titleHeight * 8.25), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Man_Sel_Device));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.8) , buttonHeight*2,  (int)(contentWidth*0.15),  posY + (int)(titleHeight * 9.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Close_Channel_Selection_View));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);

            posY+=h + gap;
            tv = addTextView(getContext(), playbackLayout, "", contentWidth - 4 * gap , buttonHeight*2,  gap*2, posY + (int)(titleHeight * 5.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LiveView_Instant_Play_Device));
            tv.setGravity(Gravity.BOTTOM | Gravity.END);

            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.58), buttonHeight*2,  (int)(gap*13.2), posY + (int)(titleHeight * 8.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Red_Device));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.58), (int)(buttonHeight*2.2),  (int)(gap*13.2), posY + (int)(titleHeight * 9.13), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Yellow_Device));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.58), buttonHeight*3,   (int)(gap*13.2), posY + (int)(titleHeight * 10.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.LEFT | Gravity.TOP);
            tv.setText(getResources().getString(R.string.Help_Live_Gray_Device));

            posY+=h + gap;
            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.75) , buttonHeight,  gap*4,  posY + h - (int)(titleHeight * 4.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Remote_Playback_Select_Date));
            tv.setGravity(Gravity.CENTER);

            posY+=h + gap;
            tv = addTextView(getContext(), playbackLayout, "", (int)(contentWidth*0.75), buttonHeight, gap*4,  posY + h - (int)(titleHeight * 4.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Remote_Playback_Select_Date));
            tv.setGravity(Gravity.CENTER);

        }
    }

    /**
     * Opens the device-manager topic: a single image with labels placed from the content top plus
     * one gap, which is where the image itself begins.
     */
    public void showDeviceManagerHelp()
    {
        currentState = STATE_DEVICE_MANAGER;
        //隐藏主菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(mainMenuLayout != null)
        {
            mainMenuLayout.setVisibility(INVISIBLE);
        }

        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.LiveView_Device_Manager));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        // One page, so only helpImageIds[0] is set and the loop body runs once.
        pageCount = 1;
        rowCount = 7;
        //设备管理帮助显示
        //帮助信息显示页面
        if(deviceManagerPanel != null)
        {
            deviceManagerPanel.setVisibility(VISIBLE);
            deviceManagerPanel.scrollTo(0, 0);
        }
        else
        {
            deviceManagerPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            deviceManagerPanel.setLayoutParams(param);
            deviceManagerPanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(deviceManagerPanel);

            //帮助内容布局
            deviceManagerLayout = addLayout(appContext, deviceManagerPanel, w, h - titleHeight, x, y);

            helpImageIds[0] = R.drawable.help_dev_mgr_1;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), deviceManagerLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), deviceManagerLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(0);

            // Every label here adds gap to its y offset, which measures it from the image's top
            // edge at y = gap.
            tv = addTextView(getContext(), deviceManagerLayout, "", contentWidth/2 , buttonHeight ,  gap*2, (int)(titleHeight*0.9) + gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), deviceManagerLayout, "", (int)(contentWidth*0.55) , buttonHeight, (int)(contentWidth*0.2), (int)(titleHeight*0.3) + gap,  1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Guide_Add_Device));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);

            tv = addTextView(getContext(), deviceManagerLayout, "", (int)(contentWidth*0.6), buttonHeight, 0,  (int)(titleHeight * 1.5) + gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.DeviceManager_Modify_Device));
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

            tv = addTextView(getContext(), deviceManagerLayout, "", contentWidth/2 , buttonHeight,  (int)(gap*0.5),  (int)(titleHeight * 4.2) + gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setText(getResources().getString(R.string.Help_Live_Preview_Device));

            tv = addTextView(getContext(), deviceManagerLayout, "", contentWidth/2 - gap , buttonHeight, gap*3,  titleHeight*6 + gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Delete_Device));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);

            tv = addTextView(getContext(), deviceManagerLayout, "", (int)(contentWidth*0.4) , buttonHeight*2, (int)(contentWidth*0.5), (int)(titleHeight * 4.5) + gap,  1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tv.setText(getResources().getString(R.string.Information_UI_Device_Info));

            tv = addTextView(getContext(), deviceManagerLayout, "", (int)(contentWidth*0.7), buttonHeight*3, gap*7,  titleHeight * 8 + gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);
            tv.setText(getResources().getString(R.string.Help_Live_Device_Connection_Status));

            tv = addTextView(getContext(), deviceManagerLayout, "", (int)(contentWidth*0.7), buttonHeight*2, gap*8, (int)(titleHeight * 11.6) + gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);
            tv.setText(getResources().getString(R.string.ServerList_Click_ZoomIn_QRCode));
        }
    }


    /**
     * Shows the file submenu rather than a panel. It builds the submenu on the first call and
     * records STATE_FILE_MANAGER, so back returns to the main menu. It also hides the main menu
     * and any panel, leaving only the submenu under the title.
     */
    public void showFileManager()
    {
        // Must come before the visibility change below; otherwise fileMenuLayout would still be
        // null on the first visit and nothing would show.
        buildFileMenu();
        currentState = STATE_FILE_MANAGER;
        //隐藏主菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(mainMenuLayout != null)
        {
            mainMenuLayout.setVisibility(INVISIBLE);
        }

        hideAllPanels();

        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.LiveView_File_Manager));
        }
       
        if(fileMenuLayout != null)
        {
            fileMenuLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * Opens the video-edit topic. It hides the file submenu, and STATE_VIDEO_EDIT makes goBack
     * return to that submenu instead of the main menu.
     */
    public void showVideoEditHelp()
    {
        currentState = STATE_VIDEO_EDIT;
        //隐藏文件菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        // Hides the file submenu that lists this topic. The main menu is not touched here.
        if(fileMenuLayout != null)
        {
            fileMenuLayout.setVisibility(INVISIBLE);
        }
        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.VideoEdit_Title));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        // A single page. This method and the other file-submenu topics do not set rowCount.
        pageCount = 1;
        //视频编辑帮助显示
        //帮助信息显示页面
        if(videoEditPanel != null)
        {
            videoEditPanel.setVisibility(VISIBLE);
            videoEditPanel.scrollTo(x, y);
        }
        else
        {
            videoEditPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            videoEditPanel.setLayoutParams(param);
            videoEditPanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(videoEditPanel);

            //帮助内容布局
            ScrollContentLayout videoEditLayout = addLayout(appContext, videoEditPanel, w, h - titleHeight, x, y);

            // The content layout above is a local variable rather than a field, because nothing
            // reaches it after this build step.
            helpImageIds[0] = R.drawable.help_file_video_cut1;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), videoEditLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), videoEditLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(0);

            tv = addTextView(getContext(), videoEditLayout, "", contentWidth/2 , buttonHeight*2,  gap*3, (int)(titleHeight*1.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
            tv.setGravity(Gravity.TOP | Gravity.LEFT);

            tv = addTextView(getContext(), videoEditLayout, "", contentWidth/2 , buttonHeight*2,  (int)(contentWidth*0.47), (int)(titleHeight*2.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Save_Video_Segment));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);

            tv = addTextView(getContext(), videoEditLayout, "", (int)(contentWidth*0.4) , buttonHeight*2,  gap*2, (int)(titleHeight*5.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Save_Video_Start_Slider));

            tv = addTextView(getContext(), videoEditLayout, "", (int)(contentWidth*0.35) , buttonHeight*2,  (int)(contentWidth*0.6), titleHeight*7, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Save_Video_End_Slider));
            tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            tv = addTextView(getContext(), videoEditLayout, "", (int)(contentWidth*0.38) , buttonHeight*2,  (int)(contentWidth*0.16), (int)(titleHeight*7.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Play_And_Pause));
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            tv = addTextView(getContext(), videoEditLayout, "", (int)(contentWidth*0.38) , buttonHeight*2,  (int)(contentWidth*0.3), (int)(titleHeight*8.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Save_Video_Time_Slider));
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            // Placed from the content bottom: h - titleHeight*3; for example, 1200 - 300 = 900.
            tv = addTextView(getContext(), videoEditLayout, "", (int)(contentWidth*0.38) , buttonHeight*2,  (int)(contentWidth*0.42), h - titleHeight*3, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Channel_Audio));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Opens the picture-edit topic: six images with labels, reached through the file submenu's
     * states for back navigation.
     */
    public void showPictureEditHelp()
    {
        currentState = STATE_PICTURE_EDIT;
        //隐藏文件菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(fileMenuLayout != null)
        {
            fileMenuLayout.setVisibility(INVISIBLE);
        }
        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.Picture_Editing));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        pageCount = 6;
        //图片编辑帮助显示
        //帮助信息显示页面
        if(pictureEditPanel != null)
        {
            pictureEditPanel.setVisibility(VISIBLE);
            pictureEditPanel.scrollTo(x, y);
        }
        else
        {
            pictureEditPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            pictureEditPanel.setLayoutParams(param);
            pictureEditPanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(pictureEditPanel);

            //帮助内容布局
            ScrollContentLayout pictureEditLayout = addLayout(appContext, pictureEditPanel, w, h - titleHeight, x, y);

            helpImageIds[0] = R.drawable.help_file_image_edit1;
            helpImageIds[1] = R.drawable.help_file_image_edit2;
            helpImageIds[2] = R.drawable.help_file_image_edit3;
            helpImageIds[3] = R.drawable.help_file_image_edit4;
            helpImageIds[4] = R.drawable.help_file_image_edit5;
            helpImageIds[5] = R.drawable.help_file_image_edit6;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), pictureEditLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), pictureEditLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(0);

            tv = addTextView(getContext(), pictureEditLayout, "", contentWidth/2 , buttonHeight*2,  gap*2, (int)(titleHeight*1.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
            tv.setGravity(Gravity.TOP | Gravity.LEFT);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.37) , buttonHeight*2,  (int)(contentWidth*0.6), (int)(titleHeight*1.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.27) , buttonHeight*2,  (int)(gap*0.7), (int)(titleHeight*10.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tv.setText(getResources().getString(R.string.Picture_Editing_Pen));

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.5) , buttonHeight*2,  gap*2, (int)(titleHeight*7.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Picture_Editing_Write));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.36) , buttonHeight*2,  (int)(contentWidth*0.32), (int)(titleHeight*10.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Edit));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.4) , buttonHeight*2,  (int)(contentWidth*0.5), h - (int)(titleHeight*4.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Picture_Editing_Mosaic));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.26) , buttonHeight*2,  (int)(contentWidth*0.71), (int)(titleHeight*10.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.ImageEdit_Adjustment));
            tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            // Labels for pages two to six follow. posY starts at h + 2*gap, the second image's
            // top, and each later h + gap step lands on the next image's top.
            posY = h + gap*2;
            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.25) , buttonHeight*2,  gap*2, posY + titleHeight*9, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Brightness));
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.3) , buttonHeight*2,  (int)(contentWidth*0.14), posY + (int)(titleHeight*6.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Color_tone));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.3) , buttonHeight*2,  (int)(contentWidth*0.35), posY + (int)(titleHeight*9.0), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Saturation));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.4) , buttonHeight*2,  (int)(contentWidth*0.5), posY + (int)(titleHeight*7.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Contrast));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.28) , buttonHeight*2,  (int)(contentWidth*0.68), posY + titleHeight*9, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.UI_IPC_Config_Sharpen));
            tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            posY+=h + gap;
            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.4) , buttonHeight*2,  gap*2, posY + (int)(titleHeight*6.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Mosaic_Pen));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.4) , buttonHeight*2,  (int)(contentWidth*0.55), posY + (int)(titleHeight*8.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Rubber));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.3) , buttonHeight,  (int)(gap*6.2), posY + (int)(titleHeight*12.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Picture_Editing_Resetting));
            tv.setGravity(Gravity.CENTER);
            // A click color and a single ellipsized line make long text end in "…" instead of
            // wrapping past its 0.3-width box.
            tv.setTextColor(getResources().getColor(R.color.common_button_click));
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);

            posY+=h + gap;
            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.4) , buttonHeight*2,  gap*1, posY + (int)(titleHeight*9.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.35) , buttonHeight*2,  (int)(contentWidth*0.32), posY + (int)(titleHeight*8.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Later_Revoked));

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.35) , buttonHeight*2,  (int)(contentWidth*0.52), posY + (int)(titleHeight*9.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Previous_Revocation));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.4) , buttonHeight*2,  (int)(contentWidth*0.53), posY + (int)(titleHeight*6.7), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
            tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            posY+=h + gap;
            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.6) , buttonHeight*2,  (int)(contentWidth*0.3), posY + (int)(titleHeight*2.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Add_Text));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.35) , buttonHeight*2,  gap*2, posY + h - (int)(titleHeight*4.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Bold));

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.41) , buttonHeight*2,  gap*12, posY + h - (int)(titleHeight*6.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Shaded));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.4) , buttonHeight*2,  (int)(contentWidth*0.55), posY + h - (int)(titleHeight*4.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Underline));
            tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.3) , buttonHeight,  gap*14, posY + h - (int)(titleHeight*0.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Picture_Editing_Resetting));
            tv.setGravity(Gravity.CENTER);
            // Same single-line, ellipsized style as the matching label on the third page.
            tv.setTextColor(getResources().getColor(R.color.common_button_click));
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);

            posY+=h + gap;
            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.35) , buttonHeight*2,  gap*1, posY + h - (int)(titleHeight*5.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Rotate_Left));
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.35) , buttonHeight*2,  gap*8, posY + h - (int)(titleHeight*4.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Rotate_Right));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.4) , buttonHeight*2,  (int)(contentWidth*0.45), posY + h - (int)(titleHeight*5.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Upside_Down));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), pictureEditLayout, "", (int)(contentWidth*0.365) , buttonHeight*2,  (int)(contentWidth*0.62), posY + h - (int)(titleHeight*4.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Horizontally));
            tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }


    /**
     * Opens the local-config topic with two images. Page-one labels use offsets from the content
     * top, and page-two labels use offsets from posY.
     */
    public void showLocalConfigHelp()
    {
        currentState = STATE_LOCAL_CONFIG;
        //隐藏主菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(mainMenuLayout != null)
        {
            mainMenuLayout.setVisibility(INVISIBLE);
        }

        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.No_Use_LocalCfg));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        // pageCount 2 means the loop decodes only helpImageIds[0] and [1].
        pageCount = 2;
        rowCount = 8;
        //本地配置帮助显示
        //帮助信息显示页面
        if(localConfigPanel != null)
        {
            localConfigPanel.setVisibility(VISIBLE);
            localConfigPanel.scrollTo(x, y);
        }
        else
        {
            localConfigPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            localConfigPanel.setLayoutParams(param);
            localConfigPanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(localConfigPanel);

            //帮助内容布局
            localConfigLayout = addLayout(appContext, localConfigPanel, w, h - titleHeight, x, y);

            helpImageIds[0] = R.drawable.help_localconfig1;
            helpImageIds[1] = R.drawable.help_localconfig2;
            helpImageIds[2] = R.drawable.help_localconfig3;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv=addTextView(getContext(), localConfigLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), localConfigLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(0);

            tv = addTextView(getContext(), localConfigLayout, "", contentWidth/2 , buttonHeight ,  gap*7, (int)(titleHeight*0.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), localConfigLayout, "", (int)(contentWidth*0.75) , buttonHeight*3, gap,  (int)(titleHeight*4.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.LocalConfig_Notify_ConfigItem));
            tv.setGravity(Gravity.TOP | Gravity.LEFT);

            tv = addTextView(getContext(), localConfigLayout, "", (int)(contentWidth*0.75) , buttonHeight, gap*7,  (int)(titleHeight*7.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Popup_Selection_List));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // h + 2*gap is the second image's top, and the labels below are offset from it.
            posY = h + gap*2;
            tv = addTextView(getContext(), localConfigLayout, "", contentWidth/2, buttonHeight, gap,  posY + (int)(titleHeight*1.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), localConfigLayout, "", (int)(contentWidth*0.5) , buttonHeight,  contentWidth/2 - gap*7,  posY + (int)(titleHeight*0.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Man_Delete));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), localConfigLayout, "", contentWidth/2 , buttonHeight,  contentWidth/2 - gap*13,  posY + (int)(titleHeight*1.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Edit));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), localConfigLayout, "", contentWidth/2 , buttonHeight,  contentWidth/2 - gap*5, posY + (int)(titleHeight*2.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Select_All));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), localConfigLayout, "", (int)(contentWidth*0.6), buttonHeight, contentWidth/2 - gap*9,  posY + (int)(titleHeight*4.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Man_Sel_Channel));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), localConfigLayout, "", contentWidth, buttonHeight*2, 0,  posY + (int)(titleHeight*8.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Edit_Fav_Group_View_Open_Fold_Status));
            tv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Opens the remote-config topic: one image with two labels positioned from the content top.
     */
    public void showRemoteConfigHelp()
    {
        currentState = STATE_REMOTE_CONFIG;
        //隐藏主菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(mainMenuLayout != null)
        {
            mainMenuLayout.setVisibility(INVISIBLE);
        }

        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.LiveView_Remote_Config));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        pageCount = 1;
        rowCount = 8;
        //远程配置帮助显示
        //帮助信息显示页面
        if(remoteConfigPanel != null)
        {
            remoteConfigPanel.setVisibility(VISIBLE);
            remoteConfigPanel.scrollTo(x, y);
        }
        else
        {
            remoteConfigPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            remoteConfigPanel.setLayoutParams(param);
            remoteConfigPanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(remoteConfigPanel);

            //帮助内容布局
            remoteConfigLayout = addLayout(appContext, remoteConfigPanel, w, h - titleHeight, x, y);

            helpImageIds[0] = R.drawable.help_remoteconfig1;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), remoteConfigLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), remoteConfigLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(0);

            tv = addTextView(getContext(), remoteConfigLayout, "", (int)(contentWidth*0.5) , buttonHeight,  (int)(gap*4.5),  (int)(titleHeight*1.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), remoteConfigLayout, "", contentWidth/2 , buttonHeight*2,  contentWidth/2 - gap*2,  (int)(titleHeight*2.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Enter_Remote_Config));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
    }


    /**
     * Opens the local-playback topic with two images. Its state makes goBack return to the file
     * submenu.
     */
    public void showLocalPlaybackHelp()
    {
        //本地回放
        currentState = STATE_LOCAL_PLAYBACK;
        //隐藏文件菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(fileMenuLayout != null)
        {
            fileMenuLayout.setVisibility(INVISIBLE);
        }
        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.Playback_Local));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        pageCount = 2;
        //本地回放帮助显示
        //帮助信息显示页面
        if(localPlaybackPanel != null)
        {
            localPlaybackPanel.setVisibility(VISIBLE);
            localPlaybackPanel.scrollTo(x, y);
        }
        else
        {
            localPlaybackPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            localPlaybackPanel.setLayoutParams(param);
            localPlaybackPanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(localPlaybackPanel);

            //帮助内容布局
            ScrollContentLayout localPlaybackLayout = addLayout(appContext, localPlaybackPanel, w, h - titleHeight, x, y);

            helpImageIds[0] = R.drawable.help_file_local_playback1;
            helpImageIds[1] = R.drawable.help_file_local_playback2;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), localPlaybackLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), localPlaybackLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(0);

            tv = addTextView(getContext(), localPlaybackLayout, "", contentWidth/2 , buttonHeight,  gap*3, (int)(titleHeight*1.7), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), localPlaybackLayout, "", contentWidth/2 , buttonHeight*2,  gap*13, (int)(titleHeight*2.7), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Fullscreen));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);

            tv = addTextView(getContext(), localPlaybackLayout, "", (int)(contentWidth*0.5) , buttonHeight*2,  (int)(gap*8.5),  (int)(titleHeight*5.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tv.setText(getResources().getString(R.string.Help_File_Manager_Thumbnails));

            // A full-width box at x = 0 with centered text, anchored from the content bottom at h
            // - 3.2*titleHeight.
            tv = addTextView(getContext(), localPlaybackLayout, "", contentWidth, buttonHeight*2, 0, h - (int)(titleHeight*3.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tv.setText(getResources().getString(R.string.Playback_Select_Time));

            // Second-page labels are offset from h + 2*gap, the second image's top.
            posY = h + gap * 2;
            tv = addTextView(getContext(), localPlaybackLayout, "", (int)(contentWidth*0.4), buttonHeight*2, gap*3, posY + (int)(titleHeight*2.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            tv.setText(getResources().getString(R.string.Help_Live_Single_Frame));

            tv = addTextView(getContext(), localPlaybackLayout, "", (int)(contentWidth*0.38), buttonHeight*2, gap*6, posY + (int)(titleHeight*4.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Rewind));
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), localPlaybackLayout, "", (int)(contentWidth*0.5), buttonHeight*2,   (int)(contentWidth*0.37),  posY + (int)(titleHeight*7.1), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Fast_Forward));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), localPlaybackLayout, "", (int)(contentWidth*0.4), buttonHeight*2,   (int)(contentWidth*0.58),  posY + (int)(titleHeight*2.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Play_And_Pause));
            tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            tv = addTextView(getContext(), localPlaybackLayout, "", (int)(contentWidth*0.4), buttonHeight*2,  gap*2, posY + h - (int)(titleHeight*3.0), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Channel_Capture));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), localPlaybackLayout, "", (int)(contentWidth*0.4), buttonHeight*2,  (int)(contentWidth*0.55), posY + h - (int)(titleHeight*4.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Channel_Audio));
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Opens the file-list topic: five images with labels on each, reached through the file
     * submenu.
     */
    public void showFileListHelp()
    {
        currentState = STATE_FILE_LIST;
        //隐藏文件菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(fileMenuLayout != null)
        {
            fileMenuLayout.setVisibility(INVISIBLE);
        }
        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.Help_File_Manager_List));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        pageCount = 5;
        //文件列表帮助显示
        //帮助信息显示页面
        if(fileListHelpPanel != null)
        {
            fileListHelpPanel.setVisibility(VISIBLE);
            fileListHelpPanel.scrollTo(x, y);
        }
        else
        {
            fileListHelpPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            fileListHelpPanel.setLayoutParams(param);
            fileListHelpPanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(fileListHelpPanel);

            //帮助内容布局
            fileListLayout = addLayout(appContext, fileListHelpPanel, w, h - titleHeight, x, y);

            helpImageIds[0] = R.drawable.help_file_mgr_1;
            helpImageIds[1] = R.drawable.help_file_mgr_2;
            helpImageIds[2] = R.drawable.help_file_mgr_3;
            helpImageIds[3] = R.drawable.help_file_mgr_4;
            helpImageIds[4] = R.drawable.help_file_mgr_5;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), fileListLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), fileListLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(0);

            tv = addTextView(getContext(), fileListLayout, "", contentWidth/2 , buttonHeight,  (int)(gap*1.2), (int)(titleHeight*1.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), fileListLayout, "", (int)(contentWidth*0.35) , buttonHeight*2,  (int)(contentWidth*0.56), (int)(titleHeight*1.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.File_Instant_Search_File));
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            tv = addTextView(getContext(), fileListLayout, "", contentWidth/2 , buttonHeight, contentWidth/2 - gap,  (int)(titleHeight*4.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.File_Instant_Selection_mode));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // Page-two labels start at posY = h + 2*gap, the second image's top. The h + gap steps
            // that follow land on the third, fourth and fifth tops.
            posY=h+gap*2;
            tv = addTextView(getContext(), fileListLayout, "", (int)(contentWidth*0.5), buttonHeight, (int)(gap*1.2F),  posY+(int)(titleHeight*1.7), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.PushConfig_Closed));
            tv.setGravity(Gravity.TOP);

            tv = addTextView(getContext(), fileListLayout, "", contentWidth/2 , buttonHeight,  contentWidth/2 - gap,  posY+titleHeight*3, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Select_All));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), fileListLayout, "", contentWidth/2 , buttonHeight, contentWidth/4,  posY+titleHeight*5, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.RIGHT);
            tv.setText(getResources().getString(R.string.Help_Live_Select_All));

            tv = addTextView(getContext(), fileListLayout, "", contentWidth/2 , buttonHeight, contentWidth/2 - gap*8,  posY+(int)(titleHeight*6.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Man_Sel_File));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), fileListLayout, "", (int)(contentWidth*0.5), buttonHeight,  gap*8, posY+(int)(titleHeight*10.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Delete_File));
            tv.setGravity(Gravity.CENTER);

            posY+=h+gap;
            tv = addTextView(getContext(), fileListLayout, "", (int)(contentWidth*0.8), buttonHeight*6, (int)(gap*5.5), posY+(int)(titleHeight*1.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_fuzzy_Search));
            tv.setGravity(Gravity.TOP);

            tv = addTextView(getContext(), fileListLayout, "", contentWidth/2 , buttonHeight, contentWidth/2 - gap*2,  posY+(int)(titleHeight*0.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Clean_Words));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            posY+=h+gap;
            tv = addTextView(getContext(), fileListLayout, "", (int)(contentWidth*0.4), buttonHeight, gap*2,  posY+(int)(titleHeight*0.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));
            tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            // x is gap*-3, so this box starts three gaps left of the layout edge. Its center falls
            // at contentWidth*0.25 - 3*gap; for example, 180 - 90 = 90.
            tv = addTextView(getContext(), fileListLayout, "", (int)(contentWidth*0.5) , buttonHeight,  gap*-3, posY+h-(int)(titleHeight*2.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Guide_Share));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), fileListLayout, "", (int)(contentWidth*0.5), buttonHeight,  gap*5, posY+h-(int)(titleHeight*2.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Rotate_Left));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), fileListLayout, "", (int)(contentWidth*0.4), buttonHeight, (int)(contentWidth*0.45),  posY+h-(int)(titleHeight*2.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Rotate_Right));
            tv.setGravity(Gravity.CENTER);

            tv = addTextView(getContext(), fileListLayout, "", (int)(contentWidth*0.3), buttonHeight, (int)(contentWidth*0.6), posY+h-(int)(titleHeight*2.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setText(getResources().getString(R.string.Help_Man_Delete));

            posY+=h+gap;
            tv = addTextView(getContext(), fileListLayout, "", contentWidth, buttonHeight, gap*2, posY+(int)(titleHeight*4.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Play_Video));
            tv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Opens the push-config topic: two images with labels, each page positioned the same way as
     * the local-config panel.
     */
    public void showPushConfigHelp()
    {
        currentState = STATE_PUSH_CONFIG;
        //隐藏主菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(mainMenuLayout != null)
        {
            mainMenuLayout.setVisibility(INVISIBLE);
        }

        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.Help_Sence_PushCfg));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        pageCount = 2;
        rowCount = 8;
        //推送配置帮助显示
        //帮助信息显示页面
        if(pushConfigPanel != null)
        {
            pushConfigPanel.setVisibility(VISIBLE);
            pushConfigPanel.scrollTo(x, y);
        }
        else
        {
            pushConfigPanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            pushConfigPanel.setLayoutParams(param);
            pushConfigPanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(pushConfigPanel);

            //帮助内容布局
            pushConfigLayout = addLayout(appContext, pushConfigPanel, w, h - titleHeight, x, y);

            helpImageIds[0] = R.drawable.help_push_config1;
            helpImageIds[1] = R.drawable.help_push_config2;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), pushConfigLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), pushConfigLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(0);

            tv = addTextView(getContext(), pushConfigLayout, "", contentWidth/2 , buttonHeight,  gap*10, (int)(titleHeight*0.5), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), pushConfigLayout, "", (int)(contentWidth*0.75) , buttonHeight*3, gap,  (int)(titleHeight*4.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Notify_Config_Dev_List_Online_State));
            tv.setGravity(Gravity.TOP | Gravity.LEFT);

            tv = addTextView(getContext(), pushConfigLayout, "", (int)(contentWidth*0.75) , buttonHeight*2, gap*7,  (int)(titleHeight*1.3), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Notify_Config_Dev_List_Enter_Detailed_Config));
            tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            // h + 2*gap is the second image's top, the base for the page-two labels.
            posY = h+gap*2;
            tv = addTextView(getContext(), pushConfigLayout, "", contentWidth/2, buttonHeight, gap,  posY + (int)(titleHeight*3.4), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Back_To_Previous));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), pushConfigLayout, "", (int)(contentWidth*0.5), buttonHeight*2, contentWidth/2 - gap*5,  posY + (int)(titleHeight*1.2), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Notify_Config_Detailed_Config_Save));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
    }

    /**
     * Opens the message-center topic: one image with five labels positioned from the content top.
     */
    public void showMessageHelp()
    {
        currentState = STATE_MESSAGE;
        //隐藏主菜单
        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(INVISIBLE);
        }
        if(mainMenuLayout != null)
        {
            mainMenuLayout.setVisibility(INVISIBLE);
        }

        hideAllPanels();
        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.Help_Sence_Msg));
        }
        int x = 0;
        int y = 0;
        int w = contentWidth;
        int h = contentHeight;

        pageCount = 1;
        rowCount = 8;
        //信息中心帮助显示
        //帮助信息显示页面
        if(messagePanel != null)
        {
            messagePanel.setVisibility(VISIBLE);
            messagePanel.scrollTo(x, y);
        }
        else
        {
            messagePanel = new ScrollView(appContext);
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(contentWidth, contentHeight - titleHeight, x, y + titleHeight);
            messagePanel.setLayoutParams(param);
            messagePanel.setHorizontalFadingEdgeEnabled(false);
            rootLayout.addView(messagePanel);

            //帮助内容布局
            messageLayout = addLayout(appContext, messagePanel, w, h - titleHeight, x, y);

            helpImageIds[0] = R.drawable.help_push_message1;
            int posY = gap;
            for(int i=0; i<pageCount; i++)
            {
                //帮助背景
                TextView tv = addTextView(getContext(), messageLayout, "", w - gap, h , gap/2, posY, 1);
                tv.setTextSize(AppConfig.textSize);
                tv.setGravity(Gravity.CENTER);
                applyHelpImage(helpImageIds[i],tv);
                posY += (h + gap);
            }
            TextView tv = addTextView(getContext(), messageLayout, "", w - gap, gap, gap/2, posY - gap, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(0);

            tv = addTextView(getContext(), messageLayout, "", contentWidth/2 , buttonHeight,  gap*10, (int)(titleHeight*0.6), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            tv = addTextView(getContext(), messageLayout, "", (int)(contentWidth*0.75) , buttonHeight*3,  gap*3, (int)(titleHeight*3.9), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Notify_Msg_Delete_Single_Msg));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);

            tv = addTextView(getContext(), messageLayout, "", contentWidth - gap * 2, buttonHeight*2, gap,  (int)(titleHeight*7.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Notify_Msg_Click_Check_Detailed_Msg));
            tv.setGravity(Gravity.TOP | Gravity.RIGHT);

            tv = addTextView(getContext(), messageLayout, "", (int)(contentWidth*0.75) , buttonHeight*2,  gap*5, (int)(titleHeight*8.8), 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Notify_Msg_Delete_All_Msg));
            tv.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            tv = addTextView(getContext(), messageLayout, "", (int)(contentWidth*0.6) , buttonHeight*2,  (int)(contentWidth*0.3), titleHeight*10, 1);
            tv.setTextSize(AppConfig.textSize);
            tv.setText(getResources().getString(R.string.Notify_Msg_Sign_All_Msg_Readed));
            tv.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    /**
     * Steps back one level based on currentState. From the main menu it animates the whole page
     * out and asks the main activity to switch pages. From a file-submenu topic it returns to the
     * submenu, and from the video panel it discards that panel. From any other topic, or from the
     * submenu, it returns to the main menu.
     */
    public void goBack()
    {
        // Back is ignored while mainActivity.backEnabled is false, which this method sets while
        // its exit animation runs, so taps during the animation do nothing.
        if(!mainActivity.backEnabled)
        {
            return;
        }
        // STATE_MAIN means the main menu is showing, so back leaves this page altogether.
        if(currentState == STATE_MAIN)
        {
            // The slide-out animation runs on this whole view, and the page switch waits until it
            // finishes.
            Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.right_out_for_view);
            an.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    //动画期间禁止返回
                    mainActivity.backEnabled = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Posting the switch, rather than calling it inside onAnimationEnd, defers it
                    // until after the callback returns, so views are not changed from inside the
                    // animation's end callback. new Handler() binds to the current thread's
                    // looper, which is the thread delivering the animation callbacks.
                    Handler handler = new Handler();
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            if(mainActivity != null)
                            {
                                // Back is enabled again only after the switch, so it stays
                                // disabled for the entire exit.
                                mainActivity.switchPage("", 2);
                                mainActivity.backEnabled = true;
                            }
                        }
                    };
                    handler.post(r);
                }
            });
            this.startAnimation(an);
            // Returning here keeps currentState at STATE_MAIN and leaves the menu unchanged while
            // the page animates away.
            return;
        }
        else if(currentState == STATE_VIDEO_PANEL)
        {
            // videoPanel must be non-null in this state. Its children are removed, it is detached
            // from rootLayout and the reference is dropped, after which control falls through to
            // the main-menu reset below.
            videoPanel.removeAllViews();
            rootLayout.removeView(videoPanel);
            videoPanel = null;
        }
        else if(currentState == STATE_FILE_LIST || currentState == STATE_LOCAL_PLAYBACK || currentState == STATE_PICTURE_EDIT || currentState == STATE_VIDEO_EDIT)
        {
            // Topics reached from the file submenu go back to it, not to the main menu. The state
            // becomes STATE_FILE_MANAGER, so a second back then reaches the main menu.
            currentState = STATE_FILE_MANAGER;
            hideAllPanels();
            if(fileMenuLayout != null)
            {
                fileMenuLayout.setVisibility(VISIBLE);
            }
            if(titleView != null)
            {
                titleView.setText(getResources().getString(R.string.LiveView_File_Manager));
            }
            return;
        }

        // Common return to the main menu for the remaining topic states and for
        // STATE_FILE_MANAGER. The file submenu is hidden here because it is the menu that may
        // still be visible in that state.
        currentState = STATE_MAIN;
        //显示主菜单
        hideAllPanels();

        if(liveViewMenuLayout != null)
        {
            liveViewMenuLayout.setVisibility(VISIBLE);
        }

        if(fileMenuLayout != null)
        {
            fileMenuLayout.setVisibility(INVISIBLE);
        }
        if(mainMenuLayout != null)
        {
            mainMenuLayout.setVisibility(VISIBLE);
        }

        if(titleView != null)
        {
            titleView.setText(getResources().getString(R.string.Help_Sence_Title));
        }
    }

    /**
     * Decodes a drawable resource from its raw bytes and sets it as the TextView's background.
     * Reading the raw stream skips the density scaling that BitmapFactory.decodeResource would
     * apply, so the bitmap keeps the file's pixel size. The background then stretches it to the
     * view's bounds.
     */
    private void applyHelpImage(int id, TextView tv)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha. This halves the memory of
        // each image, which matters with up to ten full-height images held at once per panel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // These two flags let older platform versions discard and re-decode the pixel data under
        // memory pressure; newer versions ignore them.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // Opens the resource as a raw stream. The id must name an existing resource, or
        // Resources.NotFoundException is thrown before anything is decoded.
        InputStream is = getResources().openRawResource(id);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try
        {
            // Closed after decoding because decodeStream does not close the stream itself. A
            // failure to close is only logged, since the bitmap is already in memory.
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // BitmapDrawable is given the Resources so its density matches the display. As a
        // background it fills the view whatever the bitmap's size.
        tv.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /***
     * 返回按钮
     */
    ScrollContentLayout backButton;

    /***
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        // Shared by every menu row. It dispatches on the tapped view's id to the matching show
        // method; ids not listed, such as 0, are ignored.
        public void onClick(View v)
        {
            int id = v.getId();
            switch(id)
            {
                // ID_BACK leads to the same goBack that the title-bar touch handler calls, so a
                // view with this id acts as a back button.
                case ID_BACK:
                    goBack();
                    break;

                case ID_LIVE_VIEW_HELP:
                    showLiveViewHelp();
                    break;

                case ID_PLAYBACK_REMOTE:
                    showPlaybackHelp();
                    break;

                case ID_DEVICE_MANAGER:
                    showDeviceManagerHelp();
                    break;

                case ID_FILE_MANAGER:
                    showFileManager();
                    break;

                case ID_REMOTE_CONFIG:
                    showRemoteConfigHelp();
                    break;

                case ID_LOCAL_CONFIG:
                    showLocalConfigHelp();
                    break;

                case ID_PLAYBACK_LOCAL:
                    showLocalPlaybackHelp();
                    break;

                case ID_PICTURE_EDIT:
                    showPictureEditHelp();
                    break;

                case ID_VIDEO_EDIT:
                    showVideoEditHelp();
                    break;

                case ID_FILE_LIST:
                    showFileListHelp();
                    break;

                case ID_PUSH_CONFIG:
                    showPushConfigHelp();
                    break;

                case ID_MESSAGE:
                    showMessageHelp();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Defers entirely to the base class; this page has nothing of its own to refresh.
     */
    @Override
    public void refreshView()
    {
        super.refreshView();
    }

    /**
     * The system back key follows the same path as the title-bar back button, including the
     * backEnabled guard.
     */
    @Override
    public void onBackPressed()
    {
        goBack();
    }

    protected AsyncTask<String, String, Boolean> backgroundTask = null;
    
    /**
     * goBack requires this to be non-null whenever currentState is STATE_VIDEO_PANEL. It then
     * removes the panel from rootLayout and clears the reference.
     */
    AbsoluteLayout videoPanel = null;
}
