package com.beldevo.network;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.GlobalUnit;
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

/**
 * The launcher activity. It holds one screen at a time in rootLayout: the home, which lists every
 * screen, or the screen opened from it. Screens leave through switchPage/switchView/showMainView,
 * which show the home again; the back key goes to the screen on view.
 */
public class MainViewActivity extends Activity implements ShareEventListener
{
    /** False while a screen's exit animation runs; the screen ignores back until it is set again. */
    public boolean backEnabled = true;

    private AbsoluteLayout rootLayout = null;
    /** The screen on view, or null while the home is shown. */
    private ScrollContentLayout currentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        AppConfig.dataDir = getFilesDir().getAbsolutePath() + "/";
        GlobalUnit.load(this);
        rootLayout = new AbsoluteLayout(this);
        setContentView(rootLayout);
        AppConfig.deviceManager = new DeviceManager(this);
        AppConfig.deviceManager.connectDevices(this);
        showMainView("", 2);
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
        currentView = null;
        rootLayout.removeAllViews();
        ScrollContentLayout home = new ScrollContentLayout(this, this);
        home.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        home.setBackgroundColor(getResources().getColor(R.color.common_background));
        rootLayout.addView(home);
        int titleHeight = LayoutConstants.titleBarHeight * AppConfig.screenHeight / 1136;
        TextView title = home.addTextView(this, home, getString(R.string.app_name), AppConfig.screenWidth, titleHeight, 0, 0, 1);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xffffffff);
        title.setTextSize(AppConfig.titleTextSize);
        title.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight - titleHeight, 0, titleHeight));
        home.addView(scrollView);
        ScrollContentLayout list = home.addLayout(this, scrollView, AppConfig.screenWidth, 0, 0, 0);
        for(DeviceInfo device : AppConfig.deviceManager.getDevices())
        {
            addHomeRow(home, list, device.deviceName, v -> showLogin(1, device));
            addHomeRow(home, list, getString(R.string.FaceFeature_Face_Feature), v -> pickFacePicture(device));
        }
        addHomeRow(home, list, getString(R.string.Guide_Add_Device), v -> showLogin(1, null));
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
        int rowHeight = LayoutConstants.menuRowHeight * AppConfig.screenHeight / 1136;
        int gap = LayoutConstants.gapSize * AppConfig.screenWidth / 640;
        ScrollContentLayout row = home.addLayout(this, list, AppConfig.screenWidth, rowHeight, 0, list.getChildCount() * rowHeight);
        row.setBackgroundResource(R.drawable.cfg_btn_click);
        row.setOnClickListener(listener);
        TextView label = home.addTextView(this, row, text, AppConfig.screenWidth - gap, rowHeight - 1, gap, 0, 1);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextColor(getResources().getColor(R.color.common_text));
        label.setTextSize(AppConfig.textSize);
        home.addTextView(this, row, "", AppConfig.screenWidth, 1, 0, rowHeight - 1, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
    }

    /** Puts a screen in place of the home, full size. */
    private void showView(ScrollContentLayout view)
    {
        rootLayout.removeAllViews();
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        rootLayout.addView(view);
        currentView = view;
    }

    @Override
    public void onBackPressed()
    {
        if(currentView != null)
        {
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
        setRequestedOrientation(GlobalUnit.landscapeMode ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Registers token with the push server ("" turns push notifications off); the answer goes to
     * LocalConfigView.onNotifyResult. Written with the push server (push settings issue).
     */
    public void updatePushToken(String token)
    {
    }

    /** Connects the saved devices again after the automatic connection setting changed (device manager). */
    public void reconnectDevices()
    {
        AppConfig.deviceManager.connectDevices(this);
    }

    /** The screen turned: new screen size for the screen on view, which lays itself out again. */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        GlobalUnit.initScreenSize(this);
        if(currentView != null)
        {
            currentView.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        }
        if(currentView instanceof BasePage)
        {
            ((BasePage) currentView).onOrientationChanged(newConfig);
        }
    }
    // Saved devices and their login (LoginLayout)

    /** Shows the login form of this type (1 add/edit, 2 first run, 3 gesture password recovery); edit: the device to edit. */
    void showLogin(int enterType, DeviceInfo edit)
    {
        LoginLayout login = new LoginLayout(this, this, false, enterType);
        showView(login);
        login.init(edit != null);
        login.editDevice(new ArrayList<DeviceInfo>(AppConfig.deviceManager.getDevices()), edit == null ? -1 : edit.id);
        login.setLoginLayoutInterface(() -> showMainView("", 2));
        login.setOnClickReturnListener(v -> showMainView("", 2));
    }

    /** A device login result (DeviceConnection) goes to the screen on view. */
    @Override
    public void forwardShareEvent(PushEvent event, DeviceInfo device, int errCode)
    {
        if(currentView != null)
        {
            currentView.onDeviceEvent(event, device, errCode);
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

    /** The push connection is the push settings' (issue 10). */
    public void reconnectPushServer()
    {
    }

    // Add face (FaceFeatureView)
    private static final int FACE_PICTURE_REQUEST = 350;
    /** The device whose Add face entry asked for a picture. */
    private DeviceInfo faceDevice = null;

    /** Asks the system picker for the picture of a face to add to device's face library. */
    private void pickFacePicture(DeviceInfo device)
    {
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
        PushEvent.MessageListener replies = (client, command, requestId, status, payload) ->
        {
            if(command == PushEvent.CMD_FACE_GROUPS)
            {
                view.onGroupListReply(device.address, status, status == 0 ? PushEvent.readFaceGroups(payload) : new Protocol.FaceGroupInfo());
            }
            else if(command == PushEvent.CMD_CREATE_FACE)
            {
                view.showReplyResult(device.address, status);
            }
        };
        PushEvent client = device.client;
        view.setTarget(device.address, 1);
        view.setCallBack(new FaceFeatureView.FaceFeatureCallback()
        {
            /** The user may change the recorder's settings (remote configuration right). */
            @Override
            public boolean canSave(String deviceId, int channel)
            {
                return (device.permissions & 0x100) != 0;
            }

            /** Asks the recorder for its face groups. */
            @Override
            public void onSaveRequest(String deviceId, int channel)
            {
                if(client != null)
                {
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
                showMainView("", 2);
            }
        });
        showView(view);
        view.initLayout();
    }
}
