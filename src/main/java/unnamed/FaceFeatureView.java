/*
 * Builds a scrollable form for a face record: name, birthday, gender, native place, ID, phone, PTZ
 * number, group and an optional time window. The form is sent to a device through its client. The
 * host sets the target and callback, then calls initLayout, which asks the callback whether saving
 * is allowed, lays out the form, calls onSaveRequest and starts a 30-second group timeout behind a
 * loading overlay. Group lists arrive through onGroupListReply and save results through
 * showReplyResult; both run their UI work through the ReplyHandler, and each cancels the pending
 * timer. The back button and back press open a confirm dialog whose result is passed on through
 * onFinished.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.facedetection.FaceDialogSpinner;
import com.beldevo.network.MainViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FaceFeatureView extends ScrollContentLayout
{
    /**
     * Set by setTarget and passed to the callback in initLayout; deviceId also selects the
     * DeviceInfo whose client receives the save request.
     */
    private String deviceId;
    private int channel;
    private Context context;

    private AbsoluteLayout contentLayout;
    private ScrollContentLayout backButton;
    private TextView titleView;
    private ScrollView scrollView;
    private AbsoluteLayout formLayout;
    private EditText nameInput;
    private TextView birthdayValue;
    private FaceDialogSpinner genderSpinner;
    private EditText nativePlaceInput;
    private FaceDialogSpinner idTypeSpinner;
    private EditText idNumberInput;
    private EditText phoneInput;
    private EditText ptzNoInput;
    private FaceDialogSpinner groupSpinner;
    /**
     * Visible only when canEdit is true and hideTimeRows is false; its checked state decides in
     * saveFace whether the start and end values are sent or replaced by "0".
     */
    private CheckItemView limitedToggle;
    private AbsoluteLayout startTimeLayout;
    private TextView startTimeLabel;
    private TextView startTimeValue;
    private TextView startTimeArrow;
    private AbsoluteLayout endTimeLayout;
    private TextView endTimeLabel;
    private TextView endTimeValue;
    private TextView endTimeArrow;
    /**
     * Created inside buildForm; the row click handlers check for null before showing them.
     */
    private DateTimePicker birthdayPicker;
    private DateTimePicker startTimePicker;
    private DateTimePicker endTimePicker;

    /**
     * Screen size and scaled bar, button, margin and gap sizes, filled at the start of initLayout
     * and read by the layout methods after it.
     */
    private int screenWidth;
    private int screenHeight;
    private int buttonSize;
    private int margin;
    private int titleBarHeight;
    private int bottomBarHeight;
    private int gapHeight;

    /**
     * Latest group list stored by showGroups; saveFace looks up the selected id in it, including
     * entries that showGroups leaves out of the spinner.
     */
    private Protocol.FaceGroupInfo groupInfo;

    private FaceFeatureCallback callback;

    /**
     * Result of callback.canSave, fixed before buildForm runs. It shows or hides the limited row
     * and changes which control enables the time rows: the toggle when true, the selected group's
     * type when false.
     */
    private boolean canEdit;

    /**
     * Replaced with a new Timer on each startTimeout call; cancelled by ReplyHandler.handleMessage
     * and by showReplyResult.
     */
    private Timer timeoutTimer;
    private TimerTask timeoutTask;
    /**
     * Message what values the timeout task sends to handler; they differ from 16384, the what used
     * for a group reply, so handleMessage can tell the three apart.
     */
    final int saveTimeoutCode = 3;
    final int groupTimeoutCode = 4;
    /**
     * Created in initLayout before any timeout starts, since the timer task and onGroupListReply
     * both send through it.
     */
    private Handler handler;

    /**
     * Set by setTarget from the device software version; when true, buildForm hides the limited,
     * start and end rows.
     */
    private boolean hideTimeRows = false;

    public FaceFeatureView(Context context, MainViewActivity activity)
    {
        super(context, activity);
        this.context = context;
    }

    /**
     * Must run after setTarget and setCallBack: deviceId, channel and hideTimeRows feed buildForm
     * and the callback calls. With no callback, canEdit stays false and no group request or
     * timeout is started. The loading overlay shown last stays until handleMessage hides it on a
     * group reply or timeout.
     */
    public void initLayout()
    {
        setBackgroundColor(getResources().getColor(R.color.common_background));
        // Returning true consumes every touch and long click on the page, so they do not reach
        // views beneath it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });

        screenWidth = AppConfig.screenWidth;
        screenHeight = AppConfig.screenHeight;
        // Each size scales a LayoutConstants value by the screen: heights by screenHeight/1136,
        // the margin by screenWidth/640. With screenHeight 2272 and a constant of 88, the result
        // is 176; integer division drops any fraction.
        buttonSize = screenHeight * LayoutConstants.backButtonSize / 1136;
        margin = AppConfig.screenWidth * LayoutConstants.sideMargin / 640;
        gapHeight = AppConfig.screenHeight * LayoutConstants.gapHeight / 1136;
        titleBarHeight = AppConfig.screenHeight * LayoutConstants.titleBarHeight / 1136;
        bottomBarHeight = AppConfig.screenHeight * LayoutConstants.bottomBarHeight / 1136;

        createTitleBar();
        // canEdit must be known before buildForm, which hides the limited row when it is false.
        if (callback != null)
        {
            canEdit = callback.canSave(deviceId, channel);
        }
        buildForm(canEdit);

        // The handler must exist before startTimeout below, since the timer task posts to it after
        // 30 seconds.
        handler = new ReplyHandler();


        if (callback != null)
        {
            // The request and its 30-second group timeout start together. A group reply reaching
            // handleMessage cancels the timer; otherwise groupTimeoutCode arrives and a timeout
            // toast is shown.
            callback.onSaveRequest(deviceId, channel);
            startTimeout(groupTimeoutCode);
        }

        showLoading(context, this, screenWidth, screenHeight, 0, 0);
    }

    /**
     * Lays a full-width title across the top and a back button over its left end; the button area
     * is buttonSize plus a margin on each side.
     */
    private void createTitleBar()
    {
        titleView = addTextView(context, this, getResources().getString(R.string.FaceFeature_Face_Feature), AppConfig.screenWidth, titleBarHeight, 0, 0, 1);
        titleView.setTextSize(AppConfig.titleTextSize);
        titleView.setTextColor(getResources().getColor(R.color.common_title_text));
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));

        backButton = addLayout(getContext(), this, buttonSize+margin*2, titleBarHeight, 0, 0);
        // The icon's y centres it in the bar: with titleBarHeight 128 and buttonSize 80, y is 24.
        final TextView backIcon = addTextView(context, backButton, "", buttonSize, buttonSize, margin, (titleBarHeight-buttonSize)/2, 1);
        backIcon.setGravity(Gravity.CENTER);
        backIcon.setBackgroundResource(R.drawable.returnbtn_white);
        // The icon swaps to its pressed image on down and back on up or cancel. Only up opens the
        // save confirm, so a cancelled press does nothing else.
        backButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backIcon.setBackgroundResource(R.drawable.returnbtn_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        backIcon.setBackgroundResource(R.drawable.returnbtn_white);
                        showSaveTip();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        backIcon.setBackgroundResource(R.drawable.returnbtn_white);
                    default:
                        break;
                }
                return true;
            }
        });

    }

    public void setCallBack(FaceFeatureCallback callback)
    {
        this.callback = callback;
    }

    public void showSaveTip()
    {
        // The confirm uses dialog type 12288, the same value onDialogResult checks before calling
        // onFinished.
        toastUtils.showConfirm(getResources().getString(R.string.FaceFeature_Save_Feature_Tip), 12288);
    }

    /**
     * Places every row with absolute coordinates from a running cursor, startY. Each row takes
     * rowHeight, then a 1-pixel divider, so the cursor grows by rowHeight + 1 per row. Hidden rows
     * are handled by not advancing the cursor or by pulling it back, which lets the next row take
     * their slot. The default values at the end are set once all views exist.
     */
    private void buildForm(boolean canEdit)
    {
        // strTime is the current time as yyyy-MM-dd HH:mm:ss. Its first 10 characters are the
        // date, and its first 11 add the trailing space; the birthday, the picker bound and the
        // default window use these.
        String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

        contentLayout = new AbsoluteLayout(getContext());
        contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
        // The content area sits below the title bar and ends above the bottom save bar: its height
        // is screenHeight minus both bars, starting at y titleBarHeight.
        contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth, screenHeight-titleBarHeight-bottomBarHeight, 0, titleBarHeight));
        addView(contentLayout);

        float fontSize = AppConfig.normalTextSize;
        float smallFontSize = AppConfig.smallTextSize;
        int rowHeight = AppConfig.screenHeight * LayoutConstants.rowHeight / 1136;
        int inputMargin = AppConfig.screenHeight * LayoutConstants.inputMargin / 1136;
        int w = screenWidth;
        int h = screenHeight - titleBarHeight - bottomBarHeight;
        int arrowRight = AppConfig.screenHeight * LayoutConstants.arrowRight / 1136;
        // gapWidth is scaled by screen height, not width. It sets valueWidth (three gaps) and the
        // spinners' value width (two gaps).
        int gapWidth = AppConfig.screenHeight * LayoutConstants.gapWidth / 1136;
        int groupListBackground = getContext().getResources().getColor(R.color.common_list_bg);
        int lineColor = getResources().getColor(R.color.common_line);
        int titleColor = getResources().getColor(R.color.common_text);
        int rightColor = getResources().getColor(R.color.common_text_right);

        // Length limits handed to MaxLengthFilter: 11 for the phone, 15 for the PTZ number, and 31
        // for native place and ID number. The name is limited in bytes by nameWatcher instead.
        int phoneNumLength = 11;
        int ptzNoLength = 15;
        int fieldLength = 31;
        InputFilter[] ptzNoFilter = {new MaxLengthFilter(ptzNoLength)};
        InputFilter[] phoneFilter = {new MaxLengthFilter(phoneNumLength)};
        InputFilter[] fieldFilter = {new MaxLengthFilter(fieldLength)};

        // The form scrolls inside a ScrollView sized to the content area; formLayout is given the
        // same height.
        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
        contentLayout.addView(scrollView);

        formLayout = new AbsoluteLayout(getContext());
        formLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
        formLayout.setBackgroundColor(groupListBackground);
        scrollView.addView(formLayout);

        View gapView = addTextView(getContext(), formLayout, "", w, margin / 2, 0, 0, 1);
        gapView.setBackgroundColor(getResources().getColor(R.color.common_background));

        // Rows start below a half-margin background strip. With margin 50 and rowHeight 100, the
        // name row is at 25, its divider at 125 and the birthday row at 126.
        int startY = margin / 2 + 0;
        TextView tvName = addTextView(context, formLayout, getResources().getString(R.string.FaceFeature_Name), screenWidth / 3 - margin, rowHeight, margin, startY, 1);
        tvName.setTextSize(fontSize);
        tvName.setTextColor(titleColor);
        tvName.setGravity(Gravity.CENTER_VERTICAL);
        tvName.setLines(2);
        tvName.setEllipsize(TextUtils.TruncateAt.END);

        // The label column is a third of the width less the side margin. The input takes two
        // thirds of the width between the margins, starts after the first third, and is inset by
        // inputMargin at top and bottom. With screenWidth 1080 and margin 50, the label is 310 wide at
        // x 50 and the input 653 wide at x 376.
        nameInput = addEditText(getContext(), formLayout, "", (screenWidth - 2 * margin) * 2 / 3, rowHeight - 2 * inputMargin, (screenWidth - 2 * margin) / 3 + margin, inputMargin + startY, 1, 1);
        nameInput.setTextColor(rightColor);
        nameInput.addTextChangedListener(nameWatcher);

        startY += rowHeight;
        gapView = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapView.setBackgroundColor(lineColor);

        startY += 1;
        // Value-row geometry: the arrow sits one margin from the right edge, the value ends one
        // margin before the arrow, and the label gets the rest less the margins. With w 1080,
        // margin 50, arrowWidth 40 and valueWidth 300, the value spans 640 to 940, the arrow spans
        // 990 to 1030 and the label is 540 wide.
        int arrowWidth = AppConfig.screenWidth * LayoutConstants.arrowWidth / 640;
        int valueWidth = gapWidth * 3;
        int labelWidth = w - 4 * margin - arrowWidth - valueWidth;
        AbsoluteLayout birthdayContainer = new AbsoluteLayout(getContext());
        birthdayContainer.setLayoutParams(new AbsoluteLayout.LayoutParams(w, rowHeight, 0, startY));
        birthdayContainer.setBackgroundResource(R.drawable.cfg_btn_click);
        birthdayContainer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (birthdayValue == null || birthdayPicker == null)
                {
                    return;
                }
                // The picker is given a full date-time string, so a midnight time is appended to
                // the stored date; the selection callback keeps only the first 10 characters.
                birthdayPicker.show(birthdayValue.getText().toString().trim() + " 00:00:00", Gravity.BOTTOM);
            }
        });
        formLayout.addView(birthdayContainer);
        TextView tvBirthday = addTextView(context, birthdayContainer, getResources().getString(R.string.FaceFeature_Birthday), labelWidth, rowHeight, margin, 0, 1);
        tvBirthday.setTextSize(fontSize);
        tvBirthday.setTextColor(titleColor);
        tvBirthday.setGravity(Gravity.CENTER_VERTICAL);
        tvBirthday.setLines(2);
        tvBirthday.setEllipsize(TextUtils.TruncateAt.END);
        birthdayValue = addTextView(getContext(), birthdayContainer, strTime.substring(0, 10), valueWidth, rowHeight, w - 2 * margin - arrowWidth - valueWidth, 0, 1);
        birthdayValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        birthdayValue.setTextColor(getResources().getColor(R.color.common_text_right));
        birthdayValue.setTextSize(smallFontSize);
        birthdayValue.setSingleLine();
        birthdayValue.setEllipsize(TextUtils.TruncateAt.END);
        View rightArrowBirthday = addTextView(getContext(), birthdayContainer, "", arrowWidth, arrowWidth, w - margin - arrowWidth, (rowHeight - arrowWidth) / 2, 1);
        rightArrowBirthday.setBackgroundResource(R.drawable.arrow_right);

        startY += rowHeight;
        gapView = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapView.setBackgroundColor(lineColor);

        startY += 1;
        // Gender values 0 and 1 are what saveFace turns into male and female; 0 is selected by
        // default.
        ArrayList<SpinnerItem> genderList = new ArrayList<SpinnerItem>();
        SpinnerItem maleItem = new SpinnerItem();
        maleItem.value = 0;
        maleItem.text = getResources().getString(R.string.male);
        genderList.add(maleItem);
        SpinnerItem femaleItem = new SpinnerItem();
        femaleItem.value = 1;
        femaleItem.text = getResources().getString(R.string.Female);
        genderList.add(femaleItem);
        genderSpinner = addSpinner(getContext(), formLayout, w, rowHeight, 0, startY, 5, getResources().getString(R.string.FaceFeature_Gender), getResources().getString(R.string.FaceFeature_Gender), gapWidth * 2, false, 0);
        genderSpinner.setValues(genderList);
        genderSpinner.setSelectedId(0);

        startY += rowHeight;
        gapView = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapView.setBackgroundColor(lineColor);

        startY += 1;
        TextView tvNativePlace = addTextView(context, formLayout, getResources().getString(R.string.FaceFeature_Native_Place), screenWidth / 3 - margin, rowHeight, margin, startY, 1);
        tvNativePlace.setTextSize(fontSize);
        tvNativePlace.setTextColor(titleColor);
        tvNativePlace.setGravity(Gravity.CENTER_VERTICAL);
        tvNativePlace.setLines(2);
        tvNativePlace.setEllipsize(TextUtils.TruncateAt.END);
        nativePlaceInput = addEditText(getContext(), formLayout, "", (screenWidth - 2 * margin) * 2 / 3, rowHeight - 2 * inputMargin, (screenWidth - 2 * margin) / 3 + margin, inputMargin + startY, 1, 1);
        nativePlaceInput.setFilters(fieldFilter);
        nativePlaceInput.setTextColor(rightColor);
        // Looked up by deviceId, so setTarget must have run first; a missing device counts as not
        // type 7 and keeps the rows visible.
        DeviceInfo deviceInfo =AppConfig.deviceManager.findDevice(deviceId, true);
        // For deviceType 7 the native-place row is hidden and the cursor is not moved, so the
        // next divider and row take this row's place.
        if(deviceInfo != null && deviceInfo.deviceType == 7)
        {
            tvNativePlace.setVisibility(View.GONE);
            nativePlaceInput.setVisibility(View.GONE);
        }
        else
        {
            startY += rowHeight;
        }
        gapView = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapView.setBackgroundColor(lineColor);

        startY += 1;
        // The ID type list has a single entry, value 0, which saveFace sends as idCard.
        ArrayList<SpinnerItem> idTypeList = new ArrayList<SpinnerItem>();
        SpinnerItem item = new SpinnerItem();
        item.value = 0;
        item.text = getResources().getString(R.string.FaceFeature_ID_Card);
        idTypeList.add(item);
        idTypeSpinner = addSpinner(getContext(), formLayout, w, rowHeight, 0, startY, 5, getResources().getString(R.string.FaceFeature_ID_Type), getResources().getString(R.string.FaceFeature_ID_Type), gapWidth * 2, false, 0);
        idTypeSpinner.setValues(idTypeList);
        idTypeSpinner.setSelectedId(0);

        startY += rowHeight;
        gapView = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapView.setBackgroundColor(lineColor);

        startY += 1;
        TextView tvIdNumber = addTextView(context, formLayout, getResources().getString(R.string.FaceFeature_ID_Number), screenWidth / 3 - margin, rowHeight, margin, startY, 1);
        tvIdNumber.setTextSize(fontSize);
        tvIdNumber.setTextColor(titleColor);
        tvIdNumber.setGravity(Gravity.CENTER_VERTICAL);
        tvIdNumber.setLines(2);
        tvIdNumber.setEllipsize(TextUtils.TruncateAt.END);
        idNumberInput = addEditText(getContext(), formLayout, "", (screenWidth - 2 * margin) * 2 / 3, rowHeight - 2 * inputMargin, (screenWidth - 2 * margin) / 3 + margin, inputMargin + startY, 1, 1);
        idNumberInput.setFilters(fieldFilter);
        idNumberInput.setTextColor(rightColor);

        startY += rowHeight;
        gapView = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapView.setBackgroundColor(lineColor);

        startY += 1;
        TextView tvPhoneNumber = addTextView(context, formLayout, getResources().getString(R.string.FaceFeature_Phone_Number), screenWidth / 3 - margin, rowHeight, margin, startY, 1);
        tvPhoneNumber.setTextSize(fontSize);
        tvPhoneNumber.setTextColor(titleColor);
        tvPhoneNumber.setGravity(Gravity.CENTER_VERTICAL);
        tvPhoneNumber.setLines(2);
        tvPhoneNumber.setEllipsize(TextUtils.TruncateAt.END);
        phoneInput = addEditText(getContext(), formLayout, "", (screenWidth - 2 * margin) * 2 / 3, rowHeight - 2 * inputMargin, (screenWidth - 2 * margin) / 3 + margin, inputMargin + startY, 1, 1);
        phoneInput.setFilters(phoneFilter);
        phoneInput.setTextColor(rightColor);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The key listener limits typed characters to the ten digits; the filter above caps the
        // length at 11.
        phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        startY += rowHeight;
        gapView = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapView.setBackgroundColor(lineColor);

        startY += 1;
        TextView tvPtzNo = addTextView(context, formLayout, getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_NO), screenWidth / 3 - margin, rowHeight, margin, startY, 1);
        tvPtzNo.setTextSize(fontSize);
        tvPtzNo.setTextColor(titleColor);
        tvPtzNo.setGravity(Gravity.CENTER_VERTICAL);
        tvPtzNo.setLines(2);
        tvPtzNo.setEllipsize(TextUtils.TruncateAt.END);
        ptzNoInput = addEditText(getContext(), formLayout, "", (screenWidth - 2 * margin) * 2 / 3, rowHeight - 2 * inputMargin, (screenWidth - 2 * margin) / 3 + margin, inputMargin + startY, 1, 1);
        ptzNoInput.setFilters(ptzNoFilter);
        ptzNoInput.setTextColor(rightColor);
        ptzNoInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Same digit-only input as the phone row, capped at 15 characters by its filter.
        ptzNoInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        startY += rowHeight;
        gapView = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapView.setBackgroundColor(lineColor);

        startY += 1;
        // The group spinner starts with no values; showGroups fills it once the device's group
        // list arrives.
        groupSpinner = addSpinner(getContext(), formLayout, w, rowHeight, 0, startY, 5, getResources().getString(R.string.Favorite_Group_Format), getResources().getString(R.string.Favorite_Group_Format), gapWidth * 2, false, 0);
        groupSpinner.setItemInterface(new FaceDialogSpinner.ItemInterface()
        {
            @Override
            public void onItemSelected(FaceDialogSpinner spinner, BaseAdapter adapter, int position, int groupId)
            {
                // With canEdit true this listener changes nothing, and the limited toggle drives
                // the time rows. With canEdit false, picking a group of type limited enables the
                // start and end rows; any other type greys them and disables their clicks.
                if(FaceFeatureView.this.canEdit)
                {
                    return;
                }
                // The list is read back from the spinner, so position indexes the SpinnerItems
                // that showGroups built, whose type came from the group entry.
                List<?> groupList = spinner.getValues();
                String groupType = ((SpinnerItem) groupList.get(position)).type;
                if (groupType.equals("limited"))
                {
                    startTimeLayout.setEnabled(true);
                    startTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                    startTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                    startTimeArrow.setBackgroundResource(R.drawable.arrow_right);

                    endTimeLayout.setEnabled(true);
                    endTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                    endTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                    endTimeArrow.setBackgroundResource(R.drawable.arrow_right);
                }
                else
                {
                    startTimeLayout.setEnabled(false);
                    startTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                    startTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                    startTimeArrow.setBackgroundResource(R.drawable.arrow_right_disable);

                    endTimeLayout.setEnabled(false);
                    endTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                    endTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                    endTimeArrow.setBackgroundResource(R.drawable.arrow_right_disable);
                }
            }

            @Override
            public void onItemClick(int position) {

            }
        });

        groupSpinner.setBaseClickCallback(new FaceDialogSpinner.BaseClickCallback() {
            @Override
            public void onBaseClick() {
                // Before any group list is set the values are null, and tapping the spinner shows
                // its empty state instead of a list.
                if (groupSpinner.getValues() == null) {
                    groupSpinner.showEmpty();
                }
            }
        });

        startY += rowHeight;
        gapView = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapView.setBackgroundColor(lineColor);

        startY += 1;
        TextView tvLimited = addTextView(context, formLayout, getResources().getString(R.string.AddFace_Limited), screenWidth / 3 - margin, rowHeight, margin, startY, 1);
        tvLimited.setTextSize(fontSize);
        tvLimited.setTextColor(titleColor);
        tvLimited.setGravity(Gravity.CENTER_VERTICAL);
        tvLimited.setLines(2);
        tvLimited.setEllipsize(TextUtils.TruncateAt.END);
        // The toggle is square, as tall as an input box, and right-aligned one margin from the
        // edge.
        limitedToggle = addCheckItem(getContext(), formLayout, "", true, 0, rowHeight - 2 * inputMargin, rowHeight - 2 * inputMargin, screenWidth - margin - (rowHeight - 2 * inputMargin), inputMargin + startY, 1);
        startY += rowHeight;
        // The listener reaches startTimeLayout and endTimeLayout, which are created further down.
        // This works because it runs only on a later check change, after buildForm has finished.
        limitedToggle.setOnCheckChangeListener(new CheckChangeListener()
        {
            @Override
            public void onCheckChanged(CheckItemView source, int id, boolean checked)
            {
                if (checked)
                {
                    startTimeLayout.setEnabled(true);
                    startTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                    startTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                    startTimeArrow.setBackgroundResource(R.drawable.arrow_right);

                    endTimeLayout.setEnabled(true);
                    endTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                    endTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                    endTimeArrow.setBackgroundResource(R.drawable.arrow_right);
                }
                else
                {
                    startTimeLayout.setEnabled(false);
                    startTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                    startTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                    startTimeArrow.setBackgroundResource(R.drawable.arrow_right_disable);

                    endTimeLayout.setEnabled(false);
                    endTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                    endTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                    endTimeArrow.setBackgroundResource(R.drawable.arrow_right_disable);
                }
            }
        });
        View gapViewLimited = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapViewLimited.setBackgroundColor(lineColor);

        startY += 1;
        // The limited row is hidden when editing is not allowed or the device hides time rows.
        // Pulling the cursor back by one row and divider lets the start row take its place.
        if(!canEdit || hideTimeRows)
        {
            tvLimited.setVisibility(View.GONE);
            limitedToggle.setVisibility(View.GONE);
            gapViewLimited.setVisibility(View.GONE);
            startY -= rowHeight + 1;
        }

        startTimeLayout = new AbsoluteLayout(getContext());
        startTimeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(w, rowHeight, 0, startY));
        startTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
        startTimeLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (startTimeValue == null || startTimePicker == null)
                {
                    return;
                }
                // The current text is passed to the picker as its starting value.
                startTimePicker.show(startTimeValue.getText().toString(), Gravity.BOTTOM);
            }
        });
        formLayout.addView(startTimeLayout);

        startTimeLabel = addTextView(context, startTimeLayout, getResources().getString(R.string.FileManager_StartTime), labelWidth, rowHeight, margin, 0, 1);
        startTimeLabel.setTextSize(fontSize);
        startTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
        startTimeLabel.setGravity(Gravity.CENTER_VERTICAL);
        startTimeLabel.setLines(2);
        startTimeLabel.setEllipsize(TextUtils.TruncateAt.END);

        String strStartTime = "2018-03-21 15:51";
        startTimeValue = addTextView(getContext(), startTimeLayout, strStartTime, valueWidth, rowHeight, w - 2 * margin - arrowWidth - valueWidth, 0, 1);
        startTimeValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        startTimeValue.setTextColor(getResources().getColor(R.color.common_text_right));
        startTimeValue.setTextSize(smallFontSize);
        startTimeValue.setSingleLine();
        startTimeValue.setEllipsize(TextUtils.TruncateAt.END);

        startTimeArrow = addTextView(getContext(), startTimeLayout, "", arrowWidth, arrowWidth, w - margin - arrowWidth, (rowHeight - arrowWidth) / 2, 1);
        startTimeArrow.setBackgroundResource(R.drawable.arrow_right);
        // For deviceType 7 the start row is hidden without advancing the cursor, so its divider
        // lands where the row would have been.
        if(deviceInfo != null && deviceInfo.deviceType == 7)
        {
            startTimeLayout.setVisibility(View.GONE);
        }
        else
        {
            startY += rowHeight;
        }
        View gapViewStartTime = addTextView(getContext(), formLayout, "", w, 1, 0, startY, 1);
        gapViewStartTime.setBackgroundColor(lineColor);

        startY += 1;
        // With hideTimeRows, the start row and its divider are hidden and the cursor moves back
        // one row and divider.
        if(hideTimeRows)
        {
            startTimeLayout.setVisibility(View.GONE);
            gapViewStartTime.setVisibility(View.GONE);
            startY -= rowHeight + 1;
        }
        // The birthday picker hides its time part and gets strTime, the moment the form was built,
        // as its second bound string.
        birthdayPicker = new DateTimePicker(context, new DateTimePicker.OnDateSelectListener()
        {
            @Override
            public boolean onDateSelected(String strDate, Long dateMillSeconds)
            {
                birthdayValue.setText(strDate.substring(0, 10));
                return true;
            }
        }, "1910-01-01 00:00:00", strTime);
        birthdayPicker.setTimeVisible(false);

        // The start and end pickers share the same pair of bound strings and write the chosen text
        // straight into their value views.
        startTimePicker = new DateTimePicker(context, new DateTimePicker.OnDateSelectListener()
        {
            @Override
            public boolean onDateSelected(String strTime, Long dateMillSeconds)
            {
                startTimeValue.setText(strTime);
                return true;
            }
        }, "2010-01-01 00:00:00", "2037-12-31 23:59:59");

        endTimeLayout = new AbsoluteLayout(getContext());
        endTimeLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(w, rowHeight, 0, startY));
        endTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
        endTimeLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (endTimeValue == null || endTimePicker == null)
                {
                    return;
                }
                endTimePicker.show(endTimeValue.getText().toString(), Gravity.BOTTOM);
            }
        });
        formLayout.addView(endTimeLayout);
        if(hideTimeRows)
        {
            endTimeLayout.setVisibility(View.GONE);
            gapViewStartTime.setVisibility(View.GONE);
            startY -= rowHeight + 1;
        }

        endTimeLabel = addTextView(context, endTimeLayout, getResources().getString(R.string.FileManager_EndTime), labelWidth, rowHeight, margin, 0, 1);
        endTimeLabel.setTextSize(fontSize);
        endTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
        endTimeLabel.setGravity(Gravity.CENTER_VERTICAL);
        endTimeLabel.setLines(2);
        endTimeLabel.setEllipsize(TextUtils.TruncateAt.END);

        String strEndTime = "2018-03-21 17:07";
        endTimeValue = addTextView(getContext(), endTimeLayout, strEndTime, valueWidth, rowHeight, w - 2 * margin - arrowWidth - valueWidth, 0, 1);
        endTimeValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        endTimeValue.setTextColor(getResources().getColor(R.color.common_text_right));
        endTimeValue.setTextSize(smallFontSize);
        endTimeValue.setSingleLine();
        endTimeValue.setEllipsize(TextUtils.TruncateAt.END);

        endTimeArrow = addTextView(getContext(), endTimeLayout, "", arrowWidth, arrowWidth, w - margin - arrowWidth, (rowHeight - arrowWidth) / 2, 1);
        endTimeArrow.setBackgroundResource(R.drawable.arrow_right);

        if(deviceInfo != null && deviceInfo.deviceType == 7)
        {
            endTimeLayout.setVisibility(View.GONE);
        }
        else
        {
            startY += rowHeight;
        }
        // A half-margin background strip closes the list below the last visible row.
        gapView = addTextView(getContext(), formLayout, "", w, margin / 2, 0, startY, 1);
        gapView.setBackgroundColor(getResources().getColor(R.color.common_background));

        endTimePicker = new DateTimePicker(context, new DateTimePicker.OnDateSelectListener()
        {
            @Override
            public boolean onDateSelected(String strTime, Long dateMillSeconds)
            {
                endTimeValue.setText(strTime);
                return true;
            }
        }, "2010-01-01 00:00:00", "2037-12-31 23:59:59");

        // The save bar is added to the page itself, not the scrolling form, so it stays pinned at
        // the bottom; the 1-pixel line at its top separates it from the content.
        AbsoluteLayout bottomLayout = addLayout(getContext(), this, screenWidth, bottomBarHeight, 0, screenHeight - bottomBarHeight);
        bottomLayout.setBackgroundColor(Color.WHITE);
        TextView tvSave = addTextView(context, bottomLayout, "", screenWidth, bottomBarHeight, 0, 0, 1);
        tvSave.setGravity(Gravity.CENTER);
        tvSave.setTextColor(getResources().getColor(R.color.common_text));
        tvSave.setTextSize(fontSize);
        tvSave.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
        tvSave.setBackgroundResource(R.drawable.cfg_btn_click);
        tvSave.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                saveFace();
            }
        });

        gapView = addTextView(getContext(), bottomLayout, "", w, 1, 0, 0, 1);
        gapView.setBackgroundColor(lineColor);

        // Defaults are applied after every row exists: empty text fields, today's date as
        // birthday, and the first entries selected.
        nameInput.setText("");
        birthdayValue.setText(strTime.substring(0, 10));
        genderSpinner.setSelectedId(0);
        nativePlaceInput.setText("");
        idTypeSpinner.setSelectedId(0);
        idNumberInput.setText("");
        phoneInput.setText("");
        ptzNoInput.setText("");
        groupSpinner.setSelectedId(0);
        // The window defaults to the whole current day: substring(0, 11) keeps yyyy-MM-dd plus the
        // space, then 00:00:00 and 23:59:59 are appended. This replaces the text the value views
        // were created with.
        this.startTimeValue.setText(strTime.substring(0, 11) + "00:00:00");
        this.endTimeValue.setText(strTime.substring(0, 11) + "23:59:59");
    }

    /**
     * Stores the target and sets hideTimeRows from the device's software version. It must run
     * before initLayout, since buildForm reads both hideTimeRows and deviceId.
     */
    public void setTarget(String strDevId, int channel)
    {
        this.deviceId = strDevId;
        this.channel = channel;
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(deviceId, true);
        // If the device or its client is not found, hideTimeRows keeps its current value, which
        // starts as false.
        if (deviceInfo != null && deviceInfo.client != null)
        {
            String swVersion = deviceInfo.client.getSoftwareVersion(deviceInfo.sessionId);
            String version = "1_4_3";
            // compareVersions is given "_" as the separator. A result of 0 or more against 1_4_3
            // hides the start and end rows.
            int comparison = AppConfig.compareVersions(swVersion, version, "_");
            if (comparison >= 0)
            {
                hideTimeRows = true;
            }
        }
    }

    /**
     * Collects the form, validates it and hands it to the device client. Checks run in order:
     * empty name, no group list, start after end, selected group not found. Each failure shows a
     * toast and returns before any request. On send it puts up the loading overlay and starts a
     * 30-second save timeout.
     */
    private void saveFace()
    {
        String name = nameInput.getText().toString();
        // Spinner ids map to protocol strings: gender 0 is male and anything else female; ID type
        // 0 is idCard and anything else an empty string.
        String gender = genderSpinner.getSelectedId() == 0 ? "male" : "female";
        String birth = birthdayValue.getText().toString();
        String nativePlace = nativePlaceInput.getText().toString();
        String IDType = idTypeSpinner.getSelectedId() == 0 ? "idCard" : "";
        String IDNumber = idNumberInput.getText().toString();
        String phoneNumber = phoneInput.getText().toString();
        String ptzNo = ptzNoInput.getText().toString().trim();
        int groupId = groupSpinner.getSelectedId();
        boolean isLimited = limitedToggle.isChecked();
        String startTime;
        String endTime;
        // When the limited toggle is off, both times are sent as the string 0 instead of the shown
        // values.
        if (isLimited)
        {
            startTime = this.startTimeValue.getText().toString();
            endTime = this.endTimeValue.getText().toString();
        }
        else
        {
            startTime = "0";
            endTime = "0";
        }
        // The name box turns red and the form scrolls to the top; nameWatcher turns the box grey
        // again when text is typed.
        if (name.equals(""))
        {
            showToast(context, getResources().getString(R.string.FaceFeature_Face_Name_Invalid));
            nameInput.setBackgroundResource(R.drawable.background_redbox);
            scrollView.scrollTo(0, 0);
            return;
        }
        if(groupSpinner.getValues() == null)
        {
            showToast(context, getResources().getString(R.string.FaceFeature_Group_Not_Empty));
            return;
        }

        // The pattern ends at minutes, and SimpleDateFormat.parse(String) ignores text after the
        // parsed part, so the seconds of a yyyy-MM-dd HH:mm:ss value take no part in the
        // comparison.
        if (isLimited)
        {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = format.parse(startTime);
                Date endDate = format.parse(endTime);
                // A positive difference means the start is after the end. A start of 10:30 and an
                // end of 09:00 on one day give 5,400,000 ms, and the save stops. Equal times give
                // 0 and pass.
                long intervalTime = startDate.getTime() - endDate.getTime();
                if (intervalTime > 0)
                {
                    showToast(context, getResources().getString(R.string.FileManager_Selected_Time_Error));
                    return;
                }
            }
            catch (Exception e)
            {
                Logger.error(e.toString());
            }
        }
        // The selected id is matched against the full stored group list to get the guid, name and
        // type the request needs; with no list or no match the save stops.
        Protocol.FaceGroupInfo.FaceGroupEntry groupEntry = null;
        if (groupInfo != null)
        {
            for (Protocol.FaceGroupInfo.FaceGroupEntry group : groupInfo.groups)
            {
                if (group.id == groupId)
                {
                    groupEntry = group;
                    break;
                }
            }
        }
        if(groupEntry == null)
        {
            showToast(context, getResources().getString(R.string.FaceFeature_Group_Not_Empty));
            return;
        }
        hideLoading(this);
        showLoading(getContext(), this, screenWidth, screenHeight, 0, 0);

        // With no target device the result is reported straight away as -1, which showReplyResult
        // maps to the generic save-failed message.
        if(deviceId == null)
        {
            showReplyResult(deviceId, -1);
            return;
        }
        DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(deviceId, true);
        if(deviceInfo != null && deviceInfo.client != null)
        {
            // FaceSdkUtil supplies the face image and an array whose first and second entries are
            // passed after the image data.
            int [] dpi = FaceSdkUtil.getDpi();
            deviceInfo.client.createFaceFeature(name, gender, birth, nativePlace, IDType,
                    IDNumber, phoneNumber, ptzNo, groupEntry.guid, groupId,
                    groupEntry.name, groupEntry.type, startTime, endTime,
                    FaceSdkUtil.getImageData(), dpi[0], dpi[1]);
        }
        else
        {
            showReplyResult("", -1);
        }
        // The save timeout starts after the request step, whether the request was sent or reported
        // as failed.
        startTimeout(saveTimeoutCode);
    }

    public void showReplyResult(String strDevId, int code)
    {
        // The work is posted to handler, so the timer, overlay and toast are handled on the
        // handler's thread even when the result arrives from another thread.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Cancelling stops the pending save timeout, so no timeout toast follows this
                // result.
                timeoutTimer.cancel();
                hideLoading(FaceFeatureView.this);

                String message;
                // Each listed result code picks its own message string; any other code, including
                // -1, shows the generic save-failed message.
                switch (code)
                {
                    case 0:
                        message = getResources().getString(R.string.Configure_Save_Succeed);
                        break;
                    case 536870953:
                        message = getResources().getString(R.string.Configure_No_Authority);
                        break;
                    case 536871030:
                        message = getResources().getString(R.string.ERROR_NO_DISC);
                        break;
                    case 536871043:
                        message = getResources().getString(R.string.FaceFeature_Picture_Too_Small);
                        break;
                    case 536871028:
                        message = getResources().getString(R.string.FaceFeature_TARGET_GROUP_NOT_EXIST);
                        break;
                    case 536871031:
                        message = getResources().getString(R.string.FaceFeature_TARGET_GROUP_FULL);
                        break;
                    case 536871032:
                        message = getResources().getString(R.string.FaceFeature_TARGET_DATABASE_FULL);
                        break;
                    case 536871033:
                        message = getResources().getString(R.string.FaceFeature_FACE_NOT_EXIST);
                        break;
                    case 536870913:
                        message = getResources().getString(R.string.Face_Pic_Exist);
                        break;
                    case 536871025:
                        message = getResources().getString(R.string.FaceFeature_PICTURE_TOO_LARGE);
                        break;
                    case 536871026:
                        message = getResources().getString(R.string.FaceFeature_FACE_EXTRACT_FAILED);
                        break;
                    case 536871034:
                        message = getResources().getString(R.string.FaceFeature_PICTURE_DECODE_FAILED);
                        break;
                    default:
                        message = getResources().getString(R.string.Configure_Save_Failed);
                        break;
                }
                showToast(context, message);
                Logger.debug("-------onCreateFaceFeatureReply-----code = " + code);
                // Only code 0 calls onFinished; after any error the form stays as it was, so the
                // user can try again.
                if (0 == code)
                {
                    if (callback != null)
                    {
                        callback.onFinished();
                    }
                }
            }
        });
    }

    /**
     * Each call builds a new Timer and a one-shot task that sends the given code to handler as an
     * empty message after 30000 ms. Only saveTimeoutCode and groupTimeoutCode are sent; any other
     * type schedules a task that sends nothing.
     */
    public void startTimeout(int type)
    {
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask()
        {
            @Override
            public void run()
            {
                if (type == saveTimeoutCode)
                {
                    handler.sendEmptyMessage(saveTimeoutCode);
                }
                else if (type == groupTimeoutCode)
                {
                    handler.sendEmptyMessage(groupTimeoutCode);
                }
            }
        };
        timeoutTimer.schedule(timeoutTask, 30000);
    }


    // Trims the name back from the cursor until it fits in 31 bytes.
    private TextWatcher nameWatcher = new TextWatcher()
    {
        // The limit counts bytes of the default charset, not characters. selectionStart and
        // selectionEnd hold the cursor position from before trimming so it can be restored.
        private int maxLength = 31;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // count > 0 means characters were inserted; this clears the red box that saveFace sets
            // on an empty name.
            if (count > 0)
            {
                nameInput.setBackgroundResource(R.drawable.background_graybox);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            selectionStart = nameInput.getSelectionStart();
            selectionEnd = nameInput.getSelectionEnd();
            // The listener is removed while trimming and resetting the text, so these edits do not
            // call afterTextChanged again; it is added back at the end.
            nameInput.removeTextChangedListener(nameWatcher);
            if (!TextUtils.isEmpty(nameInput.getText()))
            {
                // Each pass deletes from one character before selectionStart to selectionEnd, then
                // moves both left by one. In UTF-8 a CJK character takes 3 bytes: ten of them fill
                // 30 bytes, and typing an eleventh at the end gives 33, so that character is
                // deleted and the name returns to 30 bytes.
                while (byteLength(s.toString()) > maxLength)
                {
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
            }
            // Setting the text back and restoring the selection puts the cursor where the last
            // deletion left it.
            nameInput.setText(s);
            nameInput.setSelection(selectionStart);
            nameInput.addTextChangedListener(nameWatcher);
        }

        // String.getBytes() encodes with the platform default charset, UTF-8 on Android, so ASCII
        // counts 1 byte and other characters 2 to 4.
        private int byteLength(String str)
        {
            return str.getBytes().length;
        }
    };

    /**
     * Turns a group list into spinner items and selects the first one listed. groupInfo is stored
     * whole for saveFace. Item text depends on the group type; unlisted types keep the
     * SpinnerItem's default text but are still added. Called from handleMessage on the handler's
     * thread.
     */
    public void showGroups(Protocol.FaceGroupInfo groupInfo)
    {
        this.groupInfo = groupInfo;
        ArrayList<SpinnerItem> allGroups = new ArrayList<SpinnerItem>();
        int defaultId = -1;
        for (Protocol.FaceGroupInfo.FaceGroupEntry group : groupInfo.groups)
        {
            SpinnerItem item = new SpinnerItem();
            item.value = group.id;
            item.type = group.type;
            // Groups with id 9 are left out of the spinner, so they can never become the default
            // selection.
            if(item.value == 9)
            {
                continue;
            }
            // Allow and reject groups use their name when it is not empty, else a fixed label,
            // with the id appended for allow. With no name, an allow group with id 2 shows the
            // allow label followed by 2.
            if (group.type.equals("allow"))
            {
                item.text = getResources().getString(R.string.Live_FaceFeature_Allow) + String.valueOf(group.id);
                if(!TextUtils.isEmpty(group.name))
                {
                    item.text = group.name;
                }
            }
            else if (group.type.equals("reject"))
            {
                item.text = getResources().getString(R.string.Live_FaceFeature_Reject);
                if(!TextUtils.isEmpty(group.name))
                {
                    item.text = group.name;
                }
            }
            else if (group.type.equals("limited"))
            {
                // Limited groups use their trimmed name, with no fallback label.
                item.text = group.name.trim();
            }
            else if (group.type.equals("whiteList"))
            {
                item.text = getResources().getString(R.string.Live_FaceFeature_Allow);
            }
            else if (group.type.equals("blackList"))
            {
                item.text = getResources().getString(R.string.Live_FaceFeature_Reject);
            }
            else if (group.type.equals("stranger"))
            {
                item.text = getResources().getString(R.string.Live_FaceFeature_Stranger);
            }
            allGroups.add(item);
            // defaultId ends as the id of the first listed group, or -1 when none are listed.
            if (defaultId == -1)
            {
                defaultId = group.id;
            }
        }
        groupSpinner.setValues(allGroups);
        groupSpinner.setSelectedId(defaultId);
        // With nothing listed, the display text is cleared and a fetch-failed toast is shown; the
        // time rows keep their current state.
        if(allGroups.size() == 0)
        {
            groupSpinner.setDisplayText("");
            showToast(context, getResources().getString(R.string.FaceFeature_GetGroupList_Fail));
        }
        else
        {
            // The selected item's type decides the time rows: they are disabled only when the
            // group is not limited and canEdit is false, which matches onItemSelected.
            String groupType = allGroups.get(groupSpinner.getSelectedIndex()).type;
            if (!groupType.equals("limited")  && !canEdit)
            {
                startTimeLayout.setEnabled(false);
                startTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                startTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                startTimeArrow.setBackgroundResource(R.drawable.arrow_right_disable);
                endTimeLayout.setEnabled(false);
                endTimeLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
                endTimeLabel.setTextColor(getResources().getColor(R.color.common_text_right));
                endTimeArrow.setBackgroundResource(R.drawable.arrow_right_disable);
            }
            else
            {
                startTimeLayout.setEnabled(true);
                startTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                startTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                startTimeArrow.setBackgroundResource(R.drawable.arrow_right);
                endTimeLayout.setEnabled(true);
                endTimeLayout.setBackgroundResource(R.drawable.cfg_btn_click);
                endTimeLabel.setTextColor(getResources().getColor(R.color.common_text));
                endTimeArrow.setBackgroundResource(R.drawable.arrow_right);
            }

        }
    }

    /**
     * An open popup takes the back press; otherwise the save confirm is shown, as with the
     * title-bar back button.
     */
    @Override
    public void onBackPressed()
    {
        if (closePopup())
        {
            return;
        }
        showSaveTip();
    }

    /**
     * Dialog type 12288 is the save confirm from showSaveTip; its result is passed to the host
     * through onFinished.
     */
    @Override
    public void onDialogResult(int dialogType)
    {
        super.onDialogResult(dialogType);
        if (dialogType == 12288)
        {
            if (callback != null)
            {
                callback.onFinished();
            }
        }
    }

    /**
     * Runs on the Looper of the thread that created it in initLayout, as a no-argument Handler
     * does. Group replies and both timeouts are handled here.
     */
    class ReplyHandler extends Handler
    {
        private ReplyHandler()
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Any message cancels the current timer: a group reply stops the group timeout, and a
            // timeout that has already fired has nothing left to stop.
            timeoutTimer.cancel();
            switch (msg.what)
            {
                // 16384 is the what set by onGroupListReply; msg.obj carries the group list.
                case 16384:
                    hideLoading(FaceFeatureView.this);
                    showGroups((Protocol.FaceGroupInfo) msg.obj);
                    break;
                case groupTimeoutCode:
                    hideLoading(FaceFeatureView.this);
                    showToast(context, getResources().getString(R.string.FaceFeature_GetGroupList_TimeOut));
                    break;
                case saveTimeoutCode:
                    hideLoading(FaceFeatureView.this);
                    showToast(context, getResources().getString(R.string.PushConfigure_Save_Timeout));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Wraps the group list in a message with what 16384 and sends it to handler, so showGroups
     * runs on the handler's thread even when this is called from another thread.
     */
    public void onGroupListReply(String strDevId, int code, Protocol.FaceGroupInfo groupInfo)
    {
        Message msg = handler.obtainMessage();
        msg.obj = groupInfo;
        msg.what = 16384;
        handler.sendMessage(msg);
    }

    /**
     * Implemented by the host: canSave decides canEdit, and onSaveRequest is called once from
     * initLayout just before the group timeout starts. onFinished is called after a successful
     * save or a save-confirm result.
     */
    public interface FaceFeatureCallback
    {
        boolean canSave(String strDevId, int channel);

        void onSaveRequest(String strDevId, int channel);

        void onFinished();
    }
}
