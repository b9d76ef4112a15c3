/*
 * Builds and drives the local settings screen: a scrolling list of switch and drop-down rows
 * loaded from static GlobalUnit fields, then written back and persisted with
 * GlobalUnit.localConfig.save() by saveSettings. Each switch keeps its value as a Boolean tag,
 * which the shared click listener flips along with the drawable; most switches take effect only
 * when saveSettings reads them. Launch-option, gesture-password and favorites sub-pages are built
 * on first use, slid in and out with pushView and popView, and tracked by pageState, which
 * stateAnimationListener advances when an animation ends. initLayout must run first, because it
 * creates the handler and every list view and loads their states.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;
import com.beldevo.skin.GesturePassWordView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns every view of the settings screen and its sub-pages. It registers itself through
 * setItemInterface on the push-notify, favorite-group and device spinners, so onItemSelected and
 * onSpinnerClick receive their events. The ids given to those spinners (4096, 4115 and 4116) are
 * how these callbacks tell them apart.
 */
public class LocalConfigView extends BasePage implements DialogSpinner.ItemInterface {

    private TextView recycleRecordSwitch; // 录像循环覆盖开关
    /**
     * The portrait value is DesignSize.titleHeight scaled by screen height over 1136. relayoutPage
     * replaces it with DesignSize.landTitleHeight scaled by screen width over 1136, but only when
     * landscape mode is on.
     */
    private int titleHeight; // 本界面标题高度
    /**
     * Computed once in initRootLayout by converting defaultHeight (240) from density-independent
     * pixels to pixels, e.g. 720 on a display with density 3.0.
     */
    private int spinnerPopupHeight; // 下拉框高度
    /**
     * DesignSize.rowHeight scaled by screen height over 1136. A 1136-pixel-high screen uses the
     * design value unchanged and a 2272-pixel one doubles it. relayoutPage keeps this value in
     * landscape.
     */
    private int rowHeight; // 列表单元高度
    /**
     * DesignSize.arrowSize scaled by screen width over 640. It sizes the right-hand arrow icons
     * and is subtracted from label widths so that labels stop short of them.
     */
    private int arrowSize; // 列表单元右侧箭头图标尺寸
    final int defaultSpacing = 10;
    final int defaultHeight = 240;
    final int defaultWidth = 35;
    final int defaultPadding = 12;
    final int defaultRowSpacing = 100;
    final int defaultTextSize = 17;
    // 子页面状态常量定义
    final int stateNone = 0;
    /**
     * Sub-page states kept in pageState. stateNone is the main list, stateCreateGesture the
     * create-gesture page and stateCreateVerify the gesture entry page opened from the create page.
     * stateChangeGesture is the change-gesture page, stateLaunchSet the launch option page, and
     * stateChangeVerify the gesture entry page opened from the change page. stateCreateSliding and
     * stateChangeVerifySliding last only while a push animation runs: its end turns
     * stateCreateSliding into stateCreateGesture and stateChangeVerifySliding into
     * stateChangeVerify, and handleBack does nothing in either.
     */
    final int stateCreateGesture = 1;
    final int stateCreateVerify = 2;
    final int stateChangeGesture = 3;
    final int stateLaunchSet = 4;
    final int stateChangeVerify = 5;
    final int stateCreateSliding = 6;
    final int stateChangeVerifySliding = 7;
    /**
     * Taken from this view's layout params in initRootLayout and again in relayoutPage. Sub-page
     * rows and the guide overlay are sized from these values rather than from the screen size.
     */
    private int viewWidth = 0; // 页面宽度
    private int viewHeight = 0; // 页面高度
    /**
     * Fixed at 1 in initRootLayout. It is used for the divider inside the change-gesture block and
     * for that block's height.
     */
    private int dividerHeight = 0; // 单元分割线高度
    /**
     * Holds the title bar, the body and the guide overlay. Sub-pages are added to this view
     * itself, not to rootLayout, and rootLayout is the view they slide over.
     */
    private AbsoluteLayout rootLayout = null; // 根面板
    private AbsoluteLayout bodyLayout = null; // 主面板
    private ScrollView scrollView = null; // 内容滚动视图
    /**
     * Child order is fixed by initListItems, and relayoutPage relies on it by index. A row added
     * or moved in one method must be mirrored in the other.
     */
    private AbsoluteLayout listLayout = null; // 列表面板
    private AbsoluteLayout createGesturePage = null; // 创建手势密码子页面
    private AbsoluteLayout verifyGesturePage = null; // 输入手势密码子页面
    private AbsoluteLayout changeGesturePage = null; // 修改手势密码子页面
    private AbsoluteLayout launchSetPage = null; // 启动选项子页面
    private TextView audioSwitch = null;
    private TextView videoSwitch = null;
    private TextView snapshotSwitch = null;
    private TextView osdSwitch = null;
    private TextView orientationCorrectSwitch = null;
    private TextView spareTextView = null;
    private TextView ptzDirectionSwitch = null;
    private TextView ptzGestureSwitch = null;
    private TextView autoConnectSwitch = null;
    private TextView landscapeSwitch = null;
    private TextView videoAdaptionSwitch = null;
    final int smallFontSize = 16;
    final int largeFontSize = 300;
    private int initialState = 1;
    private int backButtonSize = 0; // 返回图标尺寸
    /**
     * 标题标签
     */
    private TextView emptyConfigLabel = null;
    /**
     * 子页面状态
     */
    private int pageState = 0;
    /**
     * 手势密码控件
     */
    private GesturePassWordView gesturePassView = null;
    /**
     * Empty while the entry page waits for the first pattern. After that it holds the first
     * pattern until a matching second one is entered. It is cleared after a successful save and
     * when stateAnimationListener ends in its entry-page branch.
     */
    private String firstGestureInput = ""; // 第一次输入的手势密码
    private TextView gestureHintView = null; // 手势密码提示
    private TextView gestureTitleView = null; // 手势密码界面标题
    private TextView gestureStatusView = null; // 手势密码是否设置标签
    private TextView previewStatusView = null; // 当前启动选项标签
    /**
     * Context passed to the constructor. It builds the favorites editor and the auto-connect
     * dialog, and it is used to read the orientation in onOrientationChanged and
     * showAutoConnectCloseDialog.
     */
    private Context context = null; // 上下文
    private int horizontalMargin = 0; // 列表单元左右间隙
    private DialogSpinner diskReserveSpinner = null; // 硬盘保留空间
    private DialogSpinner snapshotSpinner = null; // 抓拍数
    private DialogSpinner unusedSpinner = null;
    /**
     * When true, the playback/notify block is hidden and the record block moves to the top. Exit
     * calls activity.closeLocalConfig instead of animating, the guide overlay is skipped, and
     * syncNotifySwitch does nothing.
     */
    private boolean isEmbedded = false; // 界面是否嵌入其他界面中
    private LocalPreviewView localPreviewView = null; // 收藏夹编辑子页面
    private DialogSpinner favGroupSpinner = null; // 收藏夹组下拉框
    private DialogSpinner devicePreviewSpinner = null; // 设备下拉框
    private TextView nullPreviewLabel = null; // 无预览标签
    private AbsoluteLayout lastPreviewLayout = null; // 上次预览单元
    private TextView lastPreviewLabel = null; // 上次预览标签
    private ArrayList<SpinnerItem> favGroupItems = null; // 收藏夹组列表
    private ArrayList<SpinnerItem> deviceItems = null; // 设备列表
    /**
     * False when the device list is empty. clearPreviewSelection and onSpinnerClick then return at
     * once, and setLaunchSetItemsClickbale(false) also forces launch mode 0.
     */
    private boolean launchSetClickable = true; // 启动选项设置是否可点击
    private ArrayList<DeviceInfo> onlineDevices = null; // 在线设备列表
    private ArrayList<DeviceInfo> offlineDevices = null; // 离线设备列表
    /**
     * Scratch list reused by sortDevices for its working copy of the entries being reordered.
     */
    private ArrayList<DeviceInfo> sortedDevices = null; // 排序用的设备列表
    /**
     * Set from localConfig.getDevices() in showLaunchSetPage. splitDevicesByOnline then reorders
     * it in place, putting online devices first.
     */
    private ArrayList<DeviceInfo> allDevices = null; // 所有设备列表
    private EditText unusedEditText = null;
    /**
     * Created on the first non-embedded exit and reused afterwards. It blocks back presses during
     * the slide-out and then posts message 12288 to messageHandler.
     */
    private Animation.AnimationListener rightOutListener = null; // 右移退出动画监听器
    private Animation.AnimationListener unusedListenerB = null;
    private Animation.AnimationListener unusedListenerC = null;
    private Animation.AnimationListener unusedListenerD = null;
    private Animation.AnimationListener unusedListenerE = null;
    private Animation.AnimationListener unusedListenerF = null;
    private DialogSpinner playbackTimeSpinner = null; // 回放前预览时间
    private DialogSpinner pushNotifySpinner = null; // 推送通知
    /**
     * Starts true. onNotifyResult acts on a result only while this is true. When it is false,
     * onNotifyResult only sets it back to true and drops that result.
     */
    private boolean skipNotifyCallback = true;
    private Timer timeoutTimer = null; // 超时处理定时器
    private TimerTask timeoutTask = null; // 定时器任务
    /**
     * Created in initLayout, and every message it receives goes to handleUiMessage. The exit
     * slide's end posts through it, so it must exist before the first non-embedded exit.
     */
    private Handler messageHandler = null; // 消息处理器
    /**
     * Set from the current configuration in initLayout and forced false by relayoutPage in
     * landscape mode. showLaunchSetPage reads it for the top offset of its rows and to decide
     * whether to call relayoutLaunchSet.
     */
    private boolean isPortrait = true; // 是否竖屏
    private AbsoluteLayout backButtonLayout = null; // 返回按钮
    private AbsoluteLayout instantGuideView = null; // 引导界面
    /**
     * Set when saveSettings or the close confirmation changes GlobalUnit.autoConnect.
     * handleUiMessage then calls activity.reconnectDevices before returning to the main view.
     */
    private boolean autoConnectChanged = false; // 自动登录改变标志

