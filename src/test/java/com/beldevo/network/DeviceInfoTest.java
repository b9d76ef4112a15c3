package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.RecorderStub;
import stubs.UpgradeServerStub;
import unnamed.AppConfig;
import unnamed.CheckItemView;
import unnamed.DeviceInfo;
import unnamed.PushEvent;

/** The device information (DeviceInfoView) from the home, against the recorder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest
{
    private RecorderStub stub;
    private MainViewActivity activity;
    private DeviceInfo device;

    @Before
    public void start() throws Exception
    {
        stub = LoginTest.startRecorder();
        Robolectric.buildActivity(MainViewActivity.class).setup();
        AppConfig.deviceManager.addDeviceRecord("127.0.0.1:" + stub.port(), "Shop", "admin", "admin123");
    }

    @After
    public void stop() throws Exception
    {
        stub.close();
    }

    @Test
    public void binaryRecordersShowFactsNetworkAndUsers()
    {
        // With DHCP on, the network page must show Address mode=DHCP.
        stub.dhcp = true;
        open(6);
        show("Basic info");
        assertTrue(rows().containsAll(List.of("Device name=Shop", "Device ID=N9A3K7Q2", "Firmware version=3.2.1")));
        back();
        show("Network info");
        assertTrue(rows().containsAll(List.of("HTTP port=80", "IP address=192.168.1.100", "Address mode=DHCP", "Network status=Connected")));
        back();
        show("Online users");
        assertEquals(List.of("admin=127.0.0.1"), rows());
        back();

        open(8);
        show("Network info");
        assertTrue(rows().containsAll(List.of("Network status=Connected", "IP address=192.168.1.100", "PPPoE=Disabled")));
        back();
        assertNotNull(shown("Device info"));
        // The stub's link and IP change without reopening the device, so the next Network info tap
        // must query the recorder again to show them.
        stub.linked = false;
        stub.ip = "10.0.0.7";
        show("Network info");
        assertTrue(rows().containsAll(List.of("Network status=Not connected", "IP address=10.0.0.7")));
        back();
        show("Online users");
        assertTrue(rows().contains("admin=127.0.0.1"));
        // The first back closes the page, the second closes the Device info menu and reaches the
        // home.
        back();
        back();
        assertNotNull(shown("Add device"));
    }

    @Test
    public void xmlRecorderShowsItsStatePages()
    {
        // Camera 1 is made to alarm and record on motion, and two alarms are queued for the alarm
        // pages.
        stub.cameras.get(1).motion = "alarming";
        stub.cameras.get(1).recordTypes.add("motion");
        stub.alarms.add(new RecorderStub.Alarm("abnormal", "1", "SATA-1", "diskFull"));
        stub.alarms.add(new RecorderStub.Alarm("abnormal", "eth1", "LAN", "networkBreak"));
        open(10);
        show("Basic info");
        assertTrue(rows().containsAll(List.of("Device name=Recorder", "Release date=2024-03-01")));
        back();
        show("Channel status");
        // The eighth row of the channel page carries the motion state.
        assertEquals("Motion=Alarming", rows().get(7));
        back();
        show("Record status");
        // The record types are joined with a slash, schedule first.
        assertEquals("Record type=Schedule/Motion", rows().get(11));
        back();
        show("Network info");
        assertTrue(rows().containsAll(List.of("IP address=192.168.1.100", "HTTP port=80", "RTSP port=554")));
        back();
        show("Disk info");
        assertTrue(rows().containsAll(List.of("Capacity=1863GB", "Source=Local", "Record period=2024-03-01 08:00:00~2024-03-05 18:30:00")));
        back();

        HelpTest.tap(activity, "Alarm status");
        // The summary counts the two abnormal alarms, and another entry reads Normal.
        LoginTest.waitFor(() -> shown("2 abnormal") != null);
        assertNotNull(shown("Normal"));
        HelpTest.tap(activity, "2 abnormal");
        assertTrue(rows().containsAll(List.of("Source=SATA-1", "Status=Disk full")));
        // Clicking the view with id 261 must bring up the second alarm: the eth1 alarm reads as
        // Network card 2 and the counter shows 2/2.
        activity.findViewById(261).performClick();
        assertTrue(rows().contains("Status=Network disconnected(Network card 2)"));
        assertNotNull(shown("2/2"));
        // Three backs lead from the alarm details to the home.
        back();
        back();
        back();
        assertNotNull(shown("Add device"));
    }

    @Test
    public void manualAlarmTurnsOutputsOnAndOff()
    {
        open(6);
        HelpTest.tap(activity, "Manual alarm");
        LoginTest.waitFor(() -> shown("Light") != null);
        assertNotNull(shown("10s"));
        ((CheckItemView) LoginTest.all(activity.getWindow().getDecorView(), CheckItemView.class, 1)).setChecked(true);
        button("Manual alarm").performClick();
        LoginTest.waitFor(() -> stub.outputs[1]);
        assertFalse(stub.outputs[0]);
        button("Clear alarm").performClick();
        LoginTest.waitFor(() -> !stub.outputs[1]);
    }

    @Test
    public void cloudUpgradeDownloadsAndInstallsTheNewVersion() throws Exception
    {
        // Port 0 lets the upgrade server take a free port, which the stub is then given.
        UpgradeServerStub upgrades = new UpgradeServerStub(0);
        stub.upgradePort = upgrades.port();
        open(10);
        HelpTest.tap(activity, "Cloud upgrade");
        LoginTest.waitFor(() -> shown("3.3.0") != null);
        assertNotNull(shown("3.2.1"));
        assertNotNull(shown(upgrades.notes));
        LoginTest.waitFor(() -> button("Upgrade").isEnabled());
        button("Upgrade").performClick();
        LoginTest.waitFor(() -> shown("Downloaded") != null);
        // Downloaded appears only after the stub has taken the new firmware version.
        assertEquals("3.3.0", stub.firmwareVersion);
        assertNotNull(shown("100%"));
        LoginTest.tapInDialog("OK");
        assertNotNull(shown("Add device"));
        HelpTest.tap(activity, "Device info");
        assertNotNull(shown("Cloud upgrade"));
        // Once the upgrade is done, the page no longer offers 3.3.0.
        assertEquals(null, shown("3.3.0"));
        upgrades.close();
    }

    @Test
    public void cloudUpgradeRefusedShowsTheFailureAtOnce()
    {
        open(10);
        HelpTest.tap(activity, "Cloud upgrade");
        LoginTest.waitForToast("The upgrade failed");
        // After twenty seconds of looper time the failure is still the latest toast, so no timeout
        // toast follows it.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("The upgrade failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudUpgradeAnsweredAsTheDeviceDropsHidesTheLoading() throws Exception
    {
        UpgradeServerStub upgrades = new UpgradeServerStub(0);
        stub.upgradePort = upgrades.port();
        stub.dropAfter = 150;
        open(10);
        PushEvent client = device.client;
        HelpTest.tap(activity, "Cloud upgrade");
        while (client.isConnected())
        {
            Thread.sleep(20); // the answer, then the drop, wait on the main thread
        }
        Thread.sleep(100);
        LoginTest.waitForToast("The device is offline");
        // Once the device is offline, the loading dialog must be hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        upgrades.close();
    }

    @Test
    public void rowTextQueryTimeoutAndDeviceOfflineThenOnline() throws Exception
    {
        open(6);
        show("Basic info");
        HelpTest.tap(activity, "Firmware version");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping a row opens a dialog with that row's full value.
        assertNotNull(StartApp.find(dialog.getWindow().getDecorView(), "3.2.1"));
        LoginTest.tapInDialog("OK");
        back();

        // The port is kept so that a new stub can bind the same one and the saved device
        // reconnects to it.
        int port = stub.port();
        stub.close();
        LoginTest.waitForToast("The device is offline");
        HelpTest.tap(activity, "Network info");
        // Twenty seconds of looper time let the unanswered Network info query time out.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("The request timed out", ShadowToast.getTextOfLatestToast());

        stub = new RecorderStub(port, 0);
        LoginTest.waitFor(() -> device.online);
        show("Network info");
        assertTrue(rows().contains("IP address=192.168.1.100"));
    }

    @Test
    public void deviceAddedWithTheFormIsHeardByTheOpenPageAfterADrop() throws Exception
    {
        AppConfig.deviceManager.deleteDevice(LoginTest.addShop(stub.port())); // the stored Shop goes
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        LoginTest.fill(activity, "127.0.0.1:" + stub.port(), "Shop", "admin", "admin123");
        HelpTest.tap(activity, "Save");
        // The device added with the form is the only one, and it must be online before Device info
        // is tapped.
        LoginTest.waitFor(() -> AppConfig.deviceManager.getServerCount() == 1 && AppConfig.deviceManager.getDevices().get(0).online);
        device = AppConfig.deviceManager.getDevices().get(0);
        HelpTest.tap(activity, "Device info");

        // The same drop and return as in the test above, now heard by the page opened for the
        // device added with the form.
        int port = stub.port();
        stub.close();
        LoginTest.waitForToast("The device is offline");
        stub = new RecorderStub(port, 0);
        LoginTest.waitFor(() -> device.online);
        show("Network info");
        assertTrue(rows().contains("IP address=192.168.1.100"));
    }

    /** Starts the app with a stand-in of this type, which it logs in to, and opens the device's information. */
    private void open(int type)
    {
        // The type is set before the activity is built, so the login sees it.
        stub.deviceType = type;
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // The count is checked first, so get(0) is never called on an empty list.
        LoginTest.waitFor(() -> AppConfig.deviceManager.getServerCount() == 1 && AppConfig.deviceManager.getDevices().get(0).online);
        device = AppConfig.deviceManager.getDevices().get(0);
        HelpTest.tap(activity, "Device info");
    }

    /** Taps a menu row and waits for its page. */
    private void show(String row)
    {
        HelpTest.tap(activity, row);
        // A page counts as open once any shown list has rows.
        LoginTest.waitFor(() -> !rows().isEmpty());
    }

    private void back()
    {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private TextView shown(String text)
    {
        // Only a shown view counts, so text on hidden pages is ignored.
        View view = StartApp.find(activity.getWindow().getDecorView(), text);
        return view != null && view.isShown() ? (TextView) view : null;
    }

    private Button button(String text)
    {
        for (int i = 0; ; i++)
        {
            // Buttons are walked by index until a shown one has this text.
            Button button = LoginTest.all(activity.getWindow().getDecorView(), Button.class, i);
            if (button.isShown() && text.equals(button.getText().toString()))
            {
                return button;
            }
        }
    }

    /** "title=value" of each row of the lists on view. */
    private List<String> rows()
    {
        List<String> rows = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), rows);
        return rows;
    }

    private static void collect(View view, List<String> rows)
    {
        // Hidden subtrees are skipped, so rows come only from the page on view.
        if (!view.isShown())
        {
            return;
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null)
        {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++)
            {
                // Every adapter row is built fresh, with no recycled view, so rows off screen
                // count too; child 0 gives the trimmed title and child 1 the value.
                ViewGroup row = (ViewGroup) adapter.getView(i, null, (ListView) view);
                rows.add(((TextView) row.getChildAt(0)).getText().toString().trim() + "=" + ((TextView) row.getChildAt(1)).getText());
            }
            // A list's own children are not walked, since that would count its rows twice.
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            collect(((ViewGroup) view).getChildAt(i), rows);
        }
    }
}
