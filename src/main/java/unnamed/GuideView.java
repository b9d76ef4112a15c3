/*
 * Decides what a user sees on launch and walks a first-time user into the app. routeStartup reads
 * a per-version first-run flag from shared preferences and either shows the privacy agreement,
 * builds a three-page swipe guide with dot indicators, or switches the main activity straight to
 * view 3. Accepting the agreement or pressing the start button on the last guide page calls
 * enterApp. enterApp loads saved servers and, if there are none, restores devices from a backup
 * file or falls back to a login view. Scanned QR codes are parsed into serial, user and address
 * fields. Shared state lives mostly in static AppConfig fields and the device manager, and most of
 * the interface callbacks do nothing here.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.other.HomeWatcherReceiver;
import com.beldevo.skin.DropView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Full-screen view hosted by the main activity; rootLayout is only attached when a guide or
 * privacy screen must be shown, otherwise this view hands off to another view at once.
 */
public class GuideView extends ScrollContentLayout implements PushManager.PushListener, ViewController {
    final int gap = 30;  
    final int padding = 10;
    private AbsoluteLayout rootLayout = null;
    private GuidePager guidePager;  
    private ImageView[] indicators = null;
    private ImageView[] extraIndicators = null;
    private AbsoluteLayout guideLayout = null;
    private AbsoluteLayout overlayLayout = null;
    /**
     * Set by parseServerInfo; for a tagged code it ends as "host:port" after normalizeAddress, and
     * for a bare serial it is left empty.
     */
    private String serverAddress = "";  
    private String serialNumber = "";   
    private String userName = "";       
    /**
     * Stays 0 when the scanned code has no numeric version or is a bare serial.
     */
    private int serverVersion = 0;      
    private AbsoluteLayout loginContainer = null;
    private EditText serialInput = null; 
    private EditText userInput=null;    
    private EditText passwordInput=null;
    /**
     * Both margins are computed in buildGuidePages, scaled by screenHeight/1136 with the multiply
     * done first so integer division keeps precision.
     */
    private int topMargin;              
    private int bottomMargin;           
    public TextView titleView = null;
    public TextView tipView = null;
    private AbsoluteLayout bottomLayout = null;
    private DropView dropView = null;
    private ArrayList<SpinnerItem> channels;

    private UpdateChecker updateChecker = null;  
    public boolean guideShown = false; 
    private HomeWatcherReceiver homeWatcher = null;   
    private IntentFilter homeFilter = null; 
    private int titleBarHeight;
    private GesturePasswordView gesturePasswordView;
    private NotificationManager notificationManager;
    private PrivacyView privacyView; 

    private QrCodeView qrCodeView = null;
    private LoginLayout loginView;
    private Context appContext = null;      
    private ArrayList<DeviceInfo> channelList = null;

    private String cachedName = "";     
    private String cachedUser = "";     
    private String cachedHost = "";     
    private int pendingIndex = 0;       
    private int pendingCount = 0;       
    
