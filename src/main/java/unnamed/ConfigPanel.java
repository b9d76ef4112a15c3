/*
 * Runs a device configuration screen: a title bar with a back button over a menu list of settings
 * pages, and the chosen page opened on top of it. The menu depends on the device model type, so
 * setDeviceInfo must run before initLayout, because buildMenuList reads the model type and remote
 * flag it copies. A row tap checks online state and permissions, and opens the page at once if
 * connected; if not, it waits for onConnectResult. The panel registers as its client's callback
 * and hands frames, status and data to the open page. Pages send their changes back through the
 * pass-through send and set methods. Callbacks, exits and returns post messages to uiHandler or
 * connectHandler, so view changes run on the thread that created the panel.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;

import unnamed.Protocol.FaceGroupInfo;
import unnamed.Protocol.Option;
import unnamed.Protocol.Region;
import unnamed.Protocol.Setting;
import unnamed.Protocol.Status;
import unnamed.ServerProtocol.Info;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigPanel extends ScrollContentLayout implements ShareEventListener,StreamCallback
{
	/**
	 * Side margin in pixels, scaled in initLayout from a 640-wide reference. It also places the
	 * menu list half a margin below the title bar.
	 */
	private int margin;
	
	//panel视图中，代表标题的Layout
	private AbsoluteLayout titleLayout;
	//panel视图中，标题的高度
	private int titleHeight;
	
	//panel视图中，代表标题视图的控件
	private TextView titleView;
	//panel视图中，返回按钮的位置和大小
	private int backButtonSize;
	
	//panel视图中，返回按钮
	private ImageView backButton;
	
	//panel视图中，代表内容的Layout
	private AbsoluteLayout bodyLayout;
	
	//panel视图中，用于存放内容
	private ScrollContentLayout contentLayout;

	//panel视图中，当前显示的内容界面
	private  ConfigBaseView currentPage;
	//panel视图中，返回按钮的监听事件
	private  OnClickReturnListener returnListener;
	//panel视图中，退出配置界面的监听事件
	private  ConfigListener listener;
	
	//设备服务端信息
	private  PushEvent serverClient;
	
	//表示当前所连接的设备信息
	private DeviceInfo deviceInfo;
	//设备的通道数量
	public int channelNum;
	/**
	 * This and the public fields around it are plain copies that setDeviceInfo refreshes for each
	 * non-null DeviceInfo. A null argument leaves the old values in place.
	 */
	public int channelMask;
	//通道播放模式
	public int streamType;
	//所连接的设备的最大码流的宽度
	public int maxWidth;
	//所连接的设备的最大码流的高度
	public int maxHeight;
	
	public boolean supportsFlag;
	public long lastSeenTime;
	public  String deviceId;
	//设备类型
	public int deviceModelType;
	public  String deviceModel;
	public boolean hasAudio;
	public boolean hasPtz;
	//连接模式
	public boolean isRemote;
	public boolean isRecording;
	//输出模式
	public int outputMode;
	public int outputIndex;
	
	/**
	 * Starts as an empty string instead of null, so getVersionTag has text to match even if a page
	 * opens before setDeviceInfo.
	 */
	private  String deviceAddress="";
	
	private Context context=null;
	
	/**
	 * Written by onConnectResult. A menu tap uses it to choose between opening the page and
	 * requesting a key frame, and exit and close use it to decide whether to stop recording.
	 */
	public boolean connected;//为true表示连接已经建立
	
	/**
	 * Menu ids in the standard list are these values plus one, so they line up with showPage cases
	 * 1 to 8: TYPE_PTZ (6) becomes id 7, which opens PtzConfigView.
	 */
	final int TYPE_BASIC=0;//基础信息
	final int TYPE_LIVE=1;//视频画面
	final int TYPE_RECORD=2;//录像编码
	final int TYPE_SCHEDULE=3;//录像计划
	final int TYPE_ALARM=4;//报警配置
	final int TYPE_NETWORK=5;//网络配置
	final int TYPE_PTZ=6;//PTZ配置
	final int TYPE_USER=7;//用户信息
	final int TYPE_LAST=8;
	
	ScrollContentLayout leftPanel=null;
	ScrollContentLayout rightPanel=null;
	/**
	 * Id of the last tapped menu row. It is kept so connectHandler can open that page once a
	 * connection result arrives.
	 */
	private int selectedItemId=0;
	
	StreamCallback streamCallback = this;
	//当前显示的配置界面编号
	int selectedMenuIndex = -1;
	AlertDialog dialog = null;
	/**
	 * Exit action that posts EVENT_EXIT instead of tearing the screen down directly.
	 */
	private View.OnClickListener exitClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			exitConfig();
		}
	};
	
	@SuppressWarnings("unchecked")
	public  ConfigPanel(MainViewActivity parent,Context context, ConfigListener listener)
	{
		super(context,parent);
		this.context=context;
		this.listener = listener;
		// Returns are taken while the host's backEnabled is true (see showPage).
		if (mainActivity != null)
		{
			mainActivity.backEnabled = true;
		}
	}
	
	public  PushEvent getServerClient() {
		return serverClient;
	}
	
	@SuppressWarnings("deprecation")
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
		if (this.deviceInfo != null)
		{
			this.deviceModel = this.deviceInfo.model;
			this.serverClient = this.deviceInfo.client;
			this.channelNum = this.deviceInfo.channelCount;
			this.channelMask = this.deviceInfo.channelMask;
			this.streamType = this.deviceInfo.streamType;
			this.maxWidth = this.deviceInfo.maxWidth;
			this.maxHeight = this.deviceInfo.maxHeight;
			this.supportsFlag = this.deviceInfo.supportsFlag;
			this.lastSeenTime = this.deviceInfo.lastSeenTime;
			this.deviceId = this.deviceInfo.deviceId;
			this.deviceModelType = this.deviceInfo.deviceType;
			this.outputMode = this.deviceInfo.outputMode;
			this.outputIndex = this.deviceInfo.outputIndex;
			deviceAddress = deviceInfo.address;
		}
		if (serverClient != null)
		{
			this.isRemote = this.serverClient.isRemote();
			this.serverClient.setCallback(this);
		}
	}
	
	public void initLayout()
	{
		// Sizes scale from a 640x1136 reference, and multiplying before dividing keeps integer
		// precision. For example, a constant of 20 on a 1080-pixel-wide screen gives 20*1080/640 =
		// 33.
		margin = LayoutConstants.sideMargin * (AppConfig.screenWidth)/640;
		titleHeight = LayoutConstants.titleBarHeight * (AppConfig.screenHeight)/1136;
		backButtonSize = LayoutConstants.backButtonSize * (AppConfig.screenHeight)/1136;
			
		contentLayout = new ScrollContentLayout(context);
		contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,AppConfig.screenHeight,0,0));
		// A click listener makes the full-screen layout clickable, so taps on empty space stop
		// here instead of reaching views beneath the panel.
		contentLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {}
		});
		this.addView(contentLayout);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
		//初始化标题
		buildTitle();
		//初始化配置项列表
		buildMenuList();
	}
	
	/**
	 * Only model types 6, 10 and 7 get entries; any other type gets an empty list. For type 10
	 * with a server URL set there is no list at all: EmptyPage 102 opens straight away, and its
	 * return closes the whole screen.
	 */
	void buildMenuList()
	{
		if(this.deviceModelType == 10 && !TextUtils.isEmpty(AppConfig.serverUrl)){
			if(this.deviceModelType == 10)
				showPage(102);
			return;
		}else{
			ListView listView = addListView(context,contentLayout,AppConfig.screenWidth,LayoutParams.WRAP_CONTENT,0,titleHeight+margin/2,1);
			ArrayList<ConfigItem> items = new ArrayList<ConfigItem>();
			
			if(deviceModelType == 6)
			{
				items.add(new ConfigItem(TYPE_BASIC+1, R.drawable.cfg_basic, context.getString(R.string.Configure_UI_Item_Basic)));
				items.add(new ConfigItem(TYPE_LIVE+1, R.drawable.cfg_live, context.getString(R.string.Configure_UI_Item_Live)));
				items.add(new ConfigItem(TYPE_RECORD+1, R.drawable.cfg_record, context.getString(R.string.Configure_UI_Item_Record)));
				items.add(new ConfigItem(TYPE_SCHEDULE+1, R.drawable.cfg_schedule, context.getString(R.string.Configure_UI_Item_Schedule)));
				items.add(new ConfigItem(TYPE_ALARM+1, R.drawable.cfg_alarm, context.getString(R.string.IPC_Alarm_Configuration)));
				items.add(new ConfigItem(TYPE_NETWORK+1, R.drawable.cfg_network, context.getString(R.string.Configure_UI_Item_Network)));
				// The PTZ entry appears on local connections, and on remote ones only when the
				// client reports PTZ support.
				if(!this.isRemote || serverClient.supportsPtz())
					items.add(new ConfigItem(TYPE_PTZ+1, R.drawable.cfg_ptz, context.getString(R.string.IPC_PTZ_Configuration)));
				items.add(new ConfigItem(TYPE_USER+1, R.drawable.cfg_user, context.getString(R.string.Configure_UI_Item_User)));
			}
			else if(deviceModelType == 10)
			{
				//配置项为：基础设置、录像编码
				items.add(new ConfigItem(100, R.drawable.cfg_basic, context.getString(R.string.Configure_UI_Item_Basic)));
				// Ids 100 and 101 lie outside the TYPE range, and getView greys them out when
				// basicEnabled or recordEnabled is false.
				items.add(new ConfigItem(101, R.drawable.cfg_record, context.getString(R.string.Configure_UI_Item_Record)));
			}
			else if(deviceModelType == 7)
			{
				//配置项为：镜头调节
				items.add(new ConfigItem(200, R.drawable.cfg_basic, getResources().getString(R.string.RemoteConfig_Lens_Adjustment)));
			}
	
			// The adapter gets the panel so a row tap can call showPage on it.
			listView.setAdapter(new ConfigItemAdapter(context,items,this));
			// A transparent cache hint and no scrolling cache keep the list's own background color
			// while it scrolls.
			listView.setCacheColorHint(0);
			listView.setScrollingCacheEnabled(false);
			listView.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
			listView.setDividerHeight(0);
			listView.setSelector(R.drawable.info_listview_shape);
		}
	}
	
	/**
	 * Title bar across the top titleHeight pixels of contentLayout, with the back button inside
	 * it; like exitClickListener, the button posts EVENT_EXIT.
	 */
	void buildTitle()
	{
		
		//添加标题
		titleLayout = new AbsoluteLayout(context);
		contentLayout.addView(titleLayout, new AbsoluteLayout.LayoutParams(
				AppConfig.screenWidth, titleHeight, 0,0));
		titleView = this.addTextView(context,titleLayout, context.getString(R.string.Configure_UI_Tilte),  getResources().getColor(R.color.common_title_text), AppConfig.titleTextSize, Gravity.CENTER, AppConfig.screenWidth, titleHeight, 0, 0,1);
		titleView.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
		
		//返回
		backButton = addImageButton(context,titleLayout, R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1, false,new OnButtonClickListener()
		{
			@Override
			public void onButtonClick(View v, boolean stated) {
				exitConfig();
			};
		},backButtonSize+2*margin, backButtonSize, titleHeight, backButtonSize, 0, 0);
	}
	
	/**
	 * The old page is released and removed before the switch, so an id with no case leaves no page
	 * open at all. For a known id, the new page gets this panel and the device info before init,
	 * and init receives the server URL, the version tag of the device address and the code for the
	 * app's package.
	 */
	void showPage(int value)
	{
		if (currentPage != null)
		{
			currentPage.releaseView();
			removeView(currentPage);
			currentPage = null;
		}
		switch (value)
		{
			
			case 1:
				currentPage = new BasicConfigPage(context,context.getString(R.string.Configure_UI_Item_Basic));
				break;
			case 2:
				currentPage = new LiveConfigPage(context,context.getString(R.string.Configure_UI_Item_Live));
				break;
			case 3:
				currentPage = new RecordConfigPage(context,context.getString(R.string.Configure_UI_Item_Record));
				break;
			case 4:
				currentPage = new ScheduleConfigPage(context,context.getString(R.string.Configure_UI_Item_Schedule));
				break;
			case 5:
				currentPage = new AlarmConfigPage(context,context.getString(R.string.IPC_Alarm_Configuration));
				break;
			case 6:
				currentPage = new NetworkConfigPage(context,context.getString(R.string.Configure_UI_Item_Network));
				break;
			case 7:
				currentPage = new PtzConfigView(context,context.getString(R.string.IPC_PTZ_Configuration));
				break;
			case 8:
				currentPage = new AccountSettingsView(context,context.getString(R.string.Configure_UI_Item_User));
				break;
			case 100:
				currentPage = new BasicIpcPage(context,context.getResources().getString(R.string.Configure_UI_Item_Basic));
				break;
			case 101:
				currentPage = new RecordIpcPage(context,context.getResources().getString(R.string.Configure_UI_Item_Record));
				break;
			case 200:
				currentPage = new LensPage(context,getResources().getString(R.string.RemoteConfig_Lens_Adjustment));
				break;
			case 102:
				currentPage = new EmptyPage(context,"");
				break;
			default:
				break;
		}
		// Unknown ids stop here, before selectedMenuIndex or any listener changes.
		if (currentPage == null)
			return;
		selectedMenuIndex = value;
		currentPage.panel = this;
		currentPage.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AppConfig.screenWidth,AppConfig.screenHeight,0,0));		
		currentPage.setDeviceInfo(deviceInfo);
		currentPage.init(AppConfig.serverUrl,getVersionTag(deviceAddress),getDeviceCode(getContext().getPackageName()));
		// Consuming every touch keeps touches from reaching the menu list that stays underneath
		// the page.
		currentPage.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		// contentLayout stays attached beneath the page, and the return handler makes it visible
		// again before hideOverlay.
		showOverlay(contentLayout, currentPage);
		
		
		
		addView(currentPage);
		currentPage.setOnClickReturnListener(new OnClickReturnListener()
		{
			@Override
			public void onClickReturn(View v)
			{
				// Returns are ignored until backEnabled is true. It is cleared when the hide
				// animation starts and set again by EVENT_RETURN after the page is released, or on exit.
				// So a second tap during the animation does nothing.
				if (mainActivity != null && !mainActivity.backEnabled)
				{
					return;
				}
				contentLayout.setVisibility(VISIBLE);
				hideOverlay(contentLayout, currentPage);
				// The listener goes on the inherited exitAnimation after hideOverlay is called,
				// and the animation's end decides what follows the return.
				exitAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (mainActivity != null)
						{
							mainActivity.backEnabled = false;
						}
					}	
					@Override
					public void onAnimationRepeat(Animation animation) {}	
					@Override
					public void onAnimationEnd(Animation animation) {
						// EmptyPage, the type 10 case with a server URL, has no menu to go back
						// to, so its end leaves the config screen. Every other page ends with
						// EVENT_RETURN, which releases the page and turns back handling on again.
						if(deviceModelType == 10 && !TextUtils.isEmpty(AppConfig.serverUrl))
							exitConfig();//直接退出配置界面
						else
							uiHandler.sendEmptyMessage(EVENT_RETURN);
					}
				});
				
			}
		});
	}
	/**
	 * Posting rather than acting runs the teardown on uiHandler's thread, after the current
	 * callback returns.
	 */
	void exitConfig()
	{
		uiHandler.sendEmptyMessage(EVENT_EXIT);
	}
	/**
	 * Posts EVENT_CLOSE, which stops recording when connected and removes the panel's views.
	 */
	void closePage()
	{
		uiHandler.sendEmptyMessage(EVENT_CLOSE);
	}
	/**
	 * One menu row: the id later passed to showPage, an icon used as the background of the row's
	 * left label, and the title text.
	 */
	class ConfigItem
	{
		private int itemId=0;
		private int iconRes=0;
		private String title="";
		public ConfigItem(int itemId,int iconRes,String title)
		{
			this.itemId = itemId;
			this.iconRes=iconRes;
			this.title = title;
		}
		int getItemId()
		{
			return itemId;
		}
		int getIconRes()
		{
			return iconRes;
		}
		String getTitle()
		{
			return title;
		}
	}
	class ConfigItemAdapter extends BaseAdapter
	{
		private Context context=null;
		private ArrayList<ConfigItem> items = null;
		/**
		 * Row last passed to selectView; a tap reads the page id from this row.
		 */
		private View selectedView=null;
		private ConfigPanel panel = null;
		public ConfigItemAdapter(Context context,ArrayList<ConfigItem> items,ConfigPanel panel)
  		{
  			this.context=context;
  			this.items = items;
  			this.panel = panel;
  		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int index)
		{
			// Row ids here are list positions; the page id is stored as the row view's id instead.
			return index;
		}
		//列表项控件类，里面的变量定义了列表中每项控件
		class ItemViewHolder
		{
			TextView titleText;
			TextView valueText;
			ImageView arrowView;
			ImageView dividerView;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent)
		{
			ItemViewHolder holder = null;
			View view;
			ConfigItem data = items.get(index);
			// New rows build their child views once and keep them in an ItemViewHolder tag. Reused
			// rows fetch the holder back, so only the per-item values below change.
			if(convertView==null)
			{
				holder = new ItemViewHolder();
				// Row width follows the ListView's layout width, which buildMenuList sets to the
				// screen width.
				int width = parent.getLayoutParams().width;

				int item_height = LayoutConstants.listItemHeight *(AppConfig.screenHeight)/1136;
				int item_margin = LayoutConstants.sideMargin*(AppConfig.screenWidth)/640;

				view = new AbsoluteLayout(context);
				view.setLayoutParams(new AbsListView.LayoutParams(width,item_height));
				int icon_size = LayoutConstants.iconSize*(AppConfig.screenHeight)/1136;
				int arrow_size = LayoutConstants.arrowSize*(AppConfig.screenWidth)/640;
				// The icon is an empty label, and its background is set to the item's icon
				// resource further down.
				holder.titleText = addIconLabel(context,(AbsoluteLayout)view, "", icon_size,icon_size, item_margin,((item_height-icon_size)/2), 1);
				holder.valueText = addTextView(context,(AbsoluteLayout)view, data.getTitle(), getContext().getResources().getColor(R.color.common_text),AppConfig.itemTextSize, Gravity.CENTER_VERTICAL|Gravity.LEFT,width-icon_size,item_height, icon_size+item_margin*2,0,1);
				holder.arrowView = addIconView(context,(AbsoluteLayout)view, R.drawable.arrow_right, arrow_size, arrow_size, width - item_margin - arrow_size, ((item_height-arrow_size)/2) , 1);
				// One-pixel line on the row's bottom pixel row, colored below.
				holder.dividerView = addIconView(context,(AbsoluteLayout)view, 0, width, 1, 0, item_height-1, 1);
				
	            view.setTag(holder);
			}else
			{
				holder = (ItemViewHolder)convertView.getTag();
				view = convertView;
			}
			// A reused row takes this position's item too. The item id becomes the row's view id;
			// the click handler reads it back and passes it to showPage.
			view.setId(data.getItemId());
			holder.titleText.setBackgroundResource(data.getIconRes());
			holder.valueText.setText(data.getTitle());
			// Only rows before the last get a divider color; with three items, indexes 0 and 1 do.
			if (index < items.size()-1)
				holder.dividerView.setBackgroundColor(getResources().getColor(R.color.common_line));
	          
			// && binds tighter than ||, so a row is disabled when it is id 100 without
			// basicEnabled or id 101 without recordEnabled. Disabled rows get grey text, a plain
			// background and a grey arrow, and the click listener is set only in the other branch.
			if(view.getId()==100 && !deviceInfo.basicEnabled || view.getId()==101 && !deviceInfo.recordEnabled){
				holder.valueText.setTextColor(getResources().getColor(R.color.common_text_right));
				view.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
				holder.arrowView.setImageResource(R.drawable.arrow_right_disable);
			}else{
				holder.arrowView.setImageResource(R.drawable.arrow_right);
				holder.valueText.setTextColor(getResources().getColor(R.color.common_text));
				view.setBackgroundResource(R.drawable.cfg_btn_click);
				view.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view) {
						
						selectView(view);
						if(selectedView != null){
							selectedItemId = selectedView.getId();
							// Pages open only for an online device that has a client; otherwise a
							// toast says the device is offline.
							if(serverClient != null && deviceInfo.online)
							{
								// The tap goes through when bit 256 of the permissions is set, or
								// when the row is the user page (id 8). Anything else shows a
								// no-authority toast.
								if((deviceInfo.permissions & 256) == 256 || selectedItemId == 8){
									// Without a connection the tap only calls requestKeyFrame. The
									// id saved above in selectedItemId is opened later by
									// connectHandler when onConnectResult reports true.
									if(!connected) {
										requestKeyFrame();
										return;
									}else {
										panel.showPage(selectedView.getId());
									}
									
								}else 
									showToast(
											ConfigPanel.this.getContext(), 
											ConfigPanel.this.getResources().getString(R.string.Configure_No_Authority));
				
							}else{
								showToast(
										ConfigPanel.this.getContext(), 
										ConfigPanel.this.getResources().getString(R.string.No_Use_Device_Offline));
							}
						}
					}
				});
			}
          	// Row 0 is marked as selected each time it is bound, so selectedView holds a row once
          	// the list has shown.
          	if (index == 0)
          		selectView(view);
          	return view;
		}
		
		/**
		 * Clears the previous row's background to transparent (0) and records the new row.
		 * Choosing the same row again does nothing.
		 */
		void selectView(View view)
		{
			if (selectedView == view)
				return;
			if (selectedView != null)
			{
				selectedView.setBackgroundColor(0);
			}
			selectedView = view;
		}
  	}
	
	@Override
	public void onBackPressed() {
		if(currentPage != null)
			currentPage.handleBack();
		else
			exitConfig();
	}
	
	/**
	 * Like every pass-through sender in this class, this drops the call silently while no client
	 * is set.
	 */
	public void setStreamMode(int value) {
		if (serverClient != null)
		{
			serverClient.setStreamMode(value);
		}
	}
	
	public void setVideoQuality(int value) {
		if (serverClient != null)
		{
			serverClient.setVideoQuality(value);
		}
	}
	
	void requestKeyFrame() {
		if (serverClient != null)
		{
			serverClient.requestKeyFrame();
		}
	}
	
	public void stopRecording() {
		if (serverClient != null)
		{
			serverClient.stopRecording();
		}
	}
	
	@Override
	public void onFrameData(int type, byte[] data, int length,
			long streamFlag,boolean keyFrame,int width, int height, long datetime,PushEvent server, int channelCount, int D1Count, int CIFCount, int VGACount,int skipFrames,List<Region> regions) {

		if (currentPage != null)
		{
			if (currentPage.getPlayer() != null)
				currentPage.getPlayer().pushFrame(type, data, length, streamFlag, keyFrame, width,height, datetime,channelCount,D1Count,CIFCount,VGACount,skipFrames,regions);

		}
	}
	
	@Override
	public void onStreamStatus(int type, int status, int stream, PushEvent server, int mask, int quality, int resolution) {
		if (currentPage != null)
		{
			if (currentPage.getPlayer() != null)
				currentPage.getPlayer().pushStatus(type, status, stream, mask,quality,resolution);
		}
		if (serverClient != null)
		{
			serverClient.notifyChannel(type);
		}
	}
	
	/**
	 * Message 1000 carries the connection result as a Boolean in obj. Success opens the page saved
	 * in selectedItemId, and failure shows a toast.
	 */
	Handler connectHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// The cast and unboxing happen before the what check, so every message sent here must
			// carry a Boolean.
			boolean isConnected = (Boolean)msg.obj;
			if(msg.what == 1000){
				if(!isConnected)
					showToast(ConfigPanel.this.getContext(), 
							ConfigPanel.this.getResources().getString(R.string.Configure_Enter_Failed));
				else
					showPage(selectedItemId);
			}
		}
	};
	@Override
	public void onConnectResult(boolean connected) {
		// The flag is updated at once, while the page opening waits for the handler's thread.
		this.connected = connected;
		Message msg = connectHandler.obtainMessage();
		msg.obj = connected;
		msg.what = 1000;
		connectHandler.sendMessage(msg);
	}
	
	
	@Override
	public void onDataReceived(String id, int channel, String from, byte[] data,
			int start) {
		// Data is accepted only with a non-empty id equal to the device's serial number. A named
		// sender goes to onDataWithName, and an empty one goes to onData.
		if(id == null || TextUtils.isEmpty(id))
			return;
		if(deviceInfo == null || !deviceInfo.serialNumber.equals(id))
			return;
		if (currentPage != null)
		{
			if(from !=null && !TextUtils.isEmpty(from))
				currentPage.onDataWithName(channel, from, data, start);
			else
				currentPage.onData(channel, data, start);
		}
	}

	@Override
	public void onPlayStateChanged(boolean playing) {
		if (currentPage != null)
			currentPage.onPlayState(playing);
	}

	@Override
	public void onAudioStateChanged(boolean muted) {
		if (currentPage != null)
			currentPage.onAudioState(muted);
	} 
	public void sendData(byte[] buf,int len)
	{
		if (serverClient != null)
		{
			serverClient.sendData(buf, len);
		}
	}
	
	public void sendParam(int type ,String key,String value)
	{
		if (serverClient != null)
		{
			serverClient.sendParam(type, key, value);
		}
	}
	
	public void sendChannelList(ArrayList<Integer> list,boolean flag)
	{
		if (serverClient != null)
		{
			serverClient.sendChannelList(list, flag);
		}
	}
	
	public void sendStringParam(int type ,String key,String value)
	{
		if (serverClient != null)
		{
			serverClient.sendStringParam(type, key, value);
		}
	}
	
	public void sendSchedule(int type ,int gid,ArrayList<Schedule>sc)
	{
		if (serverClient != null)
		{
			serverClient.sendSchedule(type,gid, sc);
		}
	}
	
	public void sendRaw(byte[] sendData,int timeoutMS)
	{
		if(serverClient != null)
			serverClient.sendRaw(sendData, timeoutMS);
	}
	
	/**
	 * Unlike clearPage, this detaches the page from the panel as well as releasing it.
	 */
	public void releasePage()
	{
		removeView(currentPage);
		if (currentPage != null)
		{
			currentPage.releaseView();
			currentPage = null;
		}
	}
	

	
	@Override
	public void onDeviceEvent(PushEvent server, int code) {
		// Device codes 5 and 6 become connect and disconnect messages, which uiHandler forwards to
		// the open page; other codes are ignored.
		switch(code){
		case 5:
			uiHandler.sendEmptyMessage(EVENT_CONNECT);
			break;
		case 6:
			uiHandler.sendEmptyMessage(EVENT_DISCONNECT);
			break;
		}
			
	}

	/**
	 * Message codes for uiHandler; that handler also takes 0, which clears contentHolder.
	 */
	final static int EVENT_CONNECT = 3;
	final static int EVENT_DISCONNECT = 4;
	final static int EVENT_DEVICE_OFFLINE = 5;
	final static int EVENT_EXIT = 6;
	final static int EVENT_CLOSE = 7;
	final static int EVENT_RETURN = 8;
	/**
	 * Created with no Looper argument, so it runs on the Looper of the thread that built the
	 * panel; posted events change views there.
	 */
	Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case 0:
					contentHolder.clear();
					break;
				case EVENT_CONNECT:
					if (currentPage != null)
						currentPage.setConnected(true);
					break;
				case EVENT_DISCONNECT:
					if (currentPage != null)
						currentPage.setConnected(false);
					break;
				case EVENT_DEVICE_OFFLINE:
				{
					// The screen is rebuilt only while a page is open, but the offline toast shows
					// either way.
					if(currentPage != null) {
						
						currentPage.clearView();
						
						// Lets the cleared page go and rebuilds the title and the menu in place of the old ones.
						removeView(contentLayout);
						releasePage();
						// Builds a fresh contentLayout with its title and menu list, using the
						// device fields already stored.
						initLayout();
					}
					
					showToast(ConfigPanel.this.getContext(), 
							ConfigPanel.this.getResources().getString(R.string.No_Use_Device_Offline));
					break;
				}
				case EVENT_EXIT:
				{
					// Leaving from a page's closing animation (page 102): the host takes back again.
					if (mainActivity != null)
						mainActivity.backEnabled = true;
					// Recording is stopped only if a connection was made.
					if(connected)
						stopRecording();
					
					if (currentPage != null)
					{
						currentPage.clearView();
					}
					if (listener != null)
					{
						listener.onExit();
					}
					if (serverClient != null)
					{
						// Unhooking the callback ends delivery of stream and data events to this
						// panel.
						serverClient.setCallback(null);
					}
					break;
				}
				case EVENT_CLOSE:
				{
					if(connected)
						stopRecording();
					
					// Views are removed only when an exit listener was supplied.
					if(listener != null){
						removeAllViews();
					}
					break; 
				}
				case EVENT_RETURN:
				{
					if (mainActivity != null)
						mainActivity.backEnabled = true;
					// Back handling is turned on again before the page goes, so the next return
					// tap is accepted.
					releasePage();
					break;
				}
				default:
					break;
			}
				
		}
	};

	@Override
	public void onRawData(int channel, byte[] data, int len) {
			// Raw data goes to the open page and is dropped while none is open.
			if(currentPage != null)
				currentPage.onRawData(channel, data, len);
	}

	/** The host's device events (0 logged in again, 3 offline) go to onDeviceStatus. */
	@Override
	public void onPushEvent(PushEvent event, DeviceInfo device, int status) {
		onDeviceStatus(event, device, status);
	}

	@Override
	public void onDeviceStatus(PushEvent server, DeviceInfo deviceInfo, int status) {
		switch(status){
		case 3:
			if(this.deviceInfo != null && deviceInfo != null)
				uiHandler.sendEmptyMessage(EVENT_DEVICE_OFFLINE);
			break;
		case 0:
			if(this.deviceInfo != null && deviceInfo != null && this.deviceInfo.serialNumber.equals(deviceInfo.serialNumber)){
				setDeviceInfo(this.deviceInfo);
			}
			uiHandler.sendEmptyMessage(0);
			break;
		}
	}
	
	/**
	 * Releases the page and empties its children but leaves it attached to the panel, then stops
	 * recording if connected.
	 */
	public void clearPage() {
		if (currentPage != null)
		{
			currentPage.releaseView();
			currentPage.removeAllViews();
			currentPage = null;
		}
		if(connected)
			stopRecording();
	}

	public void sendFrame(int mask, byte[] buf, int start) {
		if (serverClient != null)
		{
			serverClient.sendFrame(mask, buf, start);
		}
	}

	public void setOnClickReturnListener(OnClickReturnListener listener) {
		// Only stored in returnListener; each page gets its own return listener in showPage.
		returnListener = listener;
	}

	public void stopPlayer() {
		if (currentPage != null)
			currentPage.stopPlayer();
	}
	
	public void setConfigValue(String key, String value) {
		if (serverClient != null)
		{
			serverClient.setConfigValue(key, value);
		}
	}
	
	public void setConfigFlag(String key, boolean value) {
		if (serverClient != null)
		{
			serverClient.setConfigFlag(key, value);
		}
	}
	
	
	//根据应用的包名取得设备代码
	private String getDeviceCode(String name)
	{
		// Picks the code that page init receives from the app's package name; any package not
		// listed gets this default.
		String str="u1a";
		if(name.equals("com.provisiontwo.isr"))
			str="u2a";
		else if(name.equals("com.qsee.network") || name.equals("com.vimar.bycamera")|| name.equals("com.qsee.qtvuepro"))
			str = "u3a";
		else if(name.equals("com.comelitgroup.tvtappandroid"))
			str= "u1j";
		return str;
	}
	
	//从设备版本字符串中取出版本号的前三段，低于1.0.0时取1.0.0，并用下划线连接
	private String getVersionTag(String address){
		
		// Default used when neither pattern matches, which makes the result 1_0_0.
		String version = "1.0.0.0";
		// Both patterns need the whole address to start with four dot-separated numbers. In this
		// one they are followed by 'b'; in the second, by 'r', digits and '.b'. Each also needs a
		// later parenthesized part that begins with digits and a letter. Only group 1, the
		// four-part number, is used.
		Pattern pattern = Pattern.compile("^((?:\\d+\\.){3}\\d+)b(?:[^.]+\\.){2}(\\w+)(?:\\(\\d+([a-z]).+\\)).*$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(address);
		if (matcher.matches()) { 
			version = matcher.group(1); 
		}else{
			pattern = Pattern.compile("^((?:\\d+\\.){3}\\d+)r\\d+\\.b(?:[^.]+\\.){3}(\\w+)(?:\\(\\d+([a-z]).+\\)).*$", Pattern.CASE_INSENSITIVE);
			matcher = pattern.matcher(address);
			if (matcher.matches()) { 
				version = matcher.group(1);
			}
		}
		int dot = version.lastIndexOf(".");  
		if(dot != -1)
			version = version.substring(0,dot);
		
		final String MIN_VERSION ="1.0.0";
		// When compareVersions returns 1 for the minimum against the parsed version, the minimum
		// replaces it. The dots then become underscores, so 5.1.2 ends as 5_1_2.
		if(AppConfig.compareVersions(MIN_VERSION, version, "\\.") == 1)
			version = MIN_VERSION;
		version = version.replaceAll("\\.", "_");
		return version;
		
	}

	/**
	 * This callback and every one after it to the end of the class has an empty body, so those
	 * events are accepted and ignored.
	 */
	@Override
	public void onDeviceData(PushEvent server, int channel, byte[] data, int dataType) {
		
	}

	@Override
	public void onDeviceChanged(DeviceInfo deviceInfo, int status) {
		
	}

	@Override
	public void onEventInfo(int channelMask, Info info, PushEvent pushEvent, int requestId) {
		
	}

	@Override
	public void onOption(String deviceId, int channelMask, Option option) {
		
	}


	@Override
	public void onVersionInfo(double version, boolean isTrial) {
		
	}

	@Override
	public void onPairEvent(int event, int value) {
		
	}

	@Override
	public void onStateEvent(PushEvent server, int connected) {
		
	}

	@Override
	public void onAudioData(int mask, byte[] data, int size) {
		
	}

	@Override
	public void onVideoData(int channel, byte[] data, int len, long pts, long dts) {
		
	}

	@Override
	public void onDeviceBuffer(PushEvent server, byte[] data, int channel, int version) {
		
	}

	@Override
	public void onStatusChanged(Status status, int mask) {
		
	}

	@Override
	public void onDeviceCode(PushEvent server, int event, int code) {
		
	}

	@Override
	public void onStringEvent(String from, int event) {
		
	}

	@Override
	public void onStringCode(String from, int event, int code) {
		
	}

	@Override
	public void onStringFlags(String from, int channel, int flags, int mask, boolean enabled) {
		
	}

	@Override
	public void onFaceGroup(String from, int channel, FaceGroupInfo group) {
		
	}

	@Override
	public void onSetting(String deviceId, int channelMask, Setting setting) {
		
	}

	@Override
	public void onNamedEvent(String deviceId, int channel, String code, int value) {
		
	}

	@Override
	public void onShareRecords(List<ShareRecord> shareRecords, String deviceId) {
		
	}

	@Override
	public void onMessage(String msg) {
		
	}

	@Override
	public void onMessageCode(String msg, int code) {
		
	}

	@Override
	public void onMessageOption(String msg, int channel, Option option) {
		
	}

	@Override
	public void onFlagEvent(boolean enabled, String deviceId, int channel) {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onReset() {
		
	}
	@Override
	public void onBytesReceived(byte[] data, int channel, int type, PushEvent client) {}

	
	@Override
	public void onFrame(byte[] data, Frame frame) {}
	
	@Override
	public void onDeviceStateChanged(PushEvent device, DeviceInfo info, int state) {}
	
	@Override
	public void onBytesData(byte[] data, int hash) {}

	@Override
	public void onStart() {}

}
