/*
 * Builds and runs a form that adds or edits a device entry, or logs in to a device to clear the
 * gesture password, with enterType choosing the variant: 1 shows Save and Preview buttons, 2 shows
 * only Preview plus a Skip area in the title bar, and 3 shows a login button. The host constructs
 * the view, sets its layout params and calls init, which computes sizes, builds the title and then
 * builds the rows. saveDevice and gestureLogin check the typed values and then either change the
 * stored device list directly or start a DeviceConnection with a 30 s timer.
 * onDeviceLoginStateChanged finishes that wait once a login event matches pendingAddress. Work
 * that touches the views is posted as numbered messages to messageHandler, so the timer thread and
 * the login callback never touch the views themselves. The same view also hosts the QR scanner
 * overlay, a radar scan that fills the address drop-down, and configuration popups that open when
 * certain user and password pairs are typed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.push.PushMessageService;
import com.beldevo.skin.DropView;
import com.beldevo.superliveplus.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers such as createLabel, createChildLayout, toastUtils, mainView, showTip, showOverlay and
 * exitAnimation are used without qualification, so they are inherited from ScrollContentLayout.
 */
public class LoginLayout extends ScrollContentLayout 
{
    /**
     * Every size below is zero until initSizes runs. Horizontal sizes are scaled against a
     * 640-pixel-wide reference and vertical ones against a 1136-pixel-high reference, so on a
     * 2272-high screen every vertical size doubles.
     */
    private int         layoutWidth = 0;
    private int         layoutHeight = 0;
    private int         padding = 0; 
    private int         fieldHeight = 0;
    private int         rowHeight = 0;
    private int         labelWidth = 0; 
    private int         buttonMargin = 0;
    /**
     * Set equal to layoutWidth in initSizes; some rows size their fields from contentWidth and
     * others from layoutWidth, and both give the same value.
     */
    private int         contentWidth = 0;      
    /**
     * Width handed to the address DropView in add mode, leaving room on the right for the
     * separator and the QR button.
     */
    private int         innerWidth = 0; 
    /**
     * Always 1, so every separator is one pixel thick and each row takes rowHeight + 1 pixels of
     * vertical space.
     */
    private int         lineHeight = 0;
    private int         sidePadding = 0;
    private int         topOffset = 0;
    
    /**
     * Set by init from the current configuration; layoutLandscape only moves views when this is
     * false.
     */
    private boolean     portrait = true;
    public boolean      loginEnabled = false;
    /**
     * Copied from the init argument in initContent; the Save button reads it to choose between
     * editing and adding.
     */
    private boolean     editMode = false;
    /**
     * Volatile because the timer thread polls it in a loop while stopConnectTimer may clear it
     * from another thread; without volatile the loop might never see the change.
     */
    private volatile boolean timerRunning = true;
    /**
     * Set to true by either Preview button just before saveDevice runs with preview = true.
     */
    private boolean     previewRequested = false;
    
    /**
     * When true, showQrCodeView adds the scanner without calling showOverlay on contentLayout.
     */
    private boolean     standalone = false;
    
    /**
     * The devices used for duplicate-name and duplicate-address checks and for findDeviceById. It
     * holds the same DeviceInfo objects it was given, so an edit in saveDevice changes those
     * objects in place.
     */
    private ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
    /**
     * Filled by showNatServerDialog; list positions match the rows of the ServerAdapter, which
     * holds its own copy.
     */
    private ArrayList<String>  natServers = null;
    /**
     * Entries shown in the address drop-down. Types 1 and 2 create the list in initContent and
     * type 3 creates it in init, before initContent reads it.
     */
    private ArrayList<SpinnerItem> dropDevices;
    
    /**
     * Stays -1 until editDevice finds a matching id. In editor mode, isAddressExists and
     * isNameExists skip the entry with this id so a device does not collide with itself.
     */
    private int                 selectedId = -1;
    /**
     * Address of the connection whose login result is awaited; an empty string means no wait is in
     * progress, so no login event can match it.
     */
    private String              pendingAddress = "";
    /**
     * Filled from a scanned QR code by parseQrCode; serverAddress is later copied into
     * DeviceInfo.serverAddress and is cleared by saveDevice whenever the typed address is an IP or
     * differs from the scanned serial.
     */
    private String              serverSn;
    private String              serverUser;
    private String              serverAddress;
    
    final int layoutTypeConst = 4;
    final int defaultTypeConst = 1;
    /**
     * Chosen by the constructor argument and never changed afterwards; initTitle, initContent, the
     * handler and onDeviceLoginStateChanged all branch on it.
     */
    private int enterType = 1;
      
    /**
     * Full-size child created in initSizes that holds the title and every row; the QR overlay
     * calls show and hide it.
     */
    private ScrollContentLayout   contentLayout = null;
    
    /**
     * The address control in add mode (a drop-down that also accepts typing); in edit mode it
     * stays null and addressEdit is used instead.
     */
    private DropView          addressDrop = null;
    /**
     * Created only in edit mode, so editDevice must not be called with editMode true before
     * init(true).
     */
    private EditText              addressEdit = null;
    private EditText              nameEdit = null;    
    private EditText              userEdit;
    private EditText              passwordEdit = null;
    
    /**
     * Created only for type 1; layoutLandscape checks it for null.
     */
    private RoundButton            saveButton = null;
    private TextView            titleView = null;
    /**
     * Holds the Preview button for types 1 and 2 and the login button for type 3.
     */
    private RoundButton            previewButton = null;
    
    /**
     * Kept between calls so showNatTipDialog can cancel and reuse a dialog that is still open; the
     * OK handler sets it back to null.
     */
    private AlertDialog tipDialog;
    
    TextView    separatorView = null;    
    /**
     * Shared by the push, network and server popups; each Save handler dismisses it and sets it to
     * null, so only one of them is tracked at a time.
     */
    private PopupWindow         popupWindow = null; 
    private AlertDialog natServerDialog = null;
    
    /**
     * Created only in the add-mode branch for types 1 and 2.
     */
    private SaveButton              qrButton = null;
    
    /**
     * Final and set in both constructors, so every handler that hides the keyboard can rely on it.
     */
    private final InputMethodManager inputManager;
    
    /**
     * The last DeviceConnection built by connectDevice. It is assigned inside the asynchronous
     * network-check callback, so until that runs the field still holds its earlier value.
     */
    private DeviceConnection connectionTarget = null;
    /**
     * Replaced by a new scanner each time the drop-down opens; the dismiss callbacks stop
     * whichever scanner is current.
     */
    private RadarScanner       radarScanner;
    /**
     * Connection host used by connectDevice when mainView is null.
     */
    private WXEntryActivity wxActivity = null;
    
    /**
     * Told when the form should close: after a successful save, a back action, or a confirmed NAT
     * tip.
     */
    private OnClickReturnListener returnListener;
    /**
     * Told that the device list changed after saves, edits and successful logins.
     */
    private LoginCallback loginListener;
    private QrCodeView qrCodeView = null;
    