    // 1: remove the QR code view, 2: hide the login container, 3: refresh the drop-down items
    Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is posted by onViewHide; the camera is stopped before the scanner is
			// detached, and nulling qrCodeView makes repeated messages harmless. Message 3 pushes
			// the current channels list into the drop-down. Other codes are ignored.
			switch (msg.what){
				case 1:
					if (qrCodeView != null){
						qrCodeView.stopCamera();
						qrCodeView.setVisibility(INVISIBLE);
						qrCodeView.removeAllViews();
						rootLayout.removeView(qrCodeView);
						qrCodeView = null;
					}
					if (dropView != null){
						dropView.dismissPopup();
					}
					break;
				case 2:
					if (loginContainer != null){
						loginContainer.setVisibility(INVISIBLE);
					}
					break;
				case 3:
					if (dropView != null) {
						dropView.setValues(channels);
					}
					break;
			}
		}
	};

    /**
     * Only builds the detached root layout and takes a device list snapshot; nothing appears until
     * routeStartup runs. titleBarHeight scales itemHeight by screenHeight/1136, so with itemHeight
     * 88 on a 1920-pixel screen it is 88*1920/1136 = 148 after integer division.
     */
    public GuideView(MainViewActivity activity, Context context) {
        super(context, activity);

        appContext = context;
        rootLayout = new AbsoluteLayout(appContext);
        rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        titleBarHeight = LayoutConstants.itemHeight * AppConfig.screenHeight / 1136;

        channelList = AppConfig.deviceManager.getDevices();
    }

    /**
     * The first-run key includes the version name, so a missing value means this version has not
     * been entered before, and the guide is shown again after a version change.
     */
    public void routeStartup() {
        SharedPreferences sharedRef = appContext.getSharedPreferences(getResources().getString(R.string.app_name) + AppConfig.prefsSuffix, Context.MODE_PRIVATE);
        String isFirst = sharedRef.getString("FirstEnterApp" + getVersionName(), "" );
        sharedRef.getInt("FirstEnterApp_No_Device" + getVersionName(), -1);
        AppConfig.deviceManager.getServerCount();

        // A stored non-empty host turns on auto login and starts connecting before any screen is
        // chosen.
        String currentHost = AppConfig.deviceManager.getCurrentHost();
        if (currentHost != null && !currentHost.trim().equals("")){
            AppConfig.autoLogin = true;
            AppConfig.deviceManager.connectCurrent();
        }
       
        // When the agreement is required, a first run shows only the agreement and returns early,
        // which also skips connectLastHost below. Any other case is forced to "false", so with the
        // agreement required the guide pages are never built from here.
        if(AppConfig.needPrivacyAgreement()){
        	if(TextUtils.isEmpty(isFirst) && !AppConfig.skipGuide){
        		addView(rootLayout);
        		showPrivacyAgreement();
        		return;
        	}else{
        		isFirst = "false";
        	}
        }
        // Empty flag and no skip builds the guide; "false" or skipGuide records state 1 and opens
        // view 3. Since saveFirstEnterState only ever writes "false", these are the stored values
        // this branch meets.
        if(isFirst.equals("") && !AppConfig.skipGuide) {   
            addView(rootLayout);
            buildGuidePages();
        }else if(isFirst.equals("false") || AppConfig.skipGuide){ 
            saveFirstEnterState(1);

            if (mainActivity != null){
                mainActivity.switchView("", 3);
            }
        }
        // Runs after either branch, so the last host is connected even while the guide pages are
        // on screen.
        if (AppConfig.autoLogin){
            if (mainActivity != null){
                mainActivity.connectLastHost();
            }
        }
    }

    /**
     * Always writes "false" for the first-run flag; only the integer changes, 1 after entering
     * with devices or a restore and 0 when the login path is taken. commit writes synchronously,
     * so routeStartup sees the new value on the next launch.
     */
    public void saveFirstEnterState(int state) {
        SharedPreferences sharedPre = appContext.getSharedPreferences(getResources().getString(R.string.app_name) + AppConfig.prefsSuffix, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("FirstEnterApp" + getVersionName(), "false");
        editor.putInt("FirstEnterApp_No_Device" + getVersionName(), state);
        editor.commit();
    }

    /**
     * Falls back to "" when the package lookup fails, so the preference keys then carry no version
     * suffix; a null versionName would be appended as the text "null".
     */
    private String getVersionName() {
        String versionName = "";
        try {
            PackageManager pManager = appContext.getPackageManager();
            PackageInfo packageInfo = pManager.getPackageInfo(appContext.getPackageName(), 0);
            versionName = packageInfo.versionName;			
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
        }
        return versionName;
    }

    /**
     * totalHeight equals screenHeight, so verMargin is 0 and the page image starts at topMargin/4.
     * With width 720, smallWidth is 240, totalWidth 240 and smallGap 60; the two buttons on the
     * last page then sit at x 60 and x 420, each 240 wide, leaving 60 pixels on both sides.
     */
    void buildGuidePages() {
        topMargin = 10 * AppConfig.screenHeight / 1136; 
        bottomMargin = 2 * LayoutConstants.indicatorSize * AppConfig.screenHeight / 1136; 
        
        guideLayout = new AbsoluteLayout(appContext);
        guideLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        rootLayout.addView(guideLayout);
        guidePager = new GuidePager(appContext);  
        guidePager.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));  
        guideLayout.addView(guidePager);
        int btnWidth = AppConfig.screenWidth * 120 / 640;
        int btnHeight = LayoutConstants.titleHeight * AppConfig.screenHeight / 1136;
        int smallWidth = AppConfig.screenWidth/3;  
        int smallHeight = LayoutConstants.buttonHeight * AppConfig.screenHeight/1136;	
        int totalHeight = AppConfig.screenHeight;
        int verMargin = (AppConfig.screenHeight - totalHeight)/2;
        int tempY = topMargin/4 + verMargin;			
        int gapFisheyePage = 30*AppConfig.screenHeight/1136;
        int gapY = 2*LayoutConstants.titleMargin * AppConfig.screenHeight/1136;			
        int totalWidth = AppConfig.screenWidth-smallWidth*2;
        int smallGap = totalWidth/4;	
        // Each row holds a title and a description; the page loop below reads rows 0 to 2, one per
        // page.
        String[][] tips = new String[8][2];		
        tips[0][0] = getResources().getString(R.string.Fish_Eye_Name);
        tips[0][1] = getResources().getString(R.string.Wizard_Fish_Eye_Model_Type);	
        tips[1][0] = getResources().getString(R.string.Help_File_Manager_Thumbnails);
        tips[1][1] = getResources().getString(R.string.Wizard_Remote_Playback_Thumbnail);
        tips[2][0] = getResources().getString(R.string.RemoteConfig_Lens_Adjustment);
        tips[2][1] = getResources().getString(R.string.Wizard_Len_Adjustment);	
        tips[3][0] = getResources().getString(R.string.Guide_Page_Share_With_Email);
        tips[3][1] = getResources().getString(R.string.Guide_Page_Share_With_Email_Tip);
        tips[4][0] = getResources().getString(R.string.Guide_Share);
        tips[4][1] = getResources().getString(R.string.Guide_Share_Tip);
        tips[5][0] = getResources().getString(R.string.Guide_Land_Screen);
        tips[5][1] = getResources().getString(R.string.Guide_Land_Screen_Tip);
        tips[6][0] = getResources().getString(R.string.Guide_Time);
        tips[6][1] = getResources().getString(R.string.Guide_Time_Tip);         
        tips[7][0] = getResources().getString(R.string.Guide_Gesture);
        tips[7][1] = getResources().getString(R.string.Guide_Gesture_Tip);

        ScrollContentLayout[] scrollViews = new ScrollContentLayout[3];
        int[] resIDs = {R.drawable.study_1, R.drawable.study_2, R.drawable.study_3};
        // Each page gets the shared background, a centered image, a title and a description
        // stacked from gapY down.
        for (int i = 0; i < 3; i++) {
            ScrollContentLayout currentLayout = scrollViews[i] = new ScrollContentLayout(appContext);  
            currentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));  
            currentLayout.setBackgroundResource(R.drawable.wz_bg);	

            ImageView bgImg = createImageView(appContext, currentLayout, resIDs[i], AppConfig.screenWidth, totalHeight, 0, tempY, 1);
            bgImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            createTextView(appContext, currentLayout, tips[i][0], getResources().getColor(R.color.white), AppConfig.titleTextSize, Gravity.CENTER, AppConfig.screenWidth, 7 * btnHeight / 4, 0, gapY, 1);
            createTextView(appContext, currentLayout, tips[i][1], getResources().getColor(R.color.white), AppConfig.contentTextSize, Gravity.CENTER, AppConfig.screenWidth, 3 * btnHeight / 2, 0, gapY + 7 * btnHeight / 4, 1);
            // Page index 2 is the last page and carries the two entry buttons instead of the skip
            // link.
            if (i == 2){
                // Places the button row above the bottom edge by one button height, one title
                // height and the title gap.
                int newY = AppConfig.screenHeight - smallHeight - btnHeight - gapY;
            	Button startBtn = addButton(getContext(), currentLayout, getResources().getString(R.string.No_Use_LocalCfg), smallWidth, smallHeight + smallGap/4, smallGap, newY, 1);
                startBtn.setTextSize(AppConfig.normalTextSize);		       	   	      
                startBtn.setTextColor(getResources().getColor(R.color.white));   	 
                startBtn.setGravity(Gravity.CENTER);		      
                startBtn.setBackgroundResource(R.drawable.background_whitecolorbox_click);    
                startBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        if (mainActivity != null) {
                            mainActivity.enterWithoutConfig(true);
                        }
                    }	            	            	            	    	
                });
                // Start only calls enterApp after the agreement was accepted; otherwise it opens
                // the agreement, whose acceptance then calls enterApp.
                Button experienceBtn = addButton(getContext(), currentLayout, getResources().getString(R.string.Guide_Start_Experience), smallWidth, 
                		smallHeight + smallGap/4, smallWidth+smallGap*3, newY, 1);
                experienceBtn.setTextSize(AppConfig.normalTextSize);		       	   	      
                experienceBtn.setTextColor(getResources().getColor(R.color.white));   	 
                experienceBtn.setGravity(Gravity.CENTER);		      
                experienceBtn.setBackgroundResource(R.drawable.background_whitecolorbox_click);  		            
                experienceBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if (AppConfig.privacyAccepted){
							enterApp();  
						}else {
							showPrivacyAgreement();
						}						
					}		            	            	    	
                });
            }else {
                // Pinned to the top right, gapY/3 in from the right and top edges; tapping it
                // jumps to the last page.
                TextView skipView = addTextView(getContext(), currentLayout, getResources().getString(R.string.Guide_Skip), 
                		smallWidth, smallHeight, AppConfig.screenWidth - smallWidth - gapY/3, gapY/3, 1);
                skipView.setGravity(Gravity.TOP | Gravity.RIGHT);
                skipView.setTextSize(AppConfig.normalTextSize);
                skipView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        switchGuidePage(2);
                    }              	              	            	    	  
                });
            }
        }
        guidePager.setPages(scrollViews); 

        // tempY, totalWidth, gapY and verMargin are reused here for the dots. tempY becomes the
        // dot size, and half of the width left after three dots and two gaps becomes the left
        // offset, so the row is centered. With width 720, indicatorSize 10 and smallGap 60: dot
        // 22, leftover 534, dots at x 267, 349 and 431.
        tempY = LayoutConstants.indicatorSize * 2 * AppConfig.screenWidth / 640;
        totalWidth = AppConfig.screenWidth - tempY * 3 - smallGap * 2;  
        gapY = totalWidth / 2;  
        // Centers each dot on the line bottomMargin/2 above the bottom edge.
        verMargin = AppConfig.screenHeight-bottomMargin/2 - tempY/2;  
        indicators = new ImageView[3]; 
        for (int i = 0; i < indicators.length; i++) {  
            indicators[i] = new ImageView(appContext); 
            indicators[i].setLayoutParams(new AbsoluteLayout.LayoutParams(tempY, tempY, gapY + i * (tempY + smallGap), verMargin));
            indicators[i].setBackgroundResource(R.drawable.background_info_listview);				
            guideLayout.addView(indicators[i]);
        }
        // Keeps the dots in step with swipes; the explicit call highlights page 0 before any swipe
        // happens.
        guidePager.setOnPageChangeListener(index -> selectIndicator(index));
        selectIndicator(0);
    }

    /**
     * Each call adds a new agreement view on top of rootLayout, so rootLayout must already be
     * attached, as it is on both paths that call this. Agreeing leads to enterApp.
     */
    public void showPrivacyAgreement(){
		privacyView = new PrivacyView(appContext,mainActivity);   
		rootLayout.addView(privacyView,new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,AppConfig.screenHeight,0,0));
		privacyView.init(false,true,false);
		privacyView.setOnPrivacyAgreementListener(new PrivacyView.PrivacyListener(){
			@Override
			public void onAgreement(boolean isFinish) {
				enterApp();
			}					
		});
	}

    /**
     * mutate is needed because drawables loaded from the same resource share state; without it,
     * setting the alpha on one dot would change all three. An index outside 0 to 2 dims every dot.
     */
    public void selectIndicator(int index) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].getBackground().mutate().setAlpha(255);
            }else {
                indicators[i].getBackground().mutate().setAlpha(100);
            }
            indicators[i].invalidate();
        }
    }

    /**
     * Does nothing until buildGuidePages has created the pager.
     */
    public void switchGuidePage(int pageIndex) {
        if (guidePager != null) {
            guidePager.scrollToPage(pageIndex, false);
        }
    }

    /**
     * Reads a QR payload made of tag pairs such as <sn>..</sn>. When no port tag is present, port
     * 80 is used: "<ip>h</ip>" becomes "h:80" before formatAddress. A port that is not a number
     * reports an invalid code. A version that is not a number becomes 0.
     */
    void parseServerInfo(String qrCode) {	
        // A non-empty serial tag selects the tagged format; otherwise the raw scan result in
        // AppConfig.qrCodeResult, not the parameter, is read as a bare serial.
        serialNumber = AppConfig.deviceManager.parseTag(qrCode, "<sn>", "</sn>");		  
        if (!serialNumber.equals("")) {
            userName = AppConfig.deviceManager.parseTag(qrCode, "<user>", "</user>");		            
            serverAddress = AppConfig.deviceManager.parseTag(qrCode, "<ip>", "</ip>");		            				
            String strPort = AppConfig.deviceManager.parseTag(qrCode, "<port>", "</port>");	
            int port;
            try {
                // On a bad port the method returns after serial, user and the bare host were
                // already overwritten, while serverVersion keeps its old value.
                // "<ip>h</ip><port>8000</port>" gives "h:8000" before normalizing.
                port = strPort.equals("") ? 80 : Integer.parseInt(strPort);
            }catch (NumberFormatException e) {
                if (toastUtils != null) {
                    toastUtils.showMessage(getResources().getString(R.string.QRCode_Invalid));
                }
                return;
            }
            serverAddress += (":" + port);		          
            serverAddress = AppConfig.deviceManager.normalizeAddress(serverAddress); 
            String strVer = AppConfig.deviceManager.parseTag(qrCode, "<ver>", "</ver>"); 
            try {
                serverVersion = Integer.parseInt(strVer); 		            	
            }catch (NumberFormatException e) {
                serverVersion = 0; 
            }
        }else {		
            if(AppConfig.qrCodeResult.toUpperCase().startsWith("HTTP://")){
                if (toastUtils != null) {
            		toastUtils.showConfirm(AppConfig.qrCodeResult, getResources().getString(R.string.QRcode_URL_Goto), 0);
    			}
            	return;
            }
            // A bare serial gets the default user "admin", an empty address and version 0.
            serialNumber = AppConfig.qrCodeResult;
            userName = "admin";
            serverAddress = "";
            serverVersion = 0;
        }	
        // The form, where this view has one, is filled only when both serial and user are
        // non-empty. Otherwise an invalid-code message is shown.
        if (!serialNumber.equals("") && !userName.equals("")) {		           
            if (serialInput != null) {
                serialInput.setText(serialNumber);
                dropView.setText(serialNumber);
                userInput.setText(userName);	 	            	            	            
                passwordInput.setText("");
            }
        }else {	
            if (toastUtils != null) {
            	toastUtils.showMessage(getResources().getString(R.string.QRCode_Invalid));
			}
        }
    }

    /**
     * Code 0 opens the scanned link with ACTION_VIEW; code 4 is the exit confirmation raised by
     * onBackKey. Any other code is handled only by the superclass.
     */
    @Override
    public void onDialogResult(int requestCode){
        super.onDialogResult(requestCode);
        switch (requestCode) {
        case 0: {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(AppConfig.qrCodeResult);
            intent.setData(uri);
            appContext.startActivity(intent);
        } 
        break;
        case 4:
            // Notifications, the camera and the update check are stopped before exitApp, so none
            // of them outlive the exit.
            notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();	        	
            if(qrCodeView != null){
                qrCodeView.stopCamera();
            }
            if (updateChecker != null) {
                updateChecker.cancel();
            }	        	
            SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");       
            // Logs elapsed milliseconds since launch together with the formatted launch time.
            Logger.info("informations-->ExitApp from GuideView time:"+(System.currentTimeMillis()-AppConfig.launchTime)+";LoginApp:"+LoginUtils.formatTime(formatter.format(new Date(AppConfig.launchTime))));
            AppConfig.deviceManager.exitApp();                
            break;
        }   
    }

    /**
     * Builds a new full-screen login view on each call. A change to the device list there records
     * state 1. The return button calls the superclass onBackPressed directly, skipping this
     * class's override, which would otherwise route the press back into the login view.
     */
    void showLoginView(){
        loginView = new LoginLayout(getContext(),mainActivity,false,2);
        addView(loginView,new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,AppConfig.screenHeight,0,0));
        loginView.init(false);
        loginView.setLoginLayoutInterface(new LoginCallback(){
            @Override
            public void onDeviceListChanged() {
                saveFirstEnterState(1);
            }			
        });
        loginView.setOnClickReturnListener(new OnClickReturnListener() {
            @Override
            public void onClickReturn(View v) {
                GuideView.super.onBackPressed();
            }			
        });
    }

    /**
     * Records state 0 before anything is shown; when no container exists, a fresh login view is
     * built.
     */
    public void showLoginContainer(){
        saveFirstEnterState(0);
        if (loginContainer == null){
             showLoginView();
        }else {
            loginContainer.setVisibility(VISIBLE);
            loginContainer.bringToFront();
        }
    }

    @Override
    public void hideBottomBar(){		
        if (bottomLayout != null) {
            bottomLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Type 0 reports an invalid code, type 1 parses a non-empty result, and any type then detaches
     * and drops the scanner view.
     */
    @Override
    public void onQrCodeResult(int type) {
        if (type == 0) {
            if (toastUtils != null) {
        		toastUtils.showMessage(getResources().getString(R.string.QRCode_Invalid));
			}
        }else if (type == 1) {
            if (!AppConfig.qrCodeResult.equals("")) {
                parseServerInfo(AppConfig.qrCodeResult);
            }
        }
        if(qrCodeView!=null){
            qrCodeView.setVisibility(INVISIBLE);
            qrCodeView.removeAllViews();
            rootLayout.removeView(qrCodeView);
            qrCodeView = null;
        }
    }

    /**
     * Teardown goes through the handler as message 1, so the scanner removal and popup dismissal
     * run on the handler's looper after the hide.
     */
    @Override
    public void onViewHide() {
        super.onViewHide();
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Stops the camera and cancels a running update check; both are skipped when absent.
     */
    @Override
    public void releaseResources() {
        if (null != qrCodeView) {
            qrCodeView.stopCamera();
        }

        if (updateChecker != null){
            updateChecker.cancel();
        }
    }

    /**
     * Filled by loadBackupList or showBackupChoice, then read by enterApp and by the dialog's item
     * click.
     */
    private ArrayList<BackupEntry> backups = new ArrayList<BackupEntry>();  
	// Backup files of other client apps, keyed by app name
	String[][] knownBackups = {
			{ "Transcendent", AppConfig.dataRoot + "/Transcendent/Transcendent_backup.txt" },
			{ "Grizzly VideoPhone", AppConfig.dataRoot + "/SuperCamData/Grizzly_backup.txt" },
			{ "EZLIVE", AppConfig.dataRoot + "/SuperCamData/EZLIVE_backup.txt" },
			{ "BroView", AppConfig.dataRoot + "/SuperCamData/BroView_backup.txt" },
			{ "RXC Viewer", AppConfig.dataRoot + "/RXC Viewer/backup.txt" },
			{ "Eclipse Live", AppConfig.dataRoot + "/Eclipse Live/backup.txt" },
			{ "HMS" , AppConfig.dataRoot + "/HMS/backup.txt" } };    
	

	// App name, name shown in the choice dialog, backup file path
	String[][] extraBackups = {
			{ "SuperLivePlus", "SuperLivePro", AppConfig.dataRoot + "/SuperCamData/SuperLivePro_backup.txt" },  
			{ "SmartEyesplus", "\u6167\u773c", AppConfig.dataRoot + "/Insight/Insight_backup.txt" } };

    /**
     * Lists every existing file from knownBackups in table order. When multiBackup is off, that
     * list is discarded and replaced by this app's own backup file, with an empty name, so it ends
     * with zero or one entry.
     */
    public void loadBackupList() {   
		backups.clear();
		for (int i = 0, len = knownBackups.length; i < len; i++) {
			final BackupEntry entry = new BackupEntry();			
			File file = new File(knownBackups[i][1]);
			if (file.exists()){				
				entry.name = knownBackups[i][0];
				entry.path = knownBackups[i][1];			            	
				backups.add(entry);
			}			
		}		
		if (!AppConfig.multiBackup) {
			backups.clear();
			final BackupEntry entry = new BackupEntry();
			String userpassFile = AppConfig.dataRoot + "/" + AppConfig.appName + AppConfig.backupSuffix;
			File file = new File(userpassFile);			
			if (file.exists()){
				entry.name = "";
				entry.path = userpassFile;			            	
				backups.add(entry);
			}			
		}		
    }  
	   
    /**
     * The steps run in a fixed order: backups are listed first, servers loaded, and state 1
     * recorded before the server count is checked. Any saved server goes straight to view 3. With
     * no servers, multiBackup decides between the single-file restore and the choice dialog.
     */
    private void enterApp() {			
        loadBackupList();	        	
        AppConfig.deviceManager.loadServers();		      
        saveFirstEnterState(1);
        int svrCount = AppConfig.deviceManager.getServerCount();
        if (svrCount > 0) {
            if (mainActivity != null) {
                mainActivity.setHasDevices(true);
                mainActivity.switchView("", 3);               
            }
        }else {
            if (!AppConfig.multiBackup){
                if (backups.size() > 0) {	            	
                    // The restore only runs when appName is listed in knownBackups; if no row
                    // matches, the loop ends with no import and no view change. With multiBackup
                    // off, backups.get(0) is this app's own file.
                    for (int i = 0, len = knownBackups.length; i < len; i++){
                        if (knownBackups[i][0].equals(AppConfig.appName)) {
                            String curPath = backups.get(0).path;	 
                            AppConfig.deviceManager.importBackup(curPath);
                            AppConfig.deviceManager.loadServers();
                            AppConfig.deviceManager.connectDevices(mainActivity); // restored devices connect as added ones do
                            // A restore that yields no servers falls back to login, and the backup
                            // file is kept.
                            if (AppConfig.deviceManager.getServerCount() == 0){										   
                                showLoginContainer();
                            }else {		  		            			
                                if (mainActivity != null) {
                                    mainActivity.setHasDevices(true);
                                    mainActivity.switchView("", 3);	
                                    // This app's own backup file is deleted only after a restore
                                    // produced servers and the activity exists.
                                    String tempPath = AppConfig.dataRoot + "/" + AppConfig.appName + AppConfig.backupSuffix;			            		
                                    if (curPath.equals(tempPath)){
                                        new File(tempPath).delete();
                                    }
                                }
                            }		
                            break;
                        }            	
                    }    	            	
                } else {   
                    showLoginContainer();
                }
            }else {
                showBackupChoice();
            }
        }  
    }

    /**
     * Sizes are set in showBackupChoice before the adapter is created, and BackupAdapter reads
     * them to lay out each row.
     */
    private AlertDialog backupDialog = null;
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    private int rowHeight = 0;
    private int rowMargin = 0;   
    /**
     * Does nothing beyond opening login when extendBackup is off. Only the extraBackups row
     * matching appName is used; if none matches, no dialog appears. The import runs once here
     * before the dialog, and a result of 0 or less opens login instead.
     */
    private void showBackupChoice(){
        if (!AppConfig.extendBackup){
            showLoginContainer();
            return;
        }       
		for (int j = 0, len = extraBackups.length; j < len; j++) {			
			if (extraBackups[j][0].equals(AppConfig.appName)) {				
				String curPath = extraBackups[j][2];
                if (AppConfig.deviceManager.importBackup(curPath) <= 0){	
                    showLoginContainer();
                    return;
                }				
				backups.clear();
				final BackupEntry entry = new BackupEntry();
				entry.name = extraBackups[j][1];  	
				entry.path = curPath;
                backups.add(entry);   
		        // The dialog is one tip row plus four list rows: with rowHeight 100 the tip spans
		        // 0 to 100, the divider sits at y 99 and the list spans 100 to 500, plus
		        // rowMargin.
		        rowMargin = LayoutConstants.sideMargin * AppConfig.screenWidth / 640;	
		        rowHeight = LayoutConstants.itemHeight * AppConfig.screenHeight / 1136;
                dialogWidth = getLayoutParams().width - rowMargin * 2;
                dialogHeight = rowHeight * 5 + rowMargin * 1;                 
                ScrollContentLayout dialogLayout = new ScrollContentLayout(getContext());	
                dialogLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(dialogWidth,dialogHeight,0,0));
                dialogLayout.setBackgroundResource(R.drawable.background_whitebox_fillet); 
                TextView tipView = addTextView(getContext(), dialogLayout,
                        getResources().getString(R.string.Guide_Extends_Tip), dialogWidth, rowHeight, 0, 0, 1); 
                tipView.setTextColor(getResources().getColor(R.color.common_text));
                tipView.setTextSize(AppConfig.normalTextSize);
                tipView.setGravity(Gravity.CENTER);
                tipView.setBackgroundResource(R.drawable.background_bluebox_fillet);
                TextView divideLine0 = addTextView(getContext(), dialogLayout,
                        "", dialogWidth, 1, 0, rowHeight - 1, 1);
                divideLine0.setBackgroundColor(getResources().getColor(R.color.common_line));    
                ListView backupLV =createListView(getContext(), dialogLayout,
                        dialogWidth, rowHeight * 4, 0,rowHeight, 1);	
                backupLV.setBackgroundColor(Color.TRANSPARENT);
                backupLV.setCacheColorHint(Color.TRANSPARENT);
                backupLV.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                backupLV.setDivider(null);
                backupLV.setSelector(R.drawable.info_listview_shape);
                backupLV.setVerticalScrollBarEnabled(true);
                backupLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {	            	
                            // Clicks outside the current list are ignored. A valid click closes
                            // the dialog, imports the chosen path, loads and connects servers, and
                            // then opens view 3 or login depending on the resulting count.
                            if (position > backups.size() - 1 || position < 0){								
                                return;
                            }	
                            backupDialog.dismiss();
                            String curPath = backups.get(position).path;								
                            AppConfig.deviceManager.importBackup(curPath);
                            AppConfig.deviceManager.loadServers();									
                            AppConfig.deviceManager.connectDevices(mainActivity);
                            if (AppConfig.deviceManager.getServerCount() == 0){		
                                showLoginContainer();
                            }else {										
                                if (mainActivity != null) {
                                    mainActivity.setHasDevices(true);
                                    mainActivity.switchView("", 3);									
                                }
                            }		            			
                    }			        	        		                
                });
                backupLV.setAdapter(new BackupAdapter(getContext(), backups));	          
                // setContentView comes after show because an AlertDialog installs its own layout
                // when first shown. The dialog cannot be canceled, so choosing an entry is the
                // only way to close it.
                backupDialog = new AlertDialog.Builder(getContext()).create();
                backupDialog.getWindow().setLayout(dialogWidth,dialogHeight);
                backupDialog.show();
                backupDialog.setCanceledOnTouchOutside(false);
                backupDialog.setCancelable(false);
                backupDialog.setContentView(dialogLayout);	            	    			   

				break;												
			}			
		}
    }

    /**
     * Back goes to the login view while it is visible; otherwise the superclass handles it.
     */
    @Override
    public void onBackPressed() {
        if (loginView != null && loginView.getVisibility() == VISIBLE){
           loginView.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Results are forwarded only while the login view is visible and dropped otherwise.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(loginView != null && loginView.getVisibility() == VISIBLE){
             loginView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Events with a null session are ignored; others reach the login view only when it is visible
     * and in preview.
     */
    @Override
    public void onDeviceEvent(PushEvent pushEvent, DeviceInfo session, int state) {
        if (session == null){
            return;
        }
        if (loginView != null && loginView.getVisibility() == VISIBLE){
            if (loginView.getPreview()){
                loginView.onDeviceEvent(pushEvent, session, state);
            }
        }
    }

    /**
     * Back on the first-run screens asks whether to leave the app (dialog 4).
     */
    @Override
    public void onBackKey() {
        toastUtils.showConfirmDialog(getResources().getString(R.string.Exit_App_Tip), 4, -1);
    }

    @Override
    public void onReturn() {

    }

    /**
     * name is the text shown in the choice list and path is the file passed to importBackup.
     */
    class BackupEntry {
        public String name;
        public String path;
    }

    /**
     * Copies the entries at construction, so a later backups.clear does not change rows already on
     * screen.
     */
    class BackupAdapter extends BaseAdapter {
        private Context context = null;
        private ArrayList<BackupEntry> entries = null;

        public BackupAdapter(Context context, List<BackupEntry> entries) {
            this.context = context;
            this.entries = new ArrayList<BackupEntry>();
            this.entries.addAll(entries);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {		
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {	
            return position;
        }

        /**
         * Each row is built once and recycled through the ViewHolder tag. With dialogWidth 600 and
         * rowMargin 20, the label is 560 wide at x 20, and the divider is a 1-pixel line at y
         * rowHeight-1.
         */
        @SuppressLint("NewApi")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new AbsoluteLayout(context);	
                ViewHolder holder = new ViewHolder();
                holder.nameView = new TextView(context);
                holder.nameView.setTextSize(AppConfig.normalTextSize);
                holder.nameView.setTextColor(getResources().getColor(R.color.common_text));
                holder.nameView.setLayoutParams(new AbsoluteLayout.LayoutParams(dialogWidth - rowMargin * 2, rowHeight, rowMargin, 0));
                holder.nameView.setGravity(Gravity.CENTER);
                ((AbsoluteLayout) convertView).addView(holder.nameView);
                holder.dividerView = new ImageView(context);
                holder.dividerView
                        .setLayoutParams(new AbsoluteLayout.LayoutParams(dialogWidth - rowMargin * 2, 1, rowMargin, rowHeight - 1));
                holder.dividerView.setBackgroundColor(getResources().getColor(R.color.common_line));
                ((AbsoluteLayout) convertView).addView(holder.dividerView);	              
                convertView.setTag(holder);
            }

            // A position outside the copied list returns the row without updating its text.
            if (position > entries.size() - 1 || position < 0) {           
                return convertView;
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            convertView.setId(position);
           	    
            BackupEntry entry = entries.get(position);
            holder.nameView.setText(entry.name);
            holder.dividerView.setVisibility(VISIBLE);
            return convertView;
        }
        class ViewHolder {
            TextView nameView;
            ImageView dividerView;
        }
    }	

	/**
	 * The interface callbacks from here on do no work in this view and return fixed values: 0, -1,
	 * null or false.
	 */
	@Override
	public void refreshList() {
		
	}

	@Override
	public int getCurrentMode() {
		return 0;
	}

	@Override
	public void sortDevices(boolean sort) {
		
	}

	@Override
	public DeviceInfo getSelectedDevice() {
		return null;
	}

	@Override
	public void onGroupChanged(int group, boolean add) {
		
	}

	@Override
	public void onPositionChanged(int position) {
		
	}

	@Override
	public void onListRefresh() {

	}

	@Override
	public void onViewPause() {

	}

	@Override
	public ArrayList<DeviceInfo> getGroupDevices(String groupName) {
		return null;
	}

	@Override
	public void onDeviceListChanged(ArrayList<DeviceInfo> list, int type) {

	}

	@Override
	public boolean deleteServer(int serverIndex, int deleteFlag) {
		return false;
	}

	@Override
	public int queryChannel(int id, int mode) {
		return 0;
	}

	@Override
	public void onItemSelected(int position) {
		
	}

	@Override
	public int getSelectChannelPosition() {
		return -1;
	}

	@Override
	public void onDataChanged() {
		
	}

	@Override
	public void onLoginResult(String host, int port, int result, boolean http) {
		
	}

	@Override
	public void onVersionInfo(String host, String versionName) {
		
	}

	@Override
	public void onDeviceAdded(String str) {
		
	}

	@Override
	public void onDeviceRemoved(String str) {
		
	}

	@Override
	public void onDeviceUpdated(String str) {
		
	}
}
