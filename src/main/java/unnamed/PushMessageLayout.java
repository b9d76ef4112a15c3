/*
 * Shows push notification messages as a scrolling list with an "unread/total" counter, a top bar
 * with a back control, a bottom bar with clear-all and read-all buttons, and a detail dialog that
 * switches among expired-alarm, face, plate and generic layouts by message type. The constructor
 * only sets up the handler and touch blocking; setMessages builds every view, so anything that
 * touches views depends on it having run. The shared message list is guarded by messagesLock, and
 * list and counter refreshes are sent through uiHandler as numbered "what" codes. Expired-alarm
 * fetches are tracked in a pending-id list under expiredLock, paired with a 20-second timeout.
 * Face and plate details ask the device client for images and group lists, and the replies fill
 * the dialog asynchronously.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.push.PushSliderList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The adapter is given this object as its listener, so row actions in the list come back through
 * onItemAction.
 */
public class PushMessageLayout extends ScrollContentLayout implements PushMessageAdapter.ActionListener {

    /**
     * Copied from this view's layout params in setMessages; every child size and position is
     * derived from these two values.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    /**
     * Height of the top bar and of the bottom bar, scaled from the reference height;
     * listItemHeight is passed to the adapter as its row height.
     */
    private int rowHeight = 0;
    private int listItemHeight = 0;

    private Context context = null;
    private MainViewActivity mainActivity = null;
    /**
     * Root built by setMessages to fill this layout; the three sections and the instant-tip
     * overlay are its children.
     */
    private ScrollContentLayout contentLayout = null;
    //帮助栏中的各个控件
    private ScrollContentLayout infoContainer = null;
    private ScrollContentLayout listContainer = null;
    private ScrollContentLayout bottomBar = null;
    private TextView helpTitleView = null;
    private TextView countView = null;
    //中央的消息列表中的各个控件
    private PushSliderList messageListView = null;
    private PushMessageAdapter messageAdapter = null;
    //消息操作弹出框中的各个控件
    private TextView timeView = null;
    private TextView titleView = null;
    private TextView contentView = null;
    private LinearLayout normalButtonRow = null;
    private LinearLayout expiredButtonRow = null;
    private LinearLayout faceButtonRow = null;
    private LinearLayout plateButtonRow = null;

    private ConstraintLayout normalContentView = null;
    private ConstraintLayout faceContentView = null;
    private ConstraintLayout plateContentView = null;

    private Button extraButton = null;
    private Button secondExtraButton = null;
    private Dialog detailDialog = null;
    private Button clearAllButton = null;
    private Button readAllButton = null;

    /**
     * Guards the structure of messages; unreadCount is changed inside this lock by the per-message
     * methods but assigned directly by onReadAllClick and onDialogResult.
     */
    private ReentrantLock messagesLock = new ReentrantLock();
    /**
     * Kept newest first by findInsertIndex when messages arrive one at a time, and capped at 100
     * entries by addMessage; the adapter holds this same list object.
     */
    private ArrayList<PushMessage> messages = null;
    /**
     * Created in the constructor with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that builds this view.
     */
    private Handler uiHandler = null;
    /**
     * The message currently bound into the detail dialog; every dialog button acts on it, and
     * requestExpiredMessage also assigns it.
     */
    private PushMessage selectedMessage = null;
    private int unreadCount = 0;

    /**
     * Guards both pendingRequests and requestCounter, which are touched by the request path, the
     * timeout callback and checkPendingTimeout.
     */
    private ReentrantLock expiredLock = new ReentrantLock();
    private List<Integer> pendingRequests = new ArrayList<Integer>();
    /**
     * Id of the most recent expired-alarm request; each new request increments it and appends the
     * new value to pendingRequests.
     */
    private int requestCounter = 0;

    /**
     * Stays null when showInstantTip returns early, which isInstantTipShowing treats as not
     * showing.
     */
    private ScrollContentLayout instantTipView = null;

    /**
     * The ids are assigned in initHelpViews and initBottomBar; 4096 is set on the back button's
     * wider container rather than on the button itself.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // back
                case 4096:
                    hideWithAnimation();
                    break;
                // clear all
                case 4097:
                    onClearAllClick();
                    break;
                // read all
                case 4098:
                    onReadAllClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives image replies for the face dialog; the id remembered when a request is made decides
     * whether a bitmap goes into the face view or the target view.
     */
    class PushImageCallback implements ImageLoader.Listener {

        private String faceId = "";
        private String plateId = "";
        /**
         * Set from parameter 8 when a face or plate detail is bound; updateGroupName and
         * updateFavoriteGroup compare incoming group ids against it.
         */
        private String targetId = "";

        private PushImageCallback() {
        }

        void setFaceId(String faceId) {

            this.faceId = faceId;
        }

        void setPlateId(String plateId) {

            this.plateId = plateId;
        }

        public void setTargetId(String targetId) {

            this.targetId = targetId;
        }

        public String getTargetId() {

            return targetId;
        }

        @Override
        public void onImageProgress(int result, String imageId, int progress) {

        }

        @Override
        public void onImageLoaded(final int code, final String imageId, final FaceProtocol.ImageData data) {

            // Posted to uiHandler so the image views and share button are updated on the handler's
            // thread.
            uiHandler.post(new Runnable() {

                @Override
                public void run() {

                    // On a non-zero code nothing changes, so the placeholder image and the
                    // disabled share button set by bindFaceMessage stay in place.
                    if (code != 0)
                        return;

                    if (data == null || data.bytes == null)
                        return;

                    // Only a reply whose id equals the most recently stored face id or plate id is
                    // shown; a reply with any other id is ignored.
                    if (faceId.equals(imageId)) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length);
                        faceImageView.setImageBitmap(bitmap);
                        // Sharing becomes possible only after a real face image has been decoded;
                        // bindFaceMessage turns it off on every bind.
                        shareButton.setEnabled(true);
                    } else if (plateId.equals(imageId)) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length);
                        targetImageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * One instance serves every bind, so each new bind overwrites the ids that earlier replies are
     * matched against.
     */
    PushImageCallback imageCallback = new PushImageCallback();

    /**
     * Builds no child views; the layout stays empty until setMessages is called.
     */
    public PushMessageLayout(Context context, MainViewActivity activity) {

        super(context, activity);

        this.context = context;
        mainActivity = activity;

        messages = new ArrayList<PushMessage>();

        // Every UI update requested by the list methods arrives here and is routed through
        // handleUiMessage.
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                handleUiMessage(msg);
            }
        };

