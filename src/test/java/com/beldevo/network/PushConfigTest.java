/*
 * Robolectric UI tests for the Push settings pages, run against a RecorderStub and a
 * PushServerStub on loopback. Before each test, the relay settings are pointed at the push server,
 * the push client and token are cleared, and a saved Shop device is connected. Each test therefore
 * starts logged in with no registration carried over. The helpers find the switch or spinner
 * beside a label, press the page's save button, and read this phone's client and subscription as
 * stored by the push server. The notify switch is checked on the recorder, while subscriptions and
 * alarm choices are checked on the push server.
 */
package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.beldevo.network.LoginTest.waitForToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.beldevo.push.PushMessageService;
import com.beldevo.skin.DialogSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import stubs.PushServerStub;
import stubs.RecorderStub;
import unnamed.AppConfig;
import unnamed.CheckItemView;
import unnamed.DeviceInfo;
import unnamed.GlobalUnit;
import unnamed.NatServerConfig;
import unnamed.SaveButton;
import unnamed.Status;

/** The push settings from the home's Push settings entry, against RecorderStub and PushServerStub. */
@RunWith(RobolectricTestRunner.class)
public class PushConfigTest
{
    private RecorderStub recorder;
    private PushServerStub push;
    /**
     * Kept so that a test can drive lifecycle steps such as pause directly.
     */
    private ActivityController<MainViewActivity> controller;
    private MainViewActivity activity;
    private DeviceInfo shop;

    @Before
    public void start() throws Exception
    {
        recorder = new RecorderStub(0, 0);
        push = new PushServerStub(0);
        NatServerConfig.host = "127.0.0.1";
        // The push client connects through NatServerConfig, so it is pointed at the push server
        // before the activity starts.
        NatServerConfig.port = push.port();
        // Clearing the static client and token keeps a connection or token from an earlier test
        // from carrying over.
        PushMessageService.client = null;
        GlobalUnit.pushToken = "";
        controller = Robolectric.buildActivity(MainViewActivity.class).setup();
        activity = controller.get();
        shop = LoginTest.addShop(recorder.port());
        // saveDevices followed by reconnectDevices makes the already running activity log into
        // Shop, and waiting for online makes every test start connected.
        AppConfig.deviceManager.saveDevices(true);
        activity.reconnectDevices();
        LoginTest.waitFor(() -> shop.online);
    }

    @After
    public void stop() throws Exception
    {
        recorder.close();
        push.close();
    }

    /** Opens Push settings and waits until the recorder and the push server have answered. */
    private void open()
    {
        HelpTest.tap(activity, "Push settings");
        waitForText("Not subscribed");
    }

    /** Opens the settings page of Shop. */
    private void openShop()
    {
        open();
        HelpTest.tap(activity, "Shop");
        idle();
    }

