/*
 * Runs the app's navigation in one AbsoluteLayout. showView swaps in a screen after releasing the
 * previous one, and showMainView rebuilds the home: one group of rows for each saved device, then
 * the fixed entries. Device logins arrive through forwardShareEvent, and later answers arrive
 * through the shared recorderPushListener, which routes them to currentView, the push settings
 * screen and the gesture lock. Calls to the push server go through withPushServer, which runs the
 * action at once when connected, or after PushMessageService.connect otherwise. Push settings are
 * kept in two lists that load lazily from SharedPreferences and are saved together.
 */
package com.beldevo.network;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

import com.ameta.eyeincloud.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ConfigPanel;
import unnamed.BasePage;
import unnamed.GesturePasswordView;
import unnamed.GlobalUnit;
import unnamed.GuideView;
import unnamed.HelpPageView;
import unnamed.LayoutConstants;
import unnamed.LocalConfigView;
import unnamed.DeviceInfo;
import unnamed.DeviceManager;
import unnamed.FaceFeatureView;
import unnamed.FaceSdkUtil;
import unnamed.LoginLayout;
import unnamed.Protocol;
import unnamed.PushEvent;
import unnamed.ScrollContentLayout;
import unnamed.ShareEventListener;
import unnamed.ShareRecord;
import unnamed.ShareResultListener;

import com.beldevo.push.PushMessageService;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import unnamed.DeviceConfig;
import unnamed.DeviceConnection;
import unnamed.PushConfigureView;
import unnamed.PushMessageLayout;
import unnamed.PushMessageListener;
import unnamed.SpinnerItem;
import unnamed.Status;
import unnamed.LiveColorView;

/**
 * The launcher activity. It holds one screen at a time in rootLayout: the home, which lists every
 * screen, or the screen opened from it. Screens leave through switchPage/switchView/showMainView,
 * which show the home again; the back key goes to the screen on view.
 */
public class MainViewActivity extends Activity implements ShareEventListener, ShareResultListener
{
    /** False while a screen's exit animation runs; the screen ignores back until it is set again. */
    public boolean backEnabled = true;