        //避免帮助栏下面的控件被触控
        OnTouchListener onTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes events that reach this layout itself; child views with
                // their own click handlers still receive their touches first.
                return true;
            }
        };

        setOnTouchListener(onTouchListener);
    }

    /**
     * For 8193 and 8195, arg1 carries the unread count as it was when the message was sent, not
     * the current field value.
     */
    private void handleUiMessage(Message msg) {

        // 8192: refresh list, 8193: refresh count, 8194: expired alarm request timed out, 8195: message removed
        if (msg.what == 8192) {

            messageAdapter.setMessages(messages);
        } else if (msg.what == 8193) {

            updateCount(msg.arg1);
        } else if (msg.what == 8194) {

            toastUtils.dismissLoading();
            showToast(context, getResources().getString(R.string.Query_Data_Timeout));
        } else if (msg.what == 8195) {

            updateCount(msg.arg1);

            if (messageListView != null) {
                // Runs only on the removal path, before the adapter receives the shortened list.
                messageListView.resetHeight();
            }

            messageAdapter.setMessages(messages);
        }
    }

    /**
     * Rebuilds the entire view tree from the current layout params, so those params must be set
     * before this call. A null list keeps the current messages, and the unread count is always
     * recounted from the read flags.
     */
    public void setMessages(List<PushMessage> messages) {

        layoutWidth = getLayoutParams().width;
        layoutHeight = getLayoutParams().height;

        // The incoming list is copied rather than kept, which is why onConfigChanged can pass a
        // snapshot of this.messages.
        if (messages != null) {

            this.messages.clear();
            this.messages.addAll(messages);
        }

        // For example, three messages with read flags true, false, false give an unread count of
        // 2.
        unreadCount = 0;
        for (int i = 0, size = this.messages.size(); i < size; ++i) {

            if (!this.messages.get(i).read) {
                unreadCount += 1;
            }
        }

        // Scales a value given against a 1136-pixel reference height to the real screen;
        // multiplying before dividing keeps precision, so a value of 100 on a 1920-pixel screen
        // becomes 100*1920/1136 = 169.
        rowHeight = LayoutConstants.baseSpacing * AppConfig.screenHeight / 1136;
        listItemHeight = LayoutConstants.listPadding * AppConfig.screenHeight / 1136;

        contentLayout = createScrollLayout(context, this, layoutWidth, layoutHeight, 0, 0, 1);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background));

        // These must run before updateCount, which writes to countView and enables the buttons
        // these methods create.
        initHelpViews();
        initListView();
        initBottomBar();

        updateCount(unreadCount);

        // Called last so the overlay is added after the other sections and drawn above them.
        showInstantTip();
    }

    /**
     * Builds the top bar, one rowHeight tall: the back control on the left, the title centred, and
     * the counter right-aligned on the same row.
     */
    private void initHelpViews() {

        int viewWidth = layoutWidth;
        int viewHeight = rowHeight;
        int buttonWidth = LayoutConstants.buttonSize * AppConfig.screenHeight / 1136;
        int buttonHeight = buttonWidth;
        int marginLeft = LayoutConstants.horizontalMargin * AppConfig.screenWidth / 640;
        // Centres the button vertically; a 100-pixel row with a 60-pixel button gives a top margin
        // of 20.
        int marginTop = (viewHeight - buttonHeight) / 2;

        infoContainer = createScrollLayout(context, contentLayout, viewWidth, viewHeight, 0, 0, 1);
        infoContainer.setBackgroundColor(getResources().getColor(AppConfig.helpBackgroundColor));

        // The container is the button plus a margin on each side, so the id and listener on it
        // give a larger tap area than the icon.
        AbsoluteLayout backButtonContainer = createAbsoluteLayout(
                context, infoContainer, buttonWidth + marginLeft * 2, viewHeight, 0, 0);

        TextView backButton = createTextView(
                context, backButtonContainer, "", buttonWidth, buttonHeight, marginLeft, marginTop, 1);
        backButton.setBackgroundResource(R.drawable.returnbtn_white);
        backButtonContainer.setId(4096);
        backButtonContainer.setOnClickListener(buttonClickListener);

        helpTitleView = createStyledTextView(
                getContext(), infoContainer,
                getResources().getString(R.string.Help_Sence_Msg), getResources().getColor(R.color.common_title_text),
                AppConfig.titleTextSize, Gravity.CENTER, viewWidth, viewHeight, 0, 0, 1);

        // Overlaps the title row and is inset by marginLeft on both sides; its placeholder text is
        // replaced by the first updateCount call.
        countView = createStyledTextView(
                getContext(), infoContainer,
                getResources().getString(R.string.Help_Sence_Msg), getResources().getColor(R.color.common_title_text),
                AppConfig.bodyTextSize, Gravity.RIGHT | Gravity.CENTER_VERTICAL, viewWidth - marginLeft * 2, viewHeight, marginLeft, 0, 1);
    }

    /**
     * Places the message list between the two bars, with the scaled small margin above and below
     * it.
     */
    private void initListView() {

        int marginTop = LayoutConstants.smallMargin * AppConfig.screenWidth / 640;
        int viewWidth = layoutWidth;
        // With layoutHeight 1000, rowHeight 100 and margin 10, the list is 780 tall starting at
        // y=110, so it ends at 890, 10 pixels above the bottom bar at 900.
        int viewHeight = layoutHeight - rowHeight * 2 - marginTop * 2;

        listContainer = createScrollLayout(context, contentLayout, viewWidth, viewHeight, 0, rowHeight + marginTop, 1);
        listContainer.setBackgroundColor(getContext().getResources().getColor(R.color.common_background));

        // Passes the shared messages list and this object as the action listener.
        messageAdapter = new PushMessageAdapter(context, messages, viewWidth, listItemHeight, this);

        messageListView = new PushSliderList(context);
        setViewLayout(messageListView, viewWidth, viewHeight, 0, 0);
        listContainer.addView(messageListView);
        messageListView.setDividerHeight(1);
        messageListView.setCacheColorHint(0);
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Redraws every visible row whenever the scroll state changes.
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Looks the message up by list position and routes the tap through onItemAction with
            // code 258, so a tap marks the message read before the dialog opens.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 258: open the detail dialog
                onItemAction(
                        view, position, 258, messages.get(position).id);
            }
        });
    }

    /**
     * Builds the bottom bar: a 1-pixel top line, two equal halves for clear-all and read-all, and
     * a vertical divider between them.
     */
    private void initBottomBar() {

        int viewWidth = layoutWidth;
        int viewHeight = rowHeight;
        int marginLeft = LayoutConstants.smallMargin * AppConfig.screenWidth / 640;
        int buttonHeight = LayoutConstants.bottomButtonSize * AppConfig.screenHeight / 1136;

        bottomBar = createScrollLayout(
                context, contentLayout, viewWidth, viewHeight, 0, layoutHeight - viewHeight, 1);
        bottomBar.setBackgroundColor(getResources().getColor(R.color.common_list_bg));

        //顶端的分隔线
        TextView horizontalLine = createTextView(context, this.bottomBar, "", viewWidth, 1, 0, 0, 1);
        horizontalLine.setBackgroundColor(this.context.getResources().getColor(R.color.common_line));

        // Each half starts at y=1 and is one pixel shorter than the bar, so the top line stays
        // visible.
        ScrollContentLayout clearLayout = createAbsoluteLayout(
                context, this.bottomBar, viewWidth / 2, viewHeight - 1, 0, 1);
        // Centres the square button in its half; with a 720-pixel width and an 80-pixel button,
        // the left offset is (360-80)/2 = 140.
        clearAllButton = createButton(
                context, clearLayout, "", buttonHeight, buttonHeight,
                (viewWidth / 2 - buttonHeight) / 2, (viewHeight - buttonHeight) / 2, 1);
        clearAllButton.setId(4097);
        clearAllButton.setOnClickListener(buttonClickListener);
        clearAllButton.setBackgroundResource(R.drawable.push_message_clear_all_selector);

        ScrollContentLayout readLayout = createAbsoluteLayout(
                context, this.bottomBar, viewWidth / 2, viewHeight - 1, viewWidth / 2, 1);
        readAllButton = createButton(
                context, readLayout, "", buttonHeight, buttonHeight,
                (viewWidth / 2 - buttonHeight) / 2, (viewHeight - buttonHeight) / 2, 1);
        readAllButton.setId(4098);
        readAllButton.setOnClickListener(buttonClickListener);
        readAllButton.setBackgroundResource(R.drawable.push_message_read_all_selector);

        // The divider sits at the bar's midpoint and is inset by marginLeft at the top and bottom.
        TextView middleLine = createTextView(context, this.bottomBar, "", 1, viewHeight - marginLeft * 2, viewWidth / 2, marginLeft, 1);
        middleLine.setBackgroundColor(getResources().getColor(R.color.common_line));
    }

    /**
     * Builds the dialog only once and caches it in detailDialog; onConfigChanged nulls it to force
     * a rebuild at the new size. Each call rebinds the given message and shows the dialog only if
     * binding succeeds.
     */
    public void showDetailDialog(PushMessage message) {

        if (detailDialog == null) {

            int dialogMargin = LayoutConstants.horizontalMargin * AppConfig.screenWidth / 640;
            // Leaves three scaled margins of horizontal space outside the dialog.
            int dialogWidth = layoutWidth - dialogMargin * 3;
            int dialogHeight = layoutHeight;

            int messageBackgroundHeight = LayoutConstants.titleHeight * AppConfig.screenHeight / 1136;

            int normalButtonHeight = LayoutConstants.baseSpacing * AppConfig.screenHeight / 1136;
            int faceButtonHeight = LayoutConstants.baseSpacing * AppConfig.screenHeight / 1136;
            int plateButtonHeight = LayoutConstants.textHeight * AppConfig.screenHeight / 1136;
            int buttonIconSize = LayoutConstants.dialogButtonSize * AppConfig.screenHeight / 1136;
            int buttonVerticalLineHeight = LayoutConstants.dialogButtonHeight * AppConfig.screenHeight / 1136;

            // Vertical stack: the header text, then the normal, face and plate content views, then
            // a line and a row holding the four button rows. bindMessage shows one content view
            // and one button row.
            LinearLayout dialogLayout = new LinearLayout(context);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);

            this.contentView = createTextView(context, dialogLayout, "", dialogWidth, messageBackgroundHeight, 0, 0, 0);
            this.contentView.setGravity(Gravity.CENTER);
            this.contentView.setTextColor(context.getResources().getColor(R.color.common_text));
            this.contentView.setBackgroundResource(R.drawable.push_msg_detail_background);
            this.contentView.setTextSize(AppConfig.normalTextSize);

            normalContentView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.push_msg_normal_content_view, dialogLayout, false);
            this.titleView = normalContentView.findViewById(R.id.push_msg_normal_title);
            this.timeView = normalContentView.findViewById(R.id.push_msg_normal_time);
            dialogLayout.addView(normalContentView);

            faceContentView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.push_msg_face_content_view, dialogLayout, false);
            faceImageView = faceContentView.findViewById(R.id.push_msg_face_img);
            faceTitleView = faceContentView.findViewById(R.id.push_msg_face_title);
            faceGroupView = faceContentView.findViewById(R.id.push_msg_face_group);
            faceUserView = faceContentView.findViewById(R.id.push_msg_face_user);
            faceTimeView = faceContentView.findViewById(R.id.push_msg_face_time);
            targetImageView = faceContentView.findViewById(R.id.push_msg_target_img);
            temperatureContainer = faceContentView.findViewById(R.id.push_msg_temperature_container);
            temperatureIconView = faceContentView.findViewById(R.id.push_msg_temperature_img);
            temperatureView = faceContentView.findViewById(R.id.push_msg_temperature);
            faceMaskView = faceContentView.findViewById(R.id.push_msg_face_mask);
            dialogLayout.addView(faceContentView);

            plateContentView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.push_msg_plate_content_view, dialogLayout, false);
            plateTitleView = plateContentView.findViewById(R.id.push_msg_face_title);
            plateUserView = plateContentView.findViewById(R.id.push_msg_face_user);
            plateGroupView = plateContentView.findViewById(R.id.push_msg_face_group);
            plateTimeView = plateContentView.findViewById(R.id.push_msg_face_time);
            dialogLayout.addView(plateContentView);

            TextView line = createTextView(context, dialogLayout, "", dialogWidth, 1, 0, 0, 0);
            line.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            LinearLayout buttonRow = createLinearLayout(context, dialogLayout, dialogWidth, normalButtonHeight);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);

            normalButtonRow = createLinearLayout(context, buttonRow, dialogWidth, normalButtonHeight);
            normalButtonRow.setOrientation(LinearLayout.HORIZONTAL);

            // Four items and three 1-pixel dividers must fit: a 600-pixel dialog gives 147 per
            // item, and 4*147+3 = 591.
            int itemWidth = dialogWidth / 4 - 3;
            LinearLayout button;
            TextView buttonVerticalLine;
            // One params object is shared by all dividers in the row; its top margin centres each
            // divider inside the taller button row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, buttonVerticalLineHeight);
            params.topMargin = (normalButtonHeight - buttonVerticalLineHeight) / 2;

            button = createLinearLayout(context, normalButtonRow, itemWidth, normalButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button liveButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            liveButton.setBackgroundResource(R.drawable.push_message_live_selector);
            // Every live, playback and manual button dismisses first, then passes its code and
            // selectedMessage to pushListener unchanged.
            liveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    detailDialog.dismiss();

                    if (pushListener != null) {
                        pushListener.onMessageAction("LP", selectedMessage);
                    }
                }
            });

            buttonVerticalLine = createTextView(context, normalButtonRow, "",
                    1, buttonVerticalLineHeight, 0, 0, 0);
            buttonVerticalLine.setLayoutParams(params);
            buttonVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            button = createLinearLayout(context, normalButtonRow, itemWidth, normalButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button playbackButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            playbackButton.setBackgroundResource(R.drawable.push_message_playback_selector);
            playbackButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();

                    if (pushListener != null) {
                        pushListener.onMessageAction("PB", selectedMessage);
                    }
                }
            });

            buttonVerticalLine = createTextView(context, normalButtonRow, "",
                    1, buttonVerticalLineHeight, 0, 0, 0);
            buttonVerticalLine.setLayoutParams(params);
            buttonVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            button = createLinearLayout(context, normalButtonRow, itemWidth, normalButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button manualButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            manualButton.setBackgroundResource(R.drawable.push_message_manual_dialog_selector);
            manualButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    detailDialog.dismiss();

                    if (pushListener != null) {
                        pushListener.onMessageAction("MA", selectedMessage);
                    }
                }
            });

            buttonVerticalLine = createTextView(context, normalButtonRow, "",
                    1, buttonVerticalLineHeight, 0, 0, 0);
            buttonVerticalLine.setLayoutParams(params);
            buttonVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            button = createLinearLayout(context, normalButtonRow, itemWidth, normalButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button deleteButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            deleteButton.setBackgroundResource(R.drawable.push_message_delete_dialog_selector);
            // removeMessage matches by id, so it removes the list entry even when selectedMessage
            // is a different object with the same id.
            deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    detailDialog.dismiss();

                    removeMessage(selectedMessage);
                }
            });

            // Shown only for expired-alarm messages: a fetch button and a delete button.
            expiredButtonRow = createLinearLayout(context, buttonRow, dialogWidth, normalButtonHeight);
            expiredButtonRow.setOrientation(LinearLayout.HORIZONTAL);

            // Two items and one divider: a 600-pixel dialog gives 299 each, and 2*299+1 = 599.
            itemWidth = dialogWidth / 2 - 1;
            params = new LinearLayout.LayoutParams(1, buttonVerticalLineHeight);
            params.topMargin = (normalButtonHeight - buttonVerticalLineHeight) / 2;

            button = createLinearLayout(context, expiredButtonRow, itemWidth, normalButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button getExpiredButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            getExpiredButton.setBackgroundResource(R.drawable.push_message_get_expired_selector);
            // bindMessage has already checked that an expired message has at least three
            // parameters, so requestExpiredMessage can read parameters 0 and 1.
            getExpiredButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    detailDialog.dismiss();

                    LogUtil.info("operation---> PushMessageLayout   get expired msg");
                    requestExpiredMessage(selectedMessage);
                }
            });

            buttonVerticalLine = createTextView(context, expiredButtonRow, "",
                    1, buttonVerticalLineHeight, 0, 0, 0);
            buttonVerticalLine.setLayoutParams(params);
            buttonVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            button = createLinearLayout(context, expiredButtonRow, itemWidth, normalButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button deleteExpiredButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            deleteExpiredButton.setBackgroundResource(R.drawable.push_message_delete_dialog_selector);
            deleteExpiredButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    LogUtil.info("operation---> PushMessageLayout   delete expired msg");
                    detailDialog.dismiss();

                    removeMessage(selectedMessage);
                }
            });

            //draw face action buttons
            faceButtonRow = createLinearLayout(context, buttonRow, dialogWidth, faceButtonHeight);
            // Used for face-match, temperature and mask messages: live, playback, share and
            // delete.
            faceButtonRow.setOrientation(LinearLayout.HORIZONTAL);

            itemWidth = dialogWidth / 4 - 3;
            params = new LinearLayout.LayoutParams(1, buttonVerticalLineHeight);
            params.topMargin = (faceButtonHeight - buttonVerticalLineHeight) / 2;

            button = createLinearLayout(context, faceButtonRow, itemWidth, faceButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button faceLiveButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            faceLiveButton.setBackgroundResource(R.drawable.push_message_live_selector);
            faceLiveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    detailDialog.dismiss();

                    if (pushListener != null) {
                        pushListener.onMessageAction("LP", selectedMessage);
                    }
                }
            });

            buttonVerticalLine = createTextView(context, faceButtonRow, "",
                    1, buttonVerticalLineHeight, 0, 0, 0);
            buttonVerticalLine.setLayoutParams(params);
            buttonVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            button = createLinearLayout(context, faceButtonRow, itemWidth, faceButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button facePlaybackButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            facePlaybackButton.setBackgroundResource(R.drawable.push_message_playback_selector);
            facePlaybackButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();

                    if (pushListener != null) {
                        pushListener.onMessageAction("PB", selectedMessage);
                    }
                }
            });

            buttonVerticalLine = createTextView(context, faceButtonRow, "",
                    1, buttonVerticalLineHeight, 0, 0, 0);
            buttonVerticalLine.setLayoutParams(params);
            buttonVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            button = createLinearLayout(context, faceButtonRow, itemWidth, faceButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            // Kept in a field so bindFaceMessage can disable it and the image callback can
            // re-enable it.
            shareButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            shareButton.setBackgroundResource(R.drawable.push_message_share_selector);
            shareButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    detailDialog.dismiss();

                    shareFaceImage();
                }
            });

            buttonVerticalLine = createTextView(context, faceButtonRow, "",
                    1, buttonVerticalLineHeight, 0, 0, 0);
            buttonVerticalLine.setLayoutParams(params);
            buttonVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            button = createLinearLayout(context, faceButtonRow, itemWidth, faceButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button deleteFaceButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            deleteFaceButton.setBackgroundResource(R.drawable.push_message_delete_dialog_selector);
            deleteFaceButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    detailDialog.dismiss();

                    removeMessage(selectedMessage);
                }
            });

            // Three items for plate messages: live, playback and delete.
            plateButtonRow = createLinearLayout(context, buttonRow, dialogWidth, normalButtonHeight);
            plateButtonRow.setOrientation(LinearLayout.HORIZONTAL);

            // Three items and two dividers: a 600-pixel dialog gives 198 each, and 3*198+2 = 596.
            itemWidth = dialogWidth / 3 - 2;
            params = new LinearLayout.LayoutParams(1, buttonVerticalLineHeight);
            params.topMargin = (normalButtonHeight - buttonVerticalLineHeight) / 2;

            button = createLinearLayout(context, plateButtonRow, itemWidth, normalButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button plateLiveButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            plateLiveButton.setBackgroundResource(R.drawable.push_message_live_selector);
            plateLiveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    detailDialog.dismiss();

                    if (pushListener != null) {
                        pushListener.onMessageAction("LP", selectedMessage);
                    }
                }
            });

            buttonVerticalLine = createTextView(context, plateButtonRow, "",
                    1, buttonVerticalLineHeight, 0, 0, 0);
            buttonVerticalLine.setLayoutParams(params);
            buttonVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            button = createLinearLayout(context, plateButtonRow, itemWidth, normalButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button platePlaybackButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            platePlaybackButton.setBackgroundResource(R.drawable.push_message_playback_selector);
            platePlaybackButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();

                    if (pushListener != null) {
                        pushListener.onMessageAction("PB", selectedMessage);
                    }
                }
            });

            buttonVerticalLine = createTextView(context, plateButtonRow, "",
                    1, buttonVerticalLineHeight, 0, 0, 0);
            buttonVerticalLine.setLayoutParams(params);
            buttonVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));

            button = createLinearLayout(context, plateButtonRow, itemWidth, normalButtonHeight);
            button.setOrientation(LinearLayout.HORIZONTAL);
            button.setGravity(Gravity.CENTER);
            Button deletePlateButton = createButton(context, button, "",
                    buttonIconSize, buttonIconSize, 0, 0, 0);
            deletePlateButton.setBackgroundResource(R.drawable.push_message_delete_dialog_selector);
            deletePlateButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    detailDialog.dismiss();

                    removeMessage(selectedMessage);
                }
            });

            // Back presses and taps outside the dialog both cancel it.
            detailDialog = new Dialog(getContext(), R.style.TimeDialog);
            detailDialog.setContentView(dialogLayout);
            detailDialog.setCancelable(true);
            detailDialog.setCanceledOnTouchOutside(true);

            // The width is fixed to dialogWidth, and the height wraps whichever content view and
            // button row are visible.
            WindowManager.LayoutParams windowParams = detailDialog.getWindow().getAttributes();
            windowParams.width = dialogWidth;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            detailDialog.getWindow().setAttributes(windowParams);

            // On the first build the dialog is shown before bindMessage runs; the show call below
            // then applies to an already open dialog.
            detailDialog.show();

            detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }

        // When binding fails, bindMessage has already dismissed the dialog and shown an error
        // toast.
        if (bindMessage(message)) {
            detailDialog.show();
        }
    }

    /**
     * Handles the confirmation started by onClearAllClick with request code 12288; any other code
     * is ignored.
     */
    @Override
    public void onDialogResult(int requestCode) {

        if (requestCode != 12288) {
            return;
        }

        LogUtil.info("operation---> PushMessageLayout  delete all");

        // The listener is told before the local list is emptied.
        pushListener.onClearAll();

        messagesLock.lock();
        messages.clear();
        messagesLock.unlock();

        unreadCount = 0;
        updateCount(unreadCount);

        // Only the adapter refresh goes through the handler; the counter was already updated
        // directly above.
        uiHandler.sendEmptyMessage(8192);
    }

    //隐藏消息界面
    private void hideWithAnimation() {

        // The visible flag blocks a second hide while one is animating: it is set false when the
        // animation starts and true again after the panel action at the end.
        if (!pushListener.visible) {
            return;
        }

        Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.right_out_for_view);
        animOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                pushListener.visible = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Posted so the dialog dismissal and panel callback run after the animation
                // callback has returned.
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        //消失时关闭对话框
                        if (detailDialog != null && detailDialog.isShowing()) {
                            detailDialog.dismiss();
                        }

                        if (pushListener != null) {

                            // Tells the listener to take the panel down with action code 2.
                            pushListener.onPanelAction("", 2);
                            pushListener.visible = true;
                        }
                    }
                });
            }
        });

        startAnimation(animOut);
    }

    /**
     * Removes the first entry whose id matches, adjusting the unread count if it was unread. A
     * refresh is sent even when nothing matched.
     */
    public void removeMessage(PushMessage message) {

        if (message == null)
            return;

        PushMessage item = null;

        messagesLock.lock();

        for (int j = 0, jmax = messages.size(); j < jmax; ++j) {

            item = messages.get(j);
            // Matching is by id, not reference, so a copy of a message can be used to remove it.
            if (item.id.equals(message.id)) {

                if (!item.read) {
                    unreadCount -= 1;
                }

                messages.remove(j);

                if (pushListener != null) {
                    // Called while messagesLock is still held.
                    pushListener.onMessageRemoved(item.id);
                }

                break;
            }
        }

        messagesLock.unlock();

        // arg1 is a snapshot of the count; handleUiMessage shows that value along with the current
        // list size.
        Message msg = uiHandler.obtainMessage();
        msg.what = 8195;
        msg.arg1 = unreadCount;
        uiHandler.sendMessage(msg);
    }

    /**
     * Reads the size under the lock and only asks for confirmation; the list is cleared later in
     * onDialogResult.
     */
    private void onClearAllClick() {

        int count = 0;
        messagesLock.lock();
        count = messages.size();
        messagesLock.unlock();

        //没有消息时，不提示清除
        if (count == 0) {
            return;
        }

        // With no toastUtils, the click does nothing.
        if (null != toastUtils) {
            String tip = getContext().getResources().getString(R.string.PushMessage_Clear_All_Tip);
            toastUtils.showConfirm(tip, 12288);
        }
    }

    /**
     * Does nothing when there are no unread messages; otherwise it tells the listener and resets
     * the counter.
     */
    private void onReadAllClick() {

        LogUtil.info("operation---> PushMessageLayout  read all");

        if (unreadCount == 0) {
            return;
        }

        if (pushListener != null) {
            pushListener.onReadAll();
        }

        // Only the counter is reset here; the read flags on the PushMessage objects in the list
        // are not changed by this method.
        unreadCount = 0;
        updateCount(unreadCount);

        if (pushListener != null) {
            pushListener.onUnreadChanged(unreadCount);
        }

        uiHandler.sendEmptyMessage(8192);
    }

    /**
     * Marks one message read by id; an unknown id or an already read message leaves the count
     * unchanged, but the counter and list are refreshed anyway.
     */
    public void markMessageRead(String messageId) {

        PushMessage message = null;

        messagesLock.lock();

        final int size = messages.size();
        for (int j = 0; j < size; ++j) {

            message = messages.get(j);
            if (message.id.equals(messageId)) {

                // The read flag guard keeps repeated calls for the same id from lowering the count
                // more than once.
                if (!message.read) {
                    message.read = true;
                    unreadCount -= 1;
                    messages.set(j, message);
                }
                break;
            }
        }

        messagesLock.unlock();

        // Writes to views directly, so this method must run on the handler's thread.
        updateCount(unreadCount);

        uiHandler.sendEmptyMessage(8192);
    }

    /**
     * Refreshes the list and reports the read to the listener; a null message, meaning no id
     * matched in onItemAction, does neither.
     */
    private void onMessageSelected(PushMessage message) {

        if (message == null)
            return;

        uiHandler.sendEmptyMessage(8192);

        if (pushListener != null)
            pushListener.onMessageRead(message.id);
    }

    /**
     * Inserts a message in time order and keeps at most 100 entries, dropping the last (oldest)
     * one first when the list is full.
     */
    public void addMessage(PushMessage message) {

        messagesLock.lock();

        final int messageCount = messages.size();
        // keep max messages
        if (messageCount >= 100) {

            // With newest-first order the last index holds the oldest message, so that is the one
            // dropped.
            int lastIndex = messageCount - 1;

            PushMessage lastMessage = messages.get(lastIndex);
            if (!lastMessage.read) {
                unreadCount -= 1;
            }

            // If the dropped message is the one open in the dialog, the dialog is closed so its
            // buttons cannot act on a message that is no longer listed.
            if (selectedMessage != null && selectedMessage.id.equals(lastMessage.id) && detailDialog != null) {
                detailDialog.dismiss();
            }

            messages.remove(lastIndex);
        }
        // Runs while messagesLock is held, so the index stays valid until the insert.
        int index = findInsertIndex(message.time);
        // After a drop from exactly 100 entries the index is at most 99, so the message is added;
        // a list made larger by setMessages can yield 100 or more, and then the message is not
        // inserted.
        if (index < 100) {
            messages.add(index, message);
        }
        // Every call counts the new message as unread, and the total is clamped at 100: a full
        // list of 100 unread with an unread oldest entry goes 100, 99, 100.
        unreadCount += 1;
        if (unreadCount > 100) {
            unreadCount = 100;
        }

        messagesLock.unlock();

        // The list refresh is queued before the counter update, and each carries its own "what"
        // code.
        uiHandler.sendEmptyMessage(8192);

        Message msg = uiHandler.obtainMessage();
        msg.what = 8193;
        msg.arg1 = unreadCount;
        uiHandler.sendMessage(msg);
    }

    /**
     * Returns the index of the first entry older than the given time, which keeps the list in
     * newest-first order; equal times go after existing entries.
     */
    private int findInsertIndex(String timeStr) {

        long time = 0;
        SimpleDateFormat format = AppConfig.createFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // An unparseable new time becomes 0, so it goes after every entry with a positive
            // time.
            time = format.parse(timeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0;
        }

        int size = messages.size();
        for (int index = 0; index < size; index++) {
            PushMessage msg = messages.get(index);
            if (msg != null) {
                long messageTime = 0;
                try {
                    messageTime = format.parse(msg.time).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    messageTime = 0;
                }
                // For times 10:05, 10:03 and 10:01, a new 10:02 message returns index 2; an
                // unparseable existing entry counts as 0, so any parseable new time goes in front
                // of it.
                if (messageTime < time) {
                    return index;
                }
            }
        }
        // Reached when no entry is older, including on an empty list, so the message is appended.
        return size;
    }

    /**
     * Handles list-row actions: marks the message read under the lock, updates the counter,
     * reports the selection, and then runs the action for codes 256 to 259.
     */
    @Override
    public void onItemAction(View v, int position, int action, String messageId) {

        PushMessage item = null;

        messagesLock.lock();

        for (int j = 0, size = messages.size(); j < size; ++j) {
            PushMessage candidate = messages.get(j);
            // When no id matches, item stays null and only the counter update and refresh take
            // effect.
            if (candidate.id.equals(messageId)) {
                if (!candidate.read) {
                    candidate.read = true;
                    unreadCount -= 1;
                    messages.set(j, candidate);
                }
                item = candidate;
                break;
            }
        }

        messagesLock.unlock();

        // Called for every action, including when the message was already read and the count did
        // not change.
        updateCount(unreadCount);

        // Runs before the action, so a delete still reports the message as read first.
        onMessageSelected(item);

        // 256: live, 257: playback, 258: detail dialog, 259: delete
        if (action == 256) {

            LogUtil.info("operation---> PushMessageLayout   to  live");

            if (pushListener != null) {
                pushListener.onMessageAction("LP", item);
            }
        } else if (action == 257) {

            LogUtil.info("operation---> PushMessageLayout   to  playback");

            if (pushListener != null) {
                pushListener.onMessageAction("PB", item);
            }
        } else if (action == 258) {

            LogUtil.info("operation---> PushMessageLayout   to  connect");

            // Goes through showDetailDialog, which builds the dialog on first use.
            showDetailDialog(item);
        } else if (action == 259) {

            LogUtil.info("operation---> PushMessageLayout   to  delete");

            removeMessage(item);
        }
    }

    /**
     * Hides all content views and button rows, then shows one pair chosen by message type. It
     * returns false only for an expired-alarm message with fewer than three parameters.
     */
    private boolean bindMessage(PushMessage message) {

        selectedMessage = message;

        // Every view starts hidden so nothing from the previously bound type remains visible.
        normalButtonRow.setVisibility(GONE);
        plateButtonRow.setVisibility(GONE);
        faceButtonRow.setVisibility(GONE);
        expiredButtonRow.setVisibility(GONE);
        normalContentView.setVisibility(GONE);
        faceContentView.setVisibility(GONE);
        plateContentView.setVisibility(GONE);

        if (message.type.equals("expiredAlarmMsg")) {

            // selectedMessage has already been set to this message even though the dialog is
            // closed.
            if (message.params.size() < 3) {
                detailDialog.dismiss();
                showToast(getContext(), getResources().getString(R.string.PushMessage_Msg_Is_Error));
                return false;
            }
            expiredButtonRow.setVisibility(VISIBLE);
            normalContentView.setVisibility(VISIBLE);

            this.contentView.setText(getResources().getString(R.string.PushMessage_Expired_Alarm_Msg));

            // Fills the detail resource format with the channel id, the two times parsed from
            // parameters 0 and 1, and parameter 2 as it stands.
            final String info = AppConfig.format(
                    getResources().getString(R.string.PushMessage_Expired_Detail),
                    message.channelId,
                    TimeFormatter.format(context, LoginUtils.parseTime(message.params.get(0))),
                    TimeFormatter.format(context, LoginUtils.parseTime(message.params.get(1))),
                    message.params.get(2));
            titleView.setText(info);

        } else if (message.type.equals("FaceMatch")) {

            // Face-match messages use the face layout; the image and group loading happens in
            // bindFaceMessage.
            faceButtonRow.setVisibility(VISIBLE);
            faceContentView.setVisibility(VISIBLE);

            bindFaceMessage(message);
        } else if (message.type.equals("VehiclePlateMatch")) {

            plateButtonRow.setVisibility(VISIBLE);
            plateContentView.setVisibility(VISIBLE);

            bindPlateMessage(message);
        } else if(message.type.equals("temperature")){
            faceButtonRow.setVisibility(VISIBLE);
            faceContentView.setVisibility(VISIBLE);
            bindFaceMessage(message);
        } else if(message.type.equals("mask")){
            faceButtonRow.setVisibility(VISIBLE);
            faceContentView.setVisibility(VISIBLE);
            bindFaceMessage(message);
        }else {

            // Any other type uses the generic layout, with a header built from the type, content
            // and parameters, and a channel line.
            normalButtonRow.setVisibility(VISIBLE);
            normalContentView.setVisibility(VISIBLE);

            String content = NatServerConfig.buildTitle(context, message.type.trim(), message.content, message.params);
            String channelName = NatServerConfig.buildChannelName(context, message);
            if (message.type.equals("expiredAlarmMsg")) {
                channelName = message.channelId;
            }
            this.contentView.setText(content);

            final String info = AppConfig.format("%s:%s", getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel), channelName);
            titleView.setText(info);
        }

        // timeView belongs to the normal content view, so it is only seen for the expired-alarm
        // and generic types.
        timeView.setText(TimeFormatter.format(context, LoginUtils.parseTime(message.time)));
        return true;
    }

    /**
     * Views inside the face and plate content layouts, found by id when showDetailDialog builds
     * the dialog.
     */
    private TextView faceTitleView;
    private TextView faceUserView;
    private TextView faceGroupView;
    private TextView faceTimeView;
    private Button shareButton;
    private ImageView faceImageView;
    private ImageView targetImageView;
    private TextView plateTitleView;
    private TextView plateUserView;
    private TextView plateGroupView;
    private TextView plateTimeView;

    private ConstraintLayout temperatureContainer;
    private TextView temperatureIconView, temperatureView;
    private TextView faceMaskView;

    /**
     * Params by index: 2 channel, 3 picture, 5 frame time, 8 target id, 9 target image, 11 name,
     * 12 match result ("success"), 13 underscore-separated extra fields. Images are requested only
     * for an online device with a client. In that case loadFaceImage needs at least 6 params.
     */
    private void bindFaceMessage(PushMessage message){
        // The header text and channel title are built the same way as for the generic type.
        String content = NatServerConfig.buildTitle(context, message.type.trim(), message.content, message.params);
        this.contentView.setText(content);

        String channelName = NatServerConfig.buildChannelName(context, message);
        String title = AppConfig.format(
                "%s:%s", getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel), channelName);
        faceTitleView.setText(title);

        boolean hasMatchInfo = false;
        boolean matched = false;
        // With fewer than 13 parameters there is no match result, so the message is treated as
        // unmatched and labelled a stranger.
        if (message.params.size() >= 13) {
            hasMatchInfo = true;
            matched = message.params.get(12).equals("success");
        }

        boolean hasDevice = false;
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(message.deviceId, message.channelId);
        // Images and groups are requested only when the device is found, online and has a client;
        // otherwise the placeholders remain.
        if (deviceInfo != null && deviceInfo.online && deviceInfo.client != null) {
            if (matched && message.params.size() >= 9) {
                deviceInfo.client.stopStream();
                // The target id must be stored before the group request so the reply can be
                // matched against it.
                imageCallback.setTargetId(message.params.get(8));
                // The recorder's face groups name the target's group on the group line.
                deviceInfo.client.send(PushEvent.CMD_FACE_GROUPS, new byte[0], (client, command, requestId, status, payload) -> {
                    if (command == PushEvent.CMD_FACE_GROUPS && status == 0) {
                        updateGroupName(PushEvent.readFaceGroups(payload));
                    }
                });
            }
            // Requested for every reachable device; the target image is requested only for a
            // successful match.
            loadFaceImage(deviceInfo.client, message);
            if (matched) {
                loadPlateImage(deviceInfo.client, message);
            }
            hasDevice = true;
        }

        // A successful match needs at least 13 parameters, so a matched message always has a name
        // to show here.
        if (message.params.size() >= 12) {
            String name = AppConfig.format(
                    "%s:%s",
                    getContext().getResources().getString(R.string.FaceFeature_Name),
                    message.params.get(11));
            faceUserView.setText(name);
        }
        // Overwrites the name line, so every unmatched message shows the stranger label whatever
        // parameter 11 holds.
        if (!matched) {
            faceUserView.setText(getContext().getString(R.string.Live_FaceFeature_Stranger));
        }

        // The group line is cleared here and filled only when the group reply arrives through
        // updateGroupName.
        boolean showGroup = hasMatchInfo && matched && hasDevice;
        faceGroupView.setVisibility(showGroup ? VISIBLE : GONE);
        faceGroupView.setText("");

        faceTimeView.setText(TimeFormatter.format(context, LoginUtils.parseTime(message.time)));

        // Both image views start with the same placeholder until onImageLoaded replaces them;
        // share stays disabled until then.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.push_msg_face_match_defalut);
        faceImageView.setImageBitmap(bitmap);
        shareButton.setEnabled(false);

        // The target image is shown only for a successful match, which is also the only case where
        // it is requested.
        targetImageView.setVisibility(matched ? VISIBLE : GONE);
        targetImageView.setImageBitmap(bitmap);


        int faceFrontIcon = 0;
        int matchType = 0;
        int maskState = 0;
        int isWearMask = 0;
        String temperatureText = "";
        String maskTip = "";
        // Parameter 13 must split into at least six parts with numeric parts 1, 2 and 5, otherwise
        // parsing throws. For example, "a_1_1_36.5_b_2" gives faceFrontIcon 1, matchType 1,
        // temperature text "36.5" and maskState 2, so the mask counts as worn.
        if(message.params.size() >= 14){
            String[] arr = message.params.get(13).split("_");
            faceFrontIcon = Integer.parseInt(arr[1]);
            matchType = Integer.parseInt(arr[2]);
            temperatureText = arr[3];
            maskState = Integer.parseInt(arr[5]);
            // Mask worn only when part 5 equals 2. Part 5 also drives maskState, so 0 there hides
            // the mask line.
            isWearMask = (Integer.parseInt(arr[5])) == 2 ? 1 : 0;
            maskTip = AppConfig.format(
                    "%s:%s",
                    getResources().getString(R.string.Wear_Mask),
                    isWearMask == 1 ? getResources().getString(R.string.ShowMessage_Yes) : getResources().getString(R.string.ShowMessage_No));
        }

        /**
         * 显示体温图标
         */
        temperatureContainer.setVisibility(View.VISIBLE);
        // With fewer than 14 parameters every value stays 0, so the temperature container and the
        // mask line are both hidden.
        if(faceFrontIcon == 0){
            temperatureContainer.setVisibility(GONE);
        }

        /**
         * 是否佩戴口罩
         */
        faceMaskView.setVisibility(View.VISIBLE);
        // maskState comes from the same part 5 that sets isWearMask.
        if(maskState == 0){
            faceMaskView.setVisibility(GONE);
        }


        // A non-zero matchType shows the icon and puts the temperature text into its selected
        // state.
        temperatureIconView.setVisibility(matchType != 0 ? VISIBLE : GONE);
        temperatureView.setSelected(matchType != 0);
        temperatureView.setText(temperatureText);
        faceMaskView.setText(maskTip);
        // Red unless the mask was read as worn, including the hidden default case.
        if(isWearMask == 0){
            faceMaskView.setTextColor(Color.RED);
        } else {
            faceMaskView.setTextColor(getResources().getColor(R.color.dropview_text));
        }
    }

    /**
     * Binds a plate message. Groups are requested only with at least 9 parameters, a reachable
     * device and a non-empty parameter 8; the plate number comes from parameter 3.
     */
    private void bindPlateMessage(PushMessage message){
        String content = NatServerConfig.buildTitle(context, message.type.trim(), message.content, message.params);
        this.contentView.setText(content);

        String channelName = NatServerConfig.buildChannelName(context, message);
        String title = AppConfig.format(
                "%s:%s", getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel), channelName);
        plateTitleView.setText(title);


        boolean hasDevice = false;
        // Fewer than 9 parameters skip the device lookup entirely, which leaves hasDevice false.
        if (message.params.size() >= 9) {
            DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(message.deviceId, message.channelId);
            if (deviceInfo != null && deviceInfo.online && deviceInfo.client != null) {
                String fileId = message.params.get(8);
                // An empty file id is treated like a missing device and gets the strange-plate
                // label.
                if (!TextUtils.isEmpty(fileId)) {
                    deviceInfo.client.stopPlateStream();
                    imageCallback.setTargetId(fileId);
                    deviceInfo.client.send(PushEvent.CMD_PLATE_GROUPS, new byte[0], (client, command, requestId, status, payload) -> {
                        if (command == PushEvent.CMD_PLATE_GROUPS && status == 0) {
                            updateFavoriteGroup(PushEvent.readPlateGroups(payload));
                        }
                    });
                    hasDevice = true;
                }
            }
        }

        // The plate number line is set only when parameter 3 exists.
        if (message.params.size() >= 4) {
            String name = AppConfig.format("%s:%s",
                    getContext().getResources().getString(R.string.Face_Plate_Number), message.params.get(3));
            plateUserView.setText(name);
        }
        // Only the no-device path sets the group line here; otherwise updateFavoriteGroup fills it
        // when the reply comes back.
        if (!hasDevice) {
            plateGroupView.setText(getContext().getString(R.string.Face_Strange_Plate));
        }

        plateTimeView.setText(TimeFormatter.format(context, LoginUtils.parseTime(message.time)));
    }

    /**
     * Writes the counter, enables or disables both bottom buttons and reports the unread count, so
     * it must run on the handler's thread after setMessages.
     */
    private void updateCount(int unreadCount) {

        int count = 0;
        messagesLock.lock();
        count = messages.size();
        messagesLock.unlock();

        // For example, 3 unread out of 12 messages shows "3/12"; the total is read under the lock
        // at call time.
        String countString = AppConfig.format("%d/%d", unreadCount, count);
        countView.setText(countString);

        // Read-all is enabled only while something is unread, and clear-all only while the list is
        // non-empty.
        readAllButton.setEnabled(unreadCount == 0 ? false : true);
        clearAllButton.setEnabled(count == 0 ? false : true);

        if (pushListener != null) {

            pushListener.onUnreadChanged(unreadCount);
        }
    }

    /**
     * Behaves exactly like the back control in the top bar.
     */
    @Override
    public void onBackKey() {

        hideWithAnimation();
    }

    /**
     * Closes the detail dialog and any loading indicator so neither is left open over a paused
     * screen.
     */
    @Override
    public void onPause() {

        dismissAll();
    }

    /**
     * Registers a new request id, starts a 20-second timeout, shows a loading indicator and asks
     * the listener to fetch the alarm for the stored time range in parameters 0 and 1.
     */
    private void requestExpiredMessage(PushMessage message) {

        if (message == null) {
            return;
        }

        expiredLock.lock();

        //update counter
        requestCounter += 1;
        // Values run upward until the increment reaches Integer.MAX_VALUE, which is stored as 0
        // instead.
        if (requestCounter >= Integer.MAX_VALUE) {
            requestCounter = 0;
        }

        pendingRequests.add(requestCounter);
        expiredLock.unlock();

        // If no result clears the check in time, the oldest pending id is dropped and the timeout
        // toast is shown through code 8194.
        TimeoutManager.INSTANCE.startCheckTimeOut(20000L, new TimeoutManager.TimeoutCallback() {

            @Override
            public void onTimeout() {

                expiredLock.lock();
                if (pendingRequests.size() > 0) {
                    // The timeout removes from the front, while checkPendingTimeout removes from
                    // the back.
                    pendingRequests.remove(0);
                }
                expiredLock.unlock();
                uiHandler.sendEmptyMessage(8194);
            }
        });

        // Reassigns the selected message so later dialog actions refer to the one being fetched.
        selectedMessage = message;
        toastUtils.showLoading(getResources().getString(R.string.PushMessage_Getting_Expired_Alarm_Msg));

        if (pushListener != null) {
            // Called after the loading indicator is shown, so a fast result still finds it there
            // to dismiss.
            pushListener.requestExpiredAlarm(message.deviceId, message.channelId, message.params.get(0), message.params.get(1));
        }
    }

    /**
     * Always hides the loading indicator; a non-zero result shows the failure text, and a zero
     * result shows data or a default success text when data is null.
     */
    public void onExpiredMessageResult(int result, String data) {

        toastUtils.dismissLoading();

        if (result != 0) {

            showToast(context, getResources().getString(R.string.PushMessage_Get_Expired_Alarm_Msg_Failed));
            return;
        }

        if (data == null) {
            showToast(context, getResources().getString(R.string.PushMessage_Get_Expired_Alarm_Msg_Succ));
        } else {
            showToast(context, data);
        }
    }

    /**
     * Returns true only when the newest pending id equals the current counter; that entry is
     * removed and the timeout check is stopped. With ids 1 and 2 pending and counter 2, the first
     * call returns true and leaves [1], and a second call returns false.
     */
    public boolean checkPendingTimeout() {

        boolean consume = false;

        // To check if request is last add
        expiredLock.lock();

        // The single-pass loop lets each early exit break to the one unlock below.
        do {
            //pending request is empty
            if (pendingRequests.size() <= 0) {
                consume = false;
                break;
            }

            // An empty list, for example after the timeout has fired, returns false before
            // reaching here.
            int handleId = pendingRequests.get(pendingRequests.size() - 1);
            if (requestCounter != handleId) {
                consume = false;
                break;
            }

            //handle timeout callback
            consume = true;
            pendingRequests.remove(pendingRequests.size() - 1);
            // Stops the timeout so the 8194 timeout toast is not shown for this request.
            TimeoutManager.INSTANCE.stopCheckTimeOut();
            break;
        } while (false);

        expiredLock.unlock();

        return consume;
    }

    /**
     * Ignores landscape; otherwise it rebuilds the layout and reopens a showing dialog at the new
     * size.
     */
    @Override
    public void onConfigChanged(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        messagesLock.lock();
        // A copy is needed because setMessages clears this.messages before adding the given list,
        // which would empty the list if it were passed directly.
        ArrayList<PushMessage> prevMessages = new ArrayList<PushMessage>();
        for (PushMessage message : messages) {
            prevMessages.add(message);
        }
        messagesLock.unlock();

        setMessages(prevMessages);

        // Nulling the dialog makes showDetailDialog build it again with the new sizes, then rebind
        // the same selected message.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
            detailDialog = null;
            showDetailDialog(selectedMessage);
        }
    }

    /**
     * Returns the message last bound to the dialog or set by requestExpiredMessage; it can be null
     * before any selection.
     */
    public PushMessage getSelectMessage() {

        return selectedMessage;
    }

    /**
     * Shows a one-time help overlay above the whole panel unless tips are disabled, restricted
     * mode is on, or the stored flag is already "true".
     */
    private void showInstantTip() {

        if (AppConfig.instantTipDisabled) {
            return;
        }

        // in restricted mode, don't show instant tip information
        if (AppConfig.isRestricted()) {
            return;
        }

        // check if has shown
        String key = getResources().getString(R.string.app_name) + AppConfig.prefsSuffix;
        // The preferences file name is the app name plus the configured suffix;
        // saveInstantTipShown writes to the same file.
        SharedPreferences prefs = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        String value = prefs.getString("Instant_message", "");
        // Any stored value other than "true", including the empty default, lets the tip show.
        if (value != null && value.equals("true")) {
            return;
        }

        int tipHeight = LayoutConstants.tipHeight * AppConfig.screenHeight / 1136;
        // The button is two fifths of the width and centred horizontally: a 720-pixel width gives
        // a 288-pixel button at left 216, two rows above the bottom.
        int buttonWidth = layoutWidth * 2 / 5;
        int buttonHeight = rowHeight;
        int margin = LayoutConstants.horizontalMargin * AppConfig.screenWidth / 640;
        int buttonLeft = (layoutWidth - buttonWidth) / 2;
        int buttonTop = layoutHeight - buttonHeight * 2;

        instantTipView = createAbsoluteLayout(getContext(), contentLayout, layoutWidth, layoutHeight, 0, 0);
        instantTipView.setBackgroundResource(R.drawable.instant_listener_notifications);
        // An empty click listener makes the overlay consume taps so the list beneath does not
        // respond while the tip is shown.
        instantTipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Each help text is placed at a multiple of rowHeight down the overlay, next to the
        // control it describes.
        TextView helpView = null;
        //back to live help
        helpView = createTextView(
                getContext(), instantTipView, "", layoutWidth / 2, tipHeight,
                margin * 10, (int) (rowHeight * 0.3), 1);
        helpView.setTextSize(AppConfig.bodyTextSize);
        helpView.setText(getResources().getString(R.string.Help_Live_Return_To_Live));
        helpView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        //delete one push msg help
        helpView = createTextView(getContext(),
                instantTipView, "", (int) (layoutWidth * 0.75), tipHeight * 3,
                margin * 3, (int) (rowHeight * 3.6), 1);
        helpView.setTextSize(AppConfig.bodyTextSize);
        helpView.setText(getResources().getString(R.string.Notify_Msg_Delete_Single_Msg));
        helpView.setGravity(Gravity.RIGHT | Gravity.TOP);

        //detail info help
        helpView = createTextView(getContext(),
                instantTipView, "", layoutWidth - margin * 2, tipHeight * 2,
                margin, (int) (rowHeight * 7.5), 1);
        helpView.setTextSize(AppConfig.bodyTextSize);
        helpView.setText(getResources().getString(R.string.Notify_Msg_Click_Check_Detailed_Msg));
        helpView.setGravity(Gravity.RIGHT | Gravity.TOP);

        //delete all help
        helpView = createTextView(getContext(),
                instantTipView, "", (int) (layoutWidth * 0.75), tipHeight * 2,
                margin * 5, (int) (rowHeight * 8.5), 1);
        helpView.setTextSize(AppConfig.bodyTextSize);
        helpView.setText(getResources().getString(R.string.Notify_Msg_Delete_All_Msg));
        helpView.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        //read all help
        helpView = createTextView(getContext(), instantTipView, "",
                (int) (layoutWidth * 0.6), tipHeight * 2,
                (int) (layoutWidth * 0.3), (int) (rowHeight * 9.7), 1);
        helpView.setTextSize(AppConfig.bodyTextSize);
        helpView.setText(getResources().getString(R.string.Notify_Msg_Sign_All_Msg_Readed));
        helpView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

        // The only way to close the overlay; it hides the overlay and saves the flag.
        Button button = createButton(getContext(), instantTipView,
                getResources().getString(R.string.Instant_Konw), buttonWidth, buttonHeight,
                buttonLeft, buttonTop, 1);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(AppConfig.normalTextSize);
        button.setBackgroundResource(R.drawable.background_whitecolorbox_click);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (instantTipView != null) {

                    // Hidden rather than removed; isInstantTipShowing relies on this visibility.
                    instantTipView.setVisibility(INVISIBLE);
                }

                saveInstantTipShown();
            }
        });
    }

    /**
     * commit writes synchronously, so the flag is stored before the method returns.
     */
    private void saveInstantTipShown() {

        String key = getResources().getString(R.string.app_name) + AppConfig.prefsSuffix;
        SharedPreferences prefs = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Instant_message", "true");
        editor.commit();
    }

    /**
     * Also called from onPause; toastUtils is used without a null check here.
     */
    public void dismissAll() {

        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }

        toastUtils.dismissLoading();
    }

    /**
     * False when the tip was never created or has already been dismissed.
     */
    @Override
    public boolean isInstantTipShowing() {

        if (instantTipView != null && instantTipView.getVisibility() == VISIBLE) {

            return true;
        }

        return false;
    }

    /**
     * Shows the group whose guid matches the stored target id; when several entries match, the
     * last one wins.
     */
    public void updateGroupName(FaceProtocol.FaceGroupInfo groupInfo) {

        if (groupInfo == null) {
            return;
        }
        for (FaceProtocol.FaceGroupInfo.FaceGroupEntry entry : groupInfo.groups) {
            // Braces are stripped from both sides, so "{A1}" matches "A1".
            if (entry.guid.replace("{", "").replace("}", "").equals(imageCallback.getTargetId().replace("{", "").replace("}", ""))) {
                String groupName = entry.name;
                // An empty group name falls back to a name built from the entry's type.
                if (TextUtils.isEmpty(groupName)) {
                    groupName = NatServerConfig.buildGroupName(getContext(), entry.type);
                }
                String group = AppConfig.format(
                        "%s:%s",
                        getResources().getString(R.string.Group),
                        groupName);
                faceGroupView.setText(group);
            }
        }
    }

    /**
     * Needs at least six parameters: 3 picture, 2 channel and 5 frame time.
     */
    private void loadFaceImage(PushEvent event, PushMessage message) {
        String faceId = AppConfig.format("picId=%s,chlId=%s,frameTime=%s",
                message.params.get(3),
                message.params.get(2),
                message.params.get(5));
        // The image appears only if the loader reports back exactly this composed string as the
        // image id.
        imageCallback.setFaceId(faceId);
        event.loadImage(message.params.get(3), message.params.get(2), message.params.get(5), imageCallback);
    }

    /**
     * Reads parameter 9, which a successful face match, the only caller's case, always provides.
     */
    private void loadPlateImage(PushEvent event, PushMessage message) {
        if (message.params.size() < 9) {
            return;
        }
        // A fresh id per request, so only the reply to the latest plate request matches in
        // onImageLoaded.
        String targetId = Frame.getInstance().generateId();
        imageCallback.setPlateId(targetId);
        event.loadTargetImage(message.params.get(9), targetId, imageCallback);
    }

    /**
     * Saves whatever the face view currently shows to a timestamped PNG and hands the path to
     * ShareHelper.
     */
    private void shareFaceImage() {
        faceImageView.setDrawingCacheEnabled(true);
        // createBitmap copies the drawing cache, so the cache can be turned off right after
        // without losing the image.
        Bitmap bitmap = Bitmap.createBitmap(faceImageView.getDrawingCache());
        faceImageView.setDrawingCacheEnabled(false);

        if (bitmap == null) {
            return;
        }

        SimpleDateFormat sdf = AppConfig.createFormat("yyyy-MM-dd HH:mm:ss");
        // Times are to the second, so two shares within the same second produce the same file
        // name.
        String dateString = sdf.format(new Date(System.currentTimeMillis()));

        String pictureName = dateString + "_faceMatch.png";

        String picturePath = AppConfig.dataRoot + "/" + AppConfig.appName + "/faceMatch/" + pictureName;
        // Given the full file path, so the parent folders exist before saveBitmap writes.
        AppConfig.ensureDirectory(picturePath);

        AppConfig.saveBitmap(bitmap, picturePath);


        new ShareHelper(getContext(), contentLayout).share(picturePath);
    }

    /**
     * Same brace-insensitive match as updateGroupName, applied to plate favourite groups; the last
     * matching group sets the text.
     */
    public void updateFavoriteGroup(List<FaceProtocol.FavoriteGroup> groups) {

        if (groups == null) {
            return;
        }
        for (FaceProtocol.FavoriteGroup group : groups) {
            if (group.groupId.replace("{", "").replace("}", "").equals(imageCallback.getTargetId().replace("{", "").replace("}", ""))) {
                String groupName = AppConfig.format(
                        "%s:%s",
                        getResources().getString(R.string.Favorite_Group_Format),
                        group.name);
                plateGroupView.setText(groupName);
            }
        }
    }
}
