package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.other.HomeWatcherReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceInfoView extends ScrollContentLayout implements StreamCallback {
	private final int msgBasicInfo = 0;
	private final int msgNetworkInfo = 1;
	private final int msgOnlineUsers = 2;
	private final int msgReserved3 = 3;
	private final int msgDeviceOffline = 5;
	private final int msgDeviceOnline = 11;
	private final int msgQueryTimeout = 4096;

	private final int msgChannelStatus = 101;
	private final int msgAlarmStatus = 102;
	private final int msgRecordStatus = 103;
	private final int msgDiskInfo = 104;
	private final int msgManualAlarm = 105;

	private final int alarmTypeIn = 256;
	private final int alarmTypeOut = 257;
	private final int alarmTypeSensor = 258;
	private final int alarmTypeAbnormal = 259;

	private final int prevButtonId = 260;
	private final int nextButtonId = 261;
	private final int gotoButtonId = 262;

	private final int alarmTypeIntelligent = 263;

	private final int msgNotifyUpdate = 264;

	private final int msgImageLoaded = 512;

	private final int msgAlreadyLatest = 513;
	private final int msgUpgradeBegin = 514;

	private final int manualAlarmButtonId = 1000;
	private final int clearAlarmButtonId = 1001;

	private DeviceInfo deviceInfo = null;
	private ScrollContentLayout contentLayout = null;
	private AbsoluteLayout menuContainer = null;
	private ScrollContentLayout detailBackground;
	private ScrollContentLayout detailLayout = null;
	private ScrollContentLayout alarmDetailLayout = null;
	private TextView titleText = null;
	private TextView detailTitleText;
	private ScrollView networkScrollView = null;
	private ListView statusListView = null,emailListView = null,pppoeListView = null;
	private InfoAdapter statusAdapter = null,emailAdapter=null,pppoeAdapter=null;
	private Context context = null;
	private HomeWatcherReceiver homeWatcher = null;
	private IntentFilter homeFilter = null;
	private OnClickReturnListener returnListener ;

	private String sessionTag = "";

	private boolean menuBuilt = false;
	private int layoutReady = 0;

	private NetworkSettings networkSettings = null;
	private NetPortInfo netPortInfo = null;
	private ManualAlarmConfig manualAlarmConfig = new ManualAlarmConfig();

	private UserInfoV6 userInfosV6[] = null ;
	private UserInfoV8 userInfosV8[] = null;
	private ArrayList<ChannelStatus> channelStatusList = null;
	private ArrayList<RecordStatus>	recordStatusList = null;
	public	static boolean upgradeInProgress;

	private int textColor;
	private int rightTextColor ;
	private int abnormalTextColor;

	private int sideMargin;
	private int halfMargin;
	private int valueColumnX;
	private int returnButtonSize;
	private int rowHeight;
	private int sectionHeight = 0;
	private int titleBarHeight;

	private ReentrantLock requestLock = new ReentrantLock();
	private List<Integer> pendingRequests = new ArrayList<Integer>();
	private int requestCounter = 0;

	private ListView alarmDetailList = null;
	private InfoAdapter alarmDetailAdapter = null;
	private TextView pageIndicator = null;
	private EditText pageInput = null;
	private int currentPage = 0;
	private int currentAlarmType = 0;
	private int selectedPageIndex = 0;

	private int viewWidth = 0;
	private int viewHeight = 0;
	private int imageSize = 0;
	private	AlarmStatus alarmStatus = new AlarmStatus();
	private NetworkPorts networkPorts = null;

	private ArrayList<DiskInfo>  diskList = null;
	private ImageView deviceImage = null;

	private TextView updateBadge = null;
	private TextView newVersionText = null;
	private ConstraintLayout updateView = null;
	private ConstraintLayout downloadContainer = null;
	private ProgressBar downloadBar = null;
	private TextView downloadProgress = null;
	private TextView downloadTip = null;
	private TextView updateButton = null;

	private	ArrayList<ManualAlarmItem> manualAlarmList = new ArrayList<ManualAlarmItem>();
	private CheckItemView[] checkItems = null;
	private NetworkInfo networkInfo = null;
	private boolean refreshing = false;

	Animation.AnimationListener animationListener = new Animation.AnimationListener()
	{
		@Override public void onAnimationStart(Animation animation)
		{
			if(mainActivity != null) mainActivity.backEnabled = false;
		}

		@Override public void onAnimationRepeat(Animation animation)
		{
		}
		@Override public void onAnimationEnd(Animation animation)
		{
			handler.post(new Runnable()
			{
				@Override public void run()
				{
					if(mainActivity != null) mainActivity.backEnabled = true;

					if(alarmDetailLayout!=null && alarmDetailLayout.getVisibility() == View.VISIBLE){
						removeView(alarmDetailLayout);
						alarmDetailLayout = null;
					}
					else if(detailBackground != null && detailBackground.getVisibility() == View.VISIBLE)
					{
						detailBackground.setVisibility(View.INVISIBLE);
						detailLayout.removeAllViews();
					}
				}
			});
		}
	};

	private Dialog updateDialog = null;
	private TextView alertTitleText = null;
	private TextView alertMessageText = null;

	Handler handler = new SafeHandler(new SafeHandler.HandlerCallback() {
		@Override
		public void handleMessage(Message msg) {
			int msgId = msg.what;
			switch (msgId){
				case msgBasicInfo:
					if (checkRequestPending()) {
						showBasicInfo();
					}
					break;

				case msgNetworkInfo:
					if (checkRequestPending()) {
						if (deviceInfo.deviceType == 6) {
							showNetworkPorts();
						}
						else if (deviceInfo.deviceType == 8) {
							showNetworkInfo();
						}
						else if (deviceInfo.deviceType == 10) {
							showNetworkDetail();
						}
					}
					break;

				case msgOnlineUsers:
					if (checkRequestPending()) {
						showOnlineUsers();
					}
					break;

				case msgQueryTimeout:
					showToast(context, getResources().getString(R.string.Query_Data_Timeout));
					hideLoading(contentLayout);
					break;

				case msgDeviceOnline:
					toastUtils.dismiss();
					break;

				case msgDeviceOffline:
					showToast(getContext(), getResources().getString(R.string.No_Use_Device_Offline));
					break;

				case msgChannelStatus:
					if (checkRequestPending()) {
						showChannelStatus();
					}
					break;

				case msgAlarmStatus:
					if (checkRequestPending()) {
						showAlarmStatus();
					}
					break;

				case msgRecordStatus:
					if (checkRequestPending()) {
						showRecordStatus();
					}
					break;

				case msgDiskInfo:
					if (checkRequestPending()) {
						showDiskInfo();
					}
					break;

				case msgManualAlarm:
					if (checkRequestPending()) {
						showManualAlarm();
					}
					break;

				case msgNotifyUpdate:
					onResultReady();
					break;

				case msgImageLoaded:
				{
					Bitmap bitmap = AppConfig.deviceManager.loadBitmap((String) msg.obj,imageSize, imageSize, false, null);
					if ( bitmap != null ) {
						deviceImage.setImageBitmap(bitmap);
					}
					break;
				}

				case msgAlreadyLatest:
					hideLoading(contentLayout);
					showToast(context, getResources().getString(R.string.DeviceManager_Cloud_Upgrade_Already_Latest_Version));
					if(updateBadge!=null) updateBadge.setVisibility(View.INVISIBLE);
					break;

				case msgUpgradeBegin:
					hideLoading(contentLayout);
					if(toastUtils !=null ){
						toastUtils.showPrompt(getResources().getString(R.string.DeviceManager_Cloud_Upgrade_Begin),17);
					}
					break;

				default:
					break;
			}
		}
	});

	private OnClickListener detailClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();
			showAlarmDetail(id);
		}
	};

	private OnClickListener pageClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();
			if( id == nextButtonId ){
				if(showAlarmItem(currentAlarmType,currentPage + 1 )){
					currentPage ++;
				}
			}
			else if( id == prevButtonId){
				if(showAlarmItem(currentAlarmType, currentPage - 1)){
					currentPage --;
				}
			}
			else if( id == gotoButtonId){
				int page = 0;
				try{
					page = Integer.parseInt(pageInput.getText().toString().trim())-1;
				}catch(Exception e){
				}
				if( page >= 0 && page < countAlarms(currentAlarmType)){
					if(showAlarmItem(currentAlarmType, page)){
						currentPage = page;
					}
				}
			}
		}
	};

	private OnClickListener manualAlarmClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();
			sendManualAlarm( id == manualAlarmButtonId );
		}
	};

	public DeviceInfoView(Context context,MainViewActivity mainView){
		super(context,mainView);

		this.context = context;
	}
	
	public void loadDevice( String sn )
	{
		if (sn == null) return;
		
		deviceInfo = AppConfig.deviceManager.findDevice(sn, true );
		if (deviceInfo != null){
			if (deviceInfo.client != null){
				deviceInfo.client.setCallback(this);
			}

			sessionTag = "<sn>" + deviceInfo.serialNumber + "</sn>\r\n<user>" + deviceInfo.userName + "</user>";
		}
	}
	
	/** Opens the Manual alarm page as its menu row does (the push inbox's manual alarm button); no row, no page. */
	public void showManualAlarmPage()
	{
		View row = findViewById(msgManualAlarm);
		if (row != null)
		{
			row.performClick();
		}
	}

	public void setupLayout() {
		viewWidth = getLayoutParams().width;
		viewHeight = getLayoutParams().height;
		
		int orientation = getResources().getConfiguration().orientation;
		boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;

		if ( !portrait )
		{
			AppConfig.refreshScreenSize(getContext());
			
			if ( AppConfig.screenWidth > AppConfig.screenHeight )
			{
				int temp = AppConfig.screenHeight;
				AppConfig.screenHeight = AppConfig.screenWidth;
				AppConfig.screenWidth = temp;
			}
		}

		titleBarHeight = LayoutConstants.titleHeight * AppConfig.screenHeight / 1136;
		returnButtonSize = LayoutConstants.returnButtonSize * AppConfig.screenHeight / 1136;
		valueColumnX = AppConfig.screenWidth / 2;
		sideMargin = LayoutConstants.margin * AppConfig.screenWidth / 640;
		halfMargin = sideMargin / 2;
		rowHeight = LayoutConstants.rowHeight * AppConfig.screenHeight / 1136;

		sectionHeight = LayoutConstants.sectionHeight * AppConfig.screenHeight / 1136;

		layoutReady = 1;
		
		imageSize = viewWidth / 3;
		
		contentLayout = new ScrollContentLayout(context);
		contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams( viewWidth, viewHeight, 0, 0 ));
		contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
		textColor = getResources().getColor(R.color.common_text);
		rightTextColor = getResources().getColor(R.color.common_text_right);
		abnormalTextColor = getResources().getColor(R.color.common_text_abnormal);

		addView(contentLayout);
		
		titleText = createDetailTitle(contentLayout);
		
		buildMenu();

		createSubViews();
	}

	private void createSubViews(){
		detailBackground = createLayout(getContext(),this,viewWidth,viewHeight,0,0);
		detailLayout = createLayout(getContext(),detailBackground,viewWidth,viewHeight - titleBarHeight,0,titleBarHeight);

		detailBackground.setVisibility(View.INVISIBLE);

		detailBackground.setBackgroundColor(getResources().getColor(R.color.common_background));
		detailLayout.setBackgroundColor(getResources().getColor(R.color.common_background));

		detailTitleText = createDetailTitle(detailBackground);
	}

	public void buildMenu()
	{
		boolean deviceOnline = false;
		int deviceType = 0;
		PushEvent device = null;

		if ( deviceInfo != null )
		{
			deviceOnline = deviceInfo.online;
			deviceType = deviceInfo.deviceType;
			device = deviceInfo.client;
		}
		
		ArrayList<MenuItem> menuItems = new  ArrayList<MenuItem>();
		
		MenuItem basicItem = new MenuItem();
		basicItem.id = msgBasicInfo;
		basicItem.title = getResources().getString(R.string.Information_Basic_Info);
		menuItems.add(basicItem);

		if ( device != null && deviceOnline )
		{

			if (deviceType == 6 || deviceType == 8 )
			{
				MenuItem networkItem = new MenuItem();
				networkItem.id = msgNetworkInfo;
				networkItem.title = getResources().getString(R.string.Information_Network_Info);
				menuItems.add(networkItem);

				MenuItem userItem = new MenuItem();
				userItem.id = msgOnlineUsers;
				userItem.title = getResources().getString(R.string.Information_UI_OnlineUser);
				menuItems.add(userItem);

				MenuItem manualAlarmItem = new MenuItem();
				manualAlarmItem.id = msgManualAlarm;
				manualAlarmItem.title = getResources().getString(R.string.Information_Manaul_Alarm);
				menuItems.add(manualAlarmItem);
			}
			else if (deviceType == 10) {

				MenuItem channelItem = new MenuItem();
				channelItem.id = msgChannelStatus;
				channelItem.title = getResources().getString(R.string.Information_Channel_Status);
				menuItems.add(channelItem);

				MenuItem alarmItem = new MenuItem();
				alarmItem.id = msgAlarmStatus;
				alarmItem.title = getResources().getString(R.string.Information_Alarm_Status);
				alarmItem.enabled = deviceInfo.alarmStatusEnabled;
				menuItems.add(alarmItem);

				MenuItem recordItem = new MenuItem();
				recordItem.id = msgRecordStatus;
				recordItem.title = getResources().getString(R.string.Information_Record_Status);
				recordItem.enabled = deviceInfo.recordStatusEnabled;
				menuItems.add(recordItem);

				MenuItem networkItem = new MenuItem();
				networkItem.id = msgNetworkInfo;
				networkItem.title = getResources().getString(R.string.Information_Network_Info);
				networkItem.enabled = deviceInfo.networkInfoEnabled;
				menuItems.add(networkItem);

				MenuItem diskItem = new MenuItem();
				diskItem.id = msgDiskInfo;
				diskItem.title = getResources().getString(R.string.Information_Disk_Info);
				menuItems.add(diskItem);

				if(device.supportsCloudUpgrade()&&!AppConfig.isLocalMode()){
					MenuItem updateItem = new MenuItem();
					updateItem.id = msgNotifyUpdate;
					updateItem.title = getResources().getString(R.string.DeviceManager_Cloud_Upgrade);
					updateItem.enabled = deviceInfo.networkInfoEnabled;
					menuItems.add(updateItem);
				}

			}

		}

		int menuHeight = viewHeight - titleBarHeight;
		int arrowSize = LayoutConstants.arrowSize * AppConfig.screenWidth / 640;
		int rowY = halfMargin;
		menuContainer = createLayout(context,contentLayout,viewWidth,menuHeight , 0 , titleBarHeight);
		menuContainer.setBackgroundColor(getResources().getColor(R.color.common_background));

		ScrollView scrollView = createScrollView(getContext(), menuContainer, viewWidth, menuHeight - halfMargin, 0, 0, 1);
		ScrollContentLayout menu = createLayout(getContext(), scrollView, viewWidth, menuHeight - halfMargin, 0, halfMargin);

		int count = menuItems.size();
		for (int i = 0; i < count; ++i)
		{
			MenuItem item = menuItems.get(i);
			if(item == null) continue;

			AbsoluteLayout group = createLayout(context,menu,viewWidth,rowHeight,0,rowY);

			if ( item.enabled )
			{
				group.setBackgroundResource(R.drawable.cfg_btn_click);
				group.setId(item.id);

				group.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(final View v) {
								requestLock.lock();
								requestCounter++;
								if(requestCounter >= Integer.MAX_VALUE) {
									requestCounter = 0;
								}
								pendingRequests.add(requestCounter);
								requestLock.unlock();

								Logger.info("operation--->info:"+item.title);
								TimeoutManager.INSTANCE.startCheckTimeOut(20000L, new TimeoutManager.TimeoutCallback() {
									@Override
									public void onTimeout() {
										requestLock.lock();
										if (pendingRequests.size() > 0) {
											pendingRequests.remove(0);
										}
										requestLock.unlock();

										handler.sendEmptyMessage(msgQueryTimeout);
										upgradeInProgress = false;
									}
								});
								if (item.title.equals(getResources().getString(R.string.DeviceManager_Cloud_Upgrade))) {
									if (deviceInfo != null && deviceInfo.client != null) {
										showLoading(context, contentLayout, viewWidth, viewHeight, 0, 0 );
										upgradeInProgress = true;
										deviceInfo.client.checkUpgrade();
									}
								}else{
									sendMenuCommand(v.getId());
								}
							}
						}
				);

				group.setOnLongClickListener( new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(item.title.equals(getResources().getString(R.string.DeviceManager_Cloud_Upgrade))){
							if(newVersionText.getVisibility()== View.VISIBLE){
								showAlertDialog(getResources().getString(R.string.Information_System_FirmwareVersion), newVersionText.getText().toString().trim());
							}
						}
						return true;
					}
				});
			}
			else
			{
				group.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
			}

			TextView textView = createTextView(context,group,item.title,viewWidth / 2 - sideMargin ,rowHeight, sideMargin,0,1);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor( item.enabled ? getResources().getColor(R.color.common_text) : getResources().getColor(R.color.common_text_right));
			textView.setTextSize(AppConfig.textSizeNormal);

			TextView arrowText = createTextView(context,group,"" , arrowSize, arrowSize,viewWidth - sideMargin - arrowSize ,(rowHeight - arrowSize) / 2,1);
			arrowText.setGravity(Gravity.CENTER);
			arrowText.setBackgroundResource(item.enabled ? R.drawable.arrow_right : R.drawable.arrow_right_disable);

			if(item.title.equals(getResources().getString(R.string.DeviceManager_Cloud_Upgrade))){
				int badgeSize = AppConfig.screenWidth*10/640;
				int arrowSpace = arrowSize * 3;

				newVersionText = createTextView(context,group,"V1.0.0",viewWidth/2-badgeSize-arrowSpace-sideMargin*2,rowHeight,viewWidth/2,0,1);
				newVersionText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				newVersionText.setTextColor( getResources().getColor(R.color.common_text_right));
				newVersionText.setTextSize(AppConfig.textSizeNormal);
				newVersionText.setSingleLine();
				newVersionText.setEllipsize(TextUtils.TruncateAt.END);
				newVersionText.setVisibility(View.INVISIBLE);

				updateBadge = createTextView(context,group,"",badgeSize,badgeSize,viewWidth-sideMargin/2-badgeSize-arrowSpace,(rowHeight  - badgeSize) / 2,1);
				updateBadge.setGravity(Gravity.CENTER);
				updateBadge.setBackgroundResource(R.drawable.cloud_update_circle);
				updateBadge.setVisibility(View.INVISIBLE);

				if(deviceInfo!=null&& deviceInfo.client!=null){
					UpgradeInfo upgradeInfo =  deviceInfo.client.getUpgradeInfo();
					if(upgradeInfo!=null&&!upgradeInfo.latest){
						updateBadge.setVisibility(View.VISIBLE);
						newVersionText.setVisibility(View.VISIBLE);
						newVersionText.setText(upgradeInfo.newVersion);
					}

				}
			}

			if ( i != count - 1 )
			{
				TextView divider = createTextView(context,group,"",viewWidth,1,0,rowHeight - 1,1);
				divider.setGravity(Gravity.CENTER);
				divider.setBackgroundColor(getResources().getColor(R.color.common_line));
			}

			rowY += rowHeight;

		}
		
	}

	public void onResultReady() {
		TimeoutManager.INSTANCE.stopCheckTimeOut();
		hideLoading(contentLayout);
		if(deviceInfo!=null&&deviceInfo.client!=null){
			UpgradeInfo upgradeInfo =deviceInfo.client.getUpgradeInfo();
			if(upgradeInfo!=null){
				String version = upgradeInfo.currentVersion;
				if(TextUtils.isEmpty(version)){
					version = deviceInfo.firmwareVersion;
				}
				if(upgradeInProgress==true){
					showUpdatePanel(upgradeInfo.latest,version,upgradeInfo.newVersion,upgradeInfo.description,upgradeInfo.upgrading);
				}
				upgradeInProgress = false;
			}
		}else{
			upgradeInProgress = false;
		}
	}


	public void showBasicInfo()
	{
		if (detailLayout == null) return ;
		
		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailLayout.removeAllViews();
		
		showSubView(contentLayout, detailBackground);
		detailTitleText.setText(getResources().getString(R.string.Information_Basic_Info));

		ArrayList<InfoRow> userRow = new ArrayList<InfoRow>();

		InfoRow nickName = new InfoRow();
		nickName.title = getResources().getString(R.string.Configure_Basic_DeviceName);
		userRow.add(nickName);

		InfoRow deviceIDRow = new InfoRow();
		if(AppConfig.showDeviceDetails&&deviceInfo!=null&&deviceInfo.online&&(deviceInfo.deviceType==6||deviceInfo.deviceType==8||deviceInfo.deviceType==10)){
			deviceIDRow.title = getResources().getString(R.string.Information_System_DeviceID);
			userRow.add(deviceIDRow);
		}

		InfoRow hardVersionRow = new InfoRow();
		hardVersionRow.title = getResources().getString(R.string.Information_System_HardVersion);

		InfoRow mcuVersionRow = new InfoRow();
		mcuVersionRow.title = getResources().getString(R.string.Information_System_MCUVersion);

		InfoRow kernelVersionRow = new InfoRow();
		kernelVersionRow.title = getResources().getString(R.string.Information_System_KernelVersion);

		InfoRow firmwareVersionRow = new InfoRow();
		firmwareVersionRow.title = getResources().getString(R.string.Information_System_FirmwareVersion);

		if(AppConfig.showDeviceDetails&&deviceInfo!=null&&deviceInfo.online&&(deviceInfo.deviceType==6||deviceInfo.deviceType==8||deviceInfo.deviceType==10)) {
			userRow.add(hardVersionRow);
			userRow.add(mcuVersionRow);
			userRow.add(kernelVersionRow);
		}

		userRow.add(firmwareVersionRow);

		InfoRow releaseTimeRow = new InfoRow();
		releaseTimeRow.title = getResources().getString(R.string.Information_System_LaunchDate);
		userRow.add(releaseTimeRow);

		if ( deviceInfo != null && deviceInfo.online )
		{
			nickName.value = deviceInfo.deviceName;
			deviceIDRow.value  = "" + deviceInfo.deviceId;
			hardVersionRow.value = deviceInfo.hardwareVersion;

			mcuVersionRow.value = deviceInfo.mcuVersion;
			kernelVersionRow.value = deviceInfo.kernelVersion;
			firmwareVersionRow.value = deviceInfo.firmwareVersion;
			releaseTimeRow.value = deviceInfo.launchDate;
		}
		else
		{
			nickName.value = "" ;
			deviceIDRow.value = "";
			hardVersionRow.value = "" ;
			mcuVersionRow.value = "" ;
			kernelVersionRow.value = "" ;
			firmwareVersionRow.value = "" ;
			releaseTimeRow.value = "" ;
		}
		
		ListView infoList = new ListView(context);
		infoList.setLayoutParams(new AbsoluteLayout.LayoutParams(w,h,0,0));
		infoList.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		infoList.setCacheColorHint(Color.TRANSPARENT);
		infoList.setDividerHeight(0);
		infoList.setSelector(R.drawable.info_listview_shape);
		
		infoList.setAdapter(new InfoAdapter(context, userRow, w, true));
		
		detailLayout.addView(infoList);

		hideLoading(contentLayout);
	}
	
	void showNetworkInfo()
	{
		titleText.setText(getResources().getString(R.string.Information_Network_Info));

		ArrayList<InfoRow> statusRow = new ArrayList<InfoRow>();
		InfoRow statusText = new InfoRow();
		statusText.title = getResources().getString(R.string.Information_Network_Status);

		boolean lineOff = networkSettings.interfaces[networkSettings.activeIndex].linkStatus == 1;
		if ( lineOff )
		{
			statusText.value = getResources().getString(R.string.Information_Network_UnConnected);
		}
		else
		{
			statusText.value = getResources().getString(R.string.Information_Network_Connected);
		}
		statusText.value = lineOff ? getResources().getString(R.string.Information_Network_UnConnected) : getResources().getString(R.string.Information_Network_Connected);
		statusRow.add(statusText);

		short netType = networkSettings.interfaces[networkSettings.activeIndex].staticConfig.mode;

		InfoRow ipText = new InfoRow();
		ipText.title = getResources().getString(R.string.Information_Network_IPAddress);
		ipText.value = netType == 1 ? new String(networkSettings.interfaces[networkSettings.activeIndex].staticConfig.ip) : new String(networkSettings.interfaces[networkSettings.activeIndex].dynamicConfig.ip);
		statusRow.add(ipText);

		InfoRow subMaskText = new InfoRow();
		subMaskText.title = getResources().getString(R.string.Information_Network_SubMask);
		subMaskText.value = netType == 1 ? new String(networkSettings.interfaces[networkSettings.activeIndex].staticConfig.subMask) : String.valueOf(networkSettings.interfaces[networkSettings.activeIndex].dynamicConfig.subMask);
		statusRow.add(subMaskText);

		InfoRow gatewayText = new InfoRow();
		gatewayText.title = getResources().getString(R.string.Information_Network_Gateway);
		gatewayText.value = netType == 1 ? new String(networkSettings.interfaces[networkSettings.activeIndex].staticConfig.gateway) : String.valueOf(networkSettings.interfaces[networkSettings.activeIndex].dynamicConfig.gateway);
		statusRow.add(gatewayText);

		InfoRow dns1Text = new InfoRow();
		dns1Text.title = getResources().getString(R.string.Information_Network_OneDNS);
		dns1Text.value = netType == 1 ? new String(networkSettings.interfaces[networkSettings.activeIndex].staticConfig.dns1) : String.valueOf(networkSettings.interfaces[networkSettings.activeIndex].dynamicConfig.dns1);
		statusRow.add(dns1Text);

		InfoRow dns2Text = new InfoRow();
		dns2Text.title = getResources().getString(R.string.Information_Network_TwoDNS);
		dns2Text.value = netType == 1 ? new String(networkSettings.interfaces[networkSettings.activeIndex].staticConfig.dns2) : String.valueOf(networkSettings.interfaces[networkSettings.activeIndex].dynamicConfig.dns2);
		statusRow.add(dns2Text);

		InfoRow ddnsText = new InfoRow();
		ddnsText.title = getResources().getString(R.string.No_Use_DVR4_10);
		ddnsText.value = new String(networkSettings.ddns.host);
		statusRow.add(ddnsText);

		InfoRow httpPortText = new InfoRow();
		httpPortText.title = getResources().getString(R.string.Information_Network_HttpPort);
		httpPortText.value = String.valueOf(networkSettings.httpPort);
		statusRow.add(httpPortText);

		InfoRow serverPortText = new InfoRow();
		serverPortText.title = getResources().getString(R.string.Information_Network_ServerPort);
		serverPortText.value = String.valueOf(networkSettings.serverPort);
		statusRow.add(serverPortText);

		InfoRow macText = new InfoRow();
		macText.title = getResources().getString(R.string.Information_Network_MAC);
		macText.value = deviceInfo.mac;
		statusRow.add(macText);

		ArrayList<InfoRow> emailRow = new ArrayList<InfoRow>();

		InfoRow smtpText = new InfoRow();
		smtpText.title = getResources().getString(R.string.No_Use_DVR4_14);
		smtpText.value = networkSettings.email.mode == 1 ? getResources().getString(R.string.No_Use_DVR4_22) : getResources().getString(R.string.No_Use_DVR4_23);
		emailRow.add(smtpText);

		InfoRow hostText = new InfoRow();
		hostText.title = getResources().getString(R.string.No_Use_DVR4_15);
		hostText.value = new String(networkSettings.email.host);
		emailRow.add(hostText);

		InfoRow userText = new InfoRow();
		userText.title = getResources().getString(R.string.No_Use_DVR4_16);
		userText.value = new String(networkSettings.email.user);
		emailRow.add(userText);

		InfoRow mailText = new InfoRow();
		mailText.title = getResources().getString(R.string.No_Use_DVR4_17);
		mailText.value = new String(networkSettings.email.address);
		emailRow.add(mailText);

		InfoRow passwordText = new InfoRow();
		passwordText.title = getResources().getString(R.string.No_Use_DVR4_18);
		passwordText.value = new String(networkSettings.email.password);
		emailRow.add(passwordText);

		ArrayList<InfoRow> pppoeRow = new ArrayList<InfoRow>();

		InfoRow pppoeStatusText = new InfoRow();
		pppoeStatusText.title = getResources().getString(R.string.No_Use_DVR4_19);
		pppoeStatusText.value = networkSettings.interfaces[networkSettings.activeIndex].pppoe.enabled == 1 ? getResources().getString(R.string.enable) : getResources().getString(R.string.disabled);
		pppoeRow.add(pppoeStatusText);


		ScrollView contentScrollView = networkScrollView;
		if ( contentScrollView == null )
		{
			networkScrollView = new ScrollView(context);
			networkScrollView.setLayoutParams(new AbsoluteLayout.LayoutParams( viewWidth, viewHeight - titleBarHeight,0,titleBarHeight));
			contentLayout.addView(networkScrollView);

			AbsoluteLayout scrollLayout = new AbsoluteLayout(context);
			scrollLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth,viewHeight - titleBarHeight,0,0));
			scrollLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
			networkScrollView.addView(scrollLayout);

			int y = 0;

			TextView textView = contentLayout.createTextView(context, scrollLayout, getResources().getString(R.string.No_Use_DVR4_1), viewWidth - sideMargin * 4, sectionHeight, sideMargin * 2, y, 1);
			textView.setTextColor(textColor);
			textView.setTextSize(AppConfig.textSizeSection);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			y += sectionHeight;

			statusListView = new ListView(context);
			statusListView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth,statusRow.size() * rowHeight,0,y));
			statusListView.setBackgroundColor(Color.WHITE);
			statusListView.setDivider(null);
			statusListView.setCacheColorHint(Color.WHITE);
			statusListView.setSelector(new ColorDrawable(Color.WHITE));
			scrollLayout.addView(statusListView);

			statusAdapter = new InfoAdapter(context, statusRow, viewWidth, false);	
			statusListView.setAdapter(statusAdapter);

			y += statusRow.size() * rowHeight;

			TextView textView2 = contentLayout.createTextView(context, scrollLayout, getResources().getString(R.string.No_Use_DVR4_2), viewWidth - sideMargin * 4, sectionHeight, sideMargin * 2, y, 1);
			textView2.setTextColor(textColor);
			textView2.setTextSize(AppConfig.textSizeSection);
			textView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			y += sectionHeight;

			emailListView = new ListView(context);
			emailListView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth,emailRow.size() * rowHeight,0,y));
			emailListView.setBackgroundColor(Color.WHITE);
			emailListView.setDivider(null);
			emailListView.setCacheColorHint(Color.WHITE);
			emailListView.setSelector(new ColorDrawable(Color.WHITE));
			scrollLayout.addView(emailListView);

			emailAdapter = new InfoAdapter(context, emailRow, viewWidth, false);	
			emailListView.setAdapter(emailAdapter);

			y += emailRow.size() * rowHeight;

			TextView textView3 = contentLayout.createTextView(context, scrollLayout, getResources().getString(R.string.Information_Network_PPPoE), viewWidth - sideMargin * 4, sectionHeight, sideMargin * 2, y, 1);
			textView3.setTextColor(textColor);
			textView3.setTextSize(AppConfig.textSizeSection);
			textView3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			y += sectionHeight;

			pppoeListView = new ListView(context);
			pppoeListView.setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth,pppoeRow.size() * rowHeight,0,y));
			pppoeListView.setBackgroundColor(Color.WHITE);
			pppoeListView.setDivider(null);
			pppoeListView.setCacheColorHint(Color.WHITE);
			pppoeListView.setSelector(new ColorDrawable(Color.WHITE));
			scrollLayout.addView(pppoeListView);

			pppoeAdapter = new InfoAdapter(context, pppoeRow, viewWidth, false);	
			pppoeListView.setAdapter(pppoeAdapter);

		}
		else
		{
			networkScrollView.setVisibility(View.VISIBLE);
			statusAdapter.setRows(statusRow);
			statusAdapter.notifyDataSetChanged();
			emailAdapter.setRows(emailRow);
			emailAdapter.notifyDataSetChanged();
			pppoeAdapter.setRows(pppoeRow);
			pppoeAdapter.notifyDataSetChanged();
		}
		hideLoading(contentLayout);
	}

	void showNetworkPorts()
	{
		if (detailLayout == null) return ;
		
		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailLayout.removeAllViews();
		showSubView(contentLayout, detailBackground);
		detailTitleText.setText(getResources().getString(R.string.Information_Network_Info));
		
		ArrayList<InfoRow> portRow = new ArrayList<InfoRow>();

		InfoRow httpPort = new InfoRow();
		httpPort.title = getResources().getString(R.string.Information_Network_HttpPort);
		portRow.add(httpPort);
		
		InfoRow serverPort = new InfoRow();
		serverPort.title = getResources().getString(R.string.Information_Network_ServerPort);
		portRow.add(serverPort);

		InfoRow ipAddress = new InfoRow();
		ipAddress.title = getResources().getString(R.string.Information_Network_IPAddress);
		portRow.add(ipAddress);

		InfoRow subMask = new InfoRow();
		subMask.title = getResources().getString(R.string.Information_Network_SubMask);
		portRow.add(subMask);

		InfoRow gateway = new InfoRow();
		gateway.title = getResources().getString(R.string.Information_Network_Gateway);
		portRow.add(gateway);

		InfoRow dns1 = new InfoRow();
		dns1.title = getResources().getString(R.string.Information_Network_OneDNS);
		portRow.add(dns1);

		InfoRow dns2 = new InfoRow();
		dns2.title = getResources().getString(R.string.Information_Network_TwoDNS);
		portRow.add(dns2);

		InfoRow approach = new InfoRow();
		approach.title = getResources().getString(R.string.Information_Network_Approach);
		portRow.add(approach);

		InfoRow status = new InfoRow();
		status.title = getResources().getString(R.string.Information_Network_Status);
		portRow.add(status);

		InfoRow ddns = new InfoRow();
		ddns.title = getResources().getString(R.string.Information_Network_DDNS);
		portRow.add(ddns);

		InfoRow macAddress = new InfoRow();
		macAddress.title = getResources().getString(R.string.Information_Network_MAC);
		portRow.add(macAddress);
		
		httpPort.value = "" + (int) netPortInfo.httpPort;
		serverPort.value = "" + (int) netPortInfo.serverPort;
		ipAddress.value = AppConfig.ipToString(netPortInfo.ip);
		subMask.value = AppConfig.ipToString(netPortInfo.subMask);
		gateway.value = AppConfig.ipToString(netPortInfo.gateway);
		dns1.value = AppConfig.ipToString(netPortInfo.dns1);
		dns2.value = AppConfig.ipToString(netPortInfo.dns2);
		byte ipMode = netPortInfo.ipMode;
		approach.value = ipMode == 1 ? getResources().getString(R.string.Information_Network_StaticIP) : getResources().getString(R.string.Information_N9000_DHCP);
		status.value = netPortInfo.linkStatus == 1 ? getResources().getString(R.string.Information_Network_Connected) : getResources().getString(R.string.Information_Network_UnConnected);
		ddns.value = netPortInfo.ddnsStatus == 1 ? getResources().getString(R.string.Information_Network_Connected) : getResources().getString(R.string.Information_Network_UnConnected);
		macAddress.value = deviceInfo.mac;
		
		ListView infoList = new ListView(context);
		infoList.setLayoutParams(new AbsoluteLayout.LayoutParams(w,h,0,0));
		infoList.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		infoList.setCacheColorHint(Color.TRANSPARENT);
		infoList.setSelector(R.drawable.info_listview_shape);
		infoList.setDividerHeight(0);

		infoList.setAdapter(new InfoAdapter(context, portRow, w, true));
		
		detailLayout.addView(infoList);

		hideLoading(contentLayout);
	}
	
	void showOnlineUsers()
	{
		if (detailLayout == null) return ;
		
		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailLayout.removeAllViews();
		showSubView(contentLayout, detailBackground);
		detailTitleText.setText(getResources().getString(R.string.Information_Device_Online_User));
		
		ArrayList<InfoRow> userRow = new ArrayList<InfoRow>();
		
		try {
			if ( deviceInfo.deviceType == 6 )
			{
				for(UserInfoV6 ui : userInfosV6){

					InfoRow row = new InfoRow();
					row.title = new String(ui.name, "UTF-8");
					row.value = AppConfig.ipToString(ui.address);
					userRow.add(row);
				}
			}
			else if ( deviceInfo.deviceType == 8 )
			{
				for(UserInfoV8  ui : userInfosV8 ){

					InfoRow row = new InfoRow();
					row.title = new String(ui.name, "UTF-8");
					row.value = new String(ui.address, "UTF-8");
					userRow.add(row);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ListView infoList = new ListView(context);
		infoList.setLayoutParams(new AbsoluteLayout.LayoutParams(w,h,0,0));
		infoList.setBackgroundColor(Color.WHITE);
		infoList.setCacheColorHint(Color.TRANSPARENT);
		infoList.setDividerHeight(0);
		infoList.setSelector(R.drawable.info_listview_shape);
		infoList.setDivider(null);

		infoList.setAdapter(new InfoAdapter(context, userRow, w, true));
		
		detailLayout.addView(infoList);

		hideLoading(contentLayout);
	}

	TextView createDetailTitle(ViewGroup parent)
	{
		AbsoluteLayout titleGroup = new AbsoluteLayout(context);
		titleGroup.setBackgroundColor(getResources().getColor(R.color.common_title_bg));

		int margin = LayoutConstants.margin * AppConfig.screenWidth / 640;

		parent.addView(titleGroup,new AbsoluteLayout.LayoutParams(viewWidth,titleBarHeight,0,0));

		TextView titleText = createLabel(context,titleGroup,context.getString(R.string.Information_UI_Device_Info),getResources().getColor(R.color.common_title_text),AppConfig.textSizeTitle,Gravity.CENTER,viewWidth,titleBarHeight,0,0,1);
		titleText.setBackgroundColor(getResources().getColor(AppConfig.titleBackgroundColor));

		createImageButton(getContext(),titleGroup,R.drawable.returnbtn_white,R.drawable.returnbtn_clicked,-1,false,new OnButtonClickListener()
		{
			@Override
			public void onButtonClick(View v, boolean outSide) 
			{
				goBack();
			}
			
		},margin + returnButtonSize + margin , returnButtonSize,titleBarHeight , returnButtonSize,0,0);
		
		return titleText;

	}

	void sendMenuCommand(int cmd) {
		PushEvent device = null;
		if (deviceInfo.online) {
			device = deviceInfo.client;
		}

		if (device != null) {
			if (cmd == msgBasicInfo) {
				if (device.getDeviceType() != 10) {
					TimeoutManager.INSTANCE.stopCheckTimeOut();
					showBasicInfo();
					return;
				}else{
					ArrayList<Integer> cmdList = new ArrayList<Integer>();
					cmdList.add(4109);
					device.queryConfig(cmdList,false);
				}
			} else if (cmd == msgNetworkInfo) {
				device.queryNetworkInfo();
			} else if (cmd == msgOnlineUsers) {
				device.queryOnlineUsers();
			} else if (cmd == msgReserved3) {
				ArrayList<Integer> cmdList = new ArrayList<Integer>();
				cmdList.add( 1541 );
				cmdList.add( 1795 );
				device.queryConfig(cmdList,false);
			} else if (cmd == msgChannelStatus) {
				ArrayList<Integer> cmdList = new ArrayList<Integer>();
				cmdList.add( 4103 );
				device.queryConfig(cmdList,false);
			} else if (cmd == msgAlarmStatus) {
				ArrayList<Integer> cmdList = new ArrayList<Integer>();
				cmdList.add( 4106 );
				device.queryConfig(cmdList,false);
			} else if (cmd == msgRecordStatus) {
				ArrayList<Integer> cmdList = new ArrayList<Integer>();
				cmdList.add( 4104 );
				device.queryConfig(cmdList,false);
			} else if (cmd == msgDiskInfo) {
				ArrayList<Integer> cmdList = new ArrayList<Integer>();
				cmdList.add( 4108 );
				device.queryConfig(cmdList,false);
			} else if (cmd == msgManualAlarm) {
				ArrayList<Integer> cmdList = new ArrayList<Integer>();
				cmdList.add( 1541 );
				cmdList.add( 1795 );
				device.queryConfig(cmdList,false);
			}
			showLoading(context,contentLayout,viewWidth,viewHeight,0,0);
		}else{
			if (cmd == msgBasicInfo) {
				TimeoutManager.INSTANCE.stopCheckTimeOut();
				showBasicInfo();
			}
		}
	}

	void goBack()
	{
		if( mainActivity != null && mainActivity.backEnabled == false )
		{
			return;
		}
		if(alarmDetailLayout!=null&& alarmDetailLayout.getVisibility()==View.VISIBLE){
			hideSubView(detailLayout,alarmDetailLayout);
			exitAnimation.setAnimationListener(animationListener);
		}else if (detailBackground!=null&&detailBackground.getVisibility() == View.VISIBLE)
		{
			hideSubView(contentLayout,detailBackground);
			exitAnimation.setAnimationListener(animationListener);
			cancelRefreshTimer();
		}
		else if (networkScrollView!=null&&networkScrollView.getVisibility() == View.VISIBLE)
		{
			networkScrollView.setVisibility(View.INVISIBLE);
			titleText.setText(context.getString(R.string.Information_UI_Device_Info));

		}
		else
		{
			hideDetail();
			
			if ( returnListener != null )
			{
				returnListener.onClickReturn(this);
			}
		}

	}

	private void showAlertDialog(String title,String message ){

		if(updateDialog == null){
			int width = viewWidth * 4 / 5;
			int buttonHeight = AppConfig.screenHeight * 192 / 1136;
			int titleHeight = AppConfig.screenHeight * 80 / 1136;
			int textHeight = LayoutConstants.titleHeight * AppConfig.screenHeight / 1136;

			LinearLayout layout = new LinearLayout(getContext());
			layout.setLayoutParams(new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setBackgroundResource(R.drawable.background_graybox_fillet);
			layout.setOrientation(LinearLayout.VERTICAL);

			alertTitleText = new TextView(getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
			alertTitleText.setPadding(sideMargin,0,sideMargin,0);
			alertTitleText.setMinHeight(textHeight);
			alertTitleText.setLayoutParams(param);
			alertTitleText.setGravity(Gravity.CENTER);
			alertTitleText.setTextSize(AppConfig.textSizeDialog);
			alertTitleText.setText( title);
			alertTitleText.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
			alertTitleText.setBackgroundColor(getResources().getColor(R.color.dialogSpinner_title_bg));
			layout.addView(alertTitleText);

			TextView line = createLabel(getContext(), layout,"", 0, 0, 0, width, 1, 0, 0,0);
			line.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

			alertMessageText = new TextView(getContext());
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
			alertMessageText.setPadding(sideMargin, sideMargin/2, sideMargin, sideMargin);
			alertMessageText.setLayoutParams(param2);
			alertMessageText.setMinHeight(buttonHeight);
			alertMessageText.setGravity(Gravity.CENTER);
			alertMessageText.setTextSize(AppConfig.textSizeDialog);
			alertMessageText.setText(message);
			alertMessageText.setTextColor(rightTextColor);
			layout.addView(alertMessageText);

			TextView line2 = createLabel(getContext(), layout,"", 0, 0, 0, width, 1, 0, 0,0);
			line2.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));

			Button okButton = createButton(getContext(), layout,getContext().getString(R.string.Configure_Alarm_Trigger_OK), width, titleHeight, 0, 0, 0);
			okButton.setGravity(Gravity.CENTER);
			okButton.setTextColor(getResources().getColor(R.color.promp_box_button_text));
			okButton.setTextSize(AppConfig.textSizeNormal);
			okButton.setBackgroundResource(R.drawable.promp_box_left_btn_click);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					updateDialog.dismiss();
				}
			});

			updateDialog = new Dialog( getContext(), R.style.MyDialog);
			updateDialog.setContentView(layout);
			updateDialog.setCancelable(true);
			updateDialog.setCanceledOnTouchOutside(true);
		}
		alertTitleText.setText(title);
		alertMessageText.setText(message);
		updateDialog.show();
	}

	@Override
	public void onMessageData( String sn, int reserved1, String fileName, byte[] data, int length )
	{
		if ( data == null || length <= 0 ) return;
		
		MessageHeader header = MessageCodec.readMessageHeader(data,0);
		if ( header.count <= 0 ) return;
		
		int headerSize = MessageHeader.getSize() + 0;
		int recIndex = 0;
		
		int otherSize = length - headerSize - header.count * ChannelRecord.getSize();
		
		byte[] other = new byte[otherSize];
		ByteUtils.copyBytes(data, other, header.count * ChannelRecord.getSize() + headerSize);
		
		while( recIndex < header.count )
		{
			ChannelRecord channelRec;
			channelRec = MessageCodec.readChannelRecord(data, headerSize);
			
			onManualAlarmData( channelRec.command,other,channelRec.dataLength,channelRec.count );
			ByteUtils.copyBytes(other, other, channelRec.dataLength);
			
			headerSize += ChannelRecord.getSize();
			recIndex++;
		}

		handler.sendEmptyMessage( msgManualAlarm );
	}
	
	private void onManualAlarmData( short commandId,byte[] other,int otherSize,int count )	
	{
		switch ( commandId )
		{
			case 1541:
				try {
					manualAlarmConfig = ManualAlarmConfig.parse(other, 0);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 1795:
				if ( manualAlarmList == null )
				{
					manualAlarmList = new ArrayList<ManualAlarmItem>();
				}

				manualAlarmList.clear();
				int n = otherSize / ManualAlarmItem.size();

				for ( int i = 0; i < n; ++i )
				{
					ManualAlarmItem manualAlarmItem = MessageCodec.readManualAlarmItem(other, ManualAlarmItem.size() * i);
					manualAlarmList.add(manualAlarmItem);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCommandResponse(int command, byte[] data, int length) {
		int deviceType = deviceInfo.deviceType;

		if ( deviceType == 6 )
		{
			if(command == 393223){
				try {
					netPortInfo = NetPortInfo.parse(data, 0);
					handler.sendEmptyMessage(msgNetworkInfo);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(command == 393219 ){
				int userCount = ByteUtils.readInt(data, 0);
				int chunkSize = UserInfoV6.size() + 4;
				int available = Math.min(length, data.length);
				if ( userCount < 0 || userCount > available / chunkSize ) {
					return;
				}

				userInfosV6 = new UserInfoV6[userCount];

				try {
					for ( int i = 0; i < userCount; ++i )
					{
						userInfosV6[i] = UserInfoV6.parse(data,  i * chunkSize + 4 );
					}
					handler.sendEmptyMessage(msgOnlineUsers);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		else if ( deviceInfo.deviceType == 8 )
		{
			if ( command == 113 )
			{
				try {
					networkSettings = NetworkSettings.parse(data, 0);
					handler.sendEmptyMessage(msgNetworkInfo);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else if ( command == 114 )
			{
				int count = length / UserInfoV8.size();
				userInfosV8 = new UserInfoV8[count];
				int offset = 0;
				try {
					for ( int i = 0; i < count; ++i )
					{
						userInfosV8[i] = UserInfoV8.parse(data,  offset);
						offset += UserInfoV8.size();
					}
					handler.sendEmptyMessage(msgOnlineUsers);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}else if(deviceInfo.deviceType == 10){
			if(command == 4103){
				try {
					channelStatusList = ChannelStatus.parseList(new String(data,"UTF-8" ));
					handler.sendEmptyMessage(msgChannelStatus);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if(command == 4106){
				try {
					alarmStatus = AlarmStatus.parse(new String(data,"UTF-8" ));
					handler.sendEmptyMessage(msgAlarmStatus);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if(command == 4104){
				try {
					long time1 = System.currentTimeMillis();
					recordStatusList = RecordStatus.parseList(new String(data,"UTF-8" ));
					Logger.info("----3------CONFIG_QUERY_REC_STATUS-----------time1 - time = "+(System.currentTimeMillis() - time1));
					handler.sendEmptyMessage(msgRecordStatus);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if(command == 4134){
				try {
					long time1 = System.currentTimeMillis();
					networkInfo = NetworkInfo.parse(new String(data,"UTF-8" ));
					Logger.info("----2------INFO_QUERY_NET_STATUS-----------time1 - time = "+(System.currentTimeMillis() - time1));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if(command == 4115){
				try {
					long time1 = System.currentTimeMillis();
					NetworkInfo networkInfo2 = NetworkInfo.parse(new String(data,"UTF-8" ));
					Logger.info("----1------CONFIG_QUERY_NETPORT------------time1 - time = "+(System.currentTimeMillis() - time1));
					networkInfo.httpPort = networkInfo2.httpPort;
					networkInfo.serverPort = networkInfo2.serverPort;
					networkInfo.rtspPort = networkInfo2.rtspPort;
					handler.sendEmptyMessage(msgNetworkInfo);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if(command == 4108){
				try {
					diskList = DiskInfo.parseList(new String(data,"UTF-8" ));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if(command == 4107){
				try {
					ArrayList<DiskInfo>  diskList2 = DiskInfo.parseStatusList(new String(data,"UTF-8" ));
					int size1 = diskList.size();
					int size2 = diskList2.size();
					for(int i=0;i<size1;i++){
						DiskInfo info1 = diskList.get(i);
						for(int j=0;j<size2;j++){
							DiskInfo info2 = diskList2.get(j);
							if(info1.diskId.sameAs(info2.diskId)){
								info1.capacity = info2.capacity;
								info1.name =  info2.name;
								info1.freeSpace = info2.freeSpace;
								info1.startTime = info2.startTime;
								info1.endTime = info2.endTime;
								diskList.set(i, info1);
							}
						}

					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(diskList.size() == 0){
					handler.sendEmptyMessage(msgDiskInfo);
				}
			}else if(command == 4116){
				try {
					DiskInfo info = DiskInfo.parseStatus(new String(data,"UTF-8" ));
					int size1 = diskList.size();
					int count = 0;
					for(int i=0;i<size1;i++){
						DiskInfo info1 = diskList.get(i);
						if(info.diskId.sameAs(info1.diskId)){
							info1.source = info.source;
							info1.checkCount++;
							diskList.set(i, info1);
						}
						count += info1.checkCount;
					}
					if(count==diskList.size()){
						handler.sendEmptyMessage(msgDiskInfo);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if(command == 4109){
				try {
					DeviceExtraInfo info = DeviceExtraInfo.parse(new String(data, "UTF-8"));
					if(info!=null){
						deviceInfo.deviceName = info.deviceName;
						deviceInfo.deviceId = info.deviceId;
						deviceInfo.hardwareVersion = info.hardwareVersion;
						deviceInfo.mcuVersion = info.mcuVersion;
						deviceInfo.kernelVersion = info.kernelVersion;
						deviceInfo.firmwareVersion = info.firmwareVersion;
						deviceInfo.launchDate = info.launchDate;
					}
					handler.sendEmptyMessage(msgBasicInfo);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onDeviceStatus( PushEvent device, DeviceInfo info, int type ) {

		if ( type != 0 )
		{
			if ( type == 3 && deviceInfo != null && info != null && info.serialNumber.equals( deviceInfo.serialNumber ) ) {
				handler.sendEmptyMessage( this.msgDeviceOffline );
				deviceInfo.client = null;
			}
		}
		else
		{
			handler.sendEmptyMessage( this.msgDeviceOnline );
		}
	}

	/** The host's device events: 0 the device logged in again (this screen hears its new client), 3 it went offline. */
	@Override
	public void onPushEvent(PushEvent event, DeviceInfo device, int status) {
		if (status == 0 && device == deviceInfo) {
			loadDevice(device.address);
		}
		onDeviceStatus(event, device, status);
	}

	@Override
	public void onDialogResult(int id) {
		super.onDialogResult(id);
		if (id == 17) {
			if (deviceInfo != null && deviceInfo.client != null) {
				deviceInfo.client.confirmUpgrade();
				showToast(context, getResources().getString(R.string.DeviceManager_Cloud_Upgrade_Attention));
				if (updateBadge != null) updateBadge.setVisibility(View.INVISIBLE);
				if (newVersionText != null) newVersionText.setVisibility(View.INVISIBLE);
				deviceInfo.client.startUpgrade();
			}
		} else if (id == 18) {
			if (deviceInfo != null && deviceInfo.client != null) {
				UpgradeInfo upgradeInfo = deviceInfo.client.getUpgradeInfo();
				if (upgradeInfo != null && upgradeInfo.upgrading) {
					upgradeInfo.upgrading = false;
				}
			}
			detailLayout.removeAllViews();
			hideDetail();
			if ( returnListener != null )
			{
				returnListener.onClickReturn(this);
			}
		}
	}

	@Override
	public void onPromptCancel(int id) {
		if (id == 17) {
			if (updateBadge != null) updateBadge.setVisibility(View.VISIBLE);
			if (newVersionText != null && deviceInfo.client != null) {
				UpgradeInfo upgradeInfo = deviceInfo.client.getUpgradeInfo();
				if (upgradeInfo != null) {
					newVersionText.setText(upgradeInfo.newVersion);
					newVersionText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void hideDetail() {
		cancelRefreshTimer();
	}

	void showNetworkDetail()
	{
		if (detailLayout == null) return ;

		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailLayout.removeAllViews();
		showSubView(contentLayout, detailBackground);
		detailTitleText.setText(getResources().getString(R.string.Information_Network_Info));

		String portStatus = getLinkStatusText(networkInfo.portStatus);

		ArrayList<InfoRow> netRow = new ArrayList<InfoRow>();
		InfoRow workModeRow = new InfoRow();
		if ( networkInfo.cards.size() > 1 )
		{
			workModeRow.title = getResources().getString(R.string.INFORMATION_NETWORK_INFO_WORK_MODEL);
			workModeRow.value = networkInfo.faultTolerant ? getResources().getString(R.string.INFORMATION_NETWORK_INFO_NETWORK_FAULT_TOLERANT) : getResources().getString(R.string.INFORMATION_NETWORK_INFO_MULIT_ADDR_TYPE);
			netRow.add(workModeRow);

			if ( networkInfo.faultTolerant )
			{
				InfoRow ipRow = new InfoRow();
				ipRow.title = "    " + getResources().getString(R.string.Information_Network_IPAddress);
				ipRow.value = networkInfo.ip;
				netRow.add(ipRow);

				InfoRow subMaskRow = new InfoRow();
				subMaskRow.title = "    " + getResources().getString(R.string.Information_Network_SubMask);
				subMaskRow.value = networkInfo.subMask;
				netRow.add(subMaskRow);

				InfoRow gatewayRow = new InfoRow();
				gatewayRow.title = "    " + getResources().getString(R.string.Information_Network_Gateway);
				gatewayRow.value = networkInfo.gateway;
				netRow.add(gatewayRow);

				InfoRow mainCardRow = new InfoRow();
				mainCardRow.title = "    " + getResources().getString(R.string.INFORMATION_NETWORK_INFO_MAIN_NETWORK_CARD);
				mainCardRow.value = "" + networkInfo.mainCard;
				netRow.add(mainCardRow);

				String dhcpText = "";
				if ( networkInfo.dhcpStatus.equals("disabled") ) {
					dhcpText = getResources().getString(R.string.disabled);
				} else if ( networkInfo.dhcpStatus.equals("success") ) {
					dhcpText = getResources().getString(R.string.Information_Network_Connected);
				} else if ( networkInfo.dhcpStatus.equals("fail") ) {
					dhcpText = getResources().getString(R.string.Information_Network_UnConnected);
				}
				InfoRow dhcpRow = new InfoRow();
				dhcpRow.title = "    " + getResources().getString(R.string.Information_N9000_DHCP);
				dhcpRow.value = dhcpText;
				netRow.add(dhcpRow);

				if ( !networkInfo.ipv6.equals("") )
				{
					InfoRow ipv6Row = new InfoRow();
					ipv6Row.title = "    " + getResources().getString(R.string.Information_Network_IPV6);
					ipv6Row.value = networkInfo.ipv6;
					netRow.add(ipv6Row);

					InfoRow prefixRow = new InfoRow();
					prefixRow.title = "    " + getResources().getString(R.string.Information_Network_IPV6_SubLength);
					prefixRow.value = networkInfo.ipv6PrefixLength;
					netRow.add(prefixRow);

					InfoRow gatewayV6Row = new InfoRow();
					gatewayV6Row.title = "    " + getResources().getString(R.string.Information_Network_GatewayV6);
					gatewayV6Row.value = networkInfo.gatewayV6;
					netRow.add(gatewayV6Row);

					String dhcpV6Text = "";
					if ( networkInfo.dhcpV6Status.equals("disabled") ) {
						dhcpV6Text = getResources().getString(R.string.disabled);
					} else if ( networkInfo.dhcpV6Status.equals("success") ) {
						dhcpV6Text = getResources().getString(R.string.Information_Network_Connected);
					} else if ( networkInfo.dhcpV6Status.equals("fail") ) {
						dhcpV6Text = getResources().getString(R.string.Information_Network_UnConnected);
					}
					InfoRow dhcpV6Row = new InfoRow();
					dhcpV6Row.title = "    " + getResources().getString(R.string.Information_Network_DhcpStatusV6);
					dhcpV6Row.value = dhcpV6Text;
					netRow.add(dhcpV6Row);
				}

				for ( int i = 0; i < networkInfo.cards.size(); i++ )
				{
					InfoRow cardRow = new InfoRow();
					cardRow.title = getResources().getString(R.string.Information_Network_Card) + (i + 1);
					cardRow.value = getLinkStatusText(networkInfo.cards.get(i).status);
					netRow.add(cardRow);

					InfoRow macRow = new InfoRow();
					macRow.title = "    " + getResources().getString(R.string.Information_Network_MAC);
					macRow.value = networkInfo.cards.get(i).mac;
					netRow.add(macRow);
				}
			}
			else
			{
				for ( int i = 0; i < networkInfo.cards.size(); i++ )
				{
					NetworkCard card = networkInfo.cards.get(i);
					if ( card == null ) continue;

					InfoRow cardRow = new InfoRow();
					cardRow.title = getResources().getString(R.string.Information_Network_Card) + (i + 1);
					cardRow.value = getLinkStatusText(card.status);
					netRow.add(cardRow);

					InfoRow ipRow = new InfoRow();
					ipRow.title = "    " + getResources().getString(R.string.Information_Network_IPAddress);
					ipRow.value = card.ip;
					netRow.add(ipRow);

					InfoRow subMaskRow = new InfoRow();
					subMaskRow.title = "    " + getResources().getString(R.string.Information_Network_SubMask);
					subMaskRow.value = card.subMask;
					netRow.add(subMaskRow);

					if ( card.gateway != null && !card.gateway.equals("") )
					{
						InfoRow gatewayRow = new InfoRow();
						gatewayRow.title = "    " + getResources().getString(R.string.Information_Network_Gateway);
						gatewayRow.value = card.gateway;
						netRow.add(gatewayRow);
					}

					InfoRow macRow = new InfoRow();
					macRow.title = "    " + getResources().getString(R.string.Information_Network_MAC);
					macRow.value = card.mac;
					netRow.add(macRow);

					InfoRow dhcpRow = new InfoRow();
					dhcpRow.title = "    " + getResources().getString(R.string.Information_N9000_DHCP);
					dhcpRow.value = getLinkStatusText(card.dhcpStatus);
					netRow.add(dhcpRow);

					InfoRow ipv6Row = new InfoRow();
					ipv6Row.title = "    " + getResources().getString(R.string.Information_Network_IPV6);
					ipv6Row.value = card.ipv6;
					netRow.add(ipv6Row);

					InfoRow prefixRow = new InfoRow();
					prefixRow.title = "    " + getResources().getString(R.string.Information_Network_IPV6_SubLength);
					prefixRow.value = card.ipv6PrefixLength;
					netRow.add(prefixRow);

					InfoRow gatewayV6Row = new InfoRow();
					gatewayV6Row.title = "    " + getResources().getString(R.string.Information_Network_GatewayV6);
					gatewayV6Row.value = card.gatewayV6;
					netRow.add(gatewayV6Row);

					String dhcpV6Text = "";
					if ( card.dhcpV6Status.equals("disabled") ) {
						dhcpV6Text = getResources().getString(R.string.disabled);
					} else if ( card.dhcpV6Status.equals("success") ) {
						dhcpV6Text = getResources().getString(R.string.Information_Network_Connected);
					} else if ( card.dhcpV6Status.equals("fail") ) {
						dhcpV6Text = getResources().getString(R.string.Information_Network_UnConnected);
					}
					InfoRow dhcpV6Row = new InfoRow();
					dhcpV6Row.title = "    " + getResources().getString(R.string.Information_Network_DhcpStatusV6);
					dhcpV6Row.value = dhcpV6Text;
					netRow.add(dhcpV6Row);
				}
			}
		}
		else
		{
			InfoRow portRow = new InfoRow();
			portRow.title = getResources().getString(R.string.Information_Network_Port);
			portRow.value = portStatus;
			netRow.add(portRow);

			InfoRow ipRow = new InfoRow();
			ipRow.title = "    " + getResources().getString(R.string.Information_Network_IPAddress);
			ipRow.value = networkInfo.ip;
			netRow.add(ipRow);

			InfoRow subMaskRow = new InfoRow();
			subMaskRow.title = "    " + getResources().getString(R.string.Information_Network_SubMask);
			subMaskRow.value = networkInfo.subMask;
			netRow.add(subMaskRow);

			InfoRow gatewayRow = new InfoRow();
			gatewayRow.title = "    " + getResources().getString(R.string.Information_Network_Gateway);
			gatewayRow.value = networkInfo.gateway;
			netRow.add(gatewayRow);

			String dhcpText = "";
			if ( networkInfo.dhcpStatus.equals("disabled") ) {
				dhcpText = getResources().getString(R.string.disabled);
			} else if ( networkInfo.dhcpStatus.equals("success") ) {
				dhcpText = getResources().getString(R.string.Information_Network_Connected);
			} else if ( networkInfo.dhcpStatus.equals("fail") ) {
				dhcpText = getResources().getString(R.string.Information_Network_UnConnected);
			}
			InfoRow dhcpRow = new InfoRow();
			dhcpRow.title = "    " + getResources().getString(R.string.Information_N9000_DHCP);
			dhcpRow.value = dhcpText;
			netRow.add(dhcpRow);

			InfoRow ipv6Row = new InfoRow();
			ipv6Row.title = "    " + getResources().getString(R.string.Information_Network_IPV6);
			ipv6Row.value = networkInfo.ipv6;
			netRow.add(ipv6Row);

			InfoRow prefixRow = new InfoRow();
			prefixRow.title = "    " + getResources().getString(R.string.Information_Network_IPV6_SubLength);
			prefixRow.value = networkInfo.ipv6PrefixLength;
			netRow.add(prefixRow);

			InfoRow gatewayV6Row = new InfoRow();
			gatewayV6Row.title = "    " + getResources().getString(R.string.Information_Network_GatewayV6);
			gatewayV6Row.value = networkInfo.gatewayV6;
			netRow.add(gatewayV6Row);

			InfoRow macRow = new InfoRow();
			macRow.title = "    " + getResources().getString(R.string.Information_Network_MAC);
			macRow.value = networkInfo.mac;
			netRow.add(macRow);

			String dhcpV6Text = "";
			if ( networkInfo.dhcpV6Status.equals("disabled") ) {
				dhcpV6Text = getResources().getString(R.string.disabled);
			} else if ( networkInfo.dhcpV6Status.equals("success") ) {
				dhcpV6Text = getResources().getString(R.string.Information_Network_Connected);
			} else if ( networkInfo.dhcpV6Status.equals("fail") ) {
				dhcpV6Text = getResources().getString(R.string.Information_Network_UnConnected);
			}
			InfoRow dhcpV6Row = new InfoRow();
			dhcpV6Row.title = "    " + getResources().getString(R.string.Information_Network_DhcpStatusV6);
			dhcpV6Row.value = dhcpV6Text;
			netRow.add(dhcpV6Row);

			String internalText = "";
			if ( networkInfo.internalPortStatus.equals("disabled") ) {
				internalText = getResources().getString(R.string.disabled);
			} else if ( networkInfo.internalPortStatus.equals("online") ) {
				internalText = getResources().getString(R.string.Information_Network_Connected);
			} else if ( networkInfo.internalPortStatus.equals("offline") ) {
				internalText = getResources().getString(R.string.Information_Network_UnConnected);
			}
			if ( !internalText.equals("") )
			{
				InfoRow internalRow = new InfoRow();
				internalRow.title = getResources().getString(R.string.Information_Internal_Network_Port);
				internalRow.value = internalText;
				netRow.add(internalRow);

				InfoRow internalIpRow = new InfoRow();
				internalIpRow.title = "    " + getResources().getString(R.string.Information_Network_IPAddress);
				internalIpRow.value = networkInfo.internalIp;
				netRow.add(internalIpRow);

				InfoRow internalMaskRow = new InfoRow();
				internalMaskRow.title = "    " + getResources().getString(R.string.Information_Network_SubMask);
				internalMaskRow.value = networkInfo.internalSubMask;
				netRow.add(internalMaskRow);
			}
		}

		InfoRow dns1Row = new InfoRow();
		dns1Row.title = getResources().getString(R.string.Information_Network_OneDNS);
		dns1Row.value = networkInfo.dns1;
		netRow.add(dns1Row);

		InfoRow dns2Row = new InfoRow();
		dns2Row.title = getResources().getString(R.string.Information_Network_TwoDNS);
		dns2Row.value = networkInfo.dns2;
		netRow.add(dns2Row);

		String pppoeText = "";
		if ( networkInfo.pppoeStatus.equals("disabled") ) {
			pppoeText = getResources().getString(R.string.disabled);
		} else if ( networkInfo.pppoeStatus.equals("disconnected") ) {
			pppoeText = getResources().getString(R.string.Information_Network_UnConnected);
		} else if ( networkInfo.pppoeStatus.equals("connected") ) {
			pppoeText = getResources().getString(R.string.Information_Network_Connected);
		}
		InfoRow pppoeRow = new InfoRow();
		pppoeRow.title = getResources().getString(R.string.Information_Network_PPPoE);
		pppoeRow.value = pppoeText;
		netRow.add(pppoeRow);

		InfoRow portTitleRow = new InfoRow();
		portTitleRow.title = getResources().getString(R.string.Configure_Network_Email_Port);
		portTitleRow.value = "";
		netRow.add(portTitleRow);

		InfoRow httpRow = new InfoRow();
		httpRow.title = "    " + getResources().getString(R.string.Information_Network_HttpPort);
		httpRow.value = "" + networkInfo.httpPort;
		netRow.add(httpRow);

		InfoRow serverRow = new InfoRow();
		serverRow.title = "    " + getResources().getString(R.string.Information_Network_ServerPort);
		serverRow.value = "" + networkInfo.serverPort;
		netRow.add(serverRow);

		InfoRow rtspRow = new InfoRow();
		rtspRow.title = "    " + getResources().getString(R.string.Information_RTSP);
		rtspRow.value = "" + networkInfo.rtspPort;
		netRow.add(rtspRow);

		InfoRow totalBandwidthRow = new InfoRow();
		totalBandwidthRow.title = getResources().getString(R.string.Information_Total_Bandwidth);
		totalBandwidthRow.value = networkInfo.totalBandwidth;
		netRow.add(totalBandwidthRow);

		InfoRow leftBandwidthRow = new InfoRow();
		leftBandwidthRow.title = getResources().getString(R.string.Information_Left_Bandwidth);
		leftBandwidthRow.value = networkInfo.leftBandwidth;
		netRow.add(leftBandwidthRow);

		InfoRow totalSendRow = new InfoRow();
		totalSendRow.title = getResources().getString(R.string.Information_Total_Send_Bandwidth);
		totalSendRow.value = networkInfo.totalSendBandwidth;
		netRow.add(totalSendRow);

		InfoRow leftSendRow = new InfoRow();
		leftSendRow.title = getResources().getString(R.string.Information_Left_Send_Bandwidth);
		leftSendRow.value = networkInfo.leftSendBandwidth;
		netRow.add(leftSendRow);

		String natText = "";
		if ( networkInfo.natStatus.equals("false") ) {
			natText = getResources().getString(R.string.disabled);
		} else if ( networkInfo.natStatus.equals("true") ) {
			natText = getResources().getString(R.string.enable);
		}
		if ( !natText.equals("") )
		{
			InfoRow natRow = new InfoRow();
			natRow.title = getResources().getString(R.string.Information_NAT_Status);
			natRow.value = natText;
			netRow.add(natRow);
		}

		String pushText = "";
		if ( networkInfo.pushStatus.equals("online") ) {
			pushText = networkInfo.pushServer + ":" + networkInfo.pushPort + "(" + getResources().getString(R.string.Information_Online) + ")";
		} else if ( networkInfo.pushStatus.equals("noip") ) {
			pushText = "-(" + getResources().getString(R.string.Information_Offline) + ")";
		} else if ( networkInfo.pushStatus.equals("offline") ) {
			pushText = networkInfo.pushServer + ":" + networkInfo.pushPort + "(" + getResources().getString(R.string.Information_Offline) + ")";
		} else if ( networkInfo.pushStatus.equals("disabled") ) {
			pushText = getResources().getString(R.string.LocalConfig_Recv_Push_Status_Close);
		}
		if ( !pushText.equals("") )
		{
			InfoRow pushRow = new InfoRow();
			pushRow.title = getResources().getString(R.string.Information_Push_Status);
			pushRow.value = pushText;
			netRow.add(pushRow);
		}

		ListView infoList = new ListView(getContext());
		infoList.setLayoutParams(new AbsoluteLayout.LayoutParams(w,h,0,0));
		infoList.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		infoList.setCacheColorHint(Color.TRANSPARENT);
		infoList.setDividerHeight(0);
		infoList.setSelector(R.drawable.info_listview_shape);

		infoList.setAdapter(new InfoAdapter(getContext(), netRow, w, true));

		detailLayout.addView(infoList);

		hideLoading(contentLayout);
	}

	private String getLinkStatusText(String status)
	{
		String text = "";
		if ( status.equals("disabled") ) {
			text = getResources().getString(R.string.disabled);
		} else if ( status.equals("online") ) {
			text = getResources().getString(R.string.Information_Network_Connected);
		} else if ( status.equals("offline") ) {
			text = getResources().getString(R.string.Information_Network_UnConnected);
		}
		return text;
	}

	void showChannelStatus()
	{
		if (detailLayout == null) return;

		int n = channelStatusList.size();
		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailLayout.removeAllViews();
		showSubView(contentLayout, detailBackground);
		detailTitleText.setText(getResources().getString(R.string.Information_Channel_Status));

		int rowY = halfMargin;
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
		detailLayout.addView(scrollView);

		AbsoluteLayout scrollLayout = new AbsoluteLayout(getContext());
		scrollLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
		scrollView.addView(scrollLayout);

		for ( int i = 0; i < n; ++i )
		{
			ChannelStatus channel = channelStatusList.get(i);
			if ( channel == null ) continue;

			String onlineText = "";
			ArrayList<InfoRow> channelRow = new ArrayList<InfoRow>();

			InfoRow nameRow = new InfoRow();
			nameRow.title = getResources().getString(R.string.Configure_Live_CamearName);
			nameRow.value = channel.name;
			channelRow.add(nameRow);

			if ( channel.online.equals("true") ) {
				onlineText = getResources().getString(R.string.Information_Online);
			} else if ( channel.online.equals("false") ) {
				onlineText = getResources().getString(R.string.Information_Offline);
			}
			InfoRow statusRow = new InfoRow();
			statusRow.title = getResources().getString(R.string.Information_Status);
			statusRow.value = onlineText;
			channelRow.add(statusRow);

			String sensorText = "";
			if ( channel.sensorStatus.equals("alarming") ) {
				sensorText = getResources().getString(R.string.Information_Alarming);
			} else if ( channel.sensorStatus.equals("noAlarming") ) {
				sensorText = getResources().getString(R.string.Information_No_Alarm);
			} else if ( channel.sensorStatus.equals("off") ) {
				sensorText = "--";
			}
			InfoRow sensorRow = new InfoRow();
			sensorRow.title = getResources().getString(R.string.Information_Sensor);
			sensorRow.value = sensorText;
			channelRow.add(sensorRow);

			String intelligentText;
			if ( channel.intelligentStatus.equals("oscAlarming") ) {
				intelligentText = getResources().getString(R.string.PushConfigure_Message_OSC);
			} else if ( channel.intelligentStatus.equals("peaAlarming") ) {
				intelligentText = getResources().getString(R.string.PushConfigure_Message_PEA);
			} else if ( channel.intelligentStatus.equals("tripwireAlarming") ) {
				intelligentText = getResources().getString(R.string.PushConfigure_Message_TRIPWIRE);
			} else if ( channel.intelligentStatus.equals("avdAlarming") ) {
				intelligentText = getResources().getString(R.string.PushConfigure_Message_AVD);
			} else if ( channel.intelligentStatus.equals("noAlarming") ) {
				intelligentText = getResources().getString(R.string.Information_No_Alarm);
			} else if ( channel.intelligentStatus.equals("noSupport") ) {
				intelligentText = getResources().getString(R.string.Information_Record_Abnormal);
			} else {
				intelligentText = "--";
			}
			InfoRow intelligentRow = new InfoRow();
			intelligentRow.title = getResources().getString(R.string.Search_Intelligent_Alarm);
			intelligentRow.value = intelligentText;
			channelRow.add(intelligentRow);

			String recordText = "";
			if ( channel.recordStatus.equals("recording") ) {
				recordText = getResources().getString(R.string.Information_Recording);
			} else if ( channel.recordStatus.equals("noRecording") ) {
				recordText = getResources().getString(R.string.Information_No_Record);
			} else if ( channel.recordStatus.equals("off") ) {
				recordText = "--";
			} else if ( channel.recordStatus.equals("recordingAbnormal") ) {
				recordText = getResources().getString(R.string.Information_Record_Abnormal);
			}
			InfoRow recordRow = new InfoRow();
			recordRow.title = getResources().getString(R.string.Configure_Record_RB_Record);
			recordRow.value = recordText;
			channelRow.add(recordRow);

			ListView infoList = new ListView(getContext());
			infoList.setLayoutParams(new AbsoluteLayout.LayoutParams(w, rowHeight * channelRow.size(), 0, rowY));
			infoList.setBackgroundResource(R.drawable.background_angle_info);
			infoList.setCacheColorHint(Color.TRANSPARENT);
			infoList.setDividerHeight(0);
			infoList.setSelector(R.drawable.info_listview_shape);
			infoList.setVerticalScrollBarEnabled(false);
			scrollLayout.addView(infoList);
			infoList.setAdapter(new InfoAdapter(getContext(), channelRow, w, false));

			rowY += channelRow.size() * rowHeight + halfMargin;
		}

		createTextView(getContext(), scrollLayout, "", w, 1, 0, rowY, 1);
		hideLoading(contentLayout);
	}

	void showAlarmStatus()
	{
		if (detailLayout == null) return;

		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailBackground.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.VISIBLE);
		detailLayout.removeAllViews();
		detailTitleText.setText(getResources().getString(R.string.Information_Alarm_Status));
		showSubView(contentLayout, detailBackground);

		ArrayList<MenuItem> alarmItems = new ArrayList<MenuItem>();

		String inText = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
		int inColor = rightTextColor;
		if ( alarmStatus.alarmIn.size() > 0 ) {
			inText = alarmStatus.alarmIn.size() + getResources().getString(R.string.Information_Abnormal);
			inColor = abnormalTextColor;
		}
		MenuItem inItem = new MenuItem();
		inItem.id = alarmTypeIn;
		inItem.title = getResources().getString(R.string.Information_Alarm_In);
		inItem.value = inText;
		inItem.valueColor = inColor;
		alarmItems.add(inItem);

		String outText = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
		int outColor = rightTextColor;
		if ( alarmStatus.alarmOut.size() > 0 ) {
			outText = alarmStatus.alarmOut.size() + getResources().getString(R.string.Information_Abnormal);
			outColor = abnormalTextColor;
		}
		MenuItem outItem = new MenuItem();
		outItem.id = alarmTypeOut;
		outItem.title = getResources().getString(R.string.Configure_Alarm_UI_AlarmOut);
		outItem.value = outText;
		outItem.valueColor = outColor;
		alarmItems.add(outItem);

		String sensorText = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
		int sensorColor = rightTextColor;
		if ( alarmStatus.motion.size() > 0 ) {
			sensorText = alarmStatus.motion.size() + getResources().getString(R.string.Information_Abnormal);
			sensorColor = abnormalTextColor;
		}
		MenuItem sensorItem = new MenuItem();
		sensorItem.id = alarmTypeSensor;
		sensorItem.title = getResources().getString(R.string.Information_Sensor);
		sensorItem.value = sensorText;
		sensorItem.valueColor = sensorColor;
		alarmItems.add(sensorItem);

		String intelligentText = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
		int intelligentColor = rightTextColor;
		if ( alarmStatus.intelligent.size() > 0 ) {
			intelligentText = alarmStatus.intelligent.size() + getResources().getString(R.string.Information_Abnormal);
			intelligentColor = abnormalTextColor;
		}
		MenuItem intelligentItem = new MenuItem();
		intelligentItem.id = alarmTypeIntelligent;
		intelligentItem.title = getResources().getString(R.string.PushConfigure_Message_INTELLIGENT);
		intelligentItem.value = intelligentText;
		intelligentItem.valueColor = intelligentColor;
		alarmItems.add(intelligentItem);

		String abnormalText = getResources().getString(R.string.Configure_NVMS_Record_Normal_Rec);
		int abnormalColor = rightTextColor;
		if ( alarmStatus.abnormal.size() > 0 ) {
			abnormalText = alarmStatus.abnormal.size() + getResources().getString(R.string.Information_Abnormal);
			abnormalColor = abnormalTextColor;
		}
		MenuItem abnormalItem = new MenuItem();
		abnormalItem.id = alarmTypeAbnormal;
		abnormalItem.title = getResources().getString(R.string.Information_Alarm_Abnormal);
		abnormalItem.value = abnormalText;
		abnormalItem.valueColor = abnormalColor;
		alarmItems.add(abnormalItem);

		int arrowSize = LayoutConstants.arrowSize * AppConfig.screenWidth / 640;
		int rowY = halfMargin;
		int count = alarmItems.size();
		for ( int i = 0; i < count; ++i )
		{
			MenuItem item = alarmItems.get(i);
			if ( item == null ) continue;

			AbsoluteLayout group = createLayout(context, detailLayout, w, rowHeight, 0, rowY);
			group.setBackgroundResource(R.drawable.cfg_btn_click);
			group.setId(item.id);
			group.setOnClickListener(detailClickListener);

			double width = w;
			TextView textView = createTextView(context, group, item.title, (int) (width * 0.5), rowHeight, sideMargin, 0, 1);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setTextColor(textColor);
			textView.setTextSize(AppConfig.textSizeNormal);

			TextView valueText = createTextView(getContext(), group, item.value, (int) (width * 0.4), rowHeight, (int) (0.6 * width) - sideMargin * 2 - arrowSize, 0, 1);
			valueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			valueText.setTextColor(item.valueColor);
			valueText.setTextSize(AppConfig.textSizeNormal);

			TextView arrowText = createTextView(context, group, "", arrowSize, arrowSize, w - sideMargin - arrowSize, (rowHeight - arrowSize) / 2, 1);
			arrowText.setGravity(Gravity.CENTER);
			arrowText.setBackgroundResource(R.drawable.arrow_right);

			if ( i != count - 1 )
			{
				TextView divider = createTextView(context, group, "", w, 1, 0, rowHeight - 1, 1);
				divider.setGravity(Gravity.CENTER);
				divider.setBackgroundColor(getResources().getColor(R.color.common_line));
			}

			rowY += rowHeight;
		}

		hideLoading(contentLayout);
	}

	private void showAlarmDetail(int alarmType)
	{
		ArrayList<Object> alarms = new ArrayList<Object>();
		if ( alarmType == alarmTypeIn ) {
			alarms.addAll(alarmStatus.alarmIn);
		} else if ( alarmType == alarmTypeOut ) {
			alarms.addAll(alarmStatus.alarmOut);
		} else if ( alarmType == alarmTypeSensor ) {
			alarms.addAll(alarmStatus.motion);
		} else if ( alarmType == alarmTypeAbnormal ) {
			alarms.addAll(alarmStatus.abnormal);
		} else if ( alarmType == alarmTypeIntelligent ) {
			alarms.addAll(alarmStatus.intelligent);
		}
		int size = alarms.size();
		if ( size == 0 ) return;

		currentAlarmType = alarmType;
		if ( alarmDetailLayout != null )
		{
			alarmDetailLayout.removeAllViews();
			alarmDetailLayout = null;
		}

		int w = viewWidth;
		int h = viewHeight;
		int arrowSize = LayoutConstants.arrowSize * AppConfig.screenWidth / 640;
		int listHeight = h - halfMargin * 2 - titleBarHeight;
		if ( size > 1 ) listHeight -= rowHeight;

		alarmDetailLayout = createLayout(getContext(), this, w, h, 0, 0);
		alarmDetailLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
		showSubView(detailBackground, alarmDetailLayout);
		createDetailTitle(alarmDetailLayout).setText(getResources().getString(R.string.Information_Alarm_Status));

		alarmDetailList = new ListView(getContext());
		alarmDetailList.setLayoutParams(new AbsoluteLayout.LayoutParams(w, listHeight, 0, halfMargin + titleBarHeight));
		alarmDetailList.setDividerHeight(0);
		alarmDetailList.setSelector(R.drawable.info_listview_shape);
		alarmDetailList.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		alarmDetailList.setCacheColorHint(Color.TRANSPARENT);
		alarmDetailLayout.addView(alarmDetailList);

		alarmDetailAdapter = new InfoAdapter(getContext(), new ArrayList<InfoRow>(), w, true);
		alarmDetailList.setAdapter(alarmDetailAdapter);

		currentPage = 0;
		showAlarmItem(currentAlarmType, currentPage);

		int x = sideMargin;
		int indicatorWidth = AppConfig.screenWidth * 120 / 640;
		int skipWidth = AppConfig.screenWidth * 150 / 640;
		int inputWidth = AppConfig.screenWidth * 150 / 640;
		int controlHeight = AppConfig.screenHeight * 60 / 1136;

		AbsoluteLayout pageBar = createLayout(getContext(), alarmDetailLayout, w, rowHeight, 0, h - rowHeight);
		pageBar.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		createTextView(getContext(), pageBar, "", w, 1, 0, 0, 1).setBackgroundColor(Color.rgb(215, 215, 215));

		ImageView prevButton = createImageView(getContext(), pageBar, R.drawable.arrow_left, arrowSize + sideMargin * 2, rowHeight, 0, 0, 1);
		prevButton.setId(prevButtonId);
		prevButton.setOnClickListener(pageClickListener);
		prevButton.setPadding(sideMargin, (rowHeight - arrowSize) / 2, sideMargin, (rowHeight - arrowSize) / 2);

		x += arrowSize;
		pageIndicator = createLabel(getContext(), pageBar, (currentPage + 1) + "/" + size, getResources().getColor(R.color.common_button_click), AppConfig.textSizeNormal, Gravity.CENTER, indicatorWidth, controlHeight, x, (rowHeight - controlHeight) / 2, 1);

		x += indicatorWidth;
		ImageView nextButton = createImageView(getContext(), pageBar, R.drawable.arrow_right, arrowSize + sideMargin * 2, rowHeight, x - sideMargin, 0, 1);
		nextButton.setPadding(sideMargin, (rowHeight - arrowSize) / 2, sideMargin, (rowHeight - arrowSize) / 2);
		nextButton.setId(nextButtonId);
		nextButton.setOnClickListener(pageClickListener);

		x += arrowSize;
		createLabel(getContext(), pageBar, getResources().getString(R.string.Information_Skip_To), getResources().getColor(R.color.common_button_click), AppConfig.textSizeNormal, Gravity.CENTER, skipWidth, controlHeight, x, (rowHeight - controlHeight) / 2, 1);

		x += skipWidth;
		pageInput = createEditText(getContext(), pageBar, "", inputWidth, controlHeight, x, (rowHeight - controlHeight) / 2, 1, 2);

		x += inputWidth;
		RoundButton gotoButton = new RoundButton(getContext());
		gotoButton.setup(-1, getResources().getColor(R.color.common_button_click), getResources().getString(R.string.QRcode_URL_Goto), getResources().getColor(R.color.button_rect_text), AppConfig.textSizeNormal, AppConfig.dipToPx(getContext(), 5.0F), 225);
		gotoButton.setId(gotoButtonId);
		gotoButton.setOnClickListener(pageClickListener);
		pageBar.addView(gotoButton, new AbsoluteLayout.LayoutParams(indicatorWidth, controlHeight, x + (w - x - indicatorWidth) / 2, (rowHeight - controlHeight) / 2));

		if ( size == 1 )
		{
			pageBar.setVisibility(View.INVISIBLE);
		}
	}

	private boolean showAlarmItem(int alarmType, int index)
	{
		ArrayList<Object> alarms = new ArrayList<Object>();
		if ( alarmType == alarmTypeIn ) {
			alarms.addAll(alarmStatus.alarmIn);
		} else if ( alarmType == alarmTypeOut ) {
			alarms.addAll(alarmStatus.alarmOut);
		} else if ( alarmType == alarmTypeSensor ) {
			alarms.addAll(alarmStatus.motion);
		} else if ( alarmType == alarmTypeAbnormal ) {
			alarms.addAll(alarmStatus.abnormal);
		} else if ( alarmType == alarmTypeIntelligent ) {
			alarms.addAll(alarmStatus.intelligent);
		}

		if ( index < 0 || index >= alarms.size() ) return false;

		AlarmEntry alarm = (AlarmEntry) alarms.get(index);
		ArrayList<InfoRow> alarmRow = new ArrayList<InfoRow>();

		InfoRow sourceRow = new InfoRow();
		sourceRow.title = getResources().getString(R.string.Information_Alarm_Source);
		sourceRow.value = alarm.source.name;
		alarmRow.add(sourceRow);

		InfoRow timeRow = new InfoRow();
		timeRow.title = getResources().getString(R.string.Information_Alarm_Time);
		timeRow.value = TimeFormatter.format(context, alarm.time);
		alarmRow.add(timeRow);

		if ( alarmType != alarmTypeOut )
		{
			if ( alarmType == alarmTypeAbnormal )
			{
				String type = alarm.abnormalType;
				String statusText;
				if ( type.equals("frontEndOffline") ) {
					statusText = getResources().getString(R.string.Information_Front_Offline);
				} else if ( type.equals("noDisk") ) {
					statusText = getResources().getString(R.string.ERROR_NO_DISC);
				} else if ( type.equals("diskFull") ) {
					statusText = getResources().getString(R.string.diskFull);
				} else if ( type.equals("ipConflict") ) {
					statusText = getResources().getString(R.string.Information_Alarm_Status_IllegalAccess);
				} else if ( type.equals("diskRWError") ) {
					statusText = getResources().getString(R.string.Information_Disk_RWError);
				} else if ( type.equals("videoLoss") ) {
					statusText = getResources().getString(R.string.Information_Alarm_Status_VideoLoss);
				} else if ( type.equals("signalShelter") ) {
					statusText = getResources().getString(R.string.Push_Configu_Signal_Shelter);
				} else if ( type.equals("networkBreak") ) {
					String cardText = "";
					int indexOf = alarm.source.id.indexOf("eth");
					if ( indexOf != -1 )
					{
						String cardTitle = getResources().getString(R.string.Information_Network_Card);
						String sourceId = alarm.source.id;
						indexOf += 3;
						cardText = "(" + cardTitle + (Integer.parseInt(sourceId.substring(indexOf)) + 1) + ")";
					}
					statusText = getResources().getString(R.string.Push_Alarm_Network_Break) + cardText;
				} else if ( type.equals("hddPullOut") ) {
					statusText = getResources().getString(R.string.Push_Alarm_Hdd_Pull_Out);
					InfoRow firstRow = alarmRow.get(0);
					firstRow.value = getResources().getString(R.string.Information_Disk) + alarm.source.name;
					alarmRow.set(0, firstRow);
				} else {
					statusText = getResources().getString(R.string.Information_Alarm_Abnormal);
				}
				InfoRow statusRow = new InfoRow();
				statusRow.title = getResources().getString(R.string.Information_Status);
				statusRow.value = statusText;
				alarmRow.add(statusRow);
			}
			else if ( alarmType == alarmTypeIntelligent )
			{
				String type = alarm.intelligentType;
				if ( type.equals("osc") ) {
					type = getResources().getString(R.string.PushConfigure_Message_OSC);
				} else if ( type.equals("avd") ) {
					type = getResources().getString(R.string.PushConfigure_Message_AVD);
				} else if ( type.equals("tripwire") ) {
					type = getResources().getString(R.string.PushConfigure_Message_TRIPWIRE);
				} else if ( type.equals("pea") ) {
					type = getResources().getString(R.string.PushConfigure_Message_PEA);
				}
				InfoRow statusRow = new InfoRow();
				statusRow.title = getResources().getString(R.string.Information_Status);
				statusRow.value = type;
				alarmRow.add(statusRow);
			}

			if ( alarmType == alarmTypeIn )
			{
				InfoRow recordRow = new InfoRow();
				recordRow.title = getResources().getString(R.string.Information_Trigger_Rec_Channel);
				recordRow.value = alarm.recordChannels.size() != 0 ? getResources().getString(R.string.Information_Have) : getResources().getString(R.string.Configure_Alarm_Trigger_FS_None);
				alarmRow.add(recordRow);
			}

			InfoRow alarmOutRow = new InfoRow();
			alarmOutRow.title = getResources().getString(R.string.Information_Trigger_Alarm_Out);
			alarmOutRow.value = alarm.alarmOut;
			alarmRow.add(alarmOutRow);

			if ( alarmType == alarmTypeIn || alarmType == alarmTypeSensor || alarmType == alarmTypeAbnormal || alarmType == alarmTypeIntelligent )
			{
				InfoRow presetRow = new InfoRow();
				presetRow.title = getResources().getString(R.string.Information_Trigger_Preset);
				presetRow.value = alarm.preset;
				alarmRow.add(presetRow);
			}

			if ( alarmType == alarmTypeIn || alarmType == alarmTypeSensor || alarmType == alarmTypeIntelligent )
			{
				InfoRow snapRow = new InfoRow();
				snapRow.title = getResources().getString(R.string.Information_Snap);
				snapRow.value = alarm.snap ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
				alarmRow.add(snapRow);
			}

			if ( alarmType == alarmTypeAbnormal && (alarm.abnormalType.equals("frontEndOffline") || alarm.abnormalType.equals("videoLoss")) )
			{
				InfoRow snapRow = new InfoRow();
				snapRow.title = getResources().getString(R.string.Information_Snap);
				snapRow.value = alarm.snap ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
				alarmRow.add(snapRow);
			}

			InfoRow buzzerRow = new InfoRow();
			buzzerRow.title = getResources().getString(R.string.Information_Trigger_Buzzer);
			buzzerRow.value = alarm.buzzer ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
			alarmRow.add(buzzerRow);

			if ( alarmType == alarmTypeAbnormal && (alarm.abnormalType.equals("frontEndOffline") || alarm.abnormalType.equals("videoLoss")) )
			{
				InfoRow videoPopRow = new InfoRow();
				videoPopRow.title = getResources().getString(R.string.Information_Trigger_Video_Pop);
				videoPopRow.value = alarm.videoPopup ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
				alarmRow.add(videoPopRow);
			}

			if ( alarmType == alarmTypeIn || alarmType == alarmTypeSensor || alarmType == alarmTypeIntelligent )
			{
				InfoRow videoPopRow = new InfoRow();
				videoPopRow.title = getResources().getString(R.string.Information_Trigger_Video_Pop);
				videoPopRow.value = alarm.videoPopup ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
				alarmRow.add(videoPopRow);
			}

			if ( alarmType == alarmTypeIn || alarmType == alarmTypeAbnormal )
			{
				InfoRow msgPopRow = new InfoRow();
				msgPopRow.title = getResources().getString(R.string.Information_Trigger_Msg_Pop);
				msgPopRow.value = alarm.messagePopup ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
				alarmRow.add(msgPopRow);
			}

			InfoRow emailRow = new InfoRow();
			emailRow.title = getResources().getString(R.string.Information_Trigger_Email);
			emailRow.value = alarm.email ? getResources().getString(R.string.Configure_NVMS_Record_Open) : getResources().getString(R.string.Configure_NVMS_Record_Close);
			alarmRow.add(emailRow);
		}

		for ( int i = 0; i < alarmRow.size(); i++ )
		{
			InfoRow row = alarmRow.get(i);
			if ( row.value.equals("") )
			{
				row.value = getResources().getString(R.string.Configure_Alarm_Trigger_FS_None);
			}
			alarmRow.set(i, row);
		}

		alarmDetailAdapter.setRows(alarmRow);
		alarmDetailAdapter.notifyDataSetChanged();
		if ( pageIndicator != null )
		{
			pageIndicator.setText(String.valueOf(index + 1) + "/" + alarms.size());
		}
		return true;
	}

	void showRecordStatus()
	{
		if (detailLayout == null) return;

		int n = recordStatusList.size();
		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailLayout.removeAllViews();
		showSubView(contentLayout, detailBackground);
		detailTitleText.setText(getResources().getString(R.string.Information_Record_Status));

		int rowY = halfMargin;
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
		detailLayout.addView(scrollView);

		AbsoluteLayout scrollLayout = new AbsoluteLayout(getContext());
		scrollLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
		scrollView.addView(scrollLayout);

		for ( int i = 0; i < n; ++i )
		{
			RecordStatus record = recordStatusList.get(i);
			if ( record == null ) continue;

			String statusText = "";
			if ( record.status.equals("on") ) {
				statusText = getResources().getString(R.string.Configure_NVMS_Record_Open);
			} else if ( record.status.equals("off") ) {
				statusText = getResources().getString(R.string.Configure_NVMS_Record_Close);
			} else if ( record.status.equals("abnormal") ) {
				statusText = getResources().getString(R.string.Information_Abnormal);
			}

			String typeText = "";
			for ( int j = 0; j < record.recordTypes.size(); j++ )
			{
				String type = record.recordTypes.get(j);
				if ( type.equals("manual") ) {
					type = getResources().getString(R.string.Configure_NVMS_Basic_Manaul);
				} else if ( type.equals("schedule") ) {
					type = getResources().getString(R.string.Information_Schedule);
				} else if ( type.equals("motion") ) {
					type = getResources().getString(R.string.Information_Sensor);
				} else if ( type.equals("sensor") ) {
					type = getResources().getString(R.string.No_Use_Sensor);
				} else if ( type.equals("osc") ) {
					type = getResources().getString(R.string.PushConfigure_Message_OSC);
				} else if ( type.equals("avd") ) {
					type = getResources().getString(R.string.PushConfigure_Message_AVD);
				} else if ( type.equals("tripwire") ) {
					type = getResources().getString(R.string.PushConfigure_Message_TRIPWIRE);
				} else if ( type.equals("pea") ) {
					type = getResources().getString(R.string.PushConfigure_Message_PEA);
				}
				if ( typeText.equals("") ) {
					typeText = typeText + type;
				} else {
					typeText = typeText + "/" + type;
				}
			}

			ArrayList<InfoRow> recordRow = new ArrayList<InfoRow>();

			InfoRow nameRow = new InfoRow();
			nameRow.title = getResources().getString(R.string.Configure_Live_CamearName);
			nameRow.value = record.name;
			recordRow.add(nameRow);

			InfoRow statusRow = new InfoRow();
			statusRow.title = getResources().getString(R.string.Information_Record_Status);
			statusRow.value = statusText;
			recordRow.add(statusRow);

			InfoRow fpsRow = new InfoRow();
			fpsRow.title = getResources().getString(R.string.Configure_Record_MS_FPS);
			fpsRow.value = String.valueOf(record.fps);
			recordRow.add(fpsRow);

			InfoRow bitrateRow = new InfoRow();
			bitrateRow.title = getResources().getString(R.string.Configure_NVMS_Record_Bitrate);
			bitrateRow.value = String.valueOf(record.bitrate) + "Kbps";
			recordRow.add(bitrateRow);

			InfoRow resolutionRow = new InfoRow();
			resolutionRow.title = getResources().getString(R.string.Configure_Record_MS_Resolution);
			resolutionRow.value = record.resolution;
			recordRow.add(resolutionRow);

			InfoRow typeRow = new InfoRow();
			typeRow.title = getResources().getString(R.string.ServerNVMS9000_Record_Type);
			typeRow.value = typeText;
			recordRow.add(typeRow);

			ListView infoList = new ListView(getContext());
			infoList.setLayoutParams(new AbsoluteLayout.LayoutParams(w, recordRow.size() * rowHeight, 0, rowY));
			infoList.setBackgroundResource(R.drawable.background_angle_info);
			infoList.setCacheColorHint(Color.TRANSPARENT);
			infoList.setDividerHeight(0);
			infoList.setSelector(R.drawable.info_listview_shape);
			infoList.setVerticalScrollBarEnabled(false);
			infoList.setAdapter(new InfoAdapter(getContext(), recordRow, w, false));
			scrollLayout.addView(infoList);

			rowY += recordRow.size() * rowHeight + halfMargin;
		}

		createTextView(getContext(), scrollLayout, "", w, 1, 0, rowY, 1);
		hideLoading(contentLayout);
	}

	void showDiskInfo()
	{
		if (detailLayout == null) return;

		int n = diskList.size();
		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailLayout.removeAllViews();
		showSubView(contentLayout, detailBackground);
		detailTitleText.setText(getResources().getString(R.string.Information_Disk_Info));

		int rowY = halfMargin;
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
		detailLayout.addView(scrollView);

		AbsoluteLayout scrollLayout = new AbsoluteLayout(getContext());
		scrollLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
		scrollView.addView(scrollLayout);

		for ( int i = 0; i < n; ++i )
		{
			DiskInfo disk = diskList.get(i);
			if ( disk == null ) continue;

			ArrayList<InfoRow> diskRow = new ArrayList<InfoRow>();

			InfoRow numberRow = new InfoRow();
			numberRow.title = getResources().getString(R.string.Configure_PTZ_Advanced_Preset_NO);
			numberRow.value = String.valueOf(i + 1);
			diskRow.add(numberRow);

			InfoRow nameRow = new InfoRow();
			nameRow.title = getResources().getString(R.string.Information_Disk);
			nameRow.value = getResources().getString(R.string.Information_Disk) + disk.name;
			diskRow.add(nameRow);

			InfoRow capacityRow = new InfoRow();
			capacityRow.title = getResources().getString(R.string.Information_Capacity);
			capacityRow.value = String.valueOf(disk.capacity);
			diskRow.add(capacityRow);

			InfoRow freeRow = new InfoRow();
			freeRow.title = getResources().getString(R.string.Information_Free_Space);
			freeRow.value = String.valueOf(disk.freeSpace);
			diskRow.add(freeRow);

			String statusText = "";
			if ( disk.status.equals("read/write") ) {
				statusText = getResources().getString(R.string.Information_Write_Read);
			} else if ( disk.status.equals("read") ) {
				statusText = getResources().getString(R.string.Information_Read);
			} else if ( disk.status.equals("bad") ) {
				statusText = getResources().getString(R.string.Information_Damage);
			}
			InfoRow statusRow = new InfoRow();
			statusRow.title = getResources().getString(R.string.Information_Status);
			statusRow.value = statusText;
			diskRow.add(statusRow);

			String sourceText = "";
			if ( disk.source.equals("local") ) {
				sourceText = getResources().getString(R.string.local);
			} else if ( disk.source.equals("net") ) {
				sourceText = getResources().getString(R.string.Information_Net);
			}
			InfoRow sourceRow = new InfoRow();
			sourceRow.title = getResources().getString(R.string.Information_Source);
			sourceRow.value = sourceText;
			diskRow.add(sourceRow);

			String period = disk.startTime;
			if ( !disk.endTime.equals(disk.startTime) )
			{
				period = period + "~" + disk.endTime;
			}
			InfoRow periodRow = new InfoRow();
			periodRow.title = getResources().getString(R.string.Information_Record_Period);
			periodRow.value = period;
			diskRow.add(periodRow);

			ListView infoList = new ListView(getContext());
			infoList.setLayoutParams(new AbsoluteLayout.LayoutParams(w, diskRow.size() * rowHeight, 0, rowY));
			infoList.setBackgroundResource(R.drawable.background_angle_info);
			infoList.setCacheColorHint(Color.TRANSPARENT);
			infoList.setDividerHeight(0);
			infoList.setSelector(R.drawable.info_listview_shape);
			infoList.setVerticalScrollBarEnabled(false);
			scrollLayout.addView(infoList);
			infoList.setAdapter(new InfoAdapter(getContext(), diskRow, w, false));

			rowY += diskRow.size() * rowHeight + halfMargin;
		}

		createTextView(getContext(), scrollLayout, "", w, 1, 0, rowY, 1);
		hideLoading(contentLayout);
	}

	void showManualAlarm()
	{
		if (detailLayout == null) return;

		int n = manualAlarmList.size();
		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailLayout.removeAllViews();
		showSubView(contentLayout, detailBackground);
		detailTitleText.setText(getResources().getString(R.string.Information_Manaul_Alarm));

		int w1 = (int)(w * 0.2);
		int w2 = (int)(w * 0.3);

		int itemHeight = LayoutConstants.rowHeight * AppConfig.screenHeight / 1136;
		int w3 = w / 2;
		int h3 = LayoutConstants.titleHeight * AppConfig.screenHeight / 1136;
		int h5 = LayoutConstants.checkBoxHeight * AppConfig.screenHeight / 1136;
		int w5 = LayoutConstants.checkBoxWidth * AppConfig.screenHeight / 1136;

		ScrollContentLayout title = createLayout(getContext(), detailLayout, w, h, 0, 0 );
		title.setBackgroundColor(Color.WHITE);
		createLabel(getContext(), detailLayout, getResources().getString(R.string.Configure_Alarm_Trigger_Ptz_NO), textColor, AppConfig.textSizeSmall, Gravity.CENTER, w1, itemHeight, 0,0, 1 );
		createLabel(getContext(), detailLayout, getResources().getString(R.string.Configure_Alarm_Out_RelayTime), textColor, AppConfig.textSizeSmall, Gravity.CENTER, w2, itemHeight, w1 ,0, 1 );
		createLabel(getContext(), detailLayout, getResources().getString(R.string.Configure_PTZ_SerialPort_Address), textColor, AppConfig.textSizeSmall, Gravity.CENTER, w2, itemHeight, w1 + w2 , 0, 1 );
		createLabel(getContext(), detailLayout, getResources().getString(R.string.Configure_Alarm_Motion_Trigger), textColor, AppConfig.textSizeSmall, Gravity.CENTER, w1, itemHeight, w1 + w2*2, 0, 1 );

		int titleY = itemHeight;
		TextView titleLine = createTextView(getContext(), detailLayout,"" , w, 1,0,titleY - 1,1);	
		titleLine.setBackgroundColor(getResources().getColor(R.color.common_line));

		ScrollView scrollView = new ScrollView(getContext() );
		scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h - itemHeight - h3 - halfMargin,0,titleY));
		scrollView.setBackgroundColor(Color.WHITE);
		detailLayout.addView( scrollView );

		ScrollContentLayout list = createLayout(getContext(), scrollView, w, h - itemHeight - h3 - halfMargin , 0, 0 );
		checkItems = new CheckItemView[n];

		String buzzerText = AppConfig.formatTime( manualAlarmConfig.delayTime );

		int rowY = 0;
		for ( int i = 0; i < n; ++i )
		{
			ManualAlarmItem alarm = manualAlarmList.get(i);
			String text = "";
			try{
				text = new String( alarm.name, "UTF-8" ).trim();
				int index = text.indexOf("\u0000");
				if (index != -1)
				{
					text = text.substring(0, index);
				}
			}catch( UnsupportedEncodingException e){
				e.printStackTrace();
			}

			ScrollContentLayout row = createLayout(getContext(), list, w, itemHeight, 0, rowY );

			createLabel(getContext(), row, String.valueOf(i + 1), textColor, AppConfig.textSizeSmall, Gravity.CENTER, w1, itemHeight, 0 ,0, 1 ).setSingleLine();
			createLabel(getContext(), row, text, textColor, AppConfig.textSizeSmall, Gravity.CENTER, w2, itemHeight, w1 ,0, 1 ).setSingleLine();
			createLabel(getContext(), row, buzzerText, textColor, AppConfig.textSizeSmall, Gravity.CENTER, w2, itemHeight, w1 + w2 , 0, 1 ).setSingleLine();

			checkItems[i] = createCheckItem(getContext(), row, "", false, 1, w5,h5, (w1 - w5) / 2 + w1 + w2*2, (itemHeight - h5) / 2, 1 );
			checkItems[i].setChecked( false );

			TextView rowLine = createTextView(getContext(), row, "",w - sideMargin*2, 1,sideMargin,itemHeight - 1,1);	
			rowLine.setBackgroundColor(getResources().getColor(R.color.common_line));

			rowY += itemHeight;
		}

		int buttonY = h - h3;

		TextView line = createTextView(getContext(), detailLayout,"" , w, 1,0,buttonY - 1,1);	
		line.setBackgroundColor(getResources().getColor(R.color.common_line));
		
		Button allAlarmButton = createButton(getContext(), detailLayout, getResources().getString(R.string.Information_Manaul_Alarm), w3, h3, 0 ,buttonY, 1 );
		allAlarmButton.setTextSize(AppConfig.textSizeSmall);
		allAlarmButton.setGravity(Gravity.CENTER);
		allAlarmButton.setTextColor(getResources().getColor(R.color.common_title_bg));
		allAlarmButton.setId(manualAlarmButtonId);
		allAlarmButton.setOnClickListener(manualAlarmClickListener);

		Button clearButton = createButton(getContext(), detailLayout, getResources().getString(R.string.Information_Clear_Alarm), w3, h3, w3 ,buttonY, 1 );
		clearButton.setTextSize(AppConfig.textSizeSmall);
		clearButton.setGravity(Gravity.CENTER);
		clearButton.setTextColor(getResources().getColor(R.color.common_button_click));
		clearButton.setId(clearAlarmButtonId);
		clearButton.setOnClickListener(manualAlarmClickListener);

		hideLoading(contentLayout);

	}

	private void sendManualAlarm(boolean alarm)
	{
		if (deviceInfo == null) return;

		// one bit per checked alarm output
		int mask = 0;
		for ( int i = 0; i < checkItems.length; i++ )
		{
			if ( checkItems[i].isChecked() )
			{
				mask |= 1 << i;
			}
		}
		PushEvent device = deviceInfo.client;
		if ( device != null )
		{
			device.sendCommand(alarm ? 531 : 532, mask);
		}
	}

	private int countAlarms(int alarmType)
	{
		ArrayList<Object> alarms = new ArrayList<Object>();
		if ( alarmType == alarmTypeIn ) {
			alarms.addAll(alarmStatus.alarmIn);
		} else if ( alarmType == alarmTypeOut ) {
			alarms.addAll(alarmStatus.alarmOut);
		} else if ( alarmType == alarmTypeSensor ) {
			alarms.addAll(alarmStatus.motion);
		} else if ( alarmType == alarmTypeAbnormal ) {
			alarms.addAll(alarmStatus.abnormal);
		} else if ( alarmType == alarmTypeIntelligent ) {
			alarms.addAll(alarmStatus.intelligent);
		}
		return alarms.size();
	}

	@Override
	public void onBackKey() {
		goBack();
	}

	public void setOnClickReturnListener( OnClickReturnListener listener )
	{
		returnListener = listener;
	}

	private boolean checkRequestPending(){
		requestLock.lock();
		boolean result = false;
		int count = pendingRequests.size();
		if(count>0 && pendingRequests.get(count-1) == requestCounter){
			pendingRequests.remove(count-1);
			result = true;
			TimeoutManager.INSTANCE.stopCheckTimeOut();
		}
		requestLock.unlock();
		return result;
	}

	private void showUpdatePanel(boolean latest , String version,String newVersion, String info,boolean upgrading){
		if(detailLayout==null) return;

		int w = detailLayout.getLayoutParams().width;
		int h = detailLayout.getLayoutParams().height;

		detailLayout.removeAllViews();
		showSubView(contentLayout,detailBackground);
		detailTitleText.setText(getResources().getString(R.string.DeviceManager_Cloud_Upgrade));

		if(updateView == null){
			updateView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.info_update_view,contentLayout,false );
			updateView.setLayoutParams(new AbsoluteLayout.LayoutParams(w,h,0,0));
		}

		detailLayout.addView(updateView);
		updateView.setVisibility(View.VISIBLE);

		TextView txtCurrentVersion = updateView.findViewById(R.id.home_update_current_version);
		TextView txtCurrentVersionName = updateView.findViewById(R.id.home_update_current_version_name_txt);
		TextView txtNewVersion = updateView.findViewById(R.id.home_update_new_version);
		TextView txtContent = updateView.findViewById(R.id.home_update_content);
		TextView txtRemark = updateView.findViewById(R.id.home_update_remark);
		updateButton = updateView.findViewById(R.id.home_update_button);
		updateButton.setEnabled(false);

		ConstraintLayout newVersionLayout = updateView.findViewById(R.id.home_update_new_version_layout);
		ConstraintLayout instructionsLayout = updateView.findViewById(R.id.home_update_instructions_layout);

		if(TextUtils.isEmpty(newVersion)){
			newVersionLayout.setVisibility(View.GONE);
			instructionsLayout.setVisibility(View.GONE);
			txtRemark.setVisibility(View.GONE);
			txtCurrentVersionName.setVisibility(View.VISIBLE);
		}else{
			newVersionLayout.setVisibility(View.VISIBLE);
			instructionsLayout.setVisibility(View.VISIBLE);
			txtRemark.setVisibility(View.VISIBLE);
			txtCurrentVersionName.setVisibility(View.GONE);
		}

		downloadContainer = updateView.findViewById(R.id.home_download_container);
		downloadBar = updateView.findViewById(R.id.home_download_bar);
		downloadProgress = updateView.findViewById(R.id.home_download_progress);
		downloadTip = updateView.findViewById(R.id.home_download_tip);

		txtCurrentVersion.setText(version);
		txtNewVersion.setText(newVersion);
		txtContent.setText(info);
		updateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(deviceInfo!=null && deviceInfo.client != null){
					deviceInfo.client.confirmUpgrade();
					showToast(context, getResources().getString(R.string.DeviceManager_Cloud_Upgrade_Attention));
					if(updateBadge!=null) updateBadge.setVisibility(View.INVISIBLE);
					if(newVersionText!=null) newVersionText.setVisibility(View.INVISIBLE);
					deviceInfo.client.startUpgrade();
					v.setEnabled(false);
					downloadContainer.setVisibility(View.VISIBLE);
					startRefreshTimer();
				}
			}
		});

		if(!TextUtils.isEmpty(newVersion)){
			startRefreshTimer();
		}
	}


	public  void showUpdateFailure( boolean forceSuccess ){
		 TimeoutManager.INSTANCE.stopCheckTimeOut();
		 upgradeInProgress = false;
		 hideLoading(contentLayout);
		 if(forceSuccess){
			 return ;
		 }
		 showToast(context, getResources().getString(R.string.Cloud_Update_Fail));
	}

	public void notifyUpdateCheck(){
		handler.sendEmptyMessage(msgNotifyUpdate);
	}

	private Timer refreshTimer;
	private TimerTask  refreshTask;

	private void cancelRefreshTimer(){
		if(refreshTimer!=null){
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if(refreshTask!=null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	private void startRefreshTimer(){
		cancelRefreshTimer();

		refreshTask = new TimerTask() {
			@Override
			public void run() {
				if(deviceInfo.client!=null){
					deviceInfo.client.queryUpgradeStatus();
				}
			}
		};
		refreshTimer = new Timer();
		refreshTimer.schedule(refreshTask,0L,1000L);
	}

	public void onUpdateStatus(String sn,String status,int percent,String tip, boolean success){
		if(updateView!=null&& updateView.getVisibility()==View.VISIBLE){
			if(!sn.equals(deviceInfo.serialNumber)){
				cancelRefreshTimer();
				return ;
			}
			if(!TextUtils.isEmpty(tip)){
				if(status.equals(Protocol.UpgradeStatus.Step.normal.getType()) || status.equals(Protocol.UpgradeStatus.Step.newVersion.getType())){
					updateButton.setEnabled(true);
				}
			}
			if(!success){
				UpgradeInfo upgradeInfo = null;
				if(deviceInfo.client!=null) upgradeInfo = deviceInfo.client.getUpgradeInfo();

				cancelRefreshTimer();
				if(upgradeInfo!=null&&upgradeInfo.upgrading){
					upgradeInfo.upgrading = false;
					showToast(context, getResources().getString(R.string.Cloud_Update_Fail));
					downloadContainer.setVisibility(View.GONE);
					return;
				}
			}

			if(status.contains("Download")){
				downloadContainer.setVisibility(View.VISIBLE);
				if(status.equals(Protocol.UpgradeStatus.Step.DownloadFail.getType())){
					cancelRefreshTimer();
					downloadTip.setText(getResources().getString(R.string.Cloud_Downloaded_Package_Failed));
				}else{
					downloadBar.setProgress(percent);
					downloadProgress.setText(percent+"%");
					if(status.equals(Protocol.UpgradeStatus.Step.DownloadFinish.getType())||status.equals(Protocol.UpgradeStatus.Step.install.getType())){
						cancelRefreshTimer();
						downloadTip.setText(getResources().getString(R.string.Cloud_Downloaded_Package_Successed));
						toastUtils.showConfirm(getResources().getString(R.string.Cloud_Downloaded_Package_Install),18);
					}else{
						downloadTip.setText(getResources().getString(R.string.Cloud_Downloading_Package));
					}
				}
			}
		}
	}

	@Override
	public void onVolumeChanged( double level, boolean stable ) {
	}

	@Override
	public void onVideoInfo(int channel, int width, int height, PushEvent device, int frameRate, int bitRate, int size) {
	}

	@Override
	public void onError(int sourceType, Event.ErrorCode error , PushEvent device ,int reserved) {
	}

	@Override
	public void onFrameData(int channel, byte[] data, int length, long time, long frameIndex) {
	}

	@Override
	public void onVideoFrame(int channel, byte[] data, int length, long time, boolean keyFrame, int width, int height, long frameIndex, PushEvent device, int frameRate, int streamType,
			int codec, int reserved1, int reserved2, List<Protocol.TargetInfo> targets) {
	}

	@Override
	public void onDeviceEvent(PushEvent device, int type) {
	}

	@Override
	public void onDeviceEvent(PushEvent device, int type, int value) {
	}

	@Override
	public void onDeviceData(PushEvent device, int type, byte[] data, int length) {
	}

	@Override
	public void onDeviceData(PushEvent device, byte[] data, int length, int type) {
	}

	@Override
	public void onPushInfo(Protocol.PushInfo info, int type) {
	}

	@Override
	public void onSnapshot(String image, int channel) {
	}

	@Override
	public void onImageLoaded( String image, int width, int height ) {
	}

	@Override
	public void onPlaybackState(String sn, int channel, int state, int value, boolean finished) {
	}

	@Override
	public void onChannelInfo(String sn, int channel, Protocol.ChannelInfo info) {
	}

	@Override
	public void onRecordInfo(String sn, int channel, Protocol.RecordInfo info) {
	}

	@Override
	public void onConfigInfo(String sn, int channel, Protocol.ConfigInfo info) {
	}

	@Override
	public void onFileInfo(String sn, int channel, String fileName, int size) {
	}

	@Override
	public void onSnapSaved(boolean success, String filename, int fileSize) {
	}

	@Override
	public void onAudioData(byte[] data, int length, int type, PushEvent device) {
	}

	@Override
	public void onFrameInfo(byte[] data, FrameInfo info) {
	}

	@Override
	public void onProgress(int current, int total) {
	}

	@Override
	public void	onRecordStateChanged( boolean isRecord ) {
	}

	@Override
	public void onResponseData( int requestTag , byte[] data, int dataLen) {
	}

	@Override
	public void onDeviceRemoved(PushEvent device, int type) {
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onRecordInfoUpdated(String sn, int channel, Protocol.RecordInfo info) {
	}

	@Override
	public void onConnectChanged(boolean connected) {
	}

	@Override
	public void	onLoginResult( boolean success ) {
	}

	@Override
	public void onTalkData(byte[] data, int length) {	
	}

	@Override
	public void onStreamStart() {
	}

	@Override
	public void onStreamStop() {
	}

	class InfoRow 
	{
		public String title = "";
		public String value = "";
	}

	class InfoAdapter extends BaseAdapter 
	{
		private ArrayList<InfoRow>  infoRow = null;
		private boolean simpleMode = false;
		private Context context = null;
		private int textPaddingX = 10,textPaddingY=12;
		private int groupExtraPaddingX = sideMargin;
		private int groupWidth = AppConfig.screenWidth-groupExtraPaddingX;
		private	boolean lastLine = false;

		public  InfoAdapter(Context context,ArrayList<InfoRow> rows, int w, boolean lastLine)
		{
			this.context = context;
			infoRow = new ArrayList<InfoRow>();
			infoRow.addAll(rows);
			groupWidth = w;
			this.lastLine = lastLine;
			textPaddingX = textPaddingX * AppConfig.screenWidth / 640;
			textPaddingY = textPaddingY * AppConfig.screenHeight / 1136;
		}
		
		public void setRows(ArrayList<InfoRow> rows)
		{
			infoRow.clear();
			infoRow.addAll(rows);
		}
		
		@Override
		public int getCount() 
		{
			return infoRow.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return infoRow.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View newView;
			
			if(convertView == null)
			{
				newView = new AbsoluteLayout(context);
				ViewHolder holder = new ViewHolder();
				
				int w1 = valueColumnX ;
				int w2 = groupWidth- groupExtraPaddingX*2 - valueColumnX ;
				
				holder.nameGroup = new TextView(context);
				holder.nameGroup.setLayoutParams(new AbsoluteLayout.LayoutParams(w1,rowHeight - 1,groupExtraPaddingX,0));
				holder.nameGroup.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				holder.nameGroup.setTextColor(textColor);
				holder.nameGroup.setTextSize(AppConfig.textSizeNormal);
				holder.nameGroup.setSingleLine();
				holder.nameGroup.setEllipsize(TextUtils.TruncateAt.END);
				((AbsoluteLayout)newView).addView(holder.nameGroup);
				
				holder.valueGroup = new TextView(context);
				holder.valueGroup.setLayoutParams(new AbsoluteLayout.LayoutParams(w2,rowHeight - 1,valueColumnX + groupExtraPaddingX,0));
				holder.valueGroup.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
				holder.valueGroup.setTextColor(rightTextColor);
				holder.valueGroup.setTextSize(AppConfig.textSizeNormal);
				holder.valueGroup.setSingleLine();
				holder.valueGroup.setEllipsize(TextUtils.TruncateAt.END);
				((AbsoluteLayout)newView).addView(holder.valueGroup);

				holder.line = new TextView(context);
				holder.line.setLayoutParams(new AbsoluteLayout.LayoutParams(groupWidth - groupExtraPaddingX*2,1,groupExtraPaddingX,rowHeight - 1));
				holder.line.setBackgroundColor(getResources().getColor(R.color.common_line));
				((AbsoluteLayout)newView).addView(holder.line);
				
				newView.setTag(holder);
				
				newView.setOnClickListener(new OnClickListener(){
					public void onClick(View v) 
					{
						InfoRow infoRow = (InfoRow)getItem(v.getId());
						if(infoRow!=null){
							showAlertDialog(infoRow.title, infoRow.value);
						}
					}
				});
			}
			else
			{
				newView = convertView;
			}
			
			ViewHolder holder = (ViewHolder)newView.getTag();
			InfoRow info = infoRow.get(position);

			holder.nameGroup.setText(info.title);
			holder.valueGroup.setText( info.value.trim() );
			holder.line.setVisibility(View.VISIBLE);

			if( position == getCount() - 1 && !lastLine ){
				holder.line.setVisibility(View.INVISIBLE);
			}
			newView.setId(position);
			return newView;
		}
		
		class ViewHolder
		{
			public TextView nameGroup = null;
			public TextView valueGroup = null;
			public TextView line = null;
		}
	}

	class MenuItem
	{
		public String title = "";
		public int id = -1;
		public String value = "";
		public int valueColor = textColor;
		public boolean enabled = true;
	}
}