    /**
     * Receives all view updates from background work. Message 0 hides progress, 1 reports a
     * successful login, 4 shows obj as a message for 3000 ms, and 111 refreshes the drop-down
     * values.
     */
    Handler messageHandler = new SafeHandler(new SafeHandler.HandlerCallback() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case 0:
                {
                    toastUtils.hideProgress();
                }
                break;
                    
                // Type 3 is checked first because its success message carries no arg1 or address:
                // it only clears the fields and tells the listener.
                case 1: 
                {
                    if(enterType == 3)
                    {
                        addressDrop.setText("");
                        userEdit.setText("");
                        passwordEdit.setText("");  
                        
                        if(loginListener == null)
                        {
                            return;
                        }
                        
                        loginListener.onDeviceListChanged();
                        return;
                    }
                             
                    // For other types the message must carry arg1 = 1 and the device address in
                    // obj, as set by onDeviceLoginStateChanged.
                    if(msg.arg1 != 1)
                    {
                        return;
                    }
                    
                    toastUtils.hideProgress();

                    // The device must be known to the device manager and already online; otherwise
                    // the progress indicator is hidden and nothing else happens.
                    DeviceInfo deviceInfo = AppConfig.deviceManager.findDevice(msg.obj.toString(), true);
                    
                    if(deviceInfo == null)
                    {
                        return;
                    }
                    
                    if(!deviceInfo.online)
                    {
                        return;
                    }

                    // Builds one channel entry per channel, capped at 9. A 16-channel device gives
                    // entries with channelNo 1 to 9 and channelIndex 0 to 8, all sharing the
                    // parent's address.
                    ArrayList<DeviceInfo> ipcList = new ArrayList<DeviceInfo>();
                    int iCount = (deviceInfo.channelCount <= 9 ? deviceInfo.channelCount : 9); 
                    for (int iChannel = 0; iChannel < iCount; ++iChannel)
                    {
                        DeviceInfo iDev = new DeviceInfo();                                                                                
                        iDev.address = deviceInfo.address; 
                        iDev.channelNo = (iChannel + 1);
                        iDev.isChannel = true;
                        iDev.channelIndex = iChannel;
                        ipcList.add(iDev);
                    }
                    AppConfig.setIpcChannels(ipcList);
                    
                    if(mainView != null)
                    {
                        mainView.switchPage("", 1);
                    }
                    
                    // Only type 2 notifies the listener from here; type 1 closes through its
                    // button handlers instead.
                    if(2 == enterType)
                    {
                        if(loginListener == null)
                        {
                            return;
                        }
                         
                        loginListener.onDeviceListChanged();
                    }  
                }
                break;  
                case 4:
                {
                    // obj must be non-null because toString is called on it; every sender in this
                    // class puts a String here.
                    String errorMsg = msg.obj.toString();
                    toastUtils.hideProgress();
                    showMessage(getContext(), errorMsg, 3000); 
                }
                break;
                // Posted after dropDevices changes, so the drop-down redraws from the current
                // list.
                case 111: 
                {
                    if(null != addressDrop)
                    {
                        addressDrop.refreshValues(dropDevices);
                    }
                }
                break;
            }
        }
    });
    
    /**
     * previewRequested is set by the preview buttons and is not cleared anywhere in this class.
     */
    boolean getPreview()
    {
        return previewRequested;
    }

    /**
     * Constructor for use inside the main activity; connections created later use mainView as
     * their host.
     */
    public LoginLayout(Context context, MainViewActivity mainView, boolean standalone, int iEnterType)
    {
        super(context, mainView);
        this.standalone = standalone;
        this.enterType = iEnterType;
        Logger.info("LoginLayout:iEnterType"+iEnterType);
        
        inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    /**
     * Constructor for use inside wxActivity; mainView is not passed to the base class, so
     * connectDevice falls back to wxActivity.
     */
    public LoginLayout(Context context, WXEntryActivity wxActivity, boolean standalone, int iEnterType)
    {
        super(context);
        this.standalone = standalone;
        this.enterType = iEnterType;
        this.wxActivity = wxActivity;
        Logger.info("LoginLayout:iEnterType"+iEnterType);
        
        inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A null argument leaves the current list untouched; otherwise the list is replaced by the new
     * references.
     */
    public void setDeviceList(ArrayList<DeviceInfo> deviceInfos)
    {
        if(deviceInfos == null)
        {
            return;
        }
        
        deviceList.clear();
        deviceList.addAll(deviceInfos);
    }
    
    /**
     * Must run after init, because it writes to titleView and previewButton and, in edit mode, to
     * addressEdit and nameEdit. It also replaces deviceList just as setDeviceList does.
     */
    public void editDevice(ArrayList<DeviceInfo> deviceInfos, int iDeviceID)
    {
        deviceList.clear();
        deviceList.addAll(deviceInfos);
        
        if (editMode)
        {
            titleView.setText(getResources().getString(R.string.DeviceManager_Modify_Device));
            previewButton.setVisibility(View.INVISIBLE);           

            // Every entry is scanned without stopping, so if two entries share the id the last one
            // fills the fields. If none matches, the fields stay empty and selectedId keeps its
            // old value.
            for (int i = 0; i < deviceInfos.size(); ++i)
            {
                if (iDeviceID == deviceInfos.get(i).id)
                {
                    selectedId = iDeviceID;
                    DeviceInfo device = deviceInfos.get(i);
                    addressEdit.setText(device.address);
                    nameEdit.setText(device.deviceName);
                    userEdit.setText(device.userName);
                    passwordEdit.setText(device.password);
                }
            }         
        }
        else
        {
            titleView.setText(getResources().getString(R.string.Guide_Add_Device));
        }
    }
        
    /**
     * The argument is independent of the orientation test below. It is forwarded as the editMode
     * flag to initContent and to layoutLandscape. getLayoutParams() must
     * already be set on this view, because initSizes reads its width and height.
     */
    public void init(boolean editMode)
    {            
        // In landscape the stored screen sizes are swapped so that screenWidth is the shorter
        // side. For example, 1920 x 1080 becomes width 1080 and height 1920, so all sizes are
        // first computed as for portrait.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            this.portrait = true;
        }
        else
        {           
            this.portrait = false;
            
            AppConfig.updateScreenSize(getContext());
            if (AppConfig.screenWidth > AppConfig.screenHeight)
            {
                int temp = AppConfig.screenHeight;
                AppConfig.screenHeight = AppConfig.screenWidth;
                AppConfig.screenWidth = temp;
            }
        }
        
        // Type 3 needs the empty list before initContent, because its branch there passes
        // dropDevices to the drop view without creating it.
        if(3 == enterType)
        {
            dropDevices = new ArrayList<SpinnerItem>();
            Logger.info("init:mDropDevices:"+dropDevices.size());
        }
        
        // Order matters: initSizes creates contentLayout and fills in the sizes that initTitle and
        // initContent both use.
        initSizes();
        initTitle();
        initContent(editMode);
        // Only after the portrait-style build are the screen sizes updated for landscape and the
        // buttons and drop view moved.
        if (!this.portrait)
        {
            AppConfig.updateLandscapeScreenSize(getContext());
            layoutLandscape(editMode);
        }
    }
    
    /**
     * Adds the rows below the title in order: address, then name (except for type 3), then user
     * and password, then the buttons for enterType. A running offsetY moves down by rowHeight +
     * lineHeight after each row.
     */
    @SuppressWarnings("deprecation")
    private void initContent(boolean editMode)
    {
        this.editMode = editMode;

        // The name gets a length cap and a filter that rejects special characters; a TextWatcher
        // further below also caps it at 24 UTF-8 bytes.
        InputFilter deviceNameFilter[] = {
                new MaxLengthFilter(24),  
                getSpecialCharFilter()};
        
        InputFilter pwdFilter[] = {
                new MaxLengthFilter(16),
        };
        
        InputFilter userFilter[] = {
                new MaxLengthFilter(63)
        };
        
        Resources resource = getResources();
        int backgroundColor = resource.getColor(R.color.login_background);        
        Context context = getContext();
        int lineColor =context.getResources().getColor(R.color.common_line);         
        ScrollContentLayout deviceLayout;
        TextView temp;
        AbsoluteLayout.LayoutParams layoutParams;
        
        // The first row starts half a padding below the title band, which is topOffset tall.
        int offsetY = padding / 2 + topOffset;
        
        // Edit mode uses a plain EditText for the address, because the drop-down with radar scan
        // and QR button is only for adding.
        if (editMode) //Address, Name, User, Password.
        {
            deviceLayout = createChildLayout(getContext(), contentLayout, contentWidth, rowHeight + lineHeight, 0, offsetY);
            temp = createLabel(getContext(), deviceLayout, "", layoutWidth, lineHeight, 0, 0, 1);
            temp.setBackgroundColor(lineColor);
            deviceLayout.setBackgroundColor(backgroundColor);
            
            addressEdit = new EditText(getContext());
            addressEdit.setTextSize(AppConfig.textSizeNormal);
            addressEdit.setTextColor(getResources().getColor(R.color.login_edit_text));
            addressEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            addressEdit.setPadding(5, -1, 0, -1);
            addressEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            addressEdit.setSingleLine();           
            addressEdit.setHint(getResources().getString(R.string.GesturePsw_My_Device));
            addressEdit.setHintTextColor(getResources().getColor(R.color.common_text_hint));
            // Each field starts to the right of its icon and is centred vertically in the row.
            // With contentWidth 720, labelWidth 40 and padding 20, the field starts at x = 100 and
            // is 620 wide.
            layoutParams = new AbsoluteLayout.LayoutParams(contentWidth - labelWidth - padding * 3, fieldHeight, labelWidth + padding * 3, (rowHeight - fieldHeight) / 2);
            addressEdit.setLayoutParams(layoutParams);
            addressEdit.setBackgroundColor(Color.TRANSPARENT);
            deviceLayout.addView(addressEdit); 
            // The icon is labelWidth square, placed one padding from the left and centred
            // vertically.
            createImageView(getContext(), deviceLayout, R.drawable.login_serveraddr, labelWidth, labelWidth, padding, (rowHeight - labelWidth) / 2, 1);
            
            // The bottom separator sits at y = rowHeight, inside the extra lineHeight pixel the
            // row layout was given.
            temp = createLabel(getContext(), deviceLayout, "", layoutWidth, lineHeight, 0, rowHeight, 1);
            temp.setBackgroundColor(lineColor);           
            
            offsetY += rowHeight + lineHeight;
        }
        else
        {
            // Add-mode row; rowHeight + 1 equals rowHeight + lineHeight because lineHeight is 1.
            deviceLayout = createChildLayout(getContext(), contentLayout, layoutWidth, rowHeight + 1, 0, offsetY);
            deviceLayout.setBackgroundColor(backgroundColor);
            temp = createLabel(getContext(), deviceLayout, "", layoutWidth, lineHeight, 0, 0, 1);
            temp.setBackgroundColor(lineColor);
            
            // Types 1 and 2 get a drop-down with an arrow that lists devices found by a radar
            // scan, plus a QR button at the right edge.
            if(3 != enterType)
            {
                dropDevices = new ArrayList<SpinnerItem>();
                addressDrop = createDropView(getContext(), deviceLayout, innerWidth, fieldHeight, AppConfig.screenWidth, R.drawable.editfavgroup_arrow_down, 
                    true, 0, (rowHeight - fieldHeight) / 2, 0, 4, 
                    getResources().getColor(R.color.common_text), false, false, labelWidth, padding, R.drawable.login_serveraddr, true);     
                addressDrop.setHint(getResources().getString(R.string.GesturePsw_My_Device));
                addressDrop.setValues(dropDevices);
                addressDrop.setShowTextColor(getResources().getColor(R.color.login_edit_text));
                
                addressDrop.setOnShowPopupWindowListener(new DropView.OnShowPopupWindowListener() 
                {                

                    @Override
                    public void onShowPopupWindow(boolean isShow)
                    {
                        // Opening the popup empties the list, posts 111 so the stale entries
                        // disappear, and starts a fresh scan. Closing or dismissing it stops the
                        // current scanner.
                        if(isShow)
                        {
                            Logger.info("operation--->Start RadarConnect Device");
                            dropDevices.clear();
                            messageHandler.sendEmptyMessage(111);
                            startRadarScan();
                        }
                        else
                        {
                            if(null != radarScanner)
                            {
                                radarScanner.stopScan();
                            }
                        }
                    }

                    @Override
                    public void onDismiss()
                    {
                        if(null != radarScanner)
                        {
                            radarScanner.stopScan();
                        }
                    }
                });
                addressDrop.setItemInterface(new DropView.ItemInterface() 
                {
                    
                    @Override
                    public void onItemClick(DropView dropView, BaseAdapter adapter, int position, long id)
                    {
                        // Positions outside dropDevices are ignored; a valid pick only copies the
                        // device address into the field.
                        if((position < 0)||(position > (dropDevices.size()-1)))
                        {
                            return;
                        }
                        DeviceInfo devInfo = dropDevices.get(position).device;
                        addressDrop.setText(devInfo.address);
                        Logger.info("operation---> RadarConnect Device：" + devInfo.address);
                    }
                });
                
                // A one-pixel vertical separator, 3/4 of the row tall and starting at rowHeight /
                // 8, so it is centred vertically. With rowHeight 96 it is 72 tall at y = 12,
                // placed beside the QR button.
                separatorView = createLabel(getContext(), deviceLayout, "", 
                    1, rowHeight * 3 / 4, layoutWidth - (sidePadding + padding * 2 - 1), rowHeight / 8, 1);
                separatorView.setBackgroundColor(getResources().getColor(R.color.common_line)); 
                
                // The QR button's x position, layoutWidth - (padding * 2 + sidePadding), puts it
                // at the right end of the row next to the separator.
                qrButton = createImageButton(getContext(), deviceLayout, 
                    R.drawable.login_qrcode, R.drawable.login_qrcode_click, -1, false, new OnButtonClickListener()
                    {
                        @Override
                        public void onButtonClick(View v, boolean isActionUp)
                        {
                           showQrCodeView();                      
                        }                     
                     }, sidePadding + padding * 2, sidePadding, rowHeight, sidePadding, layoutWidth - (padding * 2 + sidePadding), 0);
            }
            
            else
            {
                // Type 3 uses a drop view without an arrow or scan; its popup listeners do
                // nothing.
                addressDrop = createDropView(getContext(), deviceLayout, layoutWidth, fieldHeight, layoutWidth,  0, 
                        false, 0, (rowHeight - fieldHeight) / 2, 0, 4, 
                        getResources().getColor(R.color.common_text), false, false, labelWidth, padding, R.drawable.login_serveraddr, false);     
                addressDrop.setHint(getResources().getString(R.string.GesturePsw_My_Device));
                addressDrop.setShowTextColor(getResources().getColor(R.color.login_edit_text));
                addressDrop.setValues(dropDevices);
                Logger.info("mDropDevices:"+dropDevices.size());
                addressDrop.setOnShowPopupWindowListener(new DropView.OnShowPopupWindowListener() 
                {                

                    @Override
                    public void onShowPopupWindow(boolean isShow)
                    {
                    }

                    @Override
                    public void onDismiss()
                    {
                    }
                });
                addressDrop.setItemInterface(new DropView.ItemInterface() 
                {
                    
                    @Override
                    public void onItemClick(DropView dropView, BaseAdapter adapter, int position, long id)
                    {
                             DeviceInfo devInfo = dropDevices.get(position).device;
                             addressDrop.setText(dropDevices.get(position).device.address);
                    }
                });
                
                // dropDevices was just created empty in init, so during init this branch always
                // enables typing into the field.
                if(dropDevices != null && dropDevices.size() > 0)
                {
                    addressDrop.setInputEnabled(false);
                }
                else
                {
                    addressDrop.setInputEnabled(true);
                }

            }
            
            temp = createLabel(getContext(), deviceLayout, "", layoutWidth, lineHeight, 0, rowHeight, 1);
            temp.setBackgroundColor(lineColor);
            
            offsetY += rowHeight + lineHeight;
        }
        
        // Type 3 has no name row, so nameEdit stays null for that type.
        if(3 != enterType) //Name, User, Password.
        {
            deviceLayout = createChildLayout(getContext(), contentLayout, layoutWidth, lineHeight + rowHeight, 0, offsetY);
            deviceLayout.setBackgroundColor(backgroundColor);      
          
            nameEdit = new EditText(getContext());
            nameEdit.setTextSize(AppConfig.textSizeNormal);
            nameEdit.setTextColor(getResources().getColor(R.color.login_edit_text));
            nameEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            nameEdit.setPadding(0, -1, 0, -1);
            // TYPE_TEXT_FLAG_NO_SUGGESTIONS keeps the keyboard from offering completions for the
            // name.
            nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            nameEdit.setSingleLine();
            nameEdit.setHint(getResources().getString(R.string.Guide_Device_Name));
            nameEdit.setHintTextColor(getResources().getColor(R.color.common_text_hint));
            nameEdit.setFilters(deviceNameFilter);
            layoutParams = new AbsoluteLayout.LayoutParams(contentWidth - labelWidth - padding * 3, fieldHeight, labelWidth + padding * 3, (rowHeight - fieldHeight) / 2);
            nameEdit.setLayoutParams(layoutParams);
            nameEdit.setBackgroundColor(Color.TRANSPARENT);
            deviceLayout.addView(nameEdit); 
            createImageView(getContext(), deviceLayout, R.drawable.login_servername, labelWidth, labelWidth, padding, (rowHeight - labelWidth) / 2, 1);
            
            // Caps the name at 24 UTF-8 bytes. If an edit goes over, the text is replaced by the
            // trimmed part before the edit point. Eight three-byte characters (24 bytes) pass, but
            // a ninth makes 27, so the text falls back to the first eight. Any text after the
            // cursor is dropped too. The setText call fires this watcher again, but the shorter
            // text passes.
            nameEdit.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    byte[] bytes;
                    try
                    {
                        String str = s.subSequence(0, start).toString().trim();
                        bytes = s.toString().getBytes("UTF-8");
                        if(bytes.length > 24)
                        {
                            nameEdit.setText(str);
                            nameEdit.setSelection(str.trim().length());
                        }
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    } 
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after)
                {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    
                }
            });
            
            temp = createLabel(getContext(), deviceLayout, "", layoutWidth, lineHeight, 0, rowHeight, 1);
            temp.setBackgroundColor(lineColor);
            
            offsetY += rowHeight + lineHeight;
        }
        
        // The user row is present for every enterType.
        deviceLayout = createChildLayout(getContext(), contentLayout, layoutWidth, lineHeight + rowHeight, 0, offsetY);
        deviceLayout.setBackgroundColor(backgroundColor);
        
        userEdit = new EditText(getContext());
        userEdit.setTextSize(AppConfig.textSizeNormal);
        userEdit.setTextColor(getResources().getColor(R.color.login_edit_text));
        userEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        userEdit.setPadding(5, -1, 0, -1);
        userEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        userEdit.setSingleLine();
        userEdit.setHint(getResources().getString(R.string.Configure_Account_Password_Username));
        userEdit.setHintTextColor(getResources().getColor(R.color.common_text_hint));
        userEdit.setFilters(userFilter);
        layoutParams = new AbsoluteLayout.LayoutParams(layoutWidth - labelWidth - padding * 3, fieldHeight, labelWidth + padding * 3, (rowHeight - fieldHeight) / 2);
        userEdit.setLayoutParams(layoutParams);
        userEdit.setBackgroundColor(Color.TRANSPARENT);
        deviceLayout.addView(userEdit);    
        createImageView(getContext(), deviceLayout, R.drawable.login_username, labelWidth, labelWidth, padding, (rowHeight - labelWidth) / 2, 1); 
        
        temp = createLabel(getContext(), deviceLayout, "", layoutWidth, lineHeight, 0, rowHeight, 1);
        temp.setBackgroundColor(lineColor);
        
        offsetY += rowHeight + lineHeight;
        
        deviceLayout = createChildLayout(getContext(), contentLayout, layoutWidth, lineHeight + rowHeight, 0, offsetY);
        deviceLayout.setBackgroundColor(backgroundColor);
        
        // Password row; note that saveDevice trims the password while gestureLogin takes it as
        // typed.
        passwordEdit = new EditText(getContext());
        passwordEdit.setTextSize(AppConfig.textSizeNormal);
        passwordEdit.setTextColor(getResources().getColor(R.color.login_edit_text));
        passwordEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        passwordEdit.setPadding(5, -1, 0, -1);
        passwordEdit.setSingleLine();
        passwordEdit.setHint(getResources().getString(R.string.GesturePassword_Forget_Account_Password));
        passwordEdit.setHintTextColor(getResources().getColor(R.color.common_text_hint));
        passwordEdit.setFilters(pwdFilter);
        layoutParams = new AbsoluteLayout.LayoutParams(contentWidth - labelWidth - padding * 3, fieldHeight, labelWidth + padding * 3, (rowHeight - fieldHeight) / 2);
        passwordEdit.setLayoutParams(layoutParams);
        passwordEdit.setBackgroundColor(Color.TRANSPARENT);
        // The password input type is set after setSingleLine, so the masking is not replaced by
        // the single-line setting.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        deviceLayout.addView(passwordEdit);
        createImageView(getContext(), deviceLayout, R.drawable.login_password, labelWidth, labelWidth, padding, (rowHeight - labelWidth) / 2, 1);
        
        temp = createLabel(getContext(), deviceLayout, "", layoutWidth, lineHeight, 0, rowHeight, 1);
        temp.setBackgroundColor(lineColor);   
        
        offsetY += rowHeight + lineHeight;
        
        // Type 3 adds a line of text below the password row instead of a name row.
        if(3 == enterType)
        {
            //Clear gesture psw
            createTextView(getContext(), contentLayout, 
                    getResources().getString(R.string.GesturePsw_Login_Succ_Clear_Psw), getResources().getColor(R.color.common_text_right), AppConfig.textSizeSmall, Gravity.CENTER, layoutWidth - padding * 2, fieldHeight, padding, offsetY, 1);    
        }
        
        // Button height is 76/1136 of the screen height; on a 1920-high screen that is 128.
        int buttonHeight = AppConfig.screenHeight * 76 / 1136; 
        
        int offsetYFromBottom = (layoutHeight - offsetY - fieldHeight) / 2;
            
        // Type 1 stacks Save above Preview. With screenHeight 1920, bottomSpace is 388 and
        // Preview's top is at 1920 - 388 - 128 = 1404. Save's top is one button height plus half a
        // padding higher, at 1276 - padding / 2.
        if(1 == enterType)
        {
            int bottomSpace = AppConfig.screenHeight * 230 / 1136;
            saveButton = createRoundButton(getContext(), contentLayout,getResources().getColor(R.color.login_button_stroke),
                    getResources().getColor(R.color.login_button),  buttonHeight / 2 ,
                     getContext().getResources().getString(R.string.Configure_Alarm_AreaSet_Save), getResources().getColor(R.color.login_button_text), AppConfig.textSizeLarge, 
                        layoutWidth - buttonMargin * 2, buttonHeight, buttonMargin, AppConfig.screenHeight - bottomSpace - buttonHeight * 2 - padding / 2  );
            // saveDevice returns false when it only opened a dialog or rejected the input, so the
            // form closes only on a completed save; the NAT tip dialog closes the form itself when
            // confirmed.
            saveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(editMode)
                    {
                        if(saveDevice(false, false))
                        {
                            if (null != returnListener)
                              {
                                  // The tag is set before the listener is called, so the listener
                                  // can tell a save apart from a plain back action, which does not
                                  // set it.
                                  setTag(R.id.tag_first, true);
                                  returnListener.onClickReturn(LoginLayout.this);
                              }
                        }
                    }
                    else
                    {
                        if(saveDevice(true, false))
                        {
                            if (null != returnListener)
                            {
                                setTag(R.id.tag_first, true);
                                returnListener.onClickReturn(LoginLayout.this);
                            }
                        }
                    }
                }
            });
                    
            previewButton = createRoundButton(getContext(), contentLayout, getResources().getColor(R.color.login_button_stroke), 
                    getResources().getColor(R.color.common_background),  buttonHeight / 2, 
                    getResources().getString(R.string.Configure_PTZ_Advanced_Cruise_Preview), getResources().getColor(R.color.login_button_text_1), AppConfig.textSizeLarge, 
                    layoutWidth - buttonMargin * 2, buttonHeight, buttonMargin, AppConfig.screenHeight - bottomSpace - buttonHeight );
            
            // Preview marks previewRequested and saves through the login path. The device is added only
            // after the login succeeds.
            previewButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    previewRequested = true;
                    saveDevice(true, true);
                }
            });
        } 
        else if(2 == enterType)
        {
            // Type 2 has only Preview, drawn with the filled button colour, placed 240/1136 of the
            // screen height above the bottom.
            int bottomSpace = AppConfig.screenHeight * 240 / 1136;
            previewButton = createRoundButton(getContext(), contentLayout, getResources().getColor(R.color.login_button_stroke), 
                        getResources().getColor(R.color.login_button),  buttonHeight / 2, 
                        getContext().getResources().getString(R.string.Configure_PTZ_Advanced_Cruise_Preview), getResources().getColor(R.color.login_button_text), AppConfig.textSizeLarge, 
                        layoutWidth - buttonMargin * 2, buttonHeight, buttonMargin, AppConfig.screenHeight - bottomSpace - buttonHeight );
            previewButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    previewRequested = true;
                    saveDevice(true, true);
                }
            });
        } 
        else if(3 == enterType)
        {
            // Type 3's button runs gestureLogin instead of saveDevice, but it is stored in
            // previewButton as well.
            int bottomSpace = AppConfig.screenHeight * 240 / 1136;
            previewButton = createRoundButton(getContext(), contentLayout, getResources().getColor(R.color.login_button_stroke), 
                    getResources().getColor(R.color.login_button),  buttonHeight / 2, 
                    getContext().getResources().getString(R.string.GesturePassword_Forget_Login), getResources().getColor(R.color.login_button_text), AppConfig.textSizeLarge, 
                    layoutWidth - buttonMargin * 2, buttonHeight, buttonMargin, AppConfig.screenHeight - bottomSpace - buttonHeight );
        
            previewButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    gestureLogin();
                }
            });
        }
        
    }
    
    /**
     * Computes every size from the current AppConfig screen sizes and this view's layout params,
     * then creates contentLayout. Multiplying before dividing keeps integer precision: a reference
     * value C becomes C * screenHeight / 1136.
     */
    @SuppressWarnings("deprecation")
    private void initSizes()
    {
        topOffset = (LayoutConstants.LAYOUT_TOP_OFFSET * AppConfig.screenHeight / 1136);
        layoutWidth = getLayoutParams().width;
        layoutHeight = getLayoutParams().height;        
        padding = (LayoutConstants.LAYOUT_PADDING * AppConfig.screenWidth / 640);      
        fieldHeight = (LayoutConstants.COMMON_CONTROL_TEXTFIELD_HEIGHT * AppConfig.screenHeight / 1136);
        rowHeight = (LayoutConstants.COMMON_ROW_HEIGHT * AppConfig.screenHeight / 1136);     
        labelWidth = (LayoutConstants.ICON_SIZE * AppConfig.screenHeight / 1136);
        buttonMargin = (LayoutConstants.BUTTON_MARGIN * AppConfig.screenWidth / 640);       
        contentWidth = layoutWidth ;           
        // Example: contentWidth 720, fieldHeight 60 and padding 20 give 720 - 40 - 40 = 640 for
        // the drop view.
        innerWidth = contentWidth - (fieldHeight - padding) - padding * 2;
        lineHeight = 1;
        sidePadding = (LayoutConstants.LAYOUT_RIGHT_SIDE_PADDING * AppConfig.screenHeight / 1136);
        // contentLayout covers the whole view at 0,0 and must exist before initTitle and
        // initContent add to it.
        contentLayout = createChildLayout(getContext(), this, layoutWidth, layoutHeight, 0, 0);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
    }

    /**
     * Draws the title band, topOffset tall. Type 3 changes the text. Type 2 adds a Skip area in
     * the right quarter and returns before the back button is created, so only types 1 and 3 get a
     * back button.
     */
    private void initTitle() 
    {
        titleView = createTextView(getContext(), contentLayout,
                getResources().getString(R.string.Guide_Add_Device), getResources().getColor(R.color.common_title_text),
                AppConfig.textSizeTitle, Gravity.CENTER, layoutWidth, topOffset, 0, 0, 1);
        
        titleView.setBackgroundColor(getResources().getColor(AppConfig.titleBackgroundColor));
        
        if(3 == enterType)
        {
            titleView.setText(getResources().getString(R.string.GesturePsw_Device_Login));
        }
        else if(2 == enterType) 
        {
            // With layoutWidth 720 the Skip area spans x = 540 to 720 and has the title's height.
            AbsoluteLayout addLayout = createChildLayout(getContext(), 
                    contentLayout, layoutWidth / 4, topOffset, layoutWidth - layoutWidth / 4, 0);
            // Skip asks mainView to switch to page 3 and does nothing when there is no mainView.
            addLayout.setOnClickListener(new OnClickListener()              
            {               
                @Override
                public void onClick(View v) 
                {                  
                    if (null != mainView)
                    {
                        mainView.switchPage("", 3);
                    }
                }
            });
                
            final TextView skip = createLabel(getContext(), addLayout, getResources().getString(R.string.Guide_Skip), 
                    layoutWidth / 4, topOffset, 0, 0, 1);
            skip.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            skip.setPadding(0, 0, padding, 0);
            skip.setTextSize(AppConfig.textSizeSmall);
            skip.setTextColor(Color.WHITE);
            skip.setSingleLine();
            skip.setEllipsize(TextUtils.TruncateAt.END);
            
            // Dims the Skip text to alpha 100 while pressed and restores white on up or cancel.
            // Returning false lets the view go on handling the touch, so the click listener above
            // still fires.
            addLayout.setOnTouchListener(new OnTouchListener()
            {                 
                @Override
                public boolean onTouch(View v, MotionEvent event){
                    
                    switch (event.getAction()) {
                        
                        case MotionEvent.ACTION_DOWN: {                    
                            skip.setTextColor(Color.argb(100, 255, 255, 255));                     

                        }
                        break;

                        case MotionEvent.ACTION_UP: 
                        {                   
                            skip.setTextColor(Color.WHITE);
                        }
                        break;

                        case MotionEvent.ACTION_CANCEL: 
                        {
                            skip.setTextColor(Color.WHITE);
                        }
                        break;
                    }
                    
                    return false;
                }
            });
            
            return;
        }
        
        createImageButton(getContext(), contentLayout, 
             R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1, false, new OnButtonClickListener()
             {
                 @Override
                 public void onButtonClick(View v, boolean isActionUp) {
                     // Back is ignored while the main view has clicks disabled, for example during
                     // the QR exit animation. The share sheet's form has no main view.
                     if (null == mainView || mainView.backEnabled)
                     {                          
                         inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
                         if (null != returnListener)
                         {
                             returnListener.onClickReturn(LoginLayout.this);
                         }                     
                     }
                 }
                 
              }, sidePadding + padding * 2, sidePadding, topOffset, sidePadding, 0, 0);
    }
    
    /**
     * Creates the scanner only when none is shown, so repeated taps do nothing while it is open.
     * The keyboard is hidden first. The scanner covers the whole screen and its camera starts only
     * after it is added.
     */
    public void showQrCodeView() {
        hideSoftInput();
        
        if (qrCodeView == null) {
            Logger.info("operation--->Click Qrcode");
            qrCodeView = new QrCodeView(getContext(), this, mainView);
            qrCodeView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
            qrCodeView.init();
            if (!standalone){
                showOverlay(contentLayout, qrCodeView);
            }
            addView(qrCodeView);
            qrCodeView.startCamera();
        }
        
    }
    protected boolean startRadarScan()
    {
        radarScanner = new RadarScanner();
        radarScanner.startScan();
        radarScanner.setScanListener(new RadarScanner.ScanListener() 
        {
            @Override
            public void onDeviceFound(DeviceInfo dev)
            {
                if(isDeviceAdded(dev))
                {
                    return;
                }
                
                SpinnerItem si = new SpinnerItem();
                si.text = new StringBuffer().append(dev.model).append("(").append(dev.address).append(")").toString();
                si.device = dev;
                dropDevices.add(si);
                messageHandler.sendEmptyMessage(111);
            }
        });
        return true;
    }
      
    /**
     * 检查设备是否已被添加到系统。
     * @return true - 重复， false - 不重复
     */
    private boolean isDeviceAdded(DeviceInfo devInfo)
    {
        // The drop-down entries are checked first. An exception in that pass, such as a null
        // address, ends it without a result and the check falls through to deviceList.
        try
        {
            for(int i=0; i<dropDevices.size(); i++)
            {
                DeviceInfo iDev = dropDevices.get(i).device;
                if((iDev==null))
                {
                    continue;
                }
                if(iDev.address.equals(devInfo.address))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
        }
        
        int iSize = deviceList.size();
        for (int i = 0; i < iSize; i++)
        {
            DeviceInfo iDev = deviceList.get(i);
            if (iDev == null)
            {
                continue;
            }
            
            if (iDev.address.equals(devInfo.address))
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Addresses without a dot are treated as serials and upper-cased, matching how saveDevice
     * stores them, so "ab12" is found as "AB12". IP addresses must match exactly, including the
     * ":80" that saveDevice appends.
     */
    public boolean isAddressExists(String s, boolean editor_mode) 
    {
        if (deviceList == null)
        {
            return false;
        }
        
        if(s.indexOf(".") == -1)
        {
            s = s.toUpperCase();
        }
        
        for (int i = 0; i < deviceList.size(); i++)
        {    
            DeviceInfo d = deviceList.get(i);
            
            if (editor_mode == false)
            {
                if (d.address.equals(s))
                {
                    return true;
                }
            } 
            else
            {    
                // In editor mode the device being edited is skipped, so keeping its own address is
                // not a duplicate.
                if (d.id != selectedId)
                {
                    if (d.address.equals(s))
                    {
                        return true;
                    }
                }
            }

        }
            
        return false;
    }
    
    /**
     * Same rule as isAddressExists but for names, and the comparison is case-sensitive.
     */
    public boolean isNameExists(String s, boolean editor_mode)
    {
        if (deviceList == null)
        {
            return false;
        }
        
        for (int i = 0; i < deviceList.size(); i++)
        {
            DeviceInfo d = deviceList.get(i);

            if (editor_mode == false)
            {
                if (d.deviceName.equals(s)) 
                {
                    return true;
                }
            }
            else
            {
                if (d.id != selectedId)
                {
                    if (d.deviceName.equals(s)) 
                    {
                        return true;
                    }
                }
            }
        }
            
        return false;
    }

    /**
     * Compares the address with the <sn> tag of the last QR result, ignoring case. With no QR
     * result or no tag, the serial is "" and any non-empty address counts as different.
     */
    public boolean isDifferentFromQrCode(String s) 
    {
        s = s.toUpperCase();

        String server = extractTag(AppConfig.qrCodeResult, "<sn>", "</sn>");

        server = server.toUpperCase();

        if (server.equals(s))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns the text between the first fromPart and the next toPart after it, so "<sn>AB</sn>"
     * gives "AB". Returns "" when either marker is missing.
     */
    String extractTag(String src, String fromPart, String toPart)
    {
        int idxFrom = src.indexOf(fromPart);
        
        if (idxFrom == -1)
        {
            return "";
        }
        
        int idxTo = src.indexOf(toPart, idxFrom);
        
        if (idxTo == -1)
        {
            return "";
        }
        
        return src.substring(idxFrom + fromPart.length(), idxTo);
    }

    /**
     * Returns null when the list is null or empty or no entry has the id.
     */
    private DeviceInfo findDeviceById(int selectedId)
    {
        if (null == deviceList ||
            0 == deviceList.size())
        {
            return null;
        }
        final int size = deviceList.size();
        for (int i = 0; i < size; ++i)
        {
            DeviceInfo dev = deviceList.get(i);
            if (null != dev &&
                dev.id == selectedId)
            {
                return dev;
            }
        }
        return null;
    }
    
   /**
    * Reads the form and checks it in order: special user/password pairs, address form, address,
    * port, name, duplicate name, then user. After that it edits the selected device (addMode
    * false) or adds a new one. It returns true only when the form may close; a preview returns
    * true once the connection has started.
    */
   public boolean saveDevice(boolean addMode, boolean preview)
    {    
        String name = nameEdit.getText().toString().trim();
        // Add mode reads the drop-down, edit mode reads the plain address field; nameEdit must
        // exist, so types 1 and 2 are the ones meant to call this.
        String address = addMode ? addressDrop.getText().trim() : addressEdit.getText().toString().trim();
        String user = userEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        int port = 80;
        
        // Each configured pair opens a configuration popup instead of saving; the checks run in
        // order NAT, push, network, then server, and the first match wins.
        if(user.equals(AppConfig.natConfigUser) && password.equals(AppConfig.natConfigPassword))
        {
            showNatServerDialog(); 
            return false;
        }
        
        if(user.equals(AppConfig.pushConfigUser) && password.equals(AppConfig.pushConfigPassword))
        {
            showPushConfigPopup();
            return false;
        }
        
        if(user.equals(AppConfig.networkConfigUser) && password.equals(AppConfig.networkConfigPassword))
        {
            showNetworkConfigPopup();
            return false;
        }
        
        if(user.equals(AppConfig.serverConfigUser) && password.equals(AppConfig.serverConfigPassword))
        {
            showServerAddressPopup();
            return false;
        }
        
        if(address.contains("."))
        {
            serverAddress = "";
            int index = address.indexOf(":");
            if(index == -1)
            {
                address = address + ":80";
            }
            else
            {
                try
                {
                    port = Integer.parseInt(address.substring(index+1));
                }
                catch (NumberFormatException e)
                {
                    showTip(getContext(), getResources().getString(R.string.No_Use_Tip13));
                    return false;
                }
            }
        }
        else
        {
            address = address.toUpperCase();
            if(address.length() > 30 )
            {
                showTip(getContext(), getResources().getString(R.string.Login_Address_Invalid));
                return false;
            }
        }
        
        // A scanned server address is kept only when the typed serial still matches the scanned
        // one.
        if (isDifferentFromQrCode(address)) 
        {
            serverAddress = "";
        }

        // An empty field has no dot, so it takes the serial path and arrives here as "". Focus
        // goes to whichever address control this mode uses.
        if (address.equals("")) 
        {
            showTip(getContext(), getResources().getString(R.string.No_Use_Login_Address_Invalid));

            if(addMode)
            {
                if (null != addressDrop)
                {
                    addressDrop.focus();
                }
            }
            else
            {
                if (null != addressEdit)
                {
                    addressEdit.requestFocus();
                }
            }

            return false;
        }

        // Only the IP form changes port from 80; ":-1" parses to -1 and fails here, as does
        // ":70000".
        if(port < 0 || port > 65535 )
        {
            showTip(getContext(), getResources().getString(R.string.No_Use_Tip13));           
            return false;
        }
        
        if (name.equals(""))
        {
            showTip(getContext(), getResources().getString(R.string.No_Use_DeviceNameNil));
            
            if (null != nameEdit)
            {
                nameEdit.requestFocus();
            }
            
            return false;
        }

        // In edit mode (addMode false) the device's own name is excluded from the duplicate check.
        if ( isNameExists(name, !addMode))
        {
            showTip(getContext(), getResources().getString(R.string.ServerList_Already_Exist));

            return false;
        }  
        
        // Only the user name is required; an empty password is accepted.
        if (user.equals("")) 
        {
            showTip(getContext(), getResources().getString(R.string.Login_Username_Invalid));

            if (null != userEdit)
            {
                userEdit.requestFocus();
            }
            return false;
        }

        DeviceInfo device;
        
        // Edit path. If selectedId matches no device nothing is changed, yet the keyboard is still
        // hidden and true is returned.
        if (!addMode)
        {
            device = findDeviceById(selectedId);
            if (null == device)
            {
                ;
            }
            else
            {    
                if (isAddressExists(address, true)) 
                {
                    showTip(getContext(), getResources().getString(R.string.NO_Use_Tip4));
                    return false;
                }
                
                // updateDevice is keyed by the old address and runs before the comparisons below,
                // which still read the old values from device.
                AppConfig.deviceManager.updateDevice(device.address, address, name, user, password);

                // When only the name differs, the device is renamed in place and stays connected;
                // if nothing differs at all, nothing is saved and no listener is told.
                if (device.address.equals(address) &&
                    device.userName.equals(user) &&
                    device.password.equals(password)) 
                {
                    if (!device.deviceName.equals(name))
                    {
                        String oldName = device.deviceName;
                        device.deviceName = name;
                        device.serverAddress = serverAddress;
                        updateGroupDeviceName(device);
                        // A device that is previewing with previewState 10 is also renamed in its
                        // preview slot.
                        if (device.previewing &&
                            device.previewState == 10 &&
                            null != mainView)
                        {
                            mainView.refreshDeviceList(deviceList);
                            mainView.renameDevice(oldName, name, device.previewIndex);
                        }                                               
                        
                        if (AppConfig.cloudLogin)
                        {
                            AppConfig.deviceManager.syncDevices();
                        }
                        else
                        {
                            AppConfig.deviceManager.saveDevices(false);
                        }
                        
                        if (null != loginListener)
                        {
                            loginListener.onDeviceListChanged();
                        }                                                                 
                    }                  
                } 
                else 
                {    
                    // When address, user or password changed, the device is disconnected and
                    // registered again with the new values.
                    boolean needRefresh = false;
                    
                    // A changed address removes the old entry from the manager and the main view;
                    // if it was previewing, the main view's list is refreshed at the end.
                    if (!device.address.equals(address))
                    {
                        AppConfig.deviceManager.deleteDevice(device);
                        mainView.removeDevice(device);
                        
                        if (device.previewing &&
                            device.previewState == 10 &&
                            null != mainView)
                        {
                            needRefresh = true;
                        }
                    }
                    
                    AppConfig.deviceManager.disconnectDevice(device.address);
                    
                    if (null != device.client)
                    { 
                        device.client.disconnect();
                    }
                    
                    // Cached device data is cleared when the address or the user changes, but not
                    // for a password-only change.
                    if (!device.address.equals(address) ||
                        !device.userName.equals(user))
                    {
                        AppConfig.deviceManager.clearDeviceCache(device);
                        
                        device.cachedInfo = null;
                        device.cachedId = "";
                    }
                    
                    // After an address change, a connection is made below only if the connection
                    // state is normal; with the old address allowConnect keeps its previous value.
                    if (!device.address.equals(address))
                    {
                        device.allowConnect = false;
                    }
                    
                    // The device is reset to offline with no preview and no login error, then
                    // added back to the manager.
                    device.deviceName = name;
                    device.address = address;
                    device.userName = user;
                    device.password = password;
                    device.online = false;
                    device.serverAddress = serverAddress;
                    device.previewing = false;
                    device.previewState = 0;
                    device.loginError = -1;
                    AppConfig.deviceManager.addDevice(device);
                    
                    if (ConnectionState.INSTANCE.isConnectNormal()||device.allowConnect)
                    {
                        connectDevice(name, address, "", user, password, false, false, 0, false);
                    }
                    
                    if (needRefresh)
                    {
                        mainView.refreshDeviceList(deviceList);
                    }

                    if (AppConfig.cloudLogin)
                    {
                        AppConfig.deviceManager.syncDevices();
                    }
                    else
                    {
                        AppConfig.deviceManager.saveDevices(false);
                    }
                    
                    if (null != loginListener)
                    {
                        loginListener.onDeviceListChanged();
                    }      
                    
                    Logger.info("operation---> Save-Modify device:" + device.address);
                }
            }
            
            inputManager.hideSoftInputFromWindow(getWindowToken(), 0);

            return true;
        }
        
        // Add path: the address must be new; the name was already checked.
        if (isAddressExists(address, false)) 
        {
            showTip(getContext(), getResources().getString(R.string.NO_Use_Tip4));
            return false;
        }

       // IP addresses, or serials with the tip turned off, are committed now. Otherwise the tip
       // dialog is shown and this returns false; the dialog's OK button commits and closes the
       // form.
       if(address.contains(".") || !isNatTipEnabled())
       {
           return commitDevice(preview);
       }
       
       showNatTipDialog(addMode, preview, getResources().getString(R.string.FaceFeature_Camera_Kindly_Reminder), 
               getResources().getString(R.string.DeviceMana_Not_Prompt), getResources().getString(R.string.Instant_Konw), new String[]{getResources().getString(R.string.ServerList_NAT_Connect_Tip)});
        return false;
    }
      
   /**
    * Reads the field values again from the views. Without preview, the device is added, connected
    * if the state allows, and saved. With preview, only a login is started; the device is added
    * later by onDeviceLoginStateChanged.
    */
   private boolean commitDevice(boolean preview)
   {         
       String name = nameEdit.getText().toString().trim();
       String address = addressDrop.getText().trim();
       String user = userEdit.getText().toString().trim();
       String password = passwordEdit.getText().toString().trim();
       
       if(false == preview)
       {
           DeviceInfo device = new DeviceInfo();
           device.deviceName = name;
           device.address = address;
           device.userName = user;
           device.password = password;
           // A new device may connect later unless the connection state is passive; an immediate
           // connection is made only in the normal state.
           device.allowConnect = !ConnectionState.INSTANCE.isConnectPassive();
           
           // The record is added before the device object, and the list is saved or synced only
           // after both are in place.
           AppConfig.deviceManager.addDeviceRecord(address, name, user, password);
           AppConfig.deviceManager.addDevice(device);                 
           if (ConnectionState.INSTANCE.isConnectNormal())
           {
               connectDevice(name, address, "", user, password, false, false, 0, false);
           }
           
           if (AppConfig.cloudLogin)
           {
               AppConfig.deviceManager.syncDevices();
           }
           else
           {
               AppConfig.deviceManager.saveDevices(false);
           }
           
           if (null != loginListener)
           {
               loginListener.onDeviceListChanged();
           }      
           
           inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
       }
       
      else //preview
       {
           // Save-and-preview: nothing is added yet. The device is added by
           // onDeviceLoginStateChanged when a login for pendingAddress succeeds. The 30 s timer and the
           // progress indicator cover the wait.
           pendingAddress = address;
           connectDevice(name, address, "", user, password, false, false, 0, true);
           
           startConnectTimer();
           toastUtils.showProgress();
       }
       
        return true;
    }
   
    /**
     * Checks the address, port and user the same way saveDevice does, but needs no name and takes
     * the password untrimmed. It then starts a login-only connection with the 30 s timer.
     */
    public void gestureLogin() 
    {
        String address = addressDrop.getText().toString().trim();

        String user = userEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        int port = 80;
        
        if (-1 != address.indexOf("."))
        {
            int index = address.indexOf(":");
            
            if(index == -1)
            {
                address = address + ":80";
            }
            else
            {
                try
                {
                    port = Integer.parseInt(address.substring(index+1));
                }
                catch (NumberFormatException e)
                {
                    showTip(getContext(), getResources().getString(R.string.No_Use_Tip13));
                    return;
                }
            }
        }
        else
        {
            address = address.toUpperCase();
            if(address.length() > 30 )
            {
                showTip(getContext(), getResources().getString(R.string.Login_Address_Invalid));
                return;
            }
        }

        if (address.equals("")) 
        {
            showTip(getContext(), getResources().getString(R.string.No_Use_Login_Address_Invalid));
            return;
        }
        if(port < 0 || port > 65535 )
        {
            showTip(getContext(), getResources().getString(R.string.No_Use_Tip13));           
            return;
        }
        if (user.equals("")) 
        {
            showTip(getContext(), getResources().getString(R.string.Login_Username_Invalid));
            return;
        }
        
        {
            // The address must match a stored device unless no devices are stored, so an empty
            // list accepts any address.
            boolean local_device = false;
            List<DeviceInfo> devices = AppConfig.deviceManager.getDevices();

            for (DeviceInfo d : devices)
            {
                if (d.address.equals(address))
                {
                    local_device = true;
                    break;
                }
            }

            if (local_device == false){
                if ((0<devices.size())){
                    showTip(getContext(), getResources().getString(R.string.Gesture_Login_Device_Not_Exists));
                    return;
                }
            }
        }
        
        toastUtils.showProgress();
        pendingAddress = address;
        // Loginflag true keeps the connection out of the manager's list; success in
        // onDeviceLoginStateChanged clears the gesture password and closes the connection.
        connectDevice("", address, "", user, password, false, true, 0, true);
        
        startConnectTimer();   
    }
    
    /**
     * Builds a fixed list of eight server addresses and shows it in a dialog with a title row and
     * four list rows, 5 * cellHeight + padding tall. The dialog cannot be cancelled, so it closes
     * only when a row is tapped.
     */
    private void showNatServerDialog() 
    {       
        natServers = new ArrayList<String>();
        natServers.add("relay1.example:40002");
        natServers.add("relay2.example:80");
        natServers.add("relay3.example:80");
        natServers.add("relay4.example:80");
        natServers.add("relay5.example:80");
        natServers.add("relay6.example:80");
        natServers.add("relay7.example:80");
        natServers.add("relay8.example:40002");
        
        Resources res = getResources();
        Context cont = getContext();
        
        final int padding = LayoutConstants.LAYOUT_PADDING * AppConfig.screenWidth / 640;
        final int cellHeight = LayoutConstants.LAYOUT_TOP_OFFSET * AppConfig.screenHeight / 1136;
        
        int width = getLayoutParams().width - padding * 2;
        final int itemHeight = cellHeight * 5 + padding *1;

        ScrollContentLayout portLayout = new ScrollContentLayout(getContext());
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, itemHeight, 0, 0);
        portLayout.setLayoutParams(layoutParams);
        portLayout.setBackgroundResource(R.drawable.background_whitebox_fillet);
        
        TextView line0 = createLabel(cont, portLayout, getResources().getString(R.string.No_Use_Nat_Server_Addr), width, 
                cellHeight, 0, 0, 1);
        line0.setTextColor(getResources().getColor(R.color.common_text));
        line0.setTextSize(AppConfig.textSizeNormal);
        line0.setGravity(Gravity.CENTER);
        line0.setBackgroundResource(R.drawable.background_bluebox_fillet);
        
        createLabel(cont, portLayout, "", width, 1, 0, cellHeight - 1, 1).setBackgroundColor(res.getColor(R.color.common_line));
        
        ListView listView = createListView(cont, portLayout, width, cellHeight * 4, 0, cellHeight, 1);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
        listView.setDivider(null);      
        listView.setSelector(R.drawable.info_listview_shape);
        listView.setVerticalScrollBarEnabled(true);
        // Each tap flips natServerChanged, closes the dialog and saves the chosen address.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AppConfig.natServerChanged = !AppConfig.natServerChanged;
                natServerDialog.dismiss();
                
                if(position < 0 || position > parent.getCount())
                {
                    return;
                } 
                saveNatServer(natServers.get(position));
            }
        });
        
        // The adapter gets the same width as the dialog, so its rows line up with the title row.
        listView.setAdapter(new ServerAdapter(getContext(), natServers, width));
        
        natServerDialog = new AlertDialog.Builder(getContext()).create();
        natServerDialog.getWindow().setLayout(width, itemHeight);
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        natServerDialog.show();
        natServerDialog.setCanceledOnTouchOutside(false);
        natServerDialog.setCancelable(false);
        natServerDialog.setContentView(portLayout);
    }
    
    /**
     * A null address is ignored. Otherwise it is saved under the key "address" and also kept in
     * AppConfig so the list can highlight it.
     */
    private void saveNatServer(String address)
    {
        if (null == address)
        {
            return;
        }
        
        Properties env = new Properties();
        env.put("address", address);
        AppConfig.deviceManager.saveNatServer(env);
        AppConfig.natServerAddress = address;
    }
    
    /**
     * Lists the server addresses, one row per entry, each cellHeight tall with a one-pixel divider
     * at the bottom. The row whose text equals AppConfig.natServerAddress is drawn in the
     * highlight colour.
     */
    class ServerAdapter extends BaseAdapter
    {   
        private Context ct = null;
        private ArrayList<String> items = null;
        private int itemWidth = 0;
        private int itemHeight = 0;
        
        /**
         * Copies the items, so later changes to natServers do not change the rows shown.
         */
        public ServerAdapter(Context context, List<String> items, int itemWidth) 
        {
            this.ct = context;
            this.items = new ArrayList<String>();
            this.items.addAll(items);
            this.itemWidth = itemWidth;
            this.itemHeight = LayoutConstants.LAYOUT_TOP_OFFSET * AppConfig.screenHeight / 1136;
        } 
        
        @Override
        public int getCount() 
        {
            return items.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }       
        
        public final class ItemHolder  
        {  
            TextView label;
            ImageView divider;
        }
        
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;    
            
            // A row view and its holder are built only once; recycled views keep the holder in
            // their tag.
            if(view==null)
            {    
                view = new AbsoluteLayout(ct);
                ItemHolder holder = new ItemHolder();
                holder.label = new TextView(ct);
                holder.label.setTextSize(AppConfig.textSizeNormal);
                holder.label.setTextColor(LoginLayout.this.getResources().getColor(R.color.common_text));
                // padding here is LoginLayout's field set by initSizes, not the local in
                // showNatServerDialog.
                holder.label.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidth - padding * 2, itemHeight, padding, 0));
                holder.label.setGravity(Gravity.CENTER);
                ((AbsoluteLayout)view).addView(holder.label);
                
                holder.divider = new ImageView(ct);
                holder.divider.setLayoutParams(new AbsoluteLayout.LayoutParams(itemWidth - padding * 2, 1, padding, itemHeight - 1));
                holder.divider.setBackgroundColor(LoginLayout.this.getResources().getColor(R.color.common_line));
                ((AbsoluteLayout)view).addView(holder.divider);
                
                view.setTag(holder); 
            }   
            
            // A position outside the list returns the view without filling it.
            if(position > (items.size()-1) || position < 0)
            {
                return view;
            }
            ItemHolder holder = (ItemHolder)view.getTag();
            
            view.setId(position);
            
            String text = items.get(position);           
            holder.label.setText(text);
            holder.divider.setVisibility(View.VISIBLE);
            if(text.equals(AppConfig.natServerAddress))
            {
                holder.label.setTextColor(LoginLayout.this.getResources().getColor(R.color.common_button_click));
            }
            else
            {
                holder.label.setTextColor(Color.BLACK); 
            } 
            
            return view;
        }  
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
    }

    /**
     * Copies the device's current name to every group entry with the same address, so it must run
     * after deviceName has been updated.
     */
    public void updateGroupDeviceName(DeviceInfo device)
    {
        ArrayList<GroupInfo> userData = AppConfig.deviceManager.getGroups();
        if((userData!=null) && (userData.size()>0))
        {
            for(int i=0; i<userData.size(); i++)
            {
                ArrayList<DeviceInfo> group = userData.get(i).devices;
                for(int j=0; j<group.size(); j++)
                {
                    DeviceInfo groupDev = group.get(j);
                    if(groupDev.address.equals(device.address))
                    {
                        groupDev.deviceName = device.deviceName;
                        group.set(j, groupDev);
                    }
                }
            }
        }
    }
    
    /**
     * Connects asynchronously: the DeviceConnection is created only after the network check
     * reports back, using mainView as host, or wxActivity when there is no mainView. created =
     * true sets the login listener to that host. Loginflag false adds the connection to the
     * manager's list.
     */
    void connectDevice(final String deviceAlias, final String deviceSN, final String deviceGroup, final String user, final String psw, final boolean saveToDb, final boolean Loginflag, final int type, final boolean created)
    {
        NetworkManager.getInstance().checkNetwork(0, 0L, new ConnectCallback() 
        { 
            @Override
            public void onResult(int networktype)
            {
                if(mainView != null)
                {
                    connectionTarget = new DeviceConnection(getContext(), mainView, deviceAlias, deviceSN, deviceGroup, user, psw, saveToDb, Loginflag, type);
                    if(created)
                    {
                        connectionTarget.setLoginListener(mainView);
                    }
                }
                else if(wxActivity != null )
                {
                    connectionTarget = new DeviceConnection(getContext(), wxActivity, deviceAlias, deviceSN, deviceGroup, user, psw, saveToDb, Loginflag, type);
                    if(created)
                    {
                        connectionTarget.setLoginListener(wxActivity);
                    }
                }
                
                // Type 3 marks the connection as coming from gesture login.
                if(3 == enterType)
                {
                    connectionTarget.setFromGesture(true);
                }
                
                if(!Loginflag)
                {
                    AppConfig.deviceManager.addConnection(connectionTarget);
                }
            }
        });
   }
    
    /**
     * Each call starts a new polling thread that reads the shared timerRunning flag, so
     * stopConnectTimer or a timeout ends it.
     */
    public void startConnectTimer()
    {
        Thread timer = new Thread("Connect Timer Thread in GesturePswLcok") 
        {
            @Override
            public void run() 
            {
                long startTime = System.currentTimeMillis();
              
                while (timerRunning )
                {
                    long nowTime = System.currentTimeMillis();
                    // Polls with no sleep until stopConnectTimer clears timerRunning or 30 * 1000
                    // ms pass. On timeout it closes the pending connection and clears pendingAddress,
                    // so a late login event no longer matches. It then posts message 4 with the
                    // timeout text. Setting startTime to 0 is harmless because timerRunning is
                    // already false and the loop ends.
                    if (30 * 1000 <= (nowTime - startTime))
                    {
                        if(connectionTarget != null)
                        {
                            connectionTarget.close(false);
                        }
                        timerRunning = false;
                        pendingAddress = "";
                        
                        Message    newMsg = messageHandler.obtainMessage();
                        newMsg.what = 4;
                        newMsg.obj = getResources().getString(R.string.No_Use_Tip7);
                        messageHandler.sendMessage(newMsg);
                        
                        startTime = 0;
                    }
                }
            }
        };

        // The flag is raised before the thread starts; otherwise the loop could see it still false
        // from an earlier stop and exit at once.
        timerRunning = true;
        timer.start();
    }
    
    public void stopConnectTimer()
    {
        timerRunning = false;
    }
    
    public void setLoginLayoutInterface(LoginCallback loginListener)
    {
        this.loginListener = loginListener;
    }
    
    public void setOnClickReturnListener(OnClickReturnListener returnListener)
    {
        this.returnListener = returnListener;
    }
    
    /**
     * Called for login state changes of any device, so most events are not ours (see the pendingAddress
     * test).
     */
    @Override
    public void onDeviceLoginStateChanged(PushEvent event, DeviceInfo devInfo, int errCode)
    {
        // Events without a device, or arriving while pendingAddress is null, are ignored.
        if(devInfo == null)
        {
            return;
        }
            
        if(pendingAddress == null)
        {
            return;
        }
        
        boolean hasHandled = false;
            
        // A login event counts as ours only when its address equals pendingAddress. The address was
        // normalized before connecting, so the same normalized form must come back. Every branch
        // below clears pendingAddress once it has handled the event, so a second event for the same
        // address is ignored.
        if(pendingAddress.equals(devInfo.address))
        {          
            // Type 3 hides the progress indicator here, because its success message 1 does not
            // hide it.
            if(enterType == 3)
            {
                messageHandler.sendEmptyMessage(0);
            }
            
            hasHandled = true;
            stopConnectTimer();
        }

        // errCode 0 is success. 1 is a login failure whose text depends on devInfo.loginError. 3,
        // 101 and 102 each post their own fixed text. Any other code does nothing, even for a
        // matching event.
        switch (errCode)
        {
            case 0:
            {
                if(hasHandled)
                {
                    pendingAddress = "";
                 
                    // A successful gesture login closes the connection, clears and turns off the
                    // gesture password, saves the config, and posts message 1 so the fields are
                    // emptied.
                    if(enterType == 3)
                    {
                        if(connectionTarget != null)
                        {
                            connectionTarget.setLoginListener(null);
                            connectionTarget.close(false);
                        }
                        AppConfig.deviceManager.setGesturePassword("");
                        GlobalUnit.gesturePasswordEnabled = false; //Close gesture psw lock.
                        AppConfig.deviceManager.saveConfig();
                        
                        messageHandler.sendEmptyMessage(1);
                        
                        return;
                    }
                    else
                    {
                        // Other types keep the connection, add the device, save or sync the list,
                        // and post message 1 with arg1 = 1 and the address, so the handler builds
                        // the channel list.
                        AppConfig.deviceManager.addConnection(connectionTarget);
                        AppConfig.deviceManager.addDevice(devInfo);
                        
                        if (AppConfig.cloudLogin)
                        {
                            AppConfig.deviceManager.syncDevices();
                        }
                        else
                        {
                            AppConfig.deviceManager.saveDevices(false);
                        }
                        
                        Message newMsg = messageHandler.obtainMessage();
                        newMsg.arg1 = 1;                
                        newMsg.obj = devInfo.address;
                        
                        newMsg.what = 1;
                        messageHandler.sendMessage(newMsg);
                    }
                }
            }
            break;
            
            case 1:
            {         
                Logger.debug("onBaseDeviceLoginStateChanged m_iReconnectCount = 1");
            
                if(hasHandled)
                {
                    pendingAddress = "";
                    
                    if(connectionTarget != null)
                    {
                        connectionTarget.setLoginListener(null);
                        connectionTarget.close(false);
                    }
                    
                    // Reasons 1 to 5, 18 and 19 map to specific texts; any other reason posts an
                    // empty message.
                    int reason = devInfo.loginError;
                                      
                    String msg = "";
                    switch (reason)
                    {
                        case 1:
                        {
                            msg = getContext().getString(R.string.No_Use_Tip8);
                        }
                        break;
                        case 2:
                        {
                            msg = getContext().getString(R.string.Root_Login_Failed);
                        }
                        break;
                        case 3:
                        {
                            msg = getContext().getString(R.string.Login_Failed_Over_Flow);
                        }
                        break;
                        case 4:
                        {
                            msg = getContext().getString(R.string.Root_Login_Net_Limit);
                        }
                        break;
                        case 5:
                        {
                            msg = getContext().getString(R.string.Configure_No_Authority);
                        }
                        break;
                        case 18:
                        {
                            msg = getContext().getString(R.string.Login_FAIL_SYSTEM_BUSY); 
                        }
                        break;
                        case 19:
                        {
                            msg = getContext().getString(R.string.Login_Fail_User_Locked);
                        }
                        break;    
                     }
                
                    Message  newMsg = messageHandler.obtainMessage();
                    newMsg.what = 4;
                    newMsg.obj  = msg;
                    messageHandler.sendMessage(newMsg);   
                }
            }
            break;
            
            case 3:
            {
                if(hasHandled)
                {
                    pendingAddress = "";
                    if (connectionTarget != null)
                    {
                        connectionTarget.setLoginListener(null);
                        connectionTarget.close(false);
                    }
                    
                    Message    newMsg = messageHandler.obtainMessage();
                    newMsg.what = 4;
                    newMsg.obj = getResources().getString(R.string.NO_Use_Connect_Stop);
                    messageHandler.sendMessage(newMsg);
                }
            }
            break;
        
            case 101:
            {
                if(hasHandled)
                {
                    pendingAddress = "";
                    
                    if (connectionTarget != null)
                    {
                        connectionTarget.setLoginListener(null);
                        connectionTarget.close(false);
                    }
             
                    Message newMsg = messageHandler.obtainMessage();
                    newMsg.what = 4;
                    newMsg.obj = getResources().getString(R.string.ServerListViewLayout_Network_Connect_Failure);
                    messageHandler.sendMessage(newMsg);               
                }
            }
            break;
        
            case 102:
            {
                if(hasHandled)
                {
                    pendingAddress = "";
                    
                    if (connectionTarget != null)
                    {
                        connectionTarget.setLoginListener(null);
                        connectionTarget.close(false);
                    }
                    
                    Message    newMsg = messageHandler.obtainMessage();
                    newMsg.what = 4;
                    newMsg.obj = getResources().getString(R.string.No_Use_Unknown_Device);
                    messageHandler.sendMessage(newMsg);
                }
            }
            break;
        }
    }

    /**
     * actionId 0 reports an invalid code, 1 parses AppConfig.qrCodeResult, and any other value
     * (onBackKey passes 2) only closes the scanner.
     */
    @Override
    public void onQrCodeResult(final int actionId) 
    {
        contentLayout.setVisibility(View.VISIBLE);
        hideOverlay(contentLayout, qrCodeView);
        
        // Back is disabled while the exit animation runs; the handler re-enables it once the
        // animation ends.
        exitAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (null != mainView)
                {
                    mainView.backEnabled = false;
                }
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Clean-up is posted to the handler rather than done inside onAnimationEnd, so the
                // scanner is removed after the animation callback has returned.
                messageHandler.post(new Runnable()
                {                
                    @Override
                    public void run()
                    {
                        if(null != mainView)
                        {
                            mainView.backEnabled = true;
                        }
                        
                        if(actionId == 0)
                        {
                            showTip(getContext(), getResources().getString(R.string.QRCode_Invalid));
                        }
                        else if(actionId == 1)
                        {
                            if (!AppConfig.qrCodeResult.equals(""))
                            {
                                parseQrCode(AppConfig.qrCodeResult);
                            }
                        }
                        
                        if (null != qrCodeView)
                        {
                            qrCodeView.setVisibility(View.INVISIBLE);
                            qrCodeView.removeAllViews();
                            removeView(qrCodeView);          
                            qrCodeView = null;
                        }
                    }           
                });
            }
        });
    }
    
    /**
     * A code with an <sn> tag fills serial, user and "ip:port", with port 80 when the port tag is
     * empty; a port that is not a number reports an invalid code. Otherwise an http(s) URL offers
     * to open it, and any other text becomes the serial with user "admin" and no IP.
     */
    void parseQrCode(String data) {
        // The serial, user and address read from the code are stored in fields, and saveDevice
        // uses serverAddress later. The form shows the serial in the address field, not the IP.
        serverSn = AppConfig.deviceManager.parseTag(data, "<sn>", "</sn>");
        if (!serverSn.equals("")){
            serverUser = AppConfig.deviceManager.parseTag(data, "<user>", "</user>");
            serverAddress = AppConfig.deviceManager.parseTag(data, "<ip>", "</ip>");           
            String port = AppConfig.deviceManager.parseTag(data, "<port>", "</port>");
            int nPort = 80;
            if (!port.equals("")) {
                try {
                    nPort = Integer.parseInt(port);
                } catch (NumberFormatException e) {
                    showTip(getContext(), getResources().getString(R.string.QRCode_Invalid));
                    return;
                }
            }
            serverAddress =     serverAddress + ":" + nPort;
            // The address is passed through the device manager's normalizeAddress after the port
            // is appended, so "ip" with an empty port tag becomes "ip:80" before normalizing.
            serverAddress = AppConfig.deviceManager.normalizeAddress(serverAddress);
        } else {
            if (AppConfig.qrCodeResult.toUpperCase().startsWith("HTTP://") || AppConfig.qrCodeResult.toUpperCase().startsWith("HTTPS://")){
                if (null != toastUtils){
                    toastUtils.showConfirmDialog(AppConfig.qrCodeResult, getResources().getString(R.string.QRcode_URL_Goto), 
                        getResources().getString(R.string.Free_Version_Alert_Cancel), 0);
                }
                return;
            }
            
            serverSn = AppConfig.qrCodeResult;
            serverUser = "admin";
            serverAddress = "";
        }
        
        if (serverSn.equals("")){
            showTip(getContext(), getResources().getString(R.string.QRCode_Invalid));
        } else {
            
            // Only the last 24 characters of the default name are kept; a 30-character name keeps
            // characters 6 to 29. The password field is cleared.
            String deviceAlias = AppConfig.deviceManager.getDefaultDeviceName();
            
            if (deviceAlias.length() > 24)
            {
                deviceAlias = deviceAlias.substring(deviceAlias.length() - 24, deviceAlias.length());
            }
            
            nameEdit.setText(deviceAlias);
            addressDrop.setText(serverSn);
            userEdit.setText(serverUser);
            passwordEdit.setText("");
            
            Logger.info("operation--->add server By qrcode-serveradd=" + serverSn);
        }
    }
    
    /**
     * The scanner is released only while it is visible; an invisible one is left as it is.
     */
    @Override
    public void release() {
        super.release();
        if(null != addressDrop)
        {
            addressDrop.dismissPopup();
        }
        
        if (null != qrCodeView && 
            View.VISIBLE == qrCodeView.getVisibility()) {
            qrCodeView.release();
        }
    }
    
    /**
     * While the scanner is visible, back stops the camera and closes the scanner with code 2, so
     * nothing is parsed. Otherwise back closes the form like the back button.
     */
    @Override
    public void onBackKey() {
        if(null != qrCodeView && 
            View.VISIBLE == qrCodeView.getVisibility()) {
            qrCodeView.stopCamera();
            onQrCodeResult(2);
        } else {  
            inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
            
            if (null != returnListener)
            {
                returnListener.onClickReturn(LoginLayout.this);
            }
        }
    }
    
    /**
     * Permission and activity results are forwarded to the scanner only while it is visible.
     */
    @Override
    public void onPermissionResult(int id, boolean result) {
        super.onPermissionResult(id, result);
        if(null != qrCodeView && 
            View.VISIBLE == qrCodeView.getVisibility()) {
            qrCodeView.onPermissionResult(id, result);
        }           
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(null != qrCodeView && 
            View.VISIBLE == qrCodeView.getVisibility()) {
            qrCodeView.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Opens a popup that edits the NAT server "host:port", shows the push client id, edits the
     * push configuration text, and has a Save row. Rows sit at y = k * cellHeight + k * padding
     * for k = 1 to 4, so the popup is 5 * cellHeight + 6 * padding tall.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void showPushConfigPopup() 
    {        
        Resources res = getResources();
        Context cont = getContext();
        
        final int padding = LayoutConstants.LAYOUT_PADDING * AppConfig.screenWidth / 640;
        final int cellHeight = LayoutConstants.LAYOUT_TOP_OFFSET * AppConfig.screenHeight / 1136;
        
        int width = getLayoutParams().width - padding * 2;
        final int itemHeight = cellHeight * 5 + padding * 6;

        ScrollContentLayout portLayout = new ScrollContentLayout(getContext());
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, itemHeight, 0, 0);
        portLayout.setLayoutParams(layoutParams);
        portLayout.setBackgroundResource(R.drawable.background_whitebox_fillet);
        
        TextView line0 = createLabel(cont, portLayout, getResources().getString(R.string.Help_Sence_PushCfg), width, 
                cellHeight, 0, 0, 1);
        line0.setTextColor(getResources().getColor(R.color.common_text));
        line0.setTextSize(AppConfig.textSizeNormal);
        line0.setGravity(Gravity.CENTER);
        line0.setBackgroundResource(R.drawable.background_bluebox_fillet);
        
        createLabel(cont, portLayout, "", width, 1, 0, cellHeight - 1, 1).setBackgroundColor(res.getColor(R.color.common_line));
        
        // The field starts with the current host and port joined by a colon.
        String address =  NatServerConfig.host+":"+NatServerConfig.port;
        
        final EditText natAddressEdit = createEditText(cont, portLayout, address, width - padding * 2, cellHeight, padding, cellHeight + padding, 1, 1);
        natAddressEdit.setBackgroundResource(R.drawable.background_themecolorbox_fillet);
        natAddressEdit.setFocusable(true);
        natAddressEdit.setFocusableInTouchMode(true);
        natAddressEdit.requestFocus();
        natAddressEdit.setTextColor(Color.BLACK);
        
        TextView cid = createLabel(cont, portLayout, PushMessageService.clientId, width - padding * 2, 
                cellHeight, padding, padding * 2 + cellHeight * 2, 1);
        cid.setTextColor(Color.BLACK);
        cid.setTextSize(AppConfig.textSizeNormal);
        cid.setBackgroundResource(R.drawable.background_themecolorbox_fillet);
        
        createLabel(getContext(), portLayout, "", width, 1, 0, cellHeight - 1, 1).setBackgroundColor(res.getColor(R.color.common_line));
        
        final EditText pushConfigEdit = createEditText(getContext(), portLayout, AppConfig.getPushConfig(), width - padding * 2, cellHeight, padding, cellHeight * 3 + padding * 3, 1, 1);
        pushConfigEdit.setBackgroundResource(R.drawable.background_themecolorbox_fillet);
        pushConfigEdit.setTextColor(Color.BLACK);
        
        TextView yes = createLabel(getContext(), portLayout, getResources().getString(R.string.Configure_Alarm_AreaSet_Save), width - padding * 2, 
                cellHeight, padding, cellHeight * 4 + padding * 4, 1);
        yes.setTextColor(Color.BLACK);
        yes.setGravity(Gravity.CENTER);
        yes.setTextSize(AppConfig.textSizeNormal);
        yes.setBackgroundResource(R.drawable.background_themecolorbox_fillet);
        
        yes.setOnClickListener(new View.OnClickListener()
        {            
            @Override
            public void onClick(View v)
            {
                // Text after the first colon becomes the port, and with no colon the port is 80;
                // a port that is not a number shows a tip and saves nothing. "changed" compares
                // against the old host and port, so the push server is reconnected only on a real
                // change. The push config text is saved either way.
                String text = natAddressEdit.getText().toString().trim();
                int portIndex = text.indexOf(":");
                boolean changed = false;
                
                if (portIndex != -1){
                    
                    String ip = text.substring(0, portIndex);
                    int port;
                    try
                    {
                        port = Integer.parseInt(text.substring(portIndex + 1));
                    }
                    catch (NumberFormatException e)
                    {
                        showTip(getContext(), getResources().getString(R.string.No_Use_Tip13));
                        return;
                    }
                    if (!NatServerConfig.host.equals(text.substring(0, portIndex)) ||
                            NatServerConfig.port != port) 
                    {
                         changed = true;
                    }
                    
                    NatServerConfig.host = ip;
                    NatServerConfig.port = port;
                    
                } else {
                    
                    if (!NatServerConfig.host.equals(text) ||
                            NatServerConfig.port != 80)
                    {
                        changed = true;
                    }
                    
                    NatServerConfig.host = text;
                    NatServerConfig.port = 80;
                }
                
                AppConfig.setPushConfig(pushConfigEdit.getText().toString().trim());
                AppConfig.deviceManager.saveConfig();
                
                if (changed) 
                {
                    if (null != mainView)
                    {
                        mainView.reconnectPushServer();
                    }
                }
                
                // The popup is dismissed and the shared field cleared, so the next popup starts
                // from a fresh PopupWindow.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        
        createLabel(getContext(), portLayout, "", width, 1, 0, cellHeight * 4 + padding * 4, 1);
        
        popupWindow = new PopupWindow(portLayout);
        popupWindow.setWidth(width);
        popupWindow.setHeight(itemHeight);
        // The popup is given a background drawable so that setOutsideTouchable can close it when
        // the user touches outside.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the edit fields inside the popup take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(this, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
     
        // Toggles the soft keyboard so it opens for the focused host field.
        mgr.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Activity修改为横屏
     */
    public void layoutLandscape(boolean editMode)
    {
        // Used only in landscape: hides the QR button and its separator, widens the drop view to
        // the full screen width, and places Save and Preview side by side, each (layoutWidth - 4 *
        // buttonMargin) / 2 wide.
        if (!portrait)
        {
            if (separatorView != null)
            {
                separatorView.setVisibility(INVISIBLE);
            }
            if (qrButton != null )
            {
                qrButton.setVisibility(INVISIBLE);
            }
            if(addressDrop != null)
            {
                setViewLayout(addressDrop, AppConfig.screenWidth, fieldHeight, 0, (rowHeight - fieldHeight) / 2);
                addressDrop.setDropWidth(AppConfig.screenWidth);
            }
            
            // Here the button height scales with AppConfig.screenWidth, whereas initContent scales
            // it with screenHeight.
            int buttonHeight = AppConfig.screenWidth * 76 / 1136;
            int bottomSpace = AppConfig.screenWidth * 230 / 1136;
            int temp = (layoutWidth - buttonMargin * 4) / 2;
            
            if(saveButton != null)
            {
                if(editMode)
                {
                    // In edit mode only Save is placed, centred. With screenWidth 1920,
                    // layoutWidth 1920 and buttonMargin 40 it is 880 wide at x = (1920 - 880) / 2
                    // = 520.
                    setViewLayout(saveButton, (layoutWidth - buttonMargin * 4) / 2, buttonHeight, (AppConfig.screenWidth - temp) / 2, AppConfig.screenHeight - buttonHeight - (AppConfig.screenHeight - topOffset - rowHeight * 4 - buttonHeight) / 2);
                }
                else
                {
                    // In add mode Save sits at the left margin; with the numbers above, Preview's
                    // x is 1920 - 40 - 880 = 1000. Both share a y that centres them in the space
                    // below four rows.
                    setViewLayout(saveButton, (layoutWidth - buttonMargin * 4) / 2, buttonHeight, buttonMargin, AppConfig.screenHeight - buttonHeight - (AppConfig.screenHeight - topOffset - rowHeight * 4 - buttonHeight) / 2);  
                }
            }
            
            if(previewButton != null && !editMode)
            {
                setViewLayout(previewButton, (layoutWidth - buttonMargin * 4) / 2, buttonHeight, AppConfig.screenWidth - buttonMargin-(layoutWidth - buttonMargin * 4) / 2, AppConfig.screenHeight - buttonHeight - (AppConfig.screenHeight - topOffset - rowHeight * 4 - buttonHeight) / 2);                
            }
        }
    }

    /**
     * Hides progress, any toast dialog, and the drop-down popup.
     */
    public void closeDialogs()
    {
        toastUtils.hideProgress();
        toastUtils.dismissDialog();
        
        if(null != addressDrop)
        {
            addressDrop.dismissPopup();
        }
    }

    /**
     * State 0 confirms the URL dialog opened by parseQrCode and opens the scanned text as a VIEW
     * intent; without mainView nothing is opened.
     */
    @Override
    public void onDialogResult(int state)
    {
        super.onDialogResult(state);
        if(state == 0)
        {
            if(null != mainView)
            {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(AppConfig.qrCodeResult);
                intent.setData(content_url);
                mainView.startActivity(intent);
            }
        }
    }
    
    /**
     * Popup with a title, one field holding AppConfig.networkConfig, and a Save row; it is 3 *
     * cellHeight + 4 * padding tall.
     */
    private void showNetworkConfigPopup() 
    {       
        Resources res = getResources();
        Context cont = getContext();
        
        final int padding = LayoutConstants.LAYOUT_PADDING * AppConfig.screenWidth / 640;
        final int cellHeight = LayoutConstants.LAYOUT_TOP_OFFSET * AppConfig.screenHeight / 1136;
        
        int width = getLayoutParams().width - padding * 2;
        final int itemHeight = cellHeight * 3 + padding * 4;

        ScrollContentLayout portLayout = new ScrollContentLayout(getContext());
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, itemHeight, 0, 0);
        portLayout.setLayoutParams(layoutParams);
        portLayout.setBackgroundResource(R.drawable.background_whitebox_fillet);
        
        TextView line0 = createLabel(cont, portLayout, getResources().getString(R.string.Configure_UI_Item_Network), width, 
                cellHeight, 0, 0, 1);
        line0.setTextColor(getResources().getColor(R.color.common_text));
        line0.setTextSize(AppConfig.textSizeNormal);
        line0.setGravity(Gravity.CENTER);
        line0.setBackgroundResource(R.drawable.background_bluebox_fillet);
        
        createLabel(cont, portLayout, "", width, 1, 0, cellHeight - 1, 1).setBackgroundColor(res.getColor(R.color.common_line));
        
        final EditText networkEdit = createEditText(cont, portLayout, AppConfig.networkConfig, width - padding * 2, cellHeight, padding, cellHeight + padding, 1, 1);
        networkEdit.setBackgroundResource(R.drawable.background_themecolorbox_fillet);
        networkEdit.setFocusable(true);
        networkEdit.setFocusableInTouchMode(true);
        networkEdit.requestFocus();
        networkEdit.setTextColor(Color.BLACK);
        
        TextView yes = createLabel(getContext(), portLayout, getResources().getString(R.string.Configure_Alarm_AreaSet_Save), width - padding * 2, 
                cellHeight, padding, padding * 2 + cellHeight * 2, 1);
        yes.setTextColor(Color.BLACK);
        yes.setGravity(Gravity.CENTER);
        yes.setTextSize(AppConfig.textSizeNormal);
        yes.setBackgroundResource(R.drawable.background_themecolorbox_fillet);
        
        yes.setOnClickListener(new View.OnClickListener()
        {            
            @Override
            public void onClick(View v)
            {
                // The trimmed text is kept in AppConfig and also saved through saveNetworkConfig.
                AppConfig.networkConfig = networkEdit.getText().toString().trim();
                AppConfig.saveNetworkConfig(getContext(), AppConfig.networkConfig);
                
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        
        createLabel(getContext(), portLayout, "", width, 1, 0, cellHeight * 4 + padding * 4, 1);
       
        popupWindow = new PopupWindow(portLayout);
        popupWindow.setWidth(width);
        popupWindow.setHeight(itemHeight);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(this, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
     
        mgr.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    private void hideSoftInput() {
        // Hides the keyboard for this view's window if the service is available; showQrCodeView
        // calls it so the scanner is not covered.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        // 得到InputMethodManager的实例  
        if (imm != null) {  
            // 隐藏软键盘  
            imm.hideSoftInputFromWindow(getWindowToken(), 0);  
        }  
    }

    /**
     * Pattern.compile runs on every filter call. If any character of the inserted text is in the
     * class, the whole insertion is rejected; otherwise it is kept unchanged. Pasting "cam 1"
     * inserts nothing, because the space is in the class.
     */
    private InputFilter getSpecialCharFilter(){
        return new InputFilter() {
            
            String regEx = "[ `~!@#$%^&*()+=|{}'\":;',\\[\\].<>\uff1c\uff1e\u300a\u300b\uff5e/?\uff01\uffe5\u00a5\u20ac\u00a3\u2022\u2026\u2026\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u300c\u300d\u300e\u300f\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";  
            
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) 
            {  
                Pattern p = Pattern.compile(regEx);  
                Matcher m = p.matcher(source.toString());  
                
                if(m.find()) 
                {  
                    return "";  
                }  
                
                return source;  
            }  
        };  
    }
    
    /**
     * Same layout as the network popup, but it edits AppConfig.customServerAddress and saves it
     * through the device manager under the key "address".
     */
    private void showServerAddressPopup() 
    {
        Resources res = getResources();
        Context cont = getContext();
        
        final int padding = LayoutConstants.LAYOUT_PADDING * AppConfig.screenWidth / 640;
        final int cellHeight = LayoutConstants.LAYOUT_TOP_OFFSET * AppConfig.screenHeight / 1136;
        
        int width = getLayoutParams().width - padding * 2;
        final int itemHeight = cellHeight * 3 + padding * 4;

        ScrollContentLayout portLayout = new ScrollContentLayout(getContext());
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, itemHeight, 0, 0);
        portLayout.setLayoutParams(layoutParams);
        portLayout.setBackgroundResource(R.drawable.background_whitebox_fillet);
        
        TextView line0 = createLabel(cont, portLayout, getResources().getString(R.string.Configure_UI_Item_Network), width, 
                cellHeight, 0, 0, 1);
        line0.setTextColor(getResources().getColor(R.color.common_text));
        line0.setTextSize(AppConfig.textSizeNormal);
        line0.setGravity(Gravity.CENTER);
        line0.setBackgroundResource(R.drawable.background_bluebox_fillet);
        
        createLabel(cont, portLayout, "", width, 1, 0, cellHeight - 1, 1).setBackgroundColor(res.getColor(R.color.common_line));
        
        final EditText serverEdit = createEditText(cont, portLayout, AppConfig.customServerAddress, width - padding * 2, cellHeight, padding, cellHeight + padding, 1, 1);
        serverEdit.setBackgroundResource(R.drawable.background_themecolorbox_fillet);
        serverEdit.setFocusable(true);
        serverEdit.setFocusableInTouchMode(true);
        serverEdit.requestFocus();
        serverEdit.setTextColor(Color.BLACK);
        
        TextView yes = createLabel(getContext(), portLayout, getResources().getString(R.string.Configure_Alarm_AreaSet_Save), width - padding * 2, 
                cellHeight, padding, padding * 2 + cellHeight * 2, 1);
        yes.setTextColor(Color.BLACK);
        yes.setGravity(Gravity.CENTER);
        yes.setTextSize(AppConfig.textSizeNormal);
        yes.setBackgroundResource(R.drawable.background_themecolorbox_fillet);
        
        yes.setOnClickListener(new View.OnClickListener()
        {            
            @Override
            public void onClick(View v)
            {
                // This Save keeps the text untrimmed, unlike the network popup.
                Properties env = new Properties();
                env.put("address", serverEdit.getText().toString());
                AppConfig.deviceManager.saveServerAddress(env);
                AppConfig.customServerAddress = serverEdit.getText().toString();
                
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        
        createLabel(getContext(), portLayout, "", width, 1, 0, cellHeight * 4 + padding * 4, 1);
        
        popupWindow = new PopupWindow(portLayout);
        popupWindow.setWidth(width);
        popupWindow.setHeight(itemHeight);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(this, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
     
        mgr.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * The tip shows only when the stored flag (true by default) is set and AppConfig reports NAT
     * tip support.
     */
    private boolean isNatTipEnabled()
    {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SNEnableTable", Context.MODE_PRIVATE);  
        boolean state = sharedPreferences.getBoolean("state", true);
        return state && AppConfig.isNatTipSupported();  
    }

    /**
     * Stores the do-not-show choice; apply writes in the background, so this returns before the
     * write finishes.
     */
    private void setShowTipState(boolean state)
    {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("SNEnableTable", Context.MODE_PRIVATE).edit();   
        editor.putBoolean("state", state);
        editor.apply();
    }
    
    /**
     * 提示面板
     * @param addMode 添加模式
     * @param preview 是否登录
     * @param str 提示内容
     * @param checkBoxStr 复选提示内容
     * @param btn 按钮文字
     * @param supports 提示条目
     */
    private void showNatTipDialog(final boolean addMode, final boolean preview, String str, String checkBoxStr, String btn, final String... supports) 
    {
        // Width is 4/5 of the screen, rounded down to a multiple of 6: 1080 gives 864, and 1000
        // gives 800, which becomes 798.
        int width = (AppConfig.screenWidth * 4) / 5 ;
        width = width - width % 6;
        int height = AppConfig.screenHeight * 192 / 1136;
        // The divider thickness scales with the screen but is never less than 1.
        int lineheight = (int) (AppConfig.screenWidth * 0.3 / 1136.0);
        if (lineheight < 1) 
        {
            lineheight = 1;
        }
        int buttonHeight = AppConfig.screenHeight * 80 / 1136;
        int padding = LayoutConstants.LAYOUT_PADDING * AppConfig.screenWidth / 640;
        int infoheight = height - buttonHeight - lineheight;
        int checkboxPadding = LayoutConstants.BUTTON_MARGIN * AppConfig.screenWidth / 640;
        int infoHorizontalPadding = LayoutConstants.DIALOG_ITEM_MARGIN * AppConfig.screenWidth / 640;
        int btnWidth = AppConfig.screenWidth * 344 / 640;
        int checkBoxSize = LayoutConstants.CHECKBOX_SIZE * AppConfig.screenWidth / 640;

        // A dialog still open is cancelled and shown again with new content. A new dialog is sized
        // and made non-cancellable only when none exists; the OK handler sets the field back to
        // null.
        if (null != tipDialog)
        {
            tipDialog.cancel();
        }
        else
        {
            tipDialog = new AlertDialog.Builder(getContext()).create();
            tipDialog.setCancelable(false);
            tipDialog.getWindow().setLayout(width, height);
        }
        
        // show() comes before setContentView for the same reason as in showNatServerDialog.
        tipDialog.show();

        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(params);
        ll.setBackgroundResource(R.drawable.background_promp_box);
        ll.setOrientation(LinearLayout.VERTICAL);
        tipDialog.setContentView(ll);
        tipDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        TextView label = new TextView(getContext());
        params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = LayoutConstants.DIALOG_TITLE_TOP_MARGIN * AppConfig.screenHeight / 1136;
        label.setPadding(-1, -1, -1, -1);
        label.setLayoutParams(params);
        label.setMinHeight(infoheight - buttonHeight);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(AppConfig.textSizeLarge);
        label.setText(str);
        label.setTextColor(getContext().getResources().getColor(R.color.login_button_text_1));
        ll.addView(label);
        
        // One text row per entry in supports; the first row gets a larger top margin than the
        // rest.
        for(int i = 0;i < supports.length;i++)
        {
            LinearLayout linearLayout = new LinearLayout(getContext());
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
            if(i == 0)
            {
                params.topMargin = LayoutConstants.DIALOG_ITEM_TOP_MARGIN * AppConfig.screenHeight / 1136;
            }
            else
            {
                params.topMargin = LayoutConstants.LAYOUT_PADDING * AppConfig.screenHeight / 1136;
            }
            params.leftMargin = checkboxPadding;
            params.rightMargin = checkboxPadding;
            linearLayout.setLayoutParams(params);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            ll.addView(linearLayout);
            
            TextView labelInfo = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - checkboxPadding * 2 - checkBoxSize - infoHorizontalPadding, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = infoHorizontalPadding;
            labelInfo.setPadding(-1, -1, -1, -1);
            labelInfo.setLayoutParams(layoutParams);
            labelInfo.setMinHeight(infoheight - buttonHeight);
            labelInfo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            labelInfo.setTextSize(AppConfig.textSizeNormal);
            labelInfo.setText(supports[i]);
            labelInfo.setTextColor(getContext().getResources().getColor(R.color.showmessage_text));
            linearLayout.addView(labelInfo);
        }
        
        LinearLayout ll2 = new LinearLayout(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        params.topMargin = LayoutConstants.DIALOG_CHECKBOX_TOP_MARGIN * AppConfig.screenHeight / 1136;
        ll2.setLayoutParams(params);
        ll2.setGravity(Gravity.CENTER);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(ll2);
        
        // The CheckBox draws only its selector background because its button drawable is
        // transparent; tapping the text next to it also toggles it.
        final CheckBox checkBox = new CheckBox(getContext());
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(checkBoxSize * 2, checkBoxSize * 2));
        checkBox.setBackgroundResource(R.drawable.face_tip_check_box_selector);
        checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        ll2.addView(checkBox);
        
        TextView checkBoxInfo = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT ,  LinearLayout.LayoutParams.WRAP_CONTENT);
        checkBoxInfo.setPadding(padding / 2, -1, padding / 2, -1);
        checkBoxInfo.setLayoutParams(layoutParams);
        checkBoxInfo.setGravity(Gravity.CENTER_VERTICAL);
        checkBoxInfo.setTextSize(AppConfig.textSizeTiny);
        checkBoxInfo.setText(checkBoxStr);
        checkBoxInfo.setTextColor(getContext().getResources().getColor(R.color.common_text_right));
        ll2.addView(checkBoxInfo);
        
        checkBoxInfo.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        
        RoundButton btnOk = new RoundButton(getContext());
        btnOk.setup(getResources().getColor(R.color.login_button_stroke), 
                getResources().getColor(R.color.login_button), btn,
                getContext().getResources().getColor(R.color.login_button_text), AppConfig.textSizeSmall, buttonHeight / 2, 255); 
        btnOk.setTouch(true);
        params = new LinearLayout.LayoutParams(btnWidth, buttonHeight); 
        // The OK button is btnWidth wide and centred with a left margin of (width - btnWidth) / 2.
        params.leftMargin = (width - btnWidth) / 2;
        params.topMargin = LayoutConstants.DIALOG_ITEM_MARGIN * AppConfig.screenHeight / 1136;
        params.bottomMargin = AppConfig.screenHeight * 30 / 1136;
        ll.addView(btnOk, params);
        
        // OK closes the dialog, saves the do-not-show choice if checked, and commits the device.
        // The form closes only for a non-preview commit; a preview waits for the login result.
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(null != tipDialog)
                {
                    tipDialog.dismiss();
                    tipDialog = null;
                }
                
                if(checkBox.isChecked())
                {
                    setShowTipState(false);
                }
                
                if(commitDevice(preview))
                {
                    if(!preview)
                    {
                        if(null != returnListener)
                        {
                            setTag(R.id.tag_first, true);
                            returnListener.onClickReturn(LoginLayout.this);
                        }
                    }
                }
            }
          });
    }
}