    /**
     * Its only child is the home or the screen on view, because every swap calls removeAllViews
     * first.
     */
    private AbsoluteLayout rootLayout = null;
    /** The screen on view, or null while the home is shown. */
    private ScrollContentLayout currentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Screen size and the data directory go into AppConfig before any screen is built, because
        // layouts scale from these values.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        AppConfig.dataDir = getFilesDir().getAbsolutePath() + "/";
        // Loaded before setOrientationMode, which reads GlobalUnit.landscapeMode.
        GlobalUnit.load(this);
        setOrientationMode(1);
        PushMessageService.init(this);
        rootLayout = new AbsoluteLayout(this);
        setContentView(rootLayout);
        // Must exist before the first showMainView, which iterates its devices.
        AppConfig.deviceManager = new DeviceManager(this);
        AppConfig.launchTime = System.currentTimeMillis();
        AppConfig.dataRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        guideView = new GuideView(this, this);
        // The guide is shown before routeStartup, so the guide is already in place when
        // routeStartup runs.
        showView(guideView);
        guideView.routeStartup();
        // Runs after the guide is added, so the lock lies over it; it returns at once when no
        // gesture password is set.
        showGestureLock();
        // onStartCommand ignores repeat starts, so a recreated activity does not add a second
        // polling loop.
        startService(new Intent(this, AppStatusService.class));
    }

    public void switchPage(String name, int page)
    {
        showMainView(name, page);
    }

    public void switchView(String name, int page)
    {
        showMainView(name, page);
    }

    /** Shows the home. Page 1, the live preview, is not part of this app: it shows the home too. */
    public void showMainView(String name, int page)
    {
        // name and page are never read, so every call rebuilds the same home. Releasing leaves
        // currentView null, which onBackPressed reads as the home being shown, so back then leaves
        // the activity.
        releaseCurrentView();
        rootLayout.removeAllViews();
        ScrollContentLayout home = new ScrollContentLayout(this, this);
        home.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        home.setBackgroundColor(getResources().getColor(R.color.common_background));
        rootLayout.addView(home);
        // Heights are scaled from an 1136-pixel design height: for example, a design height of 88
        // on a 2272-pixel-high screen gives 88 × 2272 / 1136 = 176 pixels.
        int titleHeight = LayoutConstants.titleBarHeight * AppConfig.screenHeight / 1136;
        home.createTextView(this, home, getString(R.string.app_name), 0xffffffff, AppConfig.titleTextSize, Gravity.CENTER,
                AppConfig.screenWidth, titleHeight, 0, 0, 1).setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));
        ScrollView scrollView = home.createScrollView(this, home, AppConfig.screenWidth, AppConfig.screenHeight - titleHeight, 0, titleHeight, 0);
        // The list starts with height 0; addHomeRow places each row from the list's child count.
        ScrollContentLayout list = home.addLayout(this, scrollView, AppConfig.screenWidth, 0, 0, 0);
        for(DeviceInfo device : AppConfig.deviceManager.getDevices())
        {
            // Each device gets five rows in a fixed order; each lambda captures that iteration's
            // device, so each row acts on its own device.
            addHomeRow(home, list, device.deviceName, v -> showLogin(1, device));
            addHomeRow(home, list, getString(R.string.Information_UI_Device_Info), v -> openDeviceInfo(device));
            addHomeRow(home, list, getString(R.string.LiveView_Remote_Config), v -> openConfigPanel(device));
            addHomeRow(home, list, getString(R.string.Help_Live_Color), v -> openLiveColor(device));
            addHomeRow(home, list, getString(R.string.FaceFeature_Face_Feature), v -> pickFacePicture(device));
        }
        // The fixed entries follow all device rows, so with no saved devices the home shows only
        // these five.
        addHomeRow(home, list, getString(R.string.Guide_Add_Device), v -> showLogin(1, null));
        addHomeRow(home, list, getString(R.string.Help_Sence_Msg), v -> openPushMessages());
        addHomeRow(home, list, getString(R.string.Help_Sence_PushCfg), v -> openPushConfig());
        addHomeRow(home, list, getString(R.string.No_Use_LocalCfg), v -> openLocalConfig());
        addHomeRow(home, list, getString(R.string.Help_Sence_Title), v ->
        {
            HelpPageView help = new HelpPageView(this, this);
            showView(help);
            help.onCreateLayout();
        });
    }

    /** Adds one row under the last one; a tap runs listener. */
    private void addHomeRow(ScrollContentLayout home, ScrollContentLayout list, String text, View.OnClickListener listener)
    {
        // Height scales from the 1136-pixel design height and the left gap from a 640-pixel design
        // width.
        int rowHeight = LayoutConstants.menuRowHeight * AppConfig.screenHeight / 1136;
        int gap = LayoutConstants.gapSize * AppConfig.screenWidth / 640;
        // Rows stack by child count: the third row, at count 2, goes at 2 × rowHeight. This holds
        // only while every child of list is a row of this height.
        ScrollContentLayout row = home.addLayout(this, list, AppConfig.screenWidth, rowHeight, 0, list.getChildCount() * rowHeight);
        row.setBackgroundResource(R.drawable.cfg_btn_click);
        row.setOnClickListener(listener);
        // The text is one pixel shorter than the row, which leaves the bottom pixel for the
        // divider added next.
        home.createTextView(this, row, text, getResources().getColor(R.color.common_text), AppConfig.textSize, Gravity.CENTER_VERTICAL,
                AppConfig.screenWidth - gap, rowHeight - 1, gap, 0, 1);
        home.addTextView(this, row, "", AppConfig.screenWidth, 1, 0, rowHeight - 1, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
    }

    /** Puts a screen in place of the home, full size. */
    private void showView(ScrollContentLayout view)
    {
        releaseCurrentView();
        rootLayout.removeAllViews();
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        rootLayout.addView(view);
        currentView = view;
    }

    /** The screen on view hears this device's push answers and its connection end (recorderPushListener). */
    private void listenTo(DeviceInfo device)
    {
        // A device that has never logged in has no client, so nothing is attached for it.
        if(device.client != null)
        {
            device.client.addListener(recorderPushListener);
        }
    }

    /** The screen on view goes: it closes what it has open. */
    private void releaseCurrentView()
    {
        if(currentView != null)
        {
            currentView.release();
            currentView = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The colour panel closes here rather than through its own back handling, so the device's
        // colour is restored and colorListener is removed.
        if(currentView != null && currentView == liveColorView)
        {
            closeLiveColor();
            return;
        }
        if(currentView != null)
        {
            // Back goes to the screen on view, so the activity's own back runs only on the home.
            currentView.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    // Local settings
    private LocalConfigView localConfigView = null;

    private void openLocalConfig()
    {
        localConfigView = new LocalConfigView(this, this, false);
        showView(localConfigView);
        // initLayout runs after showView, once the screen is attached with its full-size layout
        // params.
        localConfigView.initLayout();
    }

    /** Closes the local settings where another screen shows them (embedded). */
    public void closeLocalConfig()
    {
        ((android.view.ViewGroup) localConfigView.getParent()).removeView(localConfigView);
    }

    /** Turns the screen as the landscape setting (GlobalUnit.landscapeMode) says; 1 is the one mode asked for. */
    public void setOrientationMode(int mode)
    {
        // mode is not read: the orientation depends only on the landscape setting.
        setRequestedOrientation(GlobalUnit.landscapeMode ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Registers token with the push server ("" turns push notifications off); the answer goes to
     * LocalConfigView.onNotifyResult (0: done).
     */
    public void updatePushToken(String token)
    {
        withPushServer(() ->
        {
            // After a failed connect the client is null, which is reported as 1.
            if(PushMessageService.client == null)
            {
                localConfigView.onNotifyResult(1);
                return;
            }
            // A closed connection counts as failure 1; otherwise the server's status is passed
            // through as it is.
            PushMessageService.client.register(PushMessageService.clientId, token, (client, command, requestId, status, payload) ->
                    localConfigView.onNotifyResult(command == PushEvent.CMD_CLOSED ? 1 : status));
        });
    }

    /** Connects the saved devices again after the automatic connection setting changed, as the start does (device manager). */
    public void reconnectDevices()
    {
        AppConfig.deviceManager.connectCurrent();
    }

    /** The screen turned: new screen size for the screen on view, which lays itself out again. */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Recomputes the sizes in AppConfig before the new layout params read them.
        GlobalUnit.initScreenSize(this);
        if(currentView != null)
        {
            currentView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
            currentView.onConfigChanged(newConfig);
        }
        // A BasePage screen is told twice, through onConfigChanged and through
        // onOrientationChanged.
        if(currentView instanceof BasePage)
        {
            ((BasePage) currentView).onOrientationChanged(newConfig);
        }
        if(currentView != null && currentView == liveColorView)
        {
            // Any orientation other than landscape counts as portrait for the panel.
            liveColorView.applyOrientation(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
        }
    }
    // Saved devices and their login (LoginLayout)

    /** Shows the login form of this type (1 add/edit, 2 first run, 3 gesture password recovery); edit: the device to edit. */
    void showLogin(int enterType, DeviceInfo edit)
    {
        LoginLayout login = new LoginLayout(this, this, false, enterType);
        showView(login);
        login.init(edit != null);
        // Passes a new list, so the form can change its own list without changing the manager's;
        // -1 marks a new device.
        login.editDevice(new ArrayList<DeviceInfo>(AppConfig.deviceManager.getDevices()), edit == null ? -1 : edit.id);
        // Both finishing and the return button rebuild the home.
        login.setLoginLayoutInterface(() -> showMainView("", 2));
        login.setOnClickReturnListener(v -> showMainView("", 2));
    }

    /** A device login result (DeviceConnection) goes to the screen on view. */
    @Override
    public void forwardShareEvent(PushEvent event, DeviceInfo device, int errCode)
    {
        if(errCode == DeviceConnection.LOGIN_OK)
        {
            // Only a logged-in connection gets recorderPushListener, so later closes and push
            // answers from it reach the screens.
            event.addListener(recorderPushListener);
        }
        if(currentView != null)
        {
            // The screen on view gets the result twice, as a device event and as a push event.
            currentView.onDeviceEvent(event, device, errCode);
            currentView.onPushEvent(event, device, errCode);
        }
        // isShown is false once the lock has been passed and hidden, so a hidden lock hears
        // nothing.
        if(gestureView != null && gestureView.isShown())
        {
            gestureView.onPushEvent(event, device, errCode);
        }
    }

    /** Share records are ConfigPanel's own. */
    @Override
    public void onShareRecords(List<ShareRecord> records, String deviceId)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The face picker's result is handled here and never reaches the screen on view.
        if(onFacePicture(requestCode, resultCode, data))
        {
            return;
        }
        if(currentView != null)
        {
            currentView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /** The live preview's devices; there is no live preview in this app, and the home reads the saved list. */
    public void refreshDeviceList(List<DeviceInfo> devices)
    {
    }

    /** The title of a device in the live preview; there is no live preview in this app. */
    public void renameDevice(String oldName, String newName, int previewIndex)
    {
    }

    /** Takes a device out of the live preview; there is no live preview in this app. */
    public void removeDevice(DeviceInfo device)
    {
    }

    /** Connects to the push server again, after its address (NatServerConfig) changed. */
    public void reconnectPushServer()
    {
        // With null, no action runs after the connection.
        PushMessageService.connect(null);
    }

    // The first run (GuideView)
    private GuideView guideView = null;

    /** Opens the live preview of the host connected at start; there is no live preview in this app: the home shows. */
    public void connectLastHost()
    {
    }

    /**
     * The guide's button that goes without the local configuration: the home, with no backup
     * restored and no device added; done: the first run is over.
     */
    public void enterWithoutConfig(boolean done)
    {
        if(done)
        {
            // When done is false, the first-run state is left as it was.
            guideView.saveFirstEnterState(1);
        }
        showMainView("", 2);
    }

    /** The live preview's device list is filled; there is no live preview in this app, and the home lists the saved devices. */
    public void setHasDevices(boolean hasDevices)
    {
    }

    // Push settings (PushConfigureView) and the push server (PushMessageService)
    private PushConfigureView pushConfigureView = null;
    /** The push settings of the saved devices, and the same as the recorders and the push server last told them. */
    private ArrayList<DeviceConfig> pushConfigs = null;
    /**
     * Stays null until getCachedPushConfigs loads it together with pushConfigs.
     */
    private ArrayList<DeviceConfig> cachedPushConfigs = null;

    private void openPushConfig()
    {
        for(DeviceInfo device : AppConfig.deviceManager.getDevices())
        {
            // Every logged-in device gets recorderPushListener, so push enable and push state
            // answers reach the settings screen.
            listenTo(device);
        }
        pushConfigureView = new PushConfigureView(this, this);
        showView(pushConfigureView);
        pushConfigureView.reloadAll();
        pushConfigureView.showBatteryWarning();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with register in onResume; foreground broadcasts sent while the activity is
        // paused are not heard.
        statusReceiver.unregister();
        if(currentView != null)
        {
            currentView.onPause();
        }
    }

    // The gesture lock (GesturePasswordView), over every screen
    private GesturePasswordView gestureView = null;
    /** Hears the app come back to the foreground (AppStatusService) while this activity is on top. */
    private final AppStatusRecevier statusReceiver = new AppStatusRecevier(this, this::showGestureLock);

    @Override
    protected void onResume()
    {
        super.onResume();
        statusReceiver.register();
    }

    /** Shows the lock while a gesture password is on and no lock is up: at start and back in the foreground. */
    private void showGestureLock()
    {
        // AppConfig.gestureActive, when true, keeps the lock from being shown.
        if(!GlobalUnit.gesturePasswordEnabled || AppConfig.gestureActive)
        {
            return;
        }
        if(gestureView == null)
        {
            gestureView = new GesturePasswordView(this, this, this);
            // Added to the window's content, not to rootLayout, so the removeAllViews of each
            // screen swap leaves the lock in place; as the later child it draws on top.
            addContentView(gestureView, new android.view.ViewGroup.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight));
            gestureView.init();
        }
        // Every showing starts from reset(), so an earlier attempt does not carry over.
        gestureView.reset();
        gestureView.setVisibility(View.VISIBLE);
        gestureView.setGesturePswLockState(2);
    }

    /** The lock was passed: it goes, and the screen turns as the settings say again. */
    @Override
    public void setSensorOrientation(boolean enable)
    {
        // enable is not read: the lock hides, and the orientation follows the landscape setting
        // again.
        gestureView.setVisibility(View.GONE);
        setOrientationMode(1);
    }

    /** Sharing a device with an account is not part of this app. */
    @Override
    public void onShareProgress(DeviceInfo device, int percent)
    {
    }

    @Override
    public void onShareError(String info, int resultCode)
    {
    }

    /** Runs action once connected to the push server (PushMessageService.client is null if that failed). */
    private void withPushServer(Runnable action)
    {
        // A client that exists but has lost its connection also goes through connect.
        if(PushMessageService.client != null && PushMessageService.client.isConnected())
        {
            action.run();
        }
        else
        {
            // The action runs after connect whether or not it succeeded, which is why each caller
            // checks client for null again.
            PushMessageService.connect(action);
        }
    }

    /** Sends the subscription of the device at address in list to the push server; the answer goes to onSendResult (0 kept). */
    public void sendPushConfig(ArrayList<DeviceConfig> list, String address, String uid)
    {
        // Found once, before connecting; the same object is later cached when the server keeps it.
        DeviceConfig config = findPushConfig(list, address);
        withPushServer(() ->
        {
            if(PushMessageService.client == null)
            {
                pushConfigureView.onSendResult(1);
                return;
            }
            PushMessageService.client.sendSubscription(config, (client, command, requestId, status, payload) ->
            {
                // Kept only when the connection stayed open and the server answered 0.
                boolean kept = command != PushEvent.CMD_CLOSED && status == 0;
                if(kept)
                {
                    cachePushConfig(config);
                }
                pushConfigureView.onSendResult(kept ? 0 : 1);
            });
        });
    }

    /** Asks the push server for these devices' subscriptions, which then fill the push settings. */
    public void requestPushConfigs(ArrayList<String> deviceIds)
    {
        withPushServer(() ->
        {
            // There is no failure report here: if the connection failed, nothing is asked and the
            // settings stay as they were.
            if(PushMessageService.client != null)
            {
                PushMessageService.client.requestSubscriptions(deviceIds, (client, command, requestId, status, payload) ->
                {
                    if(command == PushEvent.CMD_CLOSED || status != 0)
                    {
                        return;
                    }
                    // Rebuilds pushConfigs from the saved devices before the answer is matched
                    // against them.
                    ArrayList<DeviceConfig> configs = getPushConfigList();
                    // Payload, little-endian: a device count, then for each device an id string
                    // followed by its subscription.
                    ByteBuffer b = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
                    for(int n = b.getInt(); n > 0; n--)
                    {
                        String deviceId = PushEvent.getString(b);
                        for(DeviceConfig config : configs)
                        {
                            if(config.deviceId.equals(deviceId))
                            {
                                // Each matching config reads from a duplicate, which leaves b's
                                // position at the start of the subscription.
                                config.readSubscription(b.duplicate().order(ByteOrder.LITTLE_ENDIAN));
                                cachePushConfig(config);
                            }
                        }
                        // The throwaway config reads from b itself to move b past the
                        // subscription, whether or not any config matched, so the next id is read
                        // from the right place.
                        new DeviceConfig("").readSubscription(b); // past this subscription
                    }
                    // Saved and refreshed once, after all entries are read.
                    pushConfigsChanged();
                });
            }
        });
    }

    /** The push settings of the saved devices, in their order; always the same list. */
    public ArrayList<DeviceConfig> getPushConfigList()
    {
        getCachedPushConfigs(); // loads both lists
        ArrayList<DeviceConfig> list = new ArrayList<DeviceConfig>();
        for(DeviceInfo device : AppConfig.deviceManager.getDevices())
        {
            // A saved device reuses the config of its address, so its settings carry over; a
            // device not seen before gets a new config.
            DeviceConfig config = findPushConfig(pushConfigs, device.address);
            config = config != null ? config : new DeviceConfig(device.address);
            config.name = device.deviceName;
            config.device = device;
            config.online = device.online;
            // An empty device id keeps the config's stored one.
            config.deviceId = device.deviceId.isEmpty() ? config.deviceId : device.deviceId;
            list.add(config);
        }
        // Configs for addresses that are no longer saved are dropped here.
        pushConfigs.clear();
        pushConfigs.addAll(list);
        return pushConfigs;
    }

    /** The push settings as the recorders and the push server last told them; loaded from the app's storage first. */
    public ArrayList<DeviceConfig> getCachedPushConfigs()
    {
        // Both lists load together, only once; after that the preferences are read only through
        // these in-memory lists.
        if(pushConfigs == null)
        {
            android.content.SharedPreferences prefs = getSharedPreferences("push", MODE_PRIVATE);
            pushConfigs = DeviceConfig.restore(android.util.Base64.decode(prefs.getString("configs", ""), 0));
            cachedPushConfigs = DeviceConfig.restore(android.util.Base64.decode(prefs.getString("cached", ""), 0));
        }
        return cachedPushConfigs;
    }

    public ArrayList<DeviceConfig> getLatestCachedPushConfigs()
    {
        return getCachedPushConfigs();
    }

    public ArrayList<SpinnerItem> copySpinnerItems(ArrayList<SpinnerItem> items)
    {
        return DeviceConfig.copyItems(items);
    }

    /** Keeps both lists in the app's storage. */
    public void savePushConfigs(ArrayList<DeviceConfig> configs, ArrayList<DeviceConfig> cached)
    {
        // Each list is stored as Base64 of its stored bytes, the form getCachedPushConfigs
        // decodes; apply() writes in the background.
        getSharedPreferences("push", MODE_PRIVATE).edit()
                .putString("configs", android.util.Base64.encodeToString(DeviceConfig.store(configs), 0))
                .putString("cached", android.util.Base64.encodeToString(DeviceConfig.store(cached), 0)).apply();
    }

    private static DeviceConfig findPushConfig(ArrayList<DeviceConfig> list, String address)
    {
        // Matching is by address, not by device id, and the first match wins.
        for(DeviceConfig config : list)
        {
            if(config.address.equals(address))
            {
                return config;
            }
        }
        return null;
    }

    /** Puts a copy of config in place of the cached one of its address. */
    private void cachePushConfig(DeviceConfig config)
    {
        // When no cached entry has this address, remove(null) removes nothing, so the copy is
        // simply added.
        cachedPushConfigs.remove(findPushConfig(cachedPushConfigs, config.address));
        // A copy is cached, so later edits to config do not change what the server was last told.
        cachedPushConfigs.add(config.copy());
    }

    /** Stores the push settings and shows them again on the push settings screen. */
    private void pushConfigsChanged()
    {
        savePushConfigs(pushConfigs, cachedPushConfigs);
        // The settings screen is refreshed only while it is the screen on view.
        if(currentView != null && currentView == pushConfigureView)
        {
            pushConfigureView.refreshListView();
        }
    }

    /** Hears the push answers of the logged-in recorders, and their connections ending (to the screen on view). */
    private final PushEvent.MessageListener recorderPushListener = (client, command, requestId, status, payload) ->
    {
        if(command == PushEvent.CMD_CLOSED && currentView != null)
        {
            // The closed client itself is passed as the event, with LOGIN_STOPPED as the code.
            currentView.onPushEvent(client, client.device, DeviceConnection.LOGIN_STOPPED);
        }
        else if(command == PushEvent.CMD_PUSH_ENABLE && pushConfigureView != null)
        {
            // Status 0 means success, 2 means no authority, and any other value means failure.
            pushConfigureView.onSaveResult(status == 0 ? PushConfigureView.STATUS_SUCCESS
                    : status == 2 ? PushConfigureView.STATUS_NO_AUTHORITY : PushConfigureView.STATUS_FAILED);
        }
        else if(command == PushEvent.CMD_PUSH_STATE)
        {
            DeviceInfo device = client.device;
            DeviceConfig config = findPushConfig(getPushConfigList(), device.address);
            // supportsPush is updated before the early return, so it is set even when the status
            // is not 0.
            device.supportsPush = status == 0;
            if(config == null || status != 0)
            {
                return;
            }
            // Payload, little-endian: a state int, a features int, a channel count, then that many
            // channel names.
            ByteBuffer b = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
            config.status = b.getInt() != 0 ? Status.PushState.OPENED : Status.PushState.CLOSED;
            device.pushFeatures = b.getInt();
            // Push is configurable only when the device reports feature 2.
            device.pushConfigurable = device.supportsFeature(2);
            ArrayList<String> names = new ArrayList<String>();
            for(int n = b.getInt(); n > 0; n--)
            {
                names.add(PushEvent.getString(b));
            }
            config.setChannels(names);
            // Then asks the server for this device's subscription; the answer is merged in
            // requestPushConfigs' callback.
            requestPushConfigs(new ArrayList<String>(java.util.Collections.singletonList(config.deviceId)));
            pushConfigsChanged();
        }
    };
    // Remote configuration (ConfigPanel)

    /** Opens the configuration of a saved device; leaving it shows the home. */
    private void openConfigPanel(DeviceInfo device)
    {
        // The panel needs recorderPushListener so that a lost connection reaches it.
        listenTo(device);
        // Leaving the panel rebuilds the home.
        ConfigPanel panel = new ConfigPanel(this, this, () -> showMainView("", 2));
        showView(panel);
        panel.setDeviceInfo(device);
        panel.initLayout();
    }

    // Device information (DeviceInfoView)

    /** Opens the information of a saved device; leaving it shows the home. */
    private void openDeviceInfo(DeviceInfo device)
    {
        listenTo(device);
        unnamed.DeviceInfoView view = new unnamed.DeviceInfoView(this, this);
        showView(view);
        view.loadDevice(device.address);
        view.setupLayout();
        view.setOnClickReturnListener(v -> showMainView("", 2));
    }

    // Push messages (PushMessageLayout), kept by PushMessageService
    private PushMessageLayout pushMessageLayout = null;

    /** Opens the push inbox with the kept messages; those that arrive while it shows are added to it. */
    private void openPushMessages()
    {
        pushMessageLayout = new PushMessageLayout(this, this);
        pushMessageLayout.pushListener = pushMessageListener;
        showView(pushMessageLayout);
        pushMessageLayout.setMessages(PushMessageService.messages);
        // The listener stays set after the inbox closes; the currentView check keeps new messages
        // from going to an inbox that is no longer shown.
        PushMessageService.listener = message ->
        {
            if(currentView == pushMessageLayout)
            {
                pushMessageLayout.addMessage(message);
            }
        };
    }

    /** Carries out what the push inbox asks; there is no live view or playback in this app, so those ask nothing of it. */
    private final PushMessageListener pushMessageListener = new PushMessageListener()
    {
        @Override
        public void onPanelAction(String name, int page)
        {
            showMainView(name, page);
        }

        /** "MA" opens the manual alarm page of the message's device. */
        @Override
        public void onMessageAction(String action, unnamed.PushMessage message)
        {
            // The device is looked up by the message's device and channel ids; a message without a
            // known device makes the action do nothing.
            DeviceInfo device = message == null ? null : AppConfig.deviceManager.findDevice(message.deviceId, message.channelId);
            if(action.equals("MA") && device != null)
            {
                // openDeviceInfo makes the info view currentView, so the cast that follows holds.
                openDeviceInfo(device);
                ((unnamed.DeviceInfoView) currentView).showManualAlarmPage();
            }
        }

        @Override
        public void onMessageRead(String messageId)
        {
            PushMessageService.markRead(messageId);
        }

        @Override
        public void onReadAll()
        {
            // null marks every message read.
            PushMessageService.markRead(null);
        }

        @Override
        public void onMessageRemoved(String messageId)
        {
            PushMessageService.remove(messageId);
        }

        @Override
        public void onClearAll()
        {
            // null removes every message.
            PushMessageService.remove(null);
        }

        @Override
        public void requestExpiredAlarm(String deviceId, String channelId, String startTime, String endTime)
        {
            withPushServer(() ->
            {
                if(PushMessageService.client == null)
                {
                    expiredAlarmsResult(1);
                    return;
                }
                PushMessageService.client.requestExpiredAlarms(deviceId, channelId, startTime, endTime,
                        (client, command, requestId, status, payload) -> expiredAlarmsResult(command == PushEvent.CMD_CLOSED ? 1 : status));
            });
        }
    };

    /** The push server's answer to the latest expired-alarm request (0: its alarms were sent again). */
    private void expiredAlarmsResult(int status)
    {
        // The answer reaches the inbox only when checkPendingTimeout returns true; otherwise it is
        // dropped.
        if(pushMessageLayout.checkPendingTimeout())
        {
            pushMessageLayout.onExpiredMessageResult(status, null);
        }
    }

    // Image colour (LiveColorView)
    private LiveColorView liveColorView = null;
    private DeviceInfo liveColorDevice = null;

    /** Opens the colour panel of the device's first channel; the device's colour reports go to it. */
    private void openLiveColor(DeviceInfo device)
    {
        // An offline device gets a toast, and the panel does not open.
        if(device.client == null || !device.client.isConnected())
        {
            android.widget.Toast.makeText(this, R.string.Information_Offline, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        liveColorView = new LiveColorView(this);
        liveColorDevice = device;
        showView(liveColorView);
        liveColorView.relayout();
        // The panel is laid out for portrait, so landscape is applied at once when the screen is
        // already turned.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            liveColorView.applyOrientation(false);
        }
        // The listener is added before bind, so reports that follow the bind reach colorListener.
        device.client.addListener(colorListener);
        liveColorView.bind(device, 1, true);
    }

    /** Leaves the colour panel: the device goes back to its saved colour. */
    private void closeLiveColor()
    {
        // bind with false undoes the bind with true made in openLiveColor.
        liveColorView.bind(liveColorDevice, 1, false);
        liveColorDevice.client.removeListener(colorListener);
        // Set to null so the back key and configuration changes no longer treat any screen as the
        // colour panel.
        liveColorView = null;
        showMainView("", 2);
    }

    /** The colour reports of the panel's channel (ranges as the panel reads them); the home if the device goes. */
    private final PushEvent.MessageListener colorListener = (client, command, requestId, status, payload) ->
    {
        // Reports that arrive after the panel has closed are ignored.
        if(liveColorView == null)
        {
            return;
        }
        if(command == PushEvent.CMD_CLOSED)
        {
            // A closed connection drops the panel without the bind(false) that closeLiveColor
            // sends.
            liveColorView = null;
            showMainView("", 2);
        }
        else if(command == PushEvent.CMD_COLOR && status == 0 && payload.length >= 12)
        {
            // At least 12 bytes: a result int, then ranges, then a value; values follow only when
            // the result is 0.
            ByteBuffer b = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
            if(b.getInt() == 0)
            {
                int ranges = b.getInt();
                // ranges is passed twice: for example, ranges 100 and value 40 post ("", 100, 40,
                // 100, true).
                liveColorView.postColor("", ranges, b.getInt(), ranges, true);
            }
        }
    };

    // Add face (FaceFeatureView)
    private static final int FACE_PICTURE_REQUEST = 350;
    /** The device whose Add face entry asked for a picture. */
    private DeviceInfo faceDevice = null;

    /** Asks the system picker for the picture of a face to add to device's face library. */
    private void pickFacePicture(DeviceInfo device)
    {
        // Remembered for onFacePicture, because the picker's result does not say which device
        // asked.
        faceDevice = device;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), FACE_PICTURE_REQUEST);
    }

    /** The picker's answer: a picture opens the face form. False for another request's result. */
    private boolean onFacePicture(int requestCode, int resultCode, Intent data)
    {
        if(requestCode != FACE_PICTURE_REQUEST)
        {
            return false;
        }
        // A cancel, an empty result or a picture FaceSdkUtil cannot load opens nothing, but the
        // request still counts as handled.
        if(resultCode == RESULT_OK && data != null && data.getData() != null && FaceSdkUtil.load(this, data.getData()))
        {
            openFaceFeature(faceDevice);
        }
        return true;
    }

    /** Shows the face form for device; the recorder's replies go to it until it closes. */
    private void openFaceFeature(DeviceInfo device)
    {
        FaceFeatureView view = new FaceFeatureView(this, this);
        // A new listener for each form, so removeListener in onFinished removes exactly this one.
        PushEvent.MessageListener replies = (client, command, requestId, status, payload) ->
        {
            if(command == PushEvent.CMD_FACE_GROUPS)
            {
                // On failure the form gets an empty FaceGroupInfo instead of parsed groups.
                view.onGroupListReply(device.address, status, status == 0 ? PushEvent.readFaceGroups(payload) : new Protocol.FaceGroupInfo());
            }
            else if(command == PushEvent.CMD_CREATE_FACE)
            {
                view.showReplyResult(device.address, status);
            }
        };
        // The client is read once: if the device had no client when the form opened, no request is
        // ever sent.
        PushEvent client = device.client;
        view.setTarget(device.address, 1);
        view.setCallBack(new FaceFeatureView.FaceFeatureCallback()
        {
            /** The user may change the recorder's settings (remote configuration right). */
            @Override
            public boolean canSave(String deviceId, int channel)
            {
                // Only bit 0x100 of the device's permissions decides this.
                return (device.permissions & 0x100) != 0;
            }

            /** Asks the recorder for its face groups. */
            @Override
            public void onSaveRequest(String deviceId, int channel)
            {
                if(client != null)
                {
                    // The listener goes on before the request, so the reply is heard.
                    client.addListener(replies);
                    client.getFaceGroups();
                }
            }

            @Override
            public void onFinished()
            {
                if(client != null)
                {
                    client.removeListener(replies);
                }
                // Closing the form always shows the home, whether or not a client was attached.
                showMainView("", 2);
            }
        });
        showView(view);
        // initLayout runs after showView, as with the other screens.
        view.initLayout();
    }
}