    /**
     * 子页面切换动画监听器
     */
    Animation.AnimationListener stateAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Cleared here and set back at the end of onAnimationEnd. handleBack therefore ignores
            // presses for the whole slide and cannot start a second pop while pageState is still
            // changing.
            activity.backEnabled = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The favorites editor is checked before pageState because showing and hiding it never
            // changes pageState. When the editor is popped, control lands here and the editor is
            // only hidden.
            if (localPreviewView != null && localPreviewView.getVisibility() == View.VISIBLE) {
                localPreviewView.setVisibility(View.INVISIBLE);
            } else if (pageState == stateLaunchSet) {
                // On return from the launch page, initListItems does not rebuild the list. It only
                // refreshes the gesture status text and sets pageState back to stateNone. The
                // chosen option is then read from the markers that the click and spinner callbacks
                // left in the tags.
                initListItems();
                // Markers are checked in a fixed order: none (Boolean tag true), last preview
                // (Integer tag 1), favorite group (Boolean tag), then device (Boolean tag). The
                // first one set decides launchMode: 0 none, 1 favorite group, 2 device, 3 last
                // preview.
                if (nullPreviewLabel != null && (Boolean) nullPreviewLabel.getTag()) {
                    previewStatusView.setText(getContext().getString(R.string.Local_Null));
                    GlobalUnit.launchMode = 0;
                } else if (lastPreviewLabel != null && (Integer) lastPreviewLabel.getTag() == 1) {
                    previewStatusView.setText(getContext().getString(R.string.Local_Last_Preview_CHs));
                    GlobalUnit.launchMode = 3;
                } else if (favGroupSpinner != null && (Boolean) favGroupSpinner.getTag()) {
                    // The mode and label change only for an index inside the current group list.
                    // Otherwise the previous launchMode and label stay as they were.
                    int index = favGroupSpinner.getSelectedIndex();
                    ArrayList<GroupInfo> groupInfos = GlobalUnit.localConfig.getFavoriteGroups();
                    if (index >= 0 && index < groupInfos.size()) {
                        previewStatusView.setText(getContext().getString(R.string.Local_Preview_FavGroup));
                        GlobalUnit.launchMode = 1;
                    }
                } else if (devicePreviewSpinner != null && (Boolean) devicePreviewSpinner.getTag()) {
                    String sn = devicePreviewSpinner.getSelectedText();
                    // Spinner entries read name(status), so the part before the last '(' is the
                    // device name, e.g. 'Gate(Online)' gives 'Gate'. Device mode is taken only if
                    // findDevice returns a device for that name.
                    if (GlobalUnit.localConfig.findDevice(sn.substring(0, sn.lastIndexOf("(")), false) != null) {
                        previewStatusView.setText(getContext().getString(R.string.Local_Preview_Device));
                        GlobalUnit.launchMode = 2;
                    }
                }
                // Saved whatever the outcome, not only when the favorite group was chosen, so the
                // spinner's choice is still there the next time the page opens.
                if (favGroupSpinner != null) {
                    GlobalUnit.launchFavGroupIndex = favGroupSpinner.getSelectedIndex();
                }
                String sn = "";
                if (devicePreviewSpinner != null) {
                    sn = devicePreviewSpinner.getSelectedText();
                }
                // Without a device entry the method returns here, so this path reaches neither
                // launchDeviceId nor the save below.
                if (TextUtils.isEmpty(sn)) {
                    return;
                }
                int index = sn.lastIndexOf("(");
                // Same name extraction as above, except that a text without '(' is used whole.
                // Example: 'Gate(Offline)' gives 'Gate' and 'Gate' stays 'Gate'.
                String name = index != -1 ? sn.substring(0, index) : sn;
                DeviceInfo info = GlobalUnit.localConfig.findDevice(name, false);
                if (info != null) {
                    GlobalUnit.launchDeviceId = info.deviceId;
                }
                // Persists the launch fields set above together with the rest of the local config.
                GlobalUnit.localConfig.save();
            } else if (pageState == stateCreateGesture) {
                // The create page was popped back to the list. This refreshes the gesture status
                // label and returns pageState to stateNone.
                initListItems();
            } else if (pageState != stateCreateVerify && pageState != stateChangeVerify) {
                if (pageState == stateChangeGesture) {
                    // The change page was popped back to the list. This does the same refresh as
                    // for the create page.
                    initListItems();
                } else if (pageState == stateCreateSliding) {
                    // End of the push that follows clearing the password. The create page is now
                    // on top, so its state is set and back presses work again.
                    pageState = stateCreateGesture;
                } else if (pageState == stateChangeVerifySliding) {
                    // End of the entry page's push in change mode. Entry is now possible, and
                    // handleBack will pop the entry page back to the change page.
                    pageState = stateChangeVerify;
                }
            } else {
                // Reached when the entry page is popped (stateCreateVerify or stateChangeVerify),
                // or when the change page is pushed after a successful entry. Any half-done first
                // pattern is dropped. The next state follows the stored password: one present means
                // the change page is on top, none means the create page.
                firstGestureInput = "";
                String password = GlobalUnit.localConfig.getGesturePassword();
                @SuppressWarnings("unused")
                AbsoluteLayout tempLayout = verifyGesturePage;
                if (pageState == stateCreateVerify) {
                    tempLayout = createGesturePage;
                }
                // A null or empty value counts as no password. The gesture row click,
                // initListItems and saveSettings use the same test.
                if (password != null && !password.equals("")) {
                    pageState = stateChangeGesture;
                } else {
                    pageState = stateCreateGesture;
                }
            }
            // Re-enables handleBack, which ignores presses while backEnabled is false.
            activity.backEnabled = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Writes the controls back through saveSettings and ignores its boolean result. A pending
     * auto-connect confirmation is therefore left to its dialog.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            saveSettings();
        }
    };

    /**
     * 列表单元点击处理
     */
    View.OnClickListener switchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Views are told apart by the ids the builder methods give them. 4097 is recycle
            // recording, 4102 snapshot display and 4105 every back button. 4107 to 4114 are the
            // gesture, launch and favorites rows. 4117 is orientation correction. 4123 to 4128 are
            // OSD, PTZ direction, PTZ gesture, auto-connect, landscape and video adaptation.
            switch (view.getId()) {
                case 4097:
                case 4098:
                case 4099:
                case 4121:
                case 4122:
                case 4123:
                case 4124:
                case 4125:
                case 4126:
                case 4128:
                    // Plain toggle. The Boolean tag is the stored value and the drawable mirrors
                    // it, e.g. tag true becomes false and shows switch_close. saveSettings reads
                    // the tag later, so nothing else changes now.
                    if ((Boolean) view.getTag()) {
                        view.setTag(false);
                        view.setBackgroundResource(R.drawable.switch_close);
                        break;
                    }
                    view.setTag(true);
                    view.setBackgroundResource(R.drawable.switch_open);
                    break;
                case 4102:
                    if ((Boolean) view.getTag()) {
                        view.setTag(false);
                        view.setBackgroundResource(R.drawable.switch_close);
                        // Turning display-snapshot on locks the snapshot count spinner, and
                        // turning it off unlocks it. loadSwitchStates and resetDefaults keep the
                        // same pairing.
                        snapshotSpinner.setViewClickable(true);
                        break;
                    }
                    view.setTag(true);
                    view.setBackgroundResource(R.drawable.switch_open);
                    snapshotSpinner.setViewClickable(false);
                    break;
                case 4105:
                    // Every back button, on the title bar and on each sub-page, shares this id.
                    // One handler unwinds whichever page pageState says is on top.
                    handleBack();
                    break;
                case 4106:
                    if ((Boolean) view.getTag()) {
                        view.setTag(false);
                        view.setBackgroundResource(R.drawable.switch_close);
                        break;
                    }
                    view.setTag(true);
                    view.setBackgroundResource(R.drawable.switch_open);
                    // Only turning the switch on does any work: a device sync when canSyncDevices
                    // allows it, followed by a success or failure toast. Turning it off just flips
                    // the tag.
                    if (GlobalUnit.localConfig.canSyncDevices()) {
                        GlobalUnit.localConfig.syncDevices(getContext(), activity);
                        showToast(getContext(), getResources().getString(R.string.DeviceMana_Syn_Succ));
                        break;
                    }
                    showToast(getContext(), getResources().getString(R.string.DeviceMana_Syn_Fail));
                    break;
                case 4107: {
                    // A stored non-empty password opens the change page; otherwise the create page
                    // opens. Both slide in over the main list.
                    String password = GlobalUnit.localConfig.getGesturePassword();
                    if (password != null && !password.equals("")) {
                        showGestureChangePage(rootLayout);
                        break;
                    }
                    showCreateGesturePage(rootLayout);
                    break;
                }
                case 4108:
                    // Opens the shared entry page over the create page in create mode, which sets
                    // stateCreateVerify at once.
                    showGestureSetPage(createGesturePage, true);
                    break;
                case 4109:
                    // Only asks the question. The clearing itself happens in onConfirmDialog when
                    // the dialog reports id 4109.
                    toastUtils.showConfirmDialog(
                            getResources().getString(R.string.Local_Confirm_Clear_GesturePsw), 4109, -1);
                    break;
                case 4110:
                    // Opens the shared entry page over the change page in change mode. pageState
                    // passes through stateChangeVerifySliding until the slide ends.
                    showGestureSetPage(changeGesturePage, false);
                    break;
                case 4111:
                    // Sends an analytics click event before opening the favorites editor.
                    BurialPointUtil.getInstance().sendClickEventMenuLocalCollection();
                    showLocalPreview();
                    break;
                case 4112:
                    showLaunchSetPage();
                    break;
                case 4113:
                    // The 'none' option is marked even when launchSetClickable is false, because
                    // clearPreviewSelection then only skips the clearing. With no devices, 'none'
                    // remains selectable.
                    clearPreviewSelection();
                    if (nullPreviewLabel != null) {
                        nullPreviewLabel.setTextColor(getResources().getColor(R.color.common_button_click));
                        nullPreviewLabel.setTag(true);
                    }
                    break;
                case 4114:
                    // Tag -1 marks the row as locked by setLaunchSetItemsClickbale(false), so the
                    // tap is ignored. Tag 0 means enabled and not chosen; 1 means chosen.
                    if (lastPreviewLabel != null && (Integer) lastPreviewLabel.getTag() != -1) {
                        clearPreviewSelection();
                        lastPreviewLabel.setTextColor(getResources().getColor(R.color.common_button_click));
                        lastPreviewLabel.setTag(1);
                    }
                    break;
                case 4117:
                case 4118:
                    if ((Boolean) view.getTag()) {
                        view.setTag(false);
                        view.setBackgroundResource(R.drawable.switch_close);
                        break;
                    }
                    view.setTag(true);
                    view.setBackgroundResource(R.drawable.switch_open);
                    break;
                case 4127: {
                    // isOpen is the value before the tap, so the new value is its negation. Unlike
                    // the other switches, this one is applied at once through setLandscapeMode,
                    // and a hint toast is shown.
                    boolean isOpen = (Boolean) view.getTag();
                    view.setTag(!isOpen);
                    if (isOpen) {
                        view.setBackgroundResource(R.drawable.switch_close);
                    } else {
                        view.setBackgroundResource(R.drawable.switch_open);
                    }
                    showToast(getContext(), getResources().getString(R.string.LocalConfig_Landscape_Mode_Tip));
                    GlobalUnit.setLandscapeMode(getContext(), !isOpen);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only stores the references and sets the activity's orientation mode to 1. No views exist
     * until initLayout runs.
     */
    public LocalConfigView(MainViewActivity activity, Context context, boolean isEmbedded) {
        super(context, activity);
        this.activity = activity;
        this.context = context;
        this.isEmbedded = isEmbedded;
        if (this.activity != null) {
            this.activity.setOrientationMode(1);
        }
    }

    /**
     * 初始化界面布局
     */
    public void initLayout() {
        // Created before any view so that the exit animation can post to it later.
        this.messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleUiMessage(msg);
            }
        };
        // For a landscape start, the stored screen size is read and swapped so that width is the
        // smaller side, e.g. 1920 x 1080 becomes 1080 x 1920. The list is then built with portrait
        // sizes and relaid out for landscape after updateScreenSize.
        this.isPortrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            GlobalUnit.initScreenSize(this.getContext());
            // 保证宽小于高
            if (GlobalUnit.m_iScreenWidth > GlobalUnit.m_iScreenHeight) {
                int height = GlobalUnit.m_iScreenHeight;
                GlobalUnit.m_iScreenHeight = GlobalUnit.m_iScreenWidth;
                GlobalUnit.m_iScreenWidth = height;
            }
        }
        // Views are built before loadSwitchStates runs, because it writes into the switches and
        // spinners that initRootLayout creates.
        this.initRootLayout();
        this.loadSwitchStates();
        if (!isPortrait) {
            // The screen size is refreshed before relayoutPage runs, because relayoutPage takes
            // its landscape sizes from GlobalUnit's screen width and height.
            GlobalUnit.updateScreenSize(this.getContext());
            relayoutPage(true);
        }
    }

    /**
     * Places launch-page children in creation order: title, back button, none row, divider,
     * favorite-group spinner, divider, device spinner, divider, last-preview row. Rows start at
     * titleHeight + horizontalMargin/3, and each adds rowHeight plus a 1-pixel divider. Example:
     * title 88, margin 30 and row 90 give tops 98, 189, 280 and 371. Nothing happens when bFlag is
     * false.
     */
    public void relayoutLaunchSet(boolean bFlag) {
        if (bFlag) {
            if (launchSetPage != null) {
                setViewLayout(launchSetPage, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
                int iSubItemCount = launchSetPage.getChildCount();
                // 标题
                if (iSubItemCount >= 1) {
                    setViewLayout(launchSetPage.getChildAt(0), GlobalUnit.m_iScreenWidth, titleHeight, 0, 0);
                }
                // 返回按钮
                if (iSubItemCount >= 2) {
                    ViewGroup pBackButton = (ViewGroup) launchSetPage.getChildAt(1);
                    setViewLayout(pBackButton, backButtonSize + horizontalMargin * 2, titleHeight, 0, 0);
                    if (pBackButton.getChildCount() >= 1) {
                        View subView = pBackButton.getChildAt(0);
                        setViewLayout(subView, backButtonSize, backButtonSize,
                                horizontalMargin, (titleHeight - backButtonSize) / 2);
                    }
                }
                int currentHeight = horizontalMargin / 3 + titleHeight;
                if (iSubItemCount >= 3) {
                    setViewLayout(launchSetPage.getChildAt(2), viewWidth, rowHeight, 0, currentHeight);
                    setViewLayout(nullPreviewLabel, viewWidth - horizontalMargin, rowHeight, horizontalMargin, 0);
                }
                currentHeight += rowHeight;
                if (iSubItemCount >= 4) {
                    setViewLayout(launchSetPage.getChildAt(3), viewWidth, 1, 0, currentHeight);
                }
                currentHeight += 1;
                setViewLayout(favGroupSpinner, viewWidth, rowHeight, 0, currentHeight);
                favGroupSpinner.relayout(true);
                currentHeight += rowHeight;
                if (iSubItemCount >= 6) {
                    setViewLayout(launchSetPage.getChildAt(5), viewWidth, 1, 0, currentHeight);
                }
                currentHeight += 1;
                setViewLayout(devicePreviewSpinner, viewWidth, rowHeight, 0, currentHeight);
                devicePreviewSpinner.relayout(true);
                currentHeight += rowHeight;
                if (iSubItemCount >= 8) {
                    setViewLayout(launchSetPage.getChildAt(7), viewWidth, 1, 0, currentHeight);
                }
                currentHeight += 1;
                setViewLayout(lastPreviewLayout, viewWidth, rowHeight, 0, currentHeight);
                setViewLayout(lastPreviewLabel, viewWidth - horizontalMargin, rowHeight, horizontalMargin, 0);
            }
        }
    }

    /**
     * 横屏时重新布局
     */
    public void relayoutPage(boolean isCurrentLandScape) {
        // Runs only when the device is in landscape and GlobalUnit.landscapeMode is on. Otherwise
        // nothing is moved.
        if (isCurrentLandScape && GlobalUnit.landscapeMode) {
            isPortrait = false;
            viewWidth = this.getLayoutParams().width;
            viewHeight = this.getLayoutParams().height;
            // Landscape title and margin scale along different axes than in portrait: title height
            // from width over 1136, margin from height over 640. On a 1136 x 640 screen both
            // design values are used unchanged.
            titleHeight = DesignSize.landTitleHeight * GlobalUnit.m_iScreenWidth / 1136;
            horizontalMargin = DesignSize.landMargin * GlobalUnit.m_iScreenHeight / 640;

            setViewLayout(rootLayout, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
            setViewLayout(bodyLayout, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight - titleHeight, 0, titleHeight);
            setViewLayout(emptyConfigLabel, GlobalUnit.m_iScreenWidth, titleHeight, 0, 0);
            setViewLayout(backButtonLayout, backButtonSize + horizontalMargin * 2, titleHeight, 0, 0);
            if (backButtonLayout.getChildCount() >= 1) {
                View subView = backButtonLayout.getChildAt(0);
                setViewLayout(subView, backButtonSize, backButtonSize,
                        horizontalMargin, (titleHeight - backButtonSize) / 2);
            }

            // The body size is read back after being set, so the rows below are sized from the
            // body rather than from the screen.
            int iMainPageWidth = bodyLayout.getLayoutParams().width;
            int iMainPageHeight = bodyLayout.getLayoutParams().height;
            int iSubPageTitleSize = DesignSize.switchHeight * GlobalUnit.m_iScreenWidth / 1136;
            int iSwitchWidth = DesignSize.switchWidth * GlobalUnit.m_iScreenWidth / 1136;
            // Vertical cursor for the list rows. It starts at a third of the margin and advances
            // only for rows that stay visible.
            int iCurrentDistance = this.horizontalMargin / 3;

            setViewLayout(scrollView, iMainPageWidth, iMainPageHeight, 0, 0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listLayout.getLayoutParams();
            layoutParams.width = iMainPageWidth;
            layoutParams.height = iMainPageHeight;
            listLayout.setLayoutParams(layoutParams);

            // Indexes follow initListItems' creation order. 0 is playback/notify, 1 record, 2
            // snapshot, 3 favorites edit, 4 launch, 5 gesture, 6 orientation, 7 OSD, 8 video
            // adaptation, 9 PTZ direction, 10 PTZ gesture, 11 auto-connect, 12 landscape and 13
            // the closing divider.
            int iCount = listLayout.getChildCount();
            // 回放前预览时间及推送通知（隐藏）
            if (iCount >= 1) {
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(0);
                // Hidden rows get height 0, are set GONE and do not advance the cursor, so the
                // next visible row takes their place.
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, 0, 0, iCurrentDistance);
                subLayout.setVisibility(View.GONE);
            }
            // 硬盘保留空间及录像循环覆盖
            if (iCount >= 2) {
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(1);
                // The record block sits at the cursor's start value. Its second row holds the
                // recycle switch, right-aligned and centred vertically within that row.
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, rowHeight * 2 + 1, 0, iCurrentDistance);
                setViewLayout(diskReserveSpinner, iMainPageWidth, rowHeight, 0, 0);
                diskReserveSpinner.relayout(true);
                setViewLayout(recycleRecordSwitch, iSwitchWidth, iSubPageTitleSize,
                        iMainPageWidth - horizontalMargin - iSwitchWidth,
                        rowHeight + 1 + (rowHeight - iSubPageTitleSize) / 2);
                int nCount = subLayout.getChildCount();
                if (nCount >= 2) {
                    View subView = subLayout.getChildAt(1);
                    setViewLayout(subView, iMainPageWidth - horizontalMargin * 2, 1, horizontalMargin, rowHeight);
                }
                if (nCount >= 3) {
                    View subView = subLayout.getChildAt(2);
                    setViewLayout(subView, iMainPageWidth - horizontalMargin * 3 - iSwitchWidth, rowHeight,
                            horizontalMargin, rowHeight + 1);
                }
            }
            // 抓拍数及抓拍开关
            if (iCount >= 3) {
                // The snapshot block follows the record block. The cursor moves by the block's
                // height (two rows plus the divider) and a third of the margin, e.g. 10 + 181 + 10
                // = 201 with row 90 and margin 30.
                iCurrentDistance += rowHeight * 2 + 1 + horizontalMargin / 3;
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(2);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, rowHeight * 2 + 1, 0, iCurrentDistance);
                setViewLayout(snapshotSpinner, iMainPageWidth, rowHeight, 0, 0);
                snapshotSpinner.relayout(true);
                setViewLayout(snapshotSwitch, iSwitchWidth, iSubPageTitleSize,
                        iMainPageWidth - horizontalMargin - iSwitchWidth,
                        rowHeight + 1 + (rowHeight - iSubPageTitleSize) / 2);
                int nCount = subLayout.getChildCount();
                if (nCount >= 2) {
                    View subView = subLayout.getChildAt(1);
                    setViewLayout(subView, iMainPageWidth - horizontalMargin * 2, 1, horizontalMargin, rowHeight);
                }
                if (nCount >= 3) {
                    View subView = subLayout.getChildAt(2);
                    setViewLayout(subView, iMainPageWidth - horizontalMargin * 3 - iSwitchWidth, rowHeight,
                            horizontalMargin, rowHeight + 1);
                }
            }
            // 收藏夹编辑（隐藏）
            if (iCount >= 4) {
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(3);
                subLayout.setVisibility(View.GONE);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, 0, 0, iCurrentDistance);
                int childs = subLayout.getChildCount();
                if (childs >= 1) {
                    View child = subLayout.getChildAt(0);
                    setViewLayout(child, iMainPageWidth - horizontalMargin * 3 - arrowSize, rowHeight,
                            horizontalMargin, 0);
                }
                if (childs >= 2) {
                    View child = subLayout.getChildAt(1);
                    setViewLayout(child, arrowSize, arrowSize,
                            iMainPageWidth - horizontalMargin - arrowSize, (rowHeight - arrowSize) / 2);
                }
            }
            // 启动选项
            if (iCount >= 5) {
                // The launch row follows the snapshot block by two rows plus a third of the
                // margin, e.g. 201 + 180 + 10 = 391.
                iCurrentDistance += rowHeight * 2 + horizontalMargin / 3;
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(4);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, rowHeight, 0, iCurrentDistance);
                // The status label is three switch widths wide and sits just left of the arrow.
                // The row's title label takes whatever width is left.
                int statusWidth = iSwitchWidth * 3;
                setViewLayout(previewStatusView, statusWidth, rowHeight,
                        iMainPageWidth - horizontalMargin * 2 - arrowSize - statusWidth, 0);
                int childs = subLayout.getChildCount();
                if (childs >= 1) {
                    View child = subLayout.getChildAt(0);
                    setViewLayout(child, iMainPageWidth - horizontalMargin * 3 - arrowSize - statusWidth, rowHeight,
                            horizontalMargin, 0);
                }
                // Child 1 is previewStatusView, placed above, so the arrow is child 2.
                if (childs >= 3) {
                    View child = subLayout.getChildAt(2);
                    setViewLayout(child, arrowSize, arrowSize,
                            iMainPageWidth - horizontalMargin - arrowSize, (rowHeight - arrowSize) / 2);
                }
            }
            // 手势密码（隐藏）
            if (iCount >= 6) {
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(5);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, 0, 0, iCurrentDistance);
                subLayout.setVisibility(View.GONE);
            }
            // 镜像校正（隐藏）
            if (iCount >= 7) {
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(6);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, 0, 0, iCurrentDistance);
                subLayout.setVisibility(View.GONE);
            }
            if (iCount >= 8) {
                // The OSD row sits one row plus a third of the margin below the launch row. The
                // video adaptation row sits the same step further down, and the cursor ends on it.
                int nextDistance = iCurrentDistance + (rowHeight + horizontalMargin / 3);
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(7);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, rowHeight, 0, nextDistance);
                setViewLayout(osdSwitch, iSwitchWidth, iSubPageTitleSize,
                        iMainPageWidth - horizontalMargin - iSwitchWidth, (rowHeight - iSubPageTitleSize) / 2);
                if (subLayout.getChildCount() >= 1) {
                    View child = subLayout.getChildAt(0);
                    setViewLayout(child, iMainPageWidth - horizontalMargin * 3 - arrowSize - iSwitchWidth * 3,
                            rowHeight, horizontalMargin, 0);
                }
                iCurrentDistance = nextDistance + (rowHeight + horizontalMargin / 3);
                ViewGroup subLayout1 = (ViewGroup) listLayout.getChildAt(8);
                setViewLayout(subLayout1, GlobalUnit.m_iScreenWidth, rowHeight, 0, iCurrentDistance);
                setViewLayout(videoAdaptionSwitch, iSwitchWidth, iSubPageTitleSize,
                        iMainPageWidth - horizontalMargin - iSwitchWidth, (rowHeight - iSubPageTitleSize) / 2);
                if (subLayout1.getChildCount() >= 1) {
                    View child = subLayout1.getChildAt(0);
                    setViewLayout(child, iMainPageWidth - horizontalMargin * 3 - arrowSize - iSwitchWidth * 3,
                            rowHeight, horizontalMargin, 0);
                }
            }
            if (iCount >= 10) {
                // Each remaining switch row steps down by one row plus a third of the margin.
                iCurrentDistance += rowHeight + horizontalMargin / 3;
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(9);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, rowHeight, 0, iCurrentDistance);
                setViewLayout(ptzDirectionSwitch, iSwitchWidth, iSubPageTitleSize,
                        iMainPageWidth - horizontalMargin - iSwitchWidth, (rowHeight - iSubPageTitleSize) / 2);
                if (subLayout.getChildCount() >= 1) {
                    View child = subLayout.getChildAt(0);
                    setViewLayout(child, iMainPageWidth - horizontalMargin * 3 - arrowSize - iSwitchWidth * 3,
                            rowHeight, horizontalMargin, 0);
                }
            }
            if (iCount >= 11) {
                iCurrentDistance += rowHeight + horizontalMargin / 3;
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(10);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, rowHeight, 0, iCurrentDistance);
                setViewLayout(ptzGestureSwitch, iSwitchWidth, iSubPageTitleSize,
                        iMainPageWidth - horizontalMargin - iSwitchWidth, (rowHeight - iSubPageTitleSize) / 2);
                if (subLayout.getChildCount() >= 1) {
                    View child = subLayout.getChildAt(0);
                    setViewLayout(child, iMainPageWidth - horizontalMargin * 3 - arrowSize - iSwitchWidth * 3,
                            rowHeight, horizontalMargin, 0);
                }
            }
            if (iCount >= 12) {
                iCurrentDistance += rowHeight + horizontalMargin / 3;
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(11);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, rowHeight, 0, iCurrentDistance);
                setViewLayout(autoConnectSwitch, iSwitchWidth, iSubPageTitleSize,
                        iMainPageWidth - horizontalMargin - iSwitchWidth, (rowHeight - iSubPageTitleSize) / 2);
                if (subLayout.getChildCount() >= 1) {
                    View child = subLayout.getChildAt(0);
                    setViewLayout(child, iMainPageWidth - horizontalMargin * 3 - arrowSize - iSwitchWidth * 3,
                            rowHeight, horizontalMargin, 0);
                }
            }
            if (iCount >= 13) {
                iCurrentDistance += rowHeight + horizontalMargin / 3;
                ViewGroup subLayout = (ViewGroup) listLayout.getChildAt(12);
                setViewLayout(subLayout, GlobalUnit.m_iScreenWidth, rowHeight, 0, iCurrentDistance);
                setViewLayout(landscapeSwitch, iSwitchWidth, iSubPageTitleSize,
                        iMainPageWidth - horizontalMargin - iSwitchWidth, (rowHeight - iSubPageTitleSize) / 2);
                if (subLayout.getChildCount() >= 1) {
                    View child = subLayout.getChildAt(0);
                    setViewLayout(child, iMainPageWidth - horizontalMargin * 3 - arrowSize - iSwitchWidth * 3,
                            rowHeight, horizontalMargin, 0);
                }
            }
            // 移除并重新添加最后一条分割线
            listLayout.removeViewAt(iCount - 1);
            int lineDistance = iCurrentDistance + (rowHeight + horizontalMargin / 3);
            addTextView(getContext(), listLayout, "", iMainPageWidth - horizontalMargin * 2, 1,
                    horizontalMargin, lineDistance, 1);

            // 启动选项子页面
            if (launchSetPage != null) {
                setViewLayout(launchSetPage, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
                int iSubItemCount = launchSetPage.getChildCount();
                if (iSubItemCount >= 1) {
                    setViewLayout(launchSetPage.getChildAt(0), GlobalUnit.m_iScreenWidth, titleHeight, 0, 0);
                }
                if (iSubItemCount >= 2) {
                    ViewGroup pBackButton = (ViewGroup) launchSetPage.getChildAt(1);
                    setViewLayout(pBackButton, backButtonSize + horizontalMargin * 2, titleHeight, 0, 0);
                    if (pBackButton.getChildCount() >= 1) {
                        View subView = pBackButton.getChildAt(0);
                        setViewLayout(subView, backButtonSize, backButtonSize,
                                horizontalMargin, (titleHeight - backButtonSize) / 2);
                    }
                }
                int currentHeight = horizontalMargin / 3 + titleHeight;
                if (iSubItemCount >= 3) {
                    setViewLayout(launchSetPage.getChildAt(2), viewWidth, rowHeight, 0, currentHeight);
                    setViewLayout(nullPreviewLabel, viewWidth - horizontalMargin, rowHeight, horizontalMargin, 0);
                }
                currentHeight += rowHeight;
                if (iSubItemCount >= 4) {
                    setViewLayout(launchSetPage.getChildAt(3), viewWidth, 1, 0, currentHeight);
                }
                currentHeight += 1;
                setViewLayout(favGroupSpinner, viewWidth, rowHeight, 0, currentHeight);
                favGroupSpinner.relayout(true);
                currentHeight += rowHeight;
                if (iSubItemCount >= 6) {
                    setViewLayout(launchSetPage.getChildAt(5), viewWidth, 1, 0, currentHeight);
                }
                currentHeight += 1;
                setViewLayout(devicePreviewSpinner, viewWidth, rowHeight, 0, currentHeight);
                devicePreviewSpinner.relayout(true);
                currentHeight += rowHeight;
                if (iSubItemCount >= 8) {
                    setViewLayout(launchSetPage.getChildAt(7), viewWidth, 1, 0, currentHeight);
                }
                currentHeight += 1;
                setViewLayout(lastPreviewLayout, viewWidth, rowHeight, 0, currentHeight);
                setViewLayout(lastPreviewLabel, viewWidth - horizontalMargin, rowHeight, horizontalMargin, 0);
            }
        }
    }

    /**
     * 重设置为默认参数
     */
    public void resetDefaults() {
        // Called by loadSwitchStates when no local config is stored. Defaults: 50 reserved space,
        // recycle on, snapshot count 1 with display-snapshot off, OSD and both PTZ switches off,
        // and launch on last preview with no device and favorite group -1. The orientation, video
        // adaptation, auto-connect and landscape switches are left as built.
        if (diskReserveSpinner != null) {
            diskReserveSpinner.selectByValue(50);
        }
        recycleRecordSwitch.setTag(true);
        recycleRecordSwitch.setBackgroundResource(R.drawable.switch_open);
        if (audioSwitch != null) {
            audioSwitch.setTag(true);
            audioSwitch.setBackgroundResource(R.drawable.switch_open);
        }
        if (videoSwitch != null) {
            videoSwitch.setTag(true);
            videoSwitch.setBackgroundResource(R.drawable.switch_open);
        }
        snapshotSpinner.selectByValue(1);
        snapshotSwitch.setTag(false);
        snapshotSwitch.setBackgroundResource(R.drawable.switch_close);
        snapshotSpinner.setViewClickable(true);
        osdSwitch.setTag(false);
        osdSwitch.setBackgroundResource(R.drawable.switch_close);
        ptzDirectionSwitch.setTag(false);
        ptzDirectionSwitch.setBackgroundResource(R.drawable.switch_close);
        ptzGestureSwitch.setTag(false);
        ptzGestureSwitch.setBackgroundResource(R.drawable.switch_close);
        previewStatusView.setText(getContext().getString(R.string.Local_Last_Preview_CHs));
        GlobalUnit.launchMode = 3;
        GlobalUnit.launchDeviceId = "";
        GlobalUnit.launchFavGroupIndex = -1;
    }

    /**
     * 初始化根面板
     */
    void initRootLayout() {
        // Display metrics are filled in once globally. The dp conversion below uses them.
        if (GlobalUnit.displayMetrics == null) {
            GlobalUnit.displayMetrics = this.getContext().getResources().getDisplayMetrics();
        }
        // The caller must set this view's layout params before initLayout, because the page size
        // is taken from them.
        viewWidth = this.getLayoutParams().width;
        viewHeight = this.getLayoutParams().height;

        LogUtil.debug("----localconfigure-------m_iViewHeight = " + viewHeight + ",GlobalUnit.m_iScreenHeight = "
                + GlobalUnit.m_iScreenHeight);

        spinnerPopupHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, defaultHeight, GlobalUnit.displayMetrics);

        // Sizes scale from a 640-wide, 1136-high reference. On a 1080 x 1920 screen a row is
        // DesignSize.rowHeight * 1920 / 1136, and an arrow is DesignSize.arrowSize * 1080 / 640.
        rowHeight = DesignSize.rowHeight * GlobalUnit.m_iScreenHeight / 1136;
        dividerHeight = 1;
        titleHeight = DesignSize.titleHeight * GlobalUnit.m_iScreenHeight / 1136;
        arrowSize = DesignSize.arrowSize * GlobalUnit.m_iScreenWidth / 640;
        this.rootLayout = new AbsoluteLayout(getContext());
        rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth, viewHeight, 0, 0));
        // touchListener comes from BasePage. The same listener is set on every sub-page.
        rootLayout.setOnTouchListener(touchListener);
        this.addView(rootLayout);
        this.bodyLayout = new AbsoluteLayout(this.getContext());
        this.bodyLayout.setBackgroundColor(this.getResources().getColor(R.color.common_background));
        this.bodyLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth,
                viewHeight - titleHeight, 0, titleHeight));
        this.rootLayout.addView(this.bodyLayout);
        // Order matters here. initTitleBar sets backButtonSize and horizontalMargin, which
        // initListItems uses for every row. The guide overlay is added last so it lies above the
        // list.
        this.initTitleBar();
        this.initListItems();
        this.showInstantGuideView();
    }

    /**
     * 初始化标题栏
     */
    void initTitleBar() {
        // The back icon scales with height and the margins with width over 640. Both are reused by
        // every sub-page built later.
        this.backButtonSize = DesignSize.backIconSize * GlobalUnit.m_iScreenHeight / 1136;
        this.horizontalMargin = DesignSize.margin * GlobalUnit.m_iScreenWidth / 640;
        this.emptyConfigLabel = addTextView(this.getContext(),
                this.rootLayout, this.getResources().getString(R.string.No_Use_LocalCfg), viewWidth,
                titleHeight, 0, 0, 1);
        emptyConfigLabel.setTextColor(this.getResources().getColor(R.color.common_title_text));
        emptyConfigLabel.setGravity(Gravity.CENTER);
        emptyConfigLabel.setTextSize(GlobalUnit.textSizeTitle);
        emptyConfigLabel.setBackgroundColor(this.getResources().getColor(R.color.common_title_bg));

        // 返回按钮
        this.backButtonLayout = this.addAbsoluteLayout(this.getContext(),
                this.rootLayout,
                backButtonSize + this.horizontalMargin * 2,
                titleHeight, 0, 0);
        // Shares id 4105 with the sub-page back buttons, so the switch listener sends this button
        // to handleBack too.
        this.backButtonLayout.setId(4105);
        this.backButtonLayout.setOnClickListener(this.switchClickListener);

        final TextView buttonIconView = addTextView(this.getContext(),
                this.backButtonLayout, "",
                this.backButtonSize, this.backButtonSize, this.horizontalMargin,
                (titleHeight - backButtonSize) / 2, 1);
        buttonIconView.setBackgroundResource(R.drawable.returnbtn_white);
    }

    /**
     * Shows the given text in the error colour in the entry page's hint. gestureHintView exists
     * only once showGestureSetPage has built that page.
     */
    @Override
    public void onGestureError(String text) {
        this.gestureHintView.setText(text);
        this.gestureHintView.setTextColor(this.getResources().getColor(
                R.color.gesture_circle_error));
    }

    /**
     * 初始化列表单元
     */
    void initListItems() {
        // Views are built only on the first call, while scrollView is null. Every call refreshes
        // the gesture status label and resets pageState to stateNone, including the later calls
        // from stateAnimationListener and onPasswordResult.
        final int textSize = GlobalUnit.textSizeNormal;
        final int subTextSize = GlobalUnit.textSizeSmall;

        if (scrollView == null) {
            final int pageWidth = this.bodyLayout.getLayoutParams().width;
            final int pageHeight = this.bodyLayout.getLayoutParams().height;
            // Both switch sizes scale with screen height here, while relayoutPage scales them with
            // width.
            final int switchHeight = DesignSize.switchHeight * GlobalUnit.m_iScreenHeight / 1136; // 切换开关高度
            final int switchWidth = DesignSize.switchWidth * GlobalUnit.m_iScreenHeight / 1136; // 切换开关宽度

            int itemBackColor = this.getContext().getResources().getColor(R.color.common_list_bg); // 列表单元背景色
            int itemLineColor = this.getResources().getColor(R.color.common_line); // 列表单元分隔线颜色
            final int textColor = this.getResources().getColor(R.color.common_text); // 单元主字体颜色
            int subTextColor = this.getResources().getColor(R.color.common_text_right); // 单元辅助字体颜色
            final InputFilter[] timeFilters = new InputFilter[1];
            timeFilters[0] = new MaxLengthFilter(5);
            this.scrollView = new ScrollView(this.getContext());
            this.scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(pageWidth, pageHeight, 0, 0));
            this.bodyLayout.addView(this.scrollView);
            this.listLayout = new AbsoluteLayout(this.getContext());
            // FrameLayout params are used because the list's parent is the ScrollView. The list is
            // as tall as the body.
            this.listLayout.setLayoutParams(new FrameLayout.LayoutParams(pageWidth, pageHeight));
            this.scrollView.addView(this.listLayout);
            final int margin2 = this.horizontalMargin / 2;
            // Each two-row block is two rows tall plus a 1-pixel divider between them.
            final int playbackItemHeight = this.rowHeight * 2 + 1;
            final AbsoluteLayout playbackItem = this.addAbsoluteLayout(getContext(),
                    this.listLayout, pageWidth, playbackItemHeight, 0, margin2);
            playbackItem.setBackgroundColor(itemBackColor);
            // 回放前预览时间
            final ArrayList<SpinnerItem> playbackTimes = new ArrayList<SpinnerItem>();
            SpinnerItem playbackTimeItem = new SpinnerItem();
            playbackTimeItem.value = 10;
            playbackTimeItem.text = String.valueOf(10);
            playbackTimes.add(playbackTimeItem);
            playbackTimeItem = new SpinnerItem();
            playbackTimeItem.value = 15;
            playbackTimeItem.text = String.valueOf(15);
            playbackTimes.add(playbackTimeItem);
            playbackTimeItem = new SpinnerItem();
            playbackTimeItem.value = 30;
            playbackTimeItem.text = String.valueOf(30);
            playbackTimes.add(playbackTimeItem);
            playbackTimeItem = new SpinnerItem();
            playbackTimeItem.value = 60;
            playbackTimeItem.text = String.valueOf(60);
            playbackTimes.add(playbackTimeItem);

            this.playbackTimeSpinner = this.addDialogSpinner(getContext(),
                    playbackItem, pageWidth, this.rowHeight, 0, 0,
                    4, getContext().getString(R.string.LocalConfig_Pre_Playback_Time),
                    switchWidth * 2, false, 0);
            playbackTimeSpinner.setValues(playbackTimes);
            // The stored pre-playback time picks the entry. The choices are 10, 15, 30 and 60.
            playbackTimeSpinner.selectByValue(GlobalUnit.prePlaybackTime);
            int itemHeight = this.rowHeight;
            this.addTextView(getContext(), playbackItem, "", pageWidth - horizontalMargin * 2,
                    1, horizontalMargin, itemHeight, 1).setBackgroundColor(itemLineColor);
            // 推送通知
            final ArrayList<SpinnerItem> pushNotifyItems = new ArrayList<SpinnerItem>();
            SpinnerItem pushNotifyItem = new SpinnerItem();
            pushNotifyItem.value = 0;
            pushNotifyItem.text = this.getResources().getString(R.string.LocalConfig_Push_Notify_Disdisturb);
            pushNotifyItems.add(pushNotifyItem);
            pushNotifyItem = new SpinnerItem();
            pushNotifyItem.value = 1;
            pushNotifyItem.text = this.getResources().getString(R.string.LocalConfig_Push_Notify_Sound);
            pushNotifyItems.add(pushNotifyItem);
            // Given id 4096, which onItemSelected skips. The choice is acted on only at save time,
            // through syncNotifySwitch.
            this.pushNotifySpinner = this.addDialogSpinner(getContext(),
                    playbackItem, pageWidth, this.rowHeight, 0, itemHeight + 1, 4,
                    getContext().getString(R.string.LocalConfig_Push_Notify),
                    switchWidth * 2, false, 4096);
            this.pushNotifySpinner.setValues(pushNotifyItems);
            // Value 1 (sound) is shown when a push token is stored; value 0 (no disturb) when the
            // token is empty.
            this.pushNotifySpinner.selectByValue(!GlobalUnit.pushToken.equals("") ? 1 : 0);
            this.pushNotifySpinner.setItemInterface(this);
            // Each tap on the spinner's base reports to analytics whether value 1 is selected.
            this.pushNotifySpinner.setBaseClickCallback(new DialogSpinner.BaseClickCallback() {

                @Override
                public void onBaseClick() {
                    if (LocalConfigView.this.pushNotifySpinner != null) {
                        BurialPointUtil.getInstance().sendStateEventMenuLocalNotification(
                                LocalConfigView.this.pushNotifySpinner.getSelectedValue() == 1);
                    }
                }
            });

            // The record block's top is the playback block's top plus its height plus half a
            // margin, e.g. 15 + 181 + 15 = 211 with margin 30 and row 90. An embedded page starts
            // the record block at half a margin and leaves the playback block invisible under it.
            int currentHeight = margin2 + (playbackItemHeight + this.horizontalMargin / 2);
            if (isEmbedded) {
                currentHeight = this.horizontalMargin / 2;
                playbackItem.setVisibility(View.INVISIBLE);
            }
            // 硬盘保留空间及录像循环覆盖
            final int recordItemHeight = this.rowHeight * 2 + 1;
            final AbsoluteLayout recordItem = this.addAbsoluteLayout(getContext(),
                    this.listLayout, pageWidth, recordItemHeight, 0, currentHeight);
            recordItem.setBackgroundColor(itemBackColor);
            // Reserve space choices are 50, 100, 200, 500 and 1024. The stored
            // GlobalUnit.diskReserveSpace is selected below.
            final ArrayList<SpinnerItem> diskReserveItems = new ArrayList<SpinnerItem>();
            SpinnerItem diskReserveItem = new SpinnerItem();
            diskReserveItem.value = 50;
            diskReserveItem.text = String.valueOf(50);
            diskReserveItems.add(diskReserveItem);
            diskReserveItem = new SpinnerItem();
            diskReserveItem.value = 100;
            diskReserveItem.text = String.valueOf(100);
            diskReserveItems.add(diskReserveItem);
            diskReserveItem = new SpinnerItem();
            diskReserveItem.value = 200;
            diskReserveItem.text = String.valueOf(200);
            diskReserveItems.add(diskReserveItem);
            diskReserveItem = new SpinnerItem();
            diskReserveItem.value = 500;
            diskReserveItem.text = String.valueOf(500);
            diskReserveItems.add(diskReserveItem);
            diskReserveItem = new SpinnerItem();
            diskReserveItem.value = 1024;
            diskReserveItem.text = String.valueOf(1024);
            diskReserveItems.add(diskReserveItem);
            this.diskReserveSpinner = this.addDialogSpinner(getContext(), recordItem,
                    pageWidth, this.rowHeight, 0, 0, 4,
                    this.getContext().getString(R.string.UILocalConfigureView_Disk_Reserve_Space),
                    switchWidth * 2, false, 0);
            diskReserveSpinner.setValues(diskReserveItems);
            diskReserveSpinner.selectByValue(GlobalUnit.diskReserveSpace);
            itemHeight = this.rowHeight;
            addTextView(getContext(), recordItem, "", pageWidth - horizontalMargin * 2, 1,
                    horizontalMargin, itemHeight, 1).setBackgroundColor(itemLineColor);
            itemHeight = itemHeight + 1;

            // 录像循环覆盖标签
            final TextView recycleRecordLabel = addTextView(getContext(), recordItem,
                    this.getContext().getString(R.string.Configure_Record_RB_RecycleRecord),
                    pageWidth - horizontalMargin * 3 - switchWidth,
                    this.rowHeight, this.horizontalMargin, itemHeight, 1);
            recycleRecordLabel.setTextColor(textColor);
            recycleRecordLabel.setTextSize(textSize);
            // The switch top is centred in the second row: the divider's end plus half the gap
            // between the row and switch heights.
            itemHeight = itemHeight + (rowHeight - switchHeight) / 2;
            this.recycleRecordSwitch = this.addTextView(getContext(),
                    recordItem, "", switchWidth, switchHeight,
                    pageWidth - horizontalMargin - switchWidth, itemHeight, 1);
            this.recycleRecordSwitch.setBackgroundResource(R.drawable.switch_open);
            this.recycleRecordSwitch.setTag(true);
            this.recycleRecordSwitch.setId(4097);
            this.recycleRecordSwitch.setOnClickListener(this.switchClickListener);

            final int iconSize = DesignSize.iconSize * GlobalUnit.m_iScreenHeight / 1136;
            // 抓拍数及抓拍开关
            final int snapshotItemTop = currentHeight + (recordItemHeight + this.horizontalMargin / 2);
            final int snapshotItemHeight = this.rowHeight * 2 + 1;
            final AbsoluteLayout snapshotItem = this.addAbsoluteLayout(getContext(),
                    this.listLayout, pageWidth, snapshotItemHeight, 0, snapshotItemTop);
            snapshotItem.setBackgroundColor(itemBackColor);
            final int snapshotPerHeight = (this.rowHeight - switchHeight) / 2;
            final ArrayList<SpinnerItem> snapshotOrderItems = new ArrayList<SpinnerItem>();
            SpinnerItem snapshotOrderItem;
            // Snapshot counts run from 1 to 4. 4 is preselected here, and loadSwitchStates or
            // resetDefaults replace it.
            for (int i = 0; i < 4; i++) {
                snapshotOrderItem = new SpinnerItem();
                snapshotOrderItem.value = i + 1;
                snapshotOrderItem.text = String.valueOf(i + 1);
                snapshotOrderItems.add(snapshotOrderItem);
            }
            this.snapshotSpinner = this.addDialogSpinner(getContext(),
                    snapshotItem, pageWidth, this.rowHeight, 0, 0, 4,
                    this.getContext().getString(R.string.Local_Snapshot),
                    switchWidth * 2, false, 0);
            this.snapshotSpinner.setValues(snapshotOrderItems);
            this.snapshotSpinner.selectByValue(4);
            // Works out to rowHeight, where the divider goes, e.g. row 90 and switch 40 give 25 +
            // (90 - 25) = 90.
            itemHeight = snapshotPerHeight + (rowHeight - (rowHeight - switchHeight) / 2);
            addTextView(getContext(), snapshotItem, "", pageWidth - horizontalMargin * 2, 1,
                    horizontalMargin, itemHeight, 1).setBackgroundColor(itemLineColor);
            itemHeight = itemHeight + 1;
            final TextView snapshotLabel = addTextView(getContext(), snapshotItem,
                    this.getResources().getString(R.string.Local_DisplayMode_Snap),
                    pageWidth - horizontalMargin * 3 - switchWidth,
                    this.rowHeight, this.horizontalMargin, itemHeight, 1);
            snapshotLabel.setTextColor(textColor);
            snapshotLabel.setTextSize(textSize);
            itemHeight = itemHeight + (rowHeight - switchHeight) / 2;
            this.snapshotSwitch = this.addTextView(getContext(), snapshotItem, "",
                    switchWidth, switchHeight,
                    pageWidth - horizontalMargin - switchWidth, itemHeight, 1);
            this.snapshotSwitch.setBackgroundResource(R.drawable.switch_close);
            this.snapshotSwitch.setTag(false);
            this.snapshotSwitch.setId(4102);
            this.snapshotSwitch.setOnClickListener(this.switchClickListener);

            // 收藏夹编辑
            final int favGroupItemTop = snapshotItemTop + (snapshotItemHeight + this.horizontalMargin / 2);
            final int favGroupItemHeight = this.rowHeight;
            final AbsoluteLayout favGroupItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, favGroupItemHeight, 0, favGroupItemTop);
            // The favorites row is tappable (id 4111) and shows only a label and an arrow.
            favGroupItem.setBackgroundResource(R.drawable.cfg_btn_click);
            favGroupItem.setId(4111);
            favGroupItem.setOnClickListener(this.switchClickListener);
            final TextView favGroupLabel = addTextView(getContext(), favGroupItem,
                    this.getResources().getString(R.string.LiveView_Edit_Favorite_Group),
                    pageWidth - horizontalMargin * 3 - arrowSize,
                    this.rowHeight, this.horizontalMargin, 0, 1);
            favGroupLabel.setTextColor(textColor);
            favGroupLabel.setTextSize(textSize);
            addTextView(getContext(), favGroupItem, "", arrowSize, arrowSize,
                    pageWidth - horizontalMargin - arrowSize, (rowHeight - arrowSize) / 2, 1)
                    .setBackgroundResource(R.drawable.arrow_right);

            // 启动选项
            final int launchItemTop = favGroupItemTop + (favGroupItemHeight + this.horizontalMargin / 2);
            final int launchItemHeight = this.rowHeight;
            final AbsoluteLayout launchItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, launchItemHeight, 0, launchItemTop);
            // The launch row (id 4112) opens the launch page. Its right label, previewStatusView,
            // shows the current launch mode.
            launchItem.setBackgroundResource(R.drawable.cfg_btn_click);
            launchItem.setId(4112);
            launchItem.setOnClickListener(this.switchClickListener);
            final int previewStatusWidth = switchWidth * 3;
            final TextView launchItemLabel = addTextView(getContext(), launchItem,
                    this.getResources().getString(R.string.Local_Launch_Set),
                    pageWidth - horizontalMargin * 3 - arrowSize - previewStatusWidth, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            launchItemLabel.setTextColor(textColor);
            launchItemLabel.setTextSize(textSize);
            // 当前启动选项(右端标签)
            this.previewStatusView = addTextView(getContext(), launchItem,
                    this.getResources().getString(R.string.Local_Null),
                    previewStatusWidth, this.rowHeight,
                    pageWidth - horizontalMargin * 2 - arrowSize - previewStatusWidth, 0, 1);
            this.previewStatusView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            this.previewStatusView.setTextColor(subTextColor);
            this.previewStatusView.setTextSize(subTextSize);
            this.previewStatusView.setSingleLine();
            this.previewStatusView.setEllipsize(TextUtils.TruncateAt.END);
            addTextView(getContext(), launchItem, "", arrowSize, arrowSize,
                    pageWidth - horizontalMargin - arrowSize, (rowHeight - arrowSize) / 2, 1)
                    .setBackgroundResource(R.drawable.arrow_right);

            // 手势密码
            final int gestureItemTop = launchItemTop + (this.horizontalMargin / 2 + launchItemHeight);
            final int gestureItemHeight = this.rowHeight;
            final AbsoluteLayout gestureItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, gestureItemHeight, 0, gestureItemTop);
            gestureItem.setBackgroundResource(R.drawable.cfg_btn_click);
            gestureItem.setId(4107);
            gestureItem.setOnClickListener(this.switchClickListener);
            final TextView gesturePswLabel = addTextView(getContext(), gestureItem,
                    this.getResources().getString(R.string.Local_Set_GesturePsw),
                    pageWidth - horizontalMargin * 4 - switchWidth - arrowSize, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            gesturePswLabel.setTextColor(textColor);
            gesturePswLabel.setTextSize(textSize);
            this.gestureStatusView = addTextView(getContext(), gestureItem,
                    this.getResources().getString(R.string.Local_GesturePsw_Null),
                    switchWidth * 2, this.rowHeight,
                    pageWidth - horizontalMargin * 2 - arrowSize - switchWidth * 2, 0, 1);
            this.gestureStatusView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            this.gestureStatusView.setTextColor(subTextColor);
            this.gestureStatusView.setTextSize(subTextSize);
            final TextView gesturePswArrowLabel = addTextView(getContext(), gestureItem, "",
                    arrowSize, arrowSize, pageWidth - horizontalMargin - arrowSize,
                    (rowHeight - arrowSize) / 2, 1);
            gesturePswArrowLabel.setBackgroundResource(R.drawable.arrow_right);
            gesturePswArrowLabel.setTag(false);

            // 镜像校正
            final int itemRowHeight = this.rowHeight;
            int orientationItemTop = gestureItemTop + (this.horizontalMargin / 2 + launchItemHeight);
            final AbsoluteLayout orientationItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, itemRowHeight, 0, orientationItemTop);
            orientationItem.setBackgroundColor(itemBackColor);
            final TextView orientationLabel = addTextView(getContext(), orientationItem,
                    this.getResources().getString(R.string.Local_Orientation_Correction),
                    pageWidth - horizontalMargin * 3 - switchWidth, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            orientationLabel.setTextColor(textColor);
            orientationLabel.setTextSize(GlobalUnit.textSizeNormal);
            this.orientationCorrectSwitch = this.addTextView(getContext(), orientationItem, "",
                    switchWidth, switchHeight, pageWidth - horizontalMargin - switchWidth,
                    (rowHeight - switchHeight) / 2, 1);
            // The orientation switch starts from GlobalUnit.orientationCorrection directly,
            // because loadSwitchStates does not touch it.
            this.orientationCorrectSwitch.setBackgroundResource(GlobalUnit.orientationCorrection
                    ? R.drawable.switch_open : R.drawable.switch_close);
            this.orientationCorrectSwitch.setTag(GlobalUnit.orientationCorrection);
            this.orientationCorrectSwitch.setId(4117);
            this.orientationCorrectSwitch.setOnClickListener(this.switchClickListener);
            // Lite mode hides this row and moves the cursor back one step, so the OSD row takes
            // its place. The two PTZ rows below do the same.
            if (GlobalUnit.isLiteMode()) {
                orientationItem.setVisibility(View.GONE);
                orientationItemTop -= this.horizontalMargin / 2 + launchItemHeight;
            }

            // OSD
            final int osdItemTop = orientationItemTop + (this.horizontalMargin / 2 + itemRowHeight);
            final AbsoluteLayout osdItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, itemRowHeight, 0, osdItemTop);
            osdItem.setBackgroundColor(itemBackColor);
            final TextView osdLabel = addTextView(getContext(), osdItem,
                    this.getResources().getString(R.string.LocalConfigure_OSD),
                    pageWidth - horizontalMargin * 3 - switchWidth, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            osdLabel.setTextColor(textColor);
            osdLabel.setTextSize(GlobalUnit.textSizeNormal);
            this.osdSwitch = this.addTextView(getContext(), osdItem, "",
                    switchWidth, switchHeight, pageWidth - horizontalMargin - switchWidth,
                    (rowHeight - switchHeight) / 2, 1);
            this.osdSwitch.setBackgroundResource(R.drawable.switch_close);
            this.osdSwitch.setTag(false);
            this.osdSwitch.setId(4123);
            this.osdSwitch.setOnClickListener(this.switchClickListener);

            // 视频自适应
            final int videoAdaptionItemTop = osdItemTop + (this.horizontalMargin / 2 + itemRowHeight);
            final AbsoluteLayout videoAdaptionItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, itemRowHeight, 0, videoAdaptionItemTop);
            videoAdaptionItem.setBackgroundColor(itemBackColor);
            final TextView videoAdaptionLabel = addTextView(getContext(), videoAdaptionItem,
                    this.getResources().getString(R.string.UILocalConfig_Video_Self_Adaption_Swith),
                    pageWidth - horizontalMargin * 3 - switchWidth, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            videoAdaptionLabel.setTextColor(textColor);
            videoAdaptionLabel.setTextSize(GlobalUnit.textSizeNormal);
            this.videoAdaptionSwitch = this.addTextView(getContext(), videoAdaptionItem, "",
                    switchWidth, switchHeight, pageWidth - horizontalMargin - switchWidth,
                    (rowHeight - switchHeight) / 2, 1);
            this.videoAdaptionSwitch.setBackgroundResource(R.drawable.switch_close);
            this.videoAdaptionSwitch.setTag(false);
            this.videoAdaptionSwitch.setId(4128);
            this.videoAdaptionSwitch.setOnClickListener(this.switchClickListener);

            // PTZ指向
            int ptzDirectionItemTop = videoAdaptionItemTop + (this.horizontalMargin / 2 + itemRowHeight);
            final AbsoluteLayout ptzDirectionItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, itemRowHeight, 0, ptzDirectionItemTop);
            ptzDirectionItem.setBackgroundColor(itemBackColor);
            final TextView ptzDirectionLabel = addTextView(getContext(), ptzDirectionItem,
                    this.getResources().getString(R.string.LocalConfigure_PTZ_Direction),
                    pageWidth - horizontalMargin * 3 - switchWidth, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            ptzDirectionLabel.setTextColor(textColor);
            ptzDirectionLabel.setTextSize(GlobalUnit.textSizeNormal);
            this.ptzDirectionSwitch = this.addTextView(getContext(), ptzDirectionItem, "",
                    switchWidth, switchHeight, pageWidth - horizontalMargin - switchWidth,
                    (rowHeight - switchHeight) / 2, 1);
            this.ptzDirectionSwitch.setBackgroundResource(R.drawable.switch_close);
            this.ptzDirectionSwitch.setTag(false);
            this.ptzDirectionSwitch.setId(4124);
            this.ptzDirectionSwitch.setOnClickListener(this.switchClickListener);
            if (GlobalUnit.isLiteMode()) {
                ptzDirectionItem.setVisibility(View.GONE);
                ptzDirectionItemTop -= launchItemHeight + this.horizontalMargin / 2;
            }

            // PTZ手势常显
            int ptzGestureItemTop = ptzDirectionItemTop + (this.horizontalMargin / 2 + itemRowHeight);
            final AbsoluteLayout ptzGestureItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, itemRowHeight, 0, ptzGestureItemTop);
            ptzGestureItem.setBackgroundColor(itemBackColor);
            final TextView ptzGestureLabel = addTextView(getContext(), ptzGestureItem,
                    getResources().getString(R.string.LocalConfigure_PTZ_Gesture_Often_Show),
                    pageWidth - horizontalMargin * 3 - switchWidth, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            ptzGestureLabel.setTextColor(textColor);
            ptzGestureLabel.setTextSize(GlobalUnit.textSizeNormal);
            this.ptzGestureSwitch = this.addTextView(getContext(), ptzGestureItem, "",
                    switchWidth, switchHeight, pageWidth - horizontalMargin - switchWidth,
                    (rowHeight - switchHeight) / 2, 1);
            this.ptzGestureSwitch.setBackgroundResource(R.drawable.switch_close);
            this.ptzGestureSwitch.setTag(false);
            this.ptzGestureSwitch.setId(4125);
            this.ptzGestureSwitch.setOnClickListener(this.switchClickListener);
            if (GlobalUnit.isLiteMode()) {
                ptzGestureItem.setVisibility(View.GONE);
                ptzGestureItemTop -= launchItemHeight + this.horizontalMargin / 2;
            }

            // 设备自动登录
            final int autoConnectItemTop = ptzGestureItemTop + (this.horizontalMargin / 2 + itemRowHeight);
            final AbsoluteLayout autoConnectItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, itemRowHeight, 0, autoConnectItemTop);
            autoConnectItem.setBackgroundColor(itemBackColor);
            final TextView autoConnectLabel = addTextView(getContext(), autoConnectItem,
                    this.getResources().getString(R.string.Local_Configure_AutoConnect),
                    pageWidth - horizontalMargin * 3 - switchWidth, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            autoConnectLabel.setTextColor(textColor);
            autoConnectLabel.setTextSize(GlobalUnit.textSizeNormal);
            this.autoConnectSwitch = this.addTextView(getContext(), autoConnectItem, "",
                    switchWidth, switchHeight, pageWidth - horizontalMargin - switchWidth,
                    (rowHeight - switchHeight) / 2, 1);
            this.autoConnectSwitch.setBackgroundResource(R.drawable.switch_close);
            this.autoConnectSwitch.setTag(false);
            this.autoConnectSwitch.setId(4126);
            this.autoConnectSwitch.setOnClickListener(this.switchClickListener);
            // With more saved devices than maxAutoConnectCount the switch is disabled, so taps do
            // not reach the listener. loadSwitchStates then picks the matching disabled drawable.
            if (GlobalUnit.localConfig.getDevices().size() > GlobalUnit.maxAutoConnectCount) {
                this.autoConnectSwitch.setEnabled(false);
            }

            // 横屏模式
            final int landscapeItemTop = autoConnectItemTop + (this.horizontalMargin / 2 + itemRowHeight);
            final AbsoluteLayout landscapeItem = this.addAbsoluteLayout(getContext(), this.listLayout,
                    pageWidth, itemRowHeight, 0, landscapeItemTop);
            landscapeItem.setBackgroundColor(itemBackColor);
            final TextView landscapeLabel = addTextView(getContext(), landscapeItem,
                    this.getResources().getString(R.string.Guide_Land_Screen),
                    pageWidth - horizontalMargin * 3 - switchWidth, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            landscapeLabel.setTextColor(textColor);
            landscapeLabel.setTextSize(GlobalUnit.textSizeNormal);
            landscapeSwitch = addTextView(getContext(), landscapeItem, "",
                    switchWidth, switchHeight, pageWidth - horizontalMargin - switchWidth,
                    (rowHeight - switchHeight) / 2, 1);
            // The landscape switch starts from GlobalUnit.landscapeMode. Tapping it applies the
            // new mode at once.
            landscapeSwitch.setBackgroundResource(GlobalUnit.landscapeMode ? R.drawable.switch_open : R.drawable.switch_close);
            landscapeSwitch.setTag(GlobalUnit.landscapeMode);
            landscapeSwitch.setId(4127);
            landscapeSwitch.setOnClickListener(this.switchClickListener);

            // 最后一条分割线
            final int lastLineTop = landscapeItemTop + (itemRowHeight + this.horizontalMargin / 2);
            // Closing divider. It must stay the last child of listLayout because relayoutPage
            // removes the last child to move it.
            addTextView(getContext(), this.listLayout, "", pageWidth - horizontalMargin * 2, 1,
                    horizontalMargin, lastLineTop, 1);
        }
        // Runs on every call, so the label shows whether a password is now stored whenever the
        // list is shown again after the gesture pages.
        final String password = GlobalUnit.localConfig.getGesturePassword();
        if (password != null && !password.equals("")) {
            this.gestureStatusView.setText(this.getResources().getString(R.string.Local_GesturePsw_Succ));
        } else {
            this.gestureStatusView.setText(this.getResources().getString(R.string.Local_GesturePsw_Null));
        }
        this.pageState = stateNone;
    }

    /**
     * 显示收藏夹编辑界面
     */
    void showLocalPreview() {
        // The first call creates the editor, adds it over the whole screen and initializes it.
        // Later calls show it again, bring it to the front and refresh it. pageState is not
        // changed; handleBack and stateAnimationListener detect the editor by its visibility.
        if (this.localPreviewView == null) {
            this.localPreviewView = new LocalPreviewView(context, null);
            this.localPreviewView.setOnTouchListener(this.touchListener);
            this.addView(this.localPreviewView, new AbsoluteLayout.LayoutParams(
                    GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0));
            this.localPreviewView.initView();
        } else {
            this.localPreviewView.setVisibility(View.VISIBLE);
            this.localPreviewView.bringToFront();
            this.localPreviewView.refresh(true);
        }
        pushView(this.rootLayout, this.localPreviewView);
        // The slide-in needs no end handling. The pop in handleBack attaches
        // stateAnimationListener, which hides the editor.
        this.contentView.setAnimationListener(null);
        this.localPreviewView.setOnClickReturnListener(new OnClickReturnListener() {

            @Override
            public void onClickReturn(View v) {
                handleBack();
            }
        });
    }

    /**
     * 显示启动选项界面
     */
    public void showLaunchSetPage() {
        // Built on the first call only and added to this view. Later calls reuse it and only
        // refresh the spinner contents and the highlight.
        if (this.launchSetPage == null) {
            final int iSwitchWidth = DesignSize.switchWidth * GlobalUnit.m_iScreenHeight / 1136;
            this.launchSetPage = new AbsoluteLayout(this.getContext());
            this.launchSetPage.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0));
            this.launchSetPage.setBackgroundColor(this.getResources().getColor(R.color.common_background));
            this.launchSetPage.setOnTouchListener(this.touchListener);
            // 子页面标题
            final TextView launchSetTab = addTextView(this.getContext(),
                    this.launchSetPage, this.getResources().getString(R.string.Local_Launch_Set),
                    this.viewWidth, titleHeight, 0, 0, 1);
            launchSetTab.setTextColor(this.getResources().getColor(R.color.common_title_text));
            launchSetTab.setGravity(Gravity.CENTER);
            launchSetTab.setTextSize(GlobalUnit.textSizeTitle);
            launchSetTab.setBackgroundColor(this.getResources().getColor(R.color.common_title_bg));
            // 返回按钮
            final AbsoluteLayout returnButton = this.addAbsoluteLayout(this.getContext(),
                    this.launchSetPage, horizontalMargin * 2 + backButtonSize, titleHeight, 0, 0);
            returnButton.setId(4105);
            returnButton.setOnClickListener(this.switchClickListener);
            addTextView(this.getContext(), returnButton, "", backButtonSize, backButtonSize,
                    horizontalMargin, (titleHeight - backButtonSize) / 2, 1)
                    .setBackgroundResource(R.drawable.returnbtn_white);
            int currentHeight;
            // Portrait rows start half a margin under the title and landscape rows a third.
            if (isPortrait) {
                currentHeight = this.horizontalMargin / 2 + this.titleHeight;
            } else {
                currentHeight = this.horizontalMargin / 3 + this.titleHeight;
            }

            // 无
            final AbsoluteLayout nullPreviewItem = this.addAbsoluteLayout(getContext(),
                    this.launchSetPage, this.viewWidth, this.rowHeight, 0, currentHeight);
            nullPreviewItem.setBackgroundResource(R.drawable.cfg_btn_click);
            nullPreviewItem.setId(4113);
            nullPreviewItem.setOnClickListener(this.switchClickListener);
            this.nullPreviewLabel = addTextView(getContext(), nullPreviewItem,
                    this.getContext().getString(R.string.Local_Null),
                    viewWidth - horizontalMargin, this.rowHeight, this.horizontalMargin, 0, 1);
            this.nullPreviewLabel.setTextColor(this.getResources().getColor(R.color.common_text));
            this.nullPreviewLabel.setTextSize(GlobalUnit.textSizeNormal);
            // Tags mark the chosen launch option. The none label and the two spinners carry a
            // Boolean tag. The last-preview label carries an Integer: -1 locked, 0 not chosen, 1
            // chosen.
            this.nullPreviewLabel.setTag(false);
            currentHeight += rowHeight;
            // 分割线
            this.addTextView(getContext(), this.launchSetPage, "", this.viewWidth,
                    1, 0, currentHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
            currentHeight += 1;
            // 收藏夹组
            this.favGroupSpinner = this.addDialogSpinner(getContext(),
                    this.launchSetPage, this.viewWidth, rowHeight, 0, currentHeight, 4,
                    getContext().getString(R.string.Local_Preview_FavGroup),
                    iSwitchWidth * 2, true, 4115);
            this.favGroupSpinner.setItemInterface(this);
            this.favGroupSpinner.setTag(false);
            this.favGroupSpinner.setIsShowNameSelect(false);
            currentHeight += rowHeight;
            this.addTextView(getContext(), this.launchSetPage, "", this.viewWidth,
                    1, 0, currentHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
            currentHeight += 1;
            // 设备
            this.devicePreviewSpinner = this.addDialogSpinner(getContext(),
                    this.launchSetPage, this.viewWidth, rowHeight, 0, currentHeight, 4,
                    getContext().getString(R.string.Local_Preview_Device),
                    iSwitchWidth * 3, true, 4116);
            this.devicePreviewSpinner.setItemInterface(this);
            this.devicePreviewSpinner.setTag(false);
            this.devicePreviewSpinner.setIsShowNameSelect(false);
            currentHeight += rowHeight;
            this.addTextView(getContext(), this.launchSetPage, "", this.viewWidth,
                    1, 0, currentHeight, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
            // 上次预览
            this.lastPreviewLayout = this.addAbsoluteLayout(getContext(),
                    this.launchSetPage, this.viewWidth, this.rowHeight, 0, currentHeight + 1);
            this.lastPreviewLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            this.lastPreviewLayout.setId(4114);
            this.lastPreviewLayout.setOnClickListener(this.switchClickListener);
            this.lastPreviewLabel = this.addTextView(getContext(),
                    this.lastPreviewLayout, this.getContext().getString(R.string.Local_Last_Preview_CHs),
                    this.viewWidth - this.horizontalMargin, this.rowHeight,
                    this.horizontalMargin, 0, 1);
            this.lastPreviewLabel.setTextColor(getResources().getColor(R.color.common_text));
            this.lastPreviewLabel.setTextSize(GlobalUnit.textSizeNormal);
            this.lastPreviewLabel.setTag(0);
            this.addView(this.launchSetPage);
        }
        // In portrait the page is repositioned on every opening. In landscape, the positions from
        // creation or from relayoutPage are kept.
        if (this.isPortrait) {
            this.relayoutLaunchSet(true);
        }
        // 收藏夹组启动选项
        final ArrayList<GroupInfo> groupInfos = GlobalUnit.localConfig.getFavoriteGroups();
        boolean isFirstPreview;
        // isFirstPreview is true only on the first opening. The spinners then get setValues and
        // the stored launch selections; later openings only refresh their contents.
        if (this.favGroupItems == null) {
            this.favGroupItems = new ArrayList<SpinnerItem>();
            isFirstPreview = true;
        } else {
            this.favGroupItems.clear();
            isFirstPreview = false;
        }
        for (int i = 0; i < groupInfos.size(); i++) {
            GroupInfo groupInfo = groupInfos.get(i);
            if (groupInfo != null) {
                SpinnerItem spinnerItem = new SpinnerItem();
                spinnerItem.value = i;
                spinnerItem.text = groupInfo.groupName + "(" + groupInfo.channelCount + ")";
                this.favGroupItems.add(spinnerItem);
            }
            if (GlobalUnit.localConfig.isSingleGroupOnly()) {
                break;
            }
        }
        if (isFirstPreview) {
            if (this.favGroupSpinner != null) {
                this.favGroupSpinner.setValues(this.favGroupItems);
            }
        } else {
            if (this.favGroupSpinner != null) {
                this.favGroupSpinner.refresh(this.favGroupItems);
            }
        }
        // 设备启动选项
        this.allDevices = GlobalUnit.localConfig.getDevices();
        this.splitDevicesByOnline();
        if (this.deviceItems == null) {
            this.deviceItems = new ArrayList<SpinnerItem>();
        } else {
            this.deviceItems.clear();
        }
        int deviceSelection = -1;
        for (int i = 0; i < this.allDevices.size(); i++) {
            final DeviceInfo deviceInfo = this.allDevices.get(i);
            if (deviceInfo != null) {
                final SpinnerItem deviceItem = new SpinnerItem();
                // The value is the entry's position in deviceItems, so null devices leave no gaps.
                // Devices A, null, B get values 0 and 1.
                deviceItem.value = this.deviceItems.size();
                if (deviceInfo.online) {
                    deviceItem.text = deviceInfo.deviceName + "("
                            + this.getResources().getString(R.string.Information_Online) + ")";
                } else {
                    deviceItem.text = deviceInfo.deviceName + "("
                            + this.getResources().getString(R.string.Information_Offline) + ")";
                }
                this.deviceItems.add(deviceItem);
                // Only on the first opening is the stored launchDeviceId turned into a selection.
                // If no device matches, -1 is passed to selectByValue.
                if (isFirstPreview && deviceInfo.deviceId.equals(GlobalUnit.launchDeviceId)) {
                    deviceSelection = this.deviceItems.size() - 1;
                }
            }
        }
        if (isFirstPreview) {
            this.devicePreviewSpinner.setValues(this.deviceItems);
            // Accepts -1 through size-1. The value -1 (no group) is still passed on; a stale index
            // past the end is not.
            if (GlobalUnit.launchFavGroupIndex >= -1 && GlobalUnit.launchFavGroupIndex < this.favGroupItems.size()) {
                this.favGroupSpinner.selectByValue(GlobalUnit.launchFavGroupIndex);
            }
            this.devicePreviewSpinner.selectByValue(deviceSelection);
        } else {
            if (this.devicePreviewSpinner != null) {
                this.devicePreviewSpinner.refresh(this.deviceItems);
            }
        }
        // With no devices, the favorite-group, device and last-preview options are locked and
        // launchMode becomes 0. The switch below then highlights 'none'.
        if (GlobalUnit.localConfig.getDevices().size() <= 0) {
            this.setLaunchSetItemsClickbale(false);
        } else {
            this.setLaunchSetItemsClickbale(true);
        }
        // Highlights the option matching the current launchMode. The favorite group needs a saved
        // index and the device spinner needs a selection; otherwise nothing is highlighted.
        switch (GlobalUnit.launchMode) {
            case 0:
                if (this.nullPreviewLabel != null) {
                    this.clearPreviewSelection();
                    this.nullPreviewLabel.setTextColor(getResources().getColor(R.color.common_button_click));
                    this.nullPreviewLabel.setTag(true);
                }
                break;
            case 1:
                if (this.favGroupSpinner != null && GlobalUnit.launchFavGroupIndex != -1) {
                    this.clearPreviewSelection();
                    this.favGroupSpinner.setValueHighlighted(true);
                    this.favGroupSpinner.setTag(true);
                }
                break;
            case 2:
                if (this.devicePreviewSpinner != null && this.devicePreviewSpinner.getSelectedValue() != -1) {
                    this.clearPreviewSelection();
                    this.devicePreviewSpinner.setValueHighlighted(true);
                    this.devicePreviewSpinner.setTag(true);
                }
                break;
            case 3:
                if (this.lastPreviewLabel != null) {
                    this.clearPreviewSelection();
                    this.lastPreviewLabel.setTextColor(getResources().getColor(R.color.common_button_click));
                    this.lastPreviewLabel.setTag(1);
                }
                break;
            default:
                break;
        }
        this.pageState = stateLaunchSet;
        // The push has no end listener, which is why pageState is set before it.
        this.pushView(this.rootLayout, this.launchSetPage);
        this.contentView.setAnimationListener(null);
    }

    /**
     * 设置启动选项中的控件是否可以点击
     *
     * @param isClickable
     */
    public void setLaunchSetItemsClickbale(boolean isClickable) {
        // Needs the launch page to exist, because the spinners and the last-preview row are used
        // without checks. Locking greys the last-preview row, tags it -1 and sets launchMode 0.
        // Unlocking restores the colour and tag 0 but not any earlier mode.
        this.launchSetClickable = isClickable;
        if (isClickable) {
            this.favGroupSpinner.setViewClickable(true);
            this.devicePreviewSpinner.setViewClickable(true);
            this.lastPreviewLayout.setBackgroundResource(R.drawable.cfg_btn_click);
            this.lastPreviewLabel.setTextColor(this.getResources().getColor(R.color.common_text));
            this.lastPreviewLabel.setTag(0);
        } else {
            this.favGroupSpinner.setViewClickable(false);
            this.devicePreviewSpinner.setViewClickable(false);
            this.lastPreviewLayout.setBackgroundResource(R.drawable.background_whitebox_for_launchset);
            this.lastPreviewLabel.setTextColor(this.getResources().getColor(R.color.common_text_right));
            this.lastPreviewLabel.setTag(-1);
            GlobalUnit.launchMode = 0;
        }
    }

    /**
     * 创建手势密码界面
     *
     * @param parentLayout
     */
    public void showCreateGesturePage(ViewGroup parentLayout) {
        // Built once and added to this view. Sizes scale from the 640 x 1136 reference: the lock
        // icon is 20 reference pixels taller than wide and sits 128 below the title.
        if (this.createGesturePage == null) {
            final int sideMargin = DesignSize.sideMargin * GlobalUnit.m_iScreenWidth / 640;
            final int lockIconSize = DesignSize.gestureIconSize * GlobalUnit.m_iScreenHeight / 1136; // 手势图标宽度
            final int lockIconHeight = lockIconSize + GlobalUnit.m_iScreenHeight * 20 / 1136; // 手势图标高度
            final int lockIconMargin = GlobalUnit.m_iScreenHeight * 128 / 1136;
            final int buttonHeight = DesignSize.buttonHeight * GlobalUnit.m_iScreenHeight / 1136;
            final int createButtonMargin = DesignSize.buttonMargin * GlobalUnit.m_iScreenWidth / 640;
            final int createButtonBottom = GlobalUnit.m_iScreenHeight * 160 / 1136;
            this.createGesturePage = new AbsoluteLayout(this.getContext());
            this.createGesturePage.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0));
            this.createGesturePage.setBackgroundColor(getContext()
                    .getResources().getColor(R.color.common_background_single));
            this.createGesturePage.setOnTouchListener(this.touchListener);
            // 子页面标题
            final TextView titleTextView = addTextView(this.getContext(),
                    this.createGesturePage, this.getResources().getString(R.string.Local_GesturePsw_Lock),
                    this.viewWidth, titleHeight, 0, 0, 1);
            titleTextView.setTextColor(getResources().getColor(R.color.common_title_text));
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTextSize(GlobalUnit.textSizeTitle);
            titleTextView.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            // 返回按钮
            final AbsoluteLayout backButton = this.addAbsoluteLayout(this.getContext(),
                    this.createGesturePage, horizontalMargin * 2 + backButtonSize, titleHeight, 0, 0);
            backButton.setId(4105);
            backButton.setOnClickListener(this.switchClickListener);
            addTextView(this.getContext(), backButton, "", backButtonSize, backButtonSize,
                    horizontalMargin, (titleHeight - backButtonSize) / 2, 1)
                    .setBackgroundResource(R.drawable.returnbtn_white);
            // 内容区
            final int lockIconTop = lockIconMargin + titleHeight;
            final TextView lockIconView = addTextView(getContext(),
                    this.createGesturePage, "", lockIconSize, lockIconHeight,
                    (GlobalUnit.m_iScreenWidth - lockIconSize) / 2, lockIconTop, 1);
            lockIconView.setBackgroundResource(R.drawable.creategesture);
            lockIconView.setGravity(Gravity.CENTER);
            final int textTop = lockIconTop + lockIconHeight;
            final TextView actionTextView = addTextView(this.getContext(),
                    this.createGesturePage, this.getResources().getString(R.string.Local_GesturePsw_Action),
                    GlobalUnit.m_iScreenWidth - sideMargin * 2,
                    GlobalUnit.m_iScreenHeight - textTop - createButtonBottom - buttonHeight,
                    horizontalMargin, textTop, 1);
            actionTextView.setTextColor(getResources().getColor(R.color.common_text));
            actionTextView.setTextSize(GlobalUnit.textSizeNormal);
            actionTextView.setGravity(Gravity.CENTER);
            // The create button's bottom sits 160 reference pixels above the screen bottom.
            final int buttonTop = GlobalUnit.m_iScreenHeight - createButtonBottom - buttonHeight;
            final RoundButton createButton = addRoundButton(getContext(),
                    createGesturePage,
                    this.getResources().getColor(R.color.login_button_stroke),
                    this.getResources().getColor(R.color.login_button),
                    buttonHeight / 2,
                    this.getContext().getResources().getString(R.string.Local_Create_GesturePsw),
                    this.getResources().getColor(R.color.login_button_text),
                    GlobalUnit.textSizeButton, viewWidth - createButtonMargin * 2, buttonHeight,
                    createButtonMargin, buttonTop);
            createButton.setId(4108);
            createButton.setOnClickListener(this.switchClickListener);
            this.addView(this.createGesturePage);
        }
        // After a clear (stateCreateSliding) the push carries stateAnimationListener, so its end
        // sets stateCreateGesture. From the main list stateCreateGesture is set at once and the
        // push has no listener.
        if (this.pageState == stateCreateSliding) {
            pushView(parentLayout, this.createGesturePage);
            this.contentView.setAnimationListener(this.stateAnimationListener);
        } else {
            this.pageState = stateCreateGesture;
            pushView(parentLayout, this.createGesturePage);
            this.contentView.setAnimationListener(null);
        }
    }

    /**
     * 显示创建/修改手势密码界面
     *
     * @param parentLayout
     * @param isCreate
     */
    void showGestureSetPage(ViewGroup parentLayout, boolean isCreate) {
        // One entry page serves both create and change. Only its title and hint are reset on each
        // opening; firstGestureInput carries over until stateAnimationListener or a save clears
        // it.
        if (this.verifyGesturePage == null) {
            final int gestureViewSize = DesignSize.gestureIconSize * GlobalUnit.m_iScreenHeight / 1136; // 手势面板尺寸
            final int hintTopMargin = GlobalUnit.m_iScreenHeight * 20 / 1136;
            final int hintHeight = GlobalUnit.m_iScreenHeight * 270 / 1136;
            this.verifyGesturePage = new AbsoluteLayout(this.getContext());
            this.verifyGesturePage.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0));
            this.verifyGesturePage.setBackgroundColor(getResources().getColor(R.color.common_background_single));
            this.verifyGesturePage.setOnTouchListener(this.touchListener);
            // 子页面标题
            this.gestureTitleView = addTextView(this.getContext(),
                    this.verifyGesturePage, "", this.viewWidth, titleHeight, 0, 0, 1);
            this.gestureTitleView.setTextColor(getResources().getColor(R.color.common_title_text));
            this.gestureTitleView.setGravity(Gravity.CENTER);
            this.gestureTitleView.setTextSize(GlobalUnit.textSizeTitle);
            this.gestureTitleView.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            // 返回按钮
            final AbsoluteLayout backButton = this.addAbsoluteLayout(this.getContext(),
                    this.verifyGesturePage, this.horizontalMargin * 2 + backButtonSize, titleHeight, 0, 0);
            backButton.setId(4105);
            backButton.setOnClickListener(this.switchClickListener);
            addTextView(this.getContext(), backButton, "", backButtonSize, backButtonSize,
                    this.horizontalMargin, (titleHeight - backButtonSize) / 2, 1)
                    .setBackgroundResource(R.drawable.returnbtn_white);
            // 手势密码提示
            final int gestureHintTop = hintTopMargin + titleHeight;
            this.gestureHintView = addTextView(getContext(),
                    this.verifyGesturePage, getResources().getString(R.string.Local_GesturePsw_Unlock),
                    GlobalUnit.m_iScreenWidth - this.horizontalMargin, hintHeight,
                    this.horizontalMargin / 2, gestureHintTop, 1);
            this.gestureHintView.setTextColor(this.getResources().getColor(R.color.common_text));
            this.gestureHintView.setTextSize(GlobalUnit.textSizeLarge);
            this.gestureHintView.setGravity(Gravity.CENTER);
            // 手势密码面板
            this.gesturePassView = new GesturePassWordView(this.getContext(), this);
            this.gesturePassView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    gestureViewSize, gestureViewSize, (GlobalUnit.m_iScreenWidth - gestureViewSize) / 2,
                    gestureHintTop + hintHeight));
            this.gesturePassView.initView();
            this.verifyGesturePage.addView(gesturePassView);
            this.gesturePassView.setOnCompleteListener(new GesturePassWordView.OnCompleteListener() {

                @Override
                public void onComplete(String password) {
                    // Two-step entry. The first pattern is kept and the hint asks for
                    // confirmation. A matching second pattern is encoded, stored, enabled and
                    // saved. A different one shows the error and keeps the first, so the next
                    // attempt is compared with it again. The track is cleared in every case.
                    gesturePassView.clearTrack();
                    if (firstGestureInput.equals("")) {
                        firstGestureInput = password;
                        gestureHintView.setText(getResources().getString(R.string.Local_Confirm_GesturePsw));
                        gestureHintView.setTextColor(getResources().getColor(R.color.common_text));
                    } else if (password.equals(firstGestureInput)) {
                        showToast(getContext(), getResources().getString(R.string.Local_GesturePsw_Set_Succ));
                        // The stored value is the encoded pattern, not the raw one.
                        final String output = new StringEncoder().encode(password, "");
                        GlobalUnit.localConfig.setGesturePassword(output);
                        GlobalUnit.gesturePasswordEnabled = true;
                        GlobalUnit.localConfig.save();
                        firstGestureInput = "";
                        // Moves on to the change page; onAnimationEnd or showGestureChangePage
                        // sets stateChangeGesture depending on which path led here.
                        showGestureChangePage(verifyGesturePage);
                    } else {
                        gestureHintView.setText(getResources().getString(R.string.Local_GesturePsw_Failed));
                        gestureHintView.setTextColor(getResources().getColor(R.color.gesture_circle_error));
                        gesturePassView.showError();
                    }
                }

                @Override
                public void onReset() {
                    // The hint goes back to the prompt for the current step, in normal colour.
                    if (firstGestureInput.equals("")) {
                        gestureHintView.setText(getResources().getString(R.string.Local_GesturePsw_Unlock));
                    } else {
                        gestureHintView.setText(getResources().getString(R.string.Local_Confirm_GesturePsw));
                    }
                    gestureHintView.setTextColor(getResources().getColor(R.color.common_text));
                }

                @Override
                public void onStart() {
                }
            });
            this.addView(this.verifyGesturePage);
        }
        // The title depends on the mode the page is opened in.
        String titleText = isCreate ? this.getResources().getString(R.string.Local_Create_GesturePsw)
                : this.getResources().getString(R.string.Local_Change_GesturePsw);
        this.gestureTitleView.setText(titleText);
        pushView(parentLayout, this.verifyGesturePage);
        // Change mode sets stateChangeVerifySliding and lets the push end turn it into
        // stateChangeVerify; create mode sets stateCreateVerify at once.
        if (!isCreate) {
            this.pageState = stateChangeVerifySliding;
            this.contentView.setAnimationListener(this.stateAnimationListener);
        } else {
            this.pageState = stateCreateVerify;
            this.contentView.setAnimationListener(null);
        }
        this.gestureHintView.setText(getResources().getString(R.string.Local_GesturePsw_Unlock));
        this.gestureHintView.setTextColor(getResources().getColor(R.color.common_text));
    }

    /**
     * 修改手势密码界面
     *
     * @param parentLayout
     */
    void showGestureChangePage(ViewGroup parentLayout) {
        // Built once and added to this view: a title, a back button and a two-row block with the
        // change (4110) and clear (4109) rows, separated by a divider.
        if (this.changeGesturePage == null) {
            this.changeGesturePage = new AbsoluteLayout(this.getContext());
            this.changeGesturePage.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0));
            this.changeGesturePage.setBackgroundColor(this.getResources().getColor(R.color.common_background));
            this.changeGesturePage.setOnTouchListener(this.touchListener);
            // 子页面标题
            final TextView titleTextView = addTextView(this.getContext(),
                    this.changeGesturePage, this.getResources().getString(R.string.Local_GesturePsw_Lock),
                    this.viewWidth, this.titleHeight, 0, 0, 1);
            titleTextView.setTextColor(getResources().getColor(R.color.common_title_text));
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setTextSize(GlobalUnit.textSizeTitle);
            titleTextView.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
            // 返回按钮
            final AbsoluteLayout backButton = this.addAbsoluteLayout(this.getContext(),
                    this.changeGesturePage, horizontalMargin * 2 + this.backButtonSize, this.titleHeight, 0, 0);
            backButton.setId(4105);
            backButton.setOnClickListener(this.switchClickListener);
            addTextView(this.getContext(), backButton, "", backButtonSize, backButtonSize,
                    horizontalMargin, (titleHeight - backButtonSize) / 2, 1)
                    .setBackgroundResource(R.drawable.returnbtn_white);
            // The block is two rows plus the divider tall and sits half a margin under the title.
            final AbsoluteLayout gesturePswSet = this.addAbsoluteLayout(this.getContext(),
                    this.changeGesturePage, GlobalUnit.m_iScreenWidth, this.dividerHeight + this.rowHeight * 2,
                    0, horizontalMargin / 2 + this.titleHeight);
            gesturePswSet.setBackgroundColor(this.getResources().getColor(R.color.common_list_bg));
            // 修改手势密码项
            final AbsoluteLayout changeGestureItem = this.addAbsoluteLayout(this.getContext(),
                    gesturePswSet, GlobalUnit.m_iScreenWidth, this.rowHeight, 0, 0);
            changeGestureItem.setBackgroundResource(R.drawable.cfg_btn_click);
            changeGestureItem.setId(4110);
            changeGestureItem.setOnClickListener(this.switchClickListener);
            final TextView changeGesturePswLabel = addTextView(getContext(),
                    changeGestureItem, this.getResources().getString(R.string.Local_Change_GesturePsw),
                    GlobalUnit.m_iScreenWidth - horizontalMargin * 2 - arrowSize, this.rowHeight,
                    horizontalMargin, 0, 1);
            changeGesturePswLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            changeGesturePswLabel.setTextColor(this.getResources().getColor(R.color.common_text));
            changeGesturePswLabel.setTextSize(GlobalUnit.textSizeNormal);
            final TextView changeArrowView = addTextView(getContext(), changeGestureItem,
                    "", arrowSize, arrowSize, GlobalUnit.m_iScreenWidth - horizontalMargin - arrowSize,
                    (rowHeight - arrowSize) / 2, 1);
            changeArrowView.setGravity(Gravity.CENTER);
            changeArrowView.setBackgroundResource(R.drawable.arrow_right);
            // 分割线
            final TextView dividerView = addTextView(getContext(), gesturePswSet,
                    "", GlobalUnit.m_iScreenWidth, dividerHeight, 0, this.rowHeight, 1);
            dividerView.setGravity(Gravity.CENTER);
            dividerView.setBackgroundColor(getResources().getColor(R.color.common_line));
            // 清空手势密码项
            AbsoluteLayout clearGestureItem = this.addAbsoluteLayout(this.getContext(), gesturePswSet,
                    GlobalUnit.m_iScreenWidth, this.rowHeight, 0, this.dividerHeight + this.rowHeight);
            clearGestureItem.setBackgroundResource(R.drawable.cfg_btn_click);
            clearGestureItem.setId(4109);
            clearGestureItem.setOnClickListener(this.switchClickListener);
            final TextView clearGesturePswLabel = addTextView(getContext(),
                    clearGestureItem, getResources().getString(R.string.Local_Clear_GesturePsw),
                    GlobalUnit.m_iScreenWidth - horizontalMargin * 2 - arrowSize, this.rowHeight,
                    horizontalMargin, 0, 1);
            clearGesturePswLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            clearGesturePswLabel.setTextColor(this.getResources().getColor(R.color.common_text));
            clearGesturePswLabel.setTextSize(GlobalUnit.textSizeNormal);
            final TextView clearArrowView = addTextView(getContext(), clearGestureItem,
                    "", arrowSize, arrowSize, GlobalUnit.m_iScreenWidth - horizontalMargin - arrowSize,
                    (rowHeight - arrowSize) / 2, 1);
            clearArrowView.setGravity(Gravity.CENTER);
            clearArrowView.setBackgroundResource(R.drawable.arrow_right);
            this.addView(this.changeGesturePage);
        }
        // stateChangeVerify means a new pattern was just saved from the entry page opened here, so
        // that page is popped back to this one. stateCreateVerify means one was saved from the
        // create flow, so this page is pushed over the entry page. Both animations end in
        // stateChangeGesture. From the main list stateChangeGesture is set at once.
        if (this.pageState == stateChangeVerify) {
            // parentLayout is the entry page here. It slides off to reveal this page.
            this.popView(this.changeGesturePage, parentLayout);
            this.exitView.setAnimationListener(this.stateAnimationListener);
        } else if (this.pageState == stateCreateVerify) {
            pushView(parentLayout, this.changeGesturePage);
            this.contentView.setAnimationListener(this.stateAnimationListener);
        } else {
            pushView(parentLayout, this.changeGesturePage);
            this.pageState = stateChangeGesture;
            this.contentView.setAnimationListener(null);
        }
    }

    /**
     * 根据本地配置设置开关状态
     */
    void loadSwitchStates() {
        // Stored values are applied only when localConfig reports a saved config; otherwise
        // resetDefaults sets defaults. The orientation correction and landscape switches are
        // loaded from GlobalUnit in initListItems instead.
        if (GlobalUnit.localConfig.hasLocalConfig()) {
            if (GlobalUnit.recycleRecord) {
                this.recycleRecordSwitch.setTag(true);
                this.recycleRecordSwitch.setBackgroundResource(R.drawable.switch_open);
            } else {
                this.recycleRecordSwitch.setTag(false);
                this.recycleRecordSwitch.setBackgroundResource(R.drawable.switch_close);
            }
            final boolean audioEnable = GlobalUnit.audioRecord;
            final boolean videoEnable = GlobalUnit.videoRecord;
            this.snapshotSpinner.selectByValue(GlobalUnit.snapshotCount);
            if (GlobalUnit.displayModeSnap) {
                this.snapshotSwitch.setTag(true);
                this.snapshotSwitch.setBackgroundResource(R.drawable.switch_open);
                this.snapshotSpinner.setViewClickable(false);
            } else {
                this.snapshotSwitch.setTag(false);
                this.snapshotSwitch.setBackgroundResource(R.drawable.switch_close);
                this.snapshotSpinner.setViewClickable(true);
            }
            this.osdSwitch.setTag(GlobalUnit.osdEnabled);
            this.osdSwitch.setBackgroundResource(GlobalUnit.osdEnabled ? R.drawable.switch_open : R.drawable.switch_close);
            this.videoAdaptionSwitch.setTag(GlobalUnit.videoSelfAdaption);
            this.videoAdaptionSwitch.setBackgroundResource(GlobalUnit.videoSelfAdaption ? R.drawable.switch_open : R.drawable.switch_close);
            this.ptzDirectionSwitch.setTag(GlobalUnit.ptzDirection);
            this.ptzDirectionSwitch.setBackgroundResource(GlobalUnit.ptzDirection ? R.drawable.switch_open : R.drawable.switch_close);
            this.ptzGestureSwitch.setTag(GlobalUnit.ptzGestureShow);
            this.ptzGestureSwitch.setBackgroundResource(GlobalUnit.ptzGestureShow ? R.drawable.switch_open : R.drawable.switch_close);
            // 设备自动登录，设备数超过上限时显示为不可用
            this.autoConnectSwitch.setTag(GlobalUnit.autoConnect);
            // Over the device limit, the drawable is a disabled on or off image; within the limit
            // it is the normal one. The tag holds GlobalUnit.autoConnect either way.
            this.autoConnectSwitch.setBackgroundResource(GlobalUnit.localConfig.getDevices().size() > GlobalUnit.maxAutoConnectCount
                    ? GlobalUnit.autoConnect ? R.drawable.switch_on_disabled : R.drawable.switchbtndisableleft
                    : GlobalUnit.autoConnect ? R.drawable.switch_open : R.drawable.switch_close);

            // Having no devices forces the 'none' launch mode before the label is chosen.
            if (GlobalUnit.localConfig.getDevices().size() <= 0) {
                GlobalUnit.launchMode = 0;
            }
            switch (GlobalUnit.launchMode) {
                case 0:
                    this.previewStatusView.setText(this.getContext().getString(R.string.Local_Null));
                    break;
                case 1:
                    this.previewStatusView.setText(this.getContext().getString(R.string.Local_Preview_FavGroup));
                    break;
                case 2:
                    // A launch device that findDevice can no longer find is cleared, while the
                    // label still reads 'device'.
                    if (GlobalUnit.localConfig.findDevice(GlobalUnit.launchDeviceId, true) == null) {
                        GlobalUnit.launchDeviceId = "";
                    }
                    this.previewStatusView.setText(this.getContext().getString(R.string.Local_Preview_Device));
                    break;
                case 3:
                    this.previewStatusView.setText(getContext().getString(R.string.Local_Last_Preview_CHs));
                    break;
                default:
                    break;
            }
        } else {
            this.resetDefaults();
        }
    }

    /**
     * 保存设置
     */
    public boolean saveSettings() {
        // Must run before pushToken is overwritten below, because it detects a change by comparing
        // the stored token with the spinner.
        this.syncNotifySwitch();
        // Only disk space has a fallback (50) for a missing spinner. The other controls are read
        // from their views without checks.
        GlobalUnit.diskReserveSpace = diskReserveSpinner != null ? diskReserveSpinner.getSelectedValue() : 50;
        GlobalUnit.recycleRecord = (Boolean) recycleRecordSwitch.getTag();
        GlobalUnit.snapshotCount = snapshotSpinner.getSelectedValue();
        GlobalUnit.displayModeSnap = (Boolean) snapshotSwitch.getTag();
        GlobalUnit.orientationCorrection = (Boolean) this.orientationCorrectSwitch.getTag();
        GlobalUnit.prePlaybackTime = this.playbackTimeSpinner.getSelectedValue();
        // An empty token means notifications are off. 'On' copies the device token.
        GlobalUnit.pushToken = this.pushNotifySpinner.getSelectedValue() == 0 ? "" : GlobalUnit.deviceToken;
        GlobalUnit.osdEnabled = (Boolean) this.osdSwitch.getTag();
        GlobalUnit.ptzDirection = (Boolean) this.ptzDirectionSwitch.getTag();
        GlobalUnit.ptzGestureShow = (Boolean) this.ptzGestureSwitch.getTag();
        final boolean isAutoConnect = (Boolean) this.autoConnectSwitch.getTag();
        // Switching auto-connect on is accepted at once and flagged for reconnect. Switching it
        // off opens a confirmation and returns false before the gesture flag, video adaptation and
        // save below. Fields already copied above stay in GlobalUnit, unsaved, until the dialog's
        // exit calls saveSettings again.
        if (isAutoConnect != GlobalUnit.autoConnect) {
            // 自动登录由开转为关时需确认
            if (!isAutoConnect) {
                this.showAutoConnectCloseDialog();
                return false;
            }
            autoConnectChanged = true;
            GlobalUnit.autoConnect = true;
        }
        final String password = GlobalUnit.localConfig.getGesturePassword();
        // The gesture flag follows whether a non-empty password is stored, not any switch.
        if (password != null && !password.equals("")) {
            GlobalUnit.gesturePasswordEnabled = true;
        } else {
            GlobalUnit.gesturePasswordEnabled = false;
        }
        GlobalUnit.videoSelfAdaption = (Boolean) this.videoAdaptionSwitch.getTag();
        GlobalUnit.localConfig.save();
        return true;
    }

    /**
     * 清除预览选择
     */
    public void clearPreviewSelection() {
        // Does nothing while the launch options are locked, so the markers and highlights stay as
        // they are.
        if (!this.launchSetClickable) {
            return;
        }
        if (this.favGroupSpinner != null) {
            this.favGroupSpinner.setValueHighlighted(false);
            this.favGroupSpinner.setTag(false);
        }
        if (this.devicePreviewSpinner != null) {
            this.devicePreviewSpinner.setValueHighlighted(false);
            this.devicePreviewSpinner.setTag(false);
        }
        if (this.nullPreviewLabel != null) {
            this.nullPreviewLabel.setTextColor(this.getResources().getColor(R.color.common_text));
            this.nullPreviewLabel.setTag(false);
        }
        if (this.lastPreviewLabel != null) {
            this.lastPreviewLabel.setTextColor(this.getResources().getColor(R.color.common_text));
            // 0 means enabled and not chosen, as opposed to -1 for locked.
            this.lastPreviewLabel.setTag(0);
        }
    }

    /**
     * 确认清空手势密码
     *
     * @param idx
     */
    @Override
    public void onConfirmDialog(int idx) {
        // Only the clear-gesture confirmation (4109) is handled here. After clearing,
        // stateCreateSliding and the push of the create page over the change page make the
        // animation end land in stateCreateGesture.
        super.onConfirmDialog(idx);
        if (idx == 4109) {
            // An empty password is treated as none everywhere else in this class.
            GlobalUnit.localConfig.setGesturePassword("");
            GlobalUnit.gesturePasswordEnabled = false;
            GlobalUnit.localConfig.save();
            this.showToast(getContext(), this.getResources().getString(R.string.Local_Clear_Getsture_Succ));
            LocalDataManager.getInstance().clearCache();
            this.pageState = stateCreateSliding;
            this.showCreateGesturePage(this.changeGesturePage);
        }
    }

    /**
     * Acts only on a confirmed result. In the change and verify states the create page is shown
     * over the change page. In stateNone the list is refreshed. In the other states nothing
     * happens.
     */
    @Override
    public void onPasswordResult(int idx, boolean isConfirmed) {
        if (isConfirmed) {
            int state = this.pageState;
            if (state != stateChangeGesture && state != stateCreateVerify && state != stateChangeVerify) {
                if (state == stateNone) {
                    this.initListItems();
                }
            } else {
                // pageState is not stateCreateSliding here, so showCreateGesturePage sets
                // stateCreateGesture at once and the push has no end listener.
                this.showCreateGesturePage(this.changeGesturePage);
            }
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Closes any open drop-down popups when the page is released.
        this.stopSpinners();
    }

    @Override
    public void onBackKey() {
        // The hardware back key takes the same path as the on-screen back buttons.
        this.handleBack();
    }

    @Override
    public void onItemSelected(DialogSpinner view, BaseAdapter adapter, int pos, int id) {
        // Id 4096 is the push-notify spinner, whose choice is read only in saveSettings. Picking a
        // favorite group or a device makes that spinner the marked launch option.
        if (id != 4096) {
            switch (id) {
                case 4115:
                    this.clearPreviewSelection();
                    this.favGroupSpinner.setValueHighlighted(true);
                    this.favGroupSpinner.setTag(true);
                    break;
                case 4116:
                    this.clearPreviewSelection();
                    this.devicePreviewSpinner.setValueHighlighted(true);
                    this.devicePreviewSpinner.setTag(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSpinnerClick(int id) {
        // Tapping a spinner marks it only if it already has a value. The favorite group checks the
        // saved launchFavGroupIndex; the device spinner checks its own selection.
        if (!this.launchSetClickable) {
            return;
        }
        switch (id) {
            case 4115:
                if (GlobalUnit.launchFavGroupIndex != -1) {
                    this.clearPreviewSelection();
                    this.favGroupSpinner.setValueHighlighted(true);
                    this.favGroupSpinner.setTag(true);
                }
                break;
            case 4116:
                if (this.devicePreviewSpinner.getSelectedValue() != -1) {
                    this.clearPreviewSelection();
                    this.devicePreviewSpinner.setValueHighlighted(true);
                    this.devicePreviewSpinner.setTag(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 在线设备在前，离线设备在后，各自按名称排序
     */
    public void splitDevicesByOnline() {
        // Does nothing until showLaunchSetPage has set allDevices. It splits the list in order,
        // sorts each part by name, and writes the online part then the offline part back into the
        // same list.
        if (this.allDevices == null) {
            return;
        }
        if (this.onlineDevices == null) {
            this.onlineDevices = new ArrayList<DeviceInfo>();
            this.offlineDevices = new ArrayList<DeviceInfo>();
        } else {
            this.onlineDevices.clear();
            this.offlineDevices.clear();
        }
        for (int i = 0; i < this.allDevices.size(); i++) {
            final DeviceInfo deviceInfo = this.allDevices.get(i);
            if (deviceInfo.online) {
                this.onlineDevices.add(deviceInfo);
            } else {
                this.offlineDevices.add(deviceInfo);
            }
        }
        // sortDevices returns the list it was given, so these assignments keep the same list
        // objects.
        this.onlineDevices = this.sortDevices(this.onlineDevices);
        this.offlineDevices = this.sortDevices(this.offlineDevices);
        this.allDevices.clear();
        this.allDevices.addAll(this.onlineDevices);
        this.allDevices.addAll(this.offlineDevices);
    }

    /**
     * 按设备名称排序（不区分大小写）
     *
     * @param deviceInfos
     * @return
     */
    public ArrayList<DeviceInfo> sortDevices(ArrayList<DeviceInfo> deviceInfos) {
        // Lists of zero or one entry come back untouched. Names are sorted case-insensitively and
        // the objects are written back by name, each once. The snapshot copy in sortedDevices is needed
        // because deviceInfos is overwritten while it is scanned. The same list instance is
        // returned.
        if (deviceInfos != null && deviceInfos.size() > 1) {
            if (this.sortedDevices == null) {
                this.sortedDevices = new ArrayList<DeviceInfo>();
            } else {
                this.sortedDevices.clear();
            }
            final String[] names = new String[deviceInfos.size()];
            for (int i = 0; i < deviceInfos.size(); i++) {
                names[i] = deviceInfos.get(i).deviceName;
            }
            // Arrays.sort on objects is stable, so names equal ignoring case keep their input
            // order: b, A, a becomes A, a, b. The exact-match scan below then finds each object by
            // its exact name.
            Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
            DeviceInfo deviceInfo;
            this.sortedDevices.addAll(deviceInfos);
            for (int i = 0; i < names.length; i++) {
                for (int j = 0; j < this.sortedDevices.size(); j++) {
                    deviceInfo = this.sortedDevices.get(j);
                    if (deviceInfo.deviceName.equals(names[i])) {
                        deviceInfos.set(i, deviceInfo);
                        this.sortedDevices.remove(j);
                        break;
                    }
                }
            }
        }
        return deviceInfos;
    }

    /**
     * 返回处理
     */
    private void handleBack() {
        // Ignored while backEnabled is false, which stateAnimationListener and the exit slide's
        // listener set for the length of their animations.
        if (!this.activity.backEnabled) {
            return;
        }
        // The favorites editor is checked first because it does not change pageState.
        if (this.localPreviewView != null && this.localPreviewView.getVisibility() == View.VISIBLE) {
            this.popView(this.rootLayout, this.localPreviewView);
            this.exitView.setAnimationListener(this.stateAnimationListener);
            return;
        }
        int state = this.pageState;
        // Each state pops its top page with stateAnimationListener, whose end sets the next state.
        // stateCreateSliding and stateChangeVerifySliding match no branch, so back does nothing
        // during those animations.
        if (state == stateNone) {
            // On the main list, back means leaving the page, which saves first.
            exitLocalConfig();
        } else if (state == stateCreateGesture) {
            this.popView(this.rootLayout, this.createGesturePage);
            this.exitView.setAnimationListener(this.stateAnimationListener);
        } else if (state == stateCreateVerify) {
            // An entry page opened in create mode is popped back to the create page.
            if (this.createGesturePage != null) {
                this.popView(this.createGesturePage, this.verifyGesturePage);
                this.exitView.setAnimationListener(this.stateAnimationListener);
            }
        } else if (state == stateChangeVerify) {
            if (this.changeGesturePage != null) {
                this.popView(this.changeGesturePage, this.verifyGesturePage);
                this.exitView.setAnimationListener(this.stateAnimationListener);
            }
        } else if (state == stateChangeGesture) {
            this.popView(this.rootLayout, this.changeGesturePage);
            this.exitView.setAnimationListener(this.stateAnimationListener);
        } else if (state == stateLaunchSet) {
            this.popView(this.rootLayout, this.launchSetPage);
            this.exitView.setAnimationListener(this.stateAnimationListener);
        }
    }

    /**
     * 退出本地配置
     */
    private void exitLocalConfig() {
        // Leaves only when saveSettings returns true. A pending auto-connect confirmation calls
        // back into this method from its buttons.
        if (this.saveSettings()) {
            if (this.isEmbedded) {
                if (this.activity != null) {
                    // Embedded use: the activity closes the page, with no slide animation and no
                    // message.
                    activity.closeLocalConfig();
                }
            } else {
                // The animation and its listener are created on the first exit and reused.
                if (this.rightOutAnim == null) {
                    this.rightOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.right_out_for_view);
                }
                if (this.rightOutListener == null) {
                    this.rightOutListener = new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            activity.backEnabled = false;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The handler's 12288 branch reconnects if auto-connect changed, shows
                            // the main view and enables back again.
                            messageHandler.sendEmptyMessage(12288);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    };
                }
                this.rightOutAnim.setAnimationListener(this.rightOutListener);
                this.startAnimation(rightOutAnim);
            }
        }
    }

    /**
     * 同步推送通知开关
     */
    private void syncNotifySwitch() {
        // The current state is 1 when a push token is stored and 0 when it is empty. Only a
        // difference from the spinner sends updatePushToken, with the device token for on and an
        // empty string for off. Embedded pages skip this.
        if (!this.isEmbedded
                && (!GlobalUnit.pushToken.equals("") ? 1 : 0) != this.pushNotifySpinner.getSelectedValue()) {
            if (this.activity != null) {
                this.activity.updatePushToken(this.pushNotifySpinner.getSelectedValue() == 0 ? "" : GlobalUnit.deviceToken);
            }
            this.pushNotifySpinner.dismissPopup();
        }
    }

    /**
     * 取消超时定时器
     */
    private void cancelTimeout() {
        // Cancels and forgets both the timer and the task. With neither set it does nothing, so
        // callers need not check first.
        Timer timer = this.timeoutTimer;
        if (timer != null) {
            timer.cancel();
            this.timeoutTimer = null;
        }
        TimerTask task = this.timeoutTask;
        if (task != null) {
            task.cancel();
            this.timeoutTask = null;
        }
    }

    /**
     * 消息处理
     *
     * @param msg
     */
    private void handleUiMessage(Message msg) {
        // For 8192, the notify spinner is set back to the stored token's state, the waiting dialog
        // is closed and a timeout toast is shown. For 12288, this is the end of the exit slide.
        if (msg.what == 8192) {
            this.pushNotifySpinner.selectByValue(!GlobalUnit.pushToken.equals("") ? 1 : 0);
            this.toastUtils.dismissDialog();
            this.showToast(context, getResources().getString(R.string.LocalConfigure_Modify_Notify_Timeout));
        } else if (msg.what == 12288 && this.activity != null) {
            if (this.autoConnectChanged) {
                this.activity.reconnectDevices();
            }
            // backEnabled is set again here because the exit slide's listener cleared it when the
            // slide started.
            activity.showMainView("", 2);
            activity.backEnabled = true;
        }
    }

    /**
     * 推送通知修改结果回调
     */
    public void onNotifyResult(int result) {
        // The timeout timer is cancelled before the result is handled.
        this.cancelTimeout();
        if (!this.skipNotifyCallback) {
            this.skipNotifyCallback = true;
            return;
        }
        this.skipNotifyCallback = true;
        String tipText;
        // A nonzero result sends the spinner back to the stored state and shows a failure toast.
        // On zero, the token follows the spinner and saveSettings persists it; its
        // syncNotifySwitch then finds no difference and sends nothing more.
        if (result != 0) {
            this.pushNotifySpinner.selectByValue(!GlobalUnit.pushToken.equals("") ? 1 : 0);
            tipText = this.getResources().getString(R.string.LocalConfigure_Modify_Notify_Failed);
        } else {
            GlobalUnit.pushToken = this.pushNotifySpinner.getSelectedValue() == 0 ? "" : GlobalUnit.deviceToken;
            tipText = this.getResources().getString(R.string.LocalConfigure_Modify_Notify_Success);
            this.saveSettings();
        }
        this.toastUtils.dismissDialog();
        this.showToast(this.context, tipText);
    }

    @Override
    public void onOrientationChanged(Configuration newConfig) {
        super.onOrientationChanged(newConfig);
        // Only a switch to landscape is relaid out here.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.relayoutPage(true);
        }
    }

    /**
     * 显示引导界面
     */
    private void showInstantGuideView() {
        // Skipped in landscape mode, in lite mode, in embedded use, or once the preference records
        // the guide as seen.
        if (GlobalUnit.landscapeMode) {
            return;
        }
        if (GlobalUnit.isLiteMode()) {
            return;
        }
        if (this.isEmbedded) {
            return;
        }
        // 引导界面已显示过则不再显示
        String isGuideShown = this.getContext()
                .getSharedPreferences(this.getResources().getString(R.string.app_name) + GlobalUnit.userPrefsSuffix,
                        Context.MODE_PRIVATE)
                .getString("Instant_local", "");
        if (isGuideShown != null && isGuideShown.equals("true")) {
            return;
        }
        final int lineHeight = DesignSize.guideLineHeight * GlobalUnit.m_iScreenHeight / 1136;
        // The button is two fifths of the page wide and centred, e.g. 432 wide at x 324 on a
        // 1080-wide page. It sits two title heights above the bottom.
        final int buttonWidth = viewWidth * 2 / 5;
        this.instantGuideView = addAbsoluteLayout(this.getContext(), this.rootLayout,
                viewWidth, viewHeight, 0, 0);
        this.instantGuideView.setBackgroundResource(R.drawable.instant_listener_localcfg);
        // 阻止点击事件传递到下层
        this.instantGuideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        final TextView textTip = addTextView(this.getContext(), this.instantGuideView, "",
                (int) (viewWidth * 0.75), lineHeight * 3,
                horizontalMargin, (int) (titleHeight * 4.1), 1);
        textTip.setTextSize(GlobalUnit.textSizeNormal);
        textTip.setText(this.getResources().getString(R.string.LocalConfig_Notify_ConfigItem));
        textTip.setGravity(Gravity.TOP | Gravity.LEFT);

        final Button knowButton = addButton(this.getContext(), this.instantGuideView,
                this.getResources().getString(R.string.Instant_Konw),
                buttonWidth, titleHeight, (viewWidth - buttonWidth) / 2,
                viewHeight - titleHeight * 2, 1);
        knowButton.setGravity(Gravity.CENTER);
        knowButton.setTextColor(Color.WHITE);
        knowButton.setTextSize(GlobalUnit.textSizeLarge);
        knowButton.setBackgroundResource(R.drawable.background_whitecolorbox_click);
        knowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (instantGuideView != null) {
                    instantGuideView.setVisibility(View.INVISIBLE);
                }
                // Hides the overlay rather than removing it, so isGuideShowing turns false, and
                // records the guide as seen.
                saveGuideShown();
            }
        });
    }

    /**
     * 记录引导界面已显示
     */
    private void saveGuideShown() {
        SharedPreferences.Editor editor = getContext()
                .getSharedPreferences(getResources().getString(R.string.app_name) + GlobalUnit.userPrefsSuffix,
                        Context.MODE_PRIVATE)
                .edit();
        editor.putString("Instant_local", "true");
        // commit writes synchronously, so the flag is stored before the page is built again.
        editor.commit();
    }

    /**
     * Closes every drop-down popup this page may have open. The favorites editor's popups are
     * closed only while it is visible.
     */
    public void stopSpinners() {
        if (this.diskReserveSpinner != null) {
            this.diskReserveSpinner.dismissPopup();
        }
        if (this.snapshotSpinner != null) {
            this.snapshotSpinner.dismissPopup();
        }
        if (this.unusedSpinner != null) {
            this.unusedSpinner.dismissPopup();
        }
        if (this.favGroupSpinner != null) {
            this.favGroupSpinner.dismissPopup();
        }
        if (this.devicePreviewSpinner != null) {
            this.devicePreviewSpinner.dismissPopup();
        }
        if (this.playbackTimeSpinner != null) {
            this.playbackTimeSpinner.dismissPopup();
        }
        if (this.pushNotifySpinner != null) {
            pushNotifySpinner.dismissPopup();
        }
        if (this.localPreviewView != null && this.localPreviewView.getVisibility() == View.VISIBLE) {
            this.localPreviewView.dismissPopups();
        }
    }

    @Override
    public boolean isGuideShowing() {
        // True only while the guide overlay exists and has not been dismissed.
        return this.instantGuideView != null
                && this.instantGuideView.getVisibility() == View.VISIBLE;
    }

    /**
     * 关闭自动登录确认对话框
     */
    private void showAutoConnectCloseDialog() {
        // The dialog is five sixths of the width and 492/1136 of the height. In landscape the two
        // stored dimensions trade roles: stored 1080 x 1920 gives 900 x 831 in portrait and 1600 x
        // 467 in landscape.
        int iDialogWidth = GlobalUnit.m_iScreenWidth * 5 / 6;
        int iDialogHeight = GlobalUnit.m_iScreenHeight * 492 / 1136;
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iDialogWidth = GlobalUnit.m_iScreenHeight * 5 / 6;
            iDialogHeight = GlobalUnit.m_iScreenWidth * 492 / 1136;
        }
        new ConfirmDialog(this.context, activity).show(new ConfirmDialog.OnResultListener() {

            @Override
            public void onCancel() {
                // Cancel puts the tag back to the current value, so the saveSettings inside
                // exitLocalConfig sees no change and exits with auto-connect still on.
                autoConnectSwitch.setTag(GlobalUnit.autoConnect);
                exitLocalConfig();
            }

            @Override
            public void onConfirm() {
                // Confirm stores the switch's off value in GlobalUnit.autoConnect, so the next
                // saveSettings finds no difference and completes.
                autoConnectChanged = true;
                GlobalUnit.autoConnect = (Boolean) autoConnectSwitch.getTag();
                exitLocalConfig();
            }
        }, iDialogWidth, iDialogHeight, getResources().getString(R.string.Local_Configure_AutoConnect_Close_Tips));
    }

    @Override
    public void onItemEvent(int id) {
    }

    @Override
    public void onStopView() {
    }
}