    private void idle()
    {
        // One second of virtual time, enough for the page to run what a tap posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View find(String text)
    {
        return StartApp.find(activity.getWindow().getDecorView(), text);
    }

    private void waitForText(String text)
    {
        LoginTest.waitFor(() -> find(text) != null);
    }

    /** The switch on the row labelled text. */
    private CheckItemView toggle(String text)
    {
        // The switch is taken to be the sibling right after the label in the same row.
        View label = find(text);
        ViewGroup row = (ViewGroup) label.getParent();
        return (CheckItemView) row.getChildAt(row.indexOfChild(label) + 1);
    }

    private DialogSpinner spinner(String hint)
    {
        View view = find(hint);
        // Climbs from the label's text view to the DialogSpinner that encloses it.
        while (!(view instanceof DialogSpinner))
        {
            view = (View) view.getParent();
        }
        return (DialogSpinner) view;
    }

    private void save()
    {
        // The title bar is reached as the grandparent of the Device notifications label, and the
        // last SaveButton in it is the one that saves.
        ViewGroup title = (ViewGroup) find("Device notifications").getParent().getParent();
        SaveButton last = null;
        for (int i = 0; i < title.getChildCount(); i++)
        {
            last = title.getChildAt(i) instanceof SaveButton ? (SaveButton) title.getChildAt(i) : last;
        }
        LoginTest.press(last);
    }

    /** This phone's entry at the push server (read under the stand-in's lock). */
    private PushServerStub.Client client()
    {
        synchronized (push)
        {
            return push.clients.get(GlobalUnit.deviceToken);
        }
    }

    private PushServerStub.Subscription kept()
    {
        // The lock is held across both client() calls, so the entry cannot change between the null
        // check and the lookup. Java locks are reentrant, so client()'s own lock on push does not
        // block.
        synchronized (push)
        {
            return client() == null ? null : client().subscriptions.get(recorder.serial);
        }
    }

    @Test
    public void listShowsTheSavedRecordersWithTheirPushState() throws Exception
    {
        // A closed port gives Yard an address where nothing answers, so its row is disabled and
        // shows None.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        gone.close();
        DeviceInfo yard = new DeviceInfo();
        yard.address = "127.0.0.1:" + gone.getLocalPort();
        yard.deviceName = "Yard";
        AppConfig.deviceManager.addDevice(yard);
        open();
        View shopRow = (View) find("Shop").getParent();
        assertTrue(shopRow.isEnabled());
        View yardRow = (View) find("Yard").getParent();
        assertFalse(yardRow.isEnabled());
        assertTrue(StartApp.find(yardRow, "None") != null);
    }

    @Test
    public void settingsPageIsFilledFromTheRecorderAndThePushServer()
    {
        // The recorder's feature value, together with the stored subscription's flags and channel
        // list, decides which switches and alarm kinds appear; the assertions below give the page
        // expected for these values.
        recorder.pushFeatures = 5;
        PushServerStub.Client client = new PushServerStub.Client();
        PushServerStub.Subscription kept = new PushServerStub.Subscription();
        kept.subscribed = true;
        kept.flags = 4;
        // One channel list that holds only channel 2, named CH2; the expected motion selection
        // lists every channel except CH2.
        kept.lists.add(new java.util.ArrayList<PushServerStub.Channel>());
        PushServerStub.Channel second = new PushServerStub.Channel();
        second.id = "2";
        second.name = "CH2";
        kept.lists.get(0).add(second);
        client.subscriptions.put(recorder.serial, kept);
        // Stored under this phone's device token, so the app finds it as its own registration.
        push.clients.put(GlobalUnit.deviceToken, client);
        HelpTest.tap(activity, "Push settings");
        waitForText("Subscribed");
        HelpTest.tap(activity, "Shop");
        assertTrue(toggle("Device notifications").isChecked());
        assertTrue(toggle("Push to this phone").isChecked());
        assertTrue(toggle("Disk full").isChecked());
        assertFalse(toggle("No disk").isChecked());
        assertEquals("CH1,CH3,CH4", spinner("Motion detection").getSelectedText());
        assertTrue(find("Video loss") == null);
        assertTrue(find("Face comparison").isShown());
    }

    @Test
    public void notifySwitchIsSetOnTheRecorderAndSubscribeSwitchOnThePushServer()
    {
        openShop();
        // The first tap turns notifications off on the recorder. The second turns them back on and
        // must also give the recorder the push server's host and port.
        toggle("Device notifications").performClick();
        waitForToast("Saved");
        assertFalse(recorder.pushEnabled);
        toggle("Device notifications").performClick();
        LoginTest.waitFor(() -> activity.getPushConfigList().get(0).status == Status.PushState.OPENED);
        assertTrue(recorder.pushEnabled);
        assertEquals("127.0.0.1:" + push.port(), recorder.pushHost + ":" + recorder.pushPort);

        // Push to this phone reveals the alarm kind rows, and save sends the subscription to the
        // push server.
        toggle("Push to this phone").performClick();
        assertTrue(find("Motion detection").isShown());
        save();
        LoginTest.waitFor(() -> kept() != null && kept().subscribed);
    }

    @Test
    public void alarmKindsAndChannelsArePickedSavedAndKept()
    {
        openShop();
        toggle("Push to this phone").performClick();
        // Tapping the spinner's first child opens its dialog; picking CH2 toggles that channel,
        // and dismiss closes the dialog.
        spinner("Motion detection").getChildAt(0).performClick();
        LocalConfigTest.pick("CH2");
        spinner("Motion detection").dismiss();
        toggle("Disk full").performClick();
        save();
        waitForToast("Saved");
        // These values follow from the picks above. The restarted activity must then read
        // diskFullAlarm back from its cache.
        assertEquals(4, kept().flags);
        assertFalse(kept().lists.get(0).get(1).ticked);
        assertTrue(kept().lists.get(0).get(0).ticked);

        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        assertTrue(activity.getCachedPushConfigs().get(0).diskFullAlarm);
    }

    @Test
    public void failedAndTimedOutSavesSayWhatHappened() throws Exception
    {
        openShop();
        // With the push server closed, the save fails at once.
        push.close();
        save();
        waitForToast("Save failed");

        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            // A socket that never accepts holds the save open, so the message changes only at the
            // 30 s mark, as in LoginTest.
            NatServerConfig.port = silent.getLocalPort();
            activity.reconnectPushServer();
            // Waiting for the new client makes sure the save goes to the silent server, not the
            // closed one.
            LoginTest.waitFor(() -> PushMessageService.client != null);
            save();
            ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
            assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("Saving timed out", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void saveReachesThePushServerWhileTheRecorderIsAway() throws Exception
    {
        openShop();
        // Closing the recorder turns Shop's status to UNAVAILABLE. The subscription is still saved
        // because it goes to the push server alone.
        recorder.close();
        LoginTest.waitFor(() -> activity.getPushConfigList().get(0).status == Status.PushState.UNAVAILABLE);
        toggle("Push to this phone").performClick();
        save();
        waitForToast("Saved");
        assertTrue(kept().subscribed);
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst()
    {
        openShop();
        toggle("Push to this phone").performClick();
        spinner("Motion detection").getChildAt(0).performClick();
        LocalConfigTest.pick("CH2");
        spinner("Motion detection").dismiss();
        // Back with unsaved changes asks first. Yes leaves without saving and discards the edits,
        // so subscribed stays false and the second motion item stays checked.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartApp.find(dialog.getWindow().getDecorView(), "The settings have changed. Leave without saving?") != null);
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Save", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(find("Device notifications") == null);
        assertFalse(activity.getPushConfigList().get(0).subscribed);
        assertTrue(activity.getPushConfigList().get(0).motionItems.get(1).checked);

        HelpTest.tap(activity, "Shop");
        idle();
        toggle("Disk full").performClick();
        // Save, the negative button, saves and stays on the page; a second back then leaves
        // without asking, since nothing is left unsaved.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        LoginTest.waitForToast("Saved");
        assertTrue(activity.getPushConfigList().get(0).diskFullAlarm);
        activity.onBackPressed();
        idle();
        assertTrue(find("Help").isShown());
    }

    @Test
    public void batteryPromptOpensTheSystemScreen()
    {
        // Opening Push settings shows a battery prompt, and its positive button opens the system
        // screen for this package.
        HelpTest.tap(activity, "Push settings");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void recordersGoingOfflineAndOnlineShowInTheList() throws Exception
    {
        open();
        int port = recorder.port();
        recorder.close();
        // None and a disabled row show that the recorder is gone. Restarting the stub on the same
        // port lets the app reconnect on its own.
        waitForText("None");
        assertFalse(((View) find("Shop").getParent()).isEnabled());
        recorder = new RecorderStub(port, 0);
        waitForText("Not subscribed");
        assertTrue(((View) find("Shop").getParent()).isEnabled());
    }

    @Test
    public void spinnerDialogsCloseOnPause()
    {
        openShop();
        toggle("Push to this phone").performClick();
        spinner("Face detection").getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pausing the activity must dismiss a spinner's open dialog.
        controller.pause();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void localSettingsPushSwitchRoundTrip()
    {
        // Sound registers this phone's device token with the push server and Silent clears it, so
        // the stored token ends first as the device token and then empty.
        for (String choice : new String[] {"Sound", "Silent"})
        {
            HelpTest.tap(activity, "Local settings");
            HelpTest.tap(activity, "Push notifications");
            LocalConfigTest.pick(choice);
            activity.onBackPressed();
            String token = choice.equals("Sound") ? GlobalUnit.deviceToken : "";
            LoginTest.waitFor(() -> client() != null && token.equals(client().token));
            // The success toast is read from the app's string resource, so the check follows its
            // wording.
            waitForToast(activity.getString(com.ameta.eyeincloud.R.string.LocalConfigure_Modify_Notify_Success));
            assertEquals(token, GlobalUnit.pushToken);
            idle();
        }
    }
}
