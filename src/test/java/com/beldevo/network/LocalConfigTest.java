/*
 * Tests the Local settings page (LocalConfigView) reached from the home: pickers, switches, launch
 * options, gesture password, favourite groups, the one-time guide, back navigation and the
 * landscape layout. Each test seeds LocalConfig.devices. open() builds the app, or the Host
 * subclass that counts reconnects, copies those devices into the device manager and taps into the
 * page. Calling open() again therefore acts as a restart with the statics carried over. Results
 * are checked in GlobalUnit statics or in a fresh LocalConfig that reads stored values back. The
 * static helpers find, draw and pick are shared with other tests.
 */
package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevo.skin.DialogSpinner;
import com.beldevo.skin.GesturePassWordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.DeviceInfo;
import unnamed.GlobalUnit;
import unnamed.GroupInfo;
import unnamed.LocalConfig;
import unnamed.LocalConfigView;
import unnamed.SpinnerItem;
import unnamed.StringEncoder;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigTest
{
    /** The app, counting the reconnects it is asked for. */
    public static class Host extends MainViewActivity
    {
        /**
         * Counts the calls instead of connecting, so a test can tell whether leaving the page
         * asked for a reconnect, and no network is used.
         */
        int reconnects;

        @Override
        public void reconnectDevices()
        {
            reconnects++;
        }
    }

    private ActivityController<? extends MainViewActivity> controller;
    private MainViewActivity activity;
    private LocalConfigView page;

    @Before
    public void noDevices()
    {
        // LocalConfig.devices is static, so a fresh empty list keeps one test's devices out of the
        // next.
        LocalConfig.devices = new ArrayList<DeviceInfo>();
    }

    private void open()
    {
        open(MainViewActivity.class);
    }

    /** Starts the app (again) and opens Local settings from the home. */
    private void open(Class<? extends MainViewActivity> app)
    {
        // Taken before setup(), so the seeded list is the one copied into the device manager
        // whatever setup() does to the static.
        ArrayList<DeviceInfo> devices = LocalConfig.devices;
        controller = Robolectric.buildActivity(app).setup();
        activity = controller.get();
        AppConfig.deviceManager.getDevices().addAll(devices);
        HelpTest.tap(activity, "Local settings");
        // The page is taken as the first child of the content frame's first child, and a different
        // nesting breaks the cast.
        page = (LocalConfigView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private void idle()
    {
        // A one-second idle also runs work the page posted with a delay of up to a second, not
        // only work that is already due.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void back()
    {
        activity.onBackPressed();
        idle();
    }

    private void tap(String text)
    {
        HelpTest.tap(activity, text);
        idle();
    }

    private void tapId(int id)
    {
        // Clicks with no looper idle, so only the click's immediate effects are visible straight
        // afterwards.
        page.findViewById(id).performClick();
    }

    /** Taps the entry with this text in the open popup. */
    static void pick(String text)
    {
        // The dialog is taken before idling, so the tap that opened the popup must already have
        // created it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        View view = StartApp.find(dialog.getWindow().getDecorView(), text);
        while(!view.isClickable())
        {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void ok()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static <T> T find(View view, Class<T> type)
    {
        // Depth-first: children are searched before the view itself, so the first match in child
        // order wins. The root is returned only if no descendant matches, and null is returned
        // when nothing matches.
        for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if(found != null)
            {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    private boolean shown(String text)
    {
        View view = StartApp.find(activity.getWindow().getDecorView(), text);
        return view != null && view.isShown();
    }

    /** Draws the dots (1 to 9) on the gesture pad. */
    private void draw(String dots)
    {
        draw(page, dots);
    }

    static void draw(View root, String dots)
    {
        GesturePassWordView pad = find(root, GesturePassWordView.class);
        // The pad is treated as a square three cells wide, based on its layout width. For example,
        // a width of 300 gives cells of 100, so dot 5 (i = 4) is touched at (150, 150).
        float cell = pad.getLayoutParams().width / 3f;
        int action = MotionEvent.ACTION_DOWN;
        // The last dot is repeated so the final point also gets a move after the down. A single
        // dot 5 therefore gives a down and a move on the same point.
        for(char dot : (dots + dots.charAt(dots.length() - 1)).toCharArray())
        {
            // Dots must be 1 to 9; any other character gives a point outside the pad.
            int i = dot - '1';
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static int y(View view)
    {
        // Only views in an AbsoluteLayout carry these params. Row positions are compared by this
        // y.
        return ((AbsoluteLayout.LayoutParams) view.getLayoutParams()).y;
    }

    private static DeviceInfo device(String id, String name, boolean online)
    {
        // A bare record with only an id, a name and online, which is enough for the lists and
        // launch choices.
        DeviceInfo device = new DeviceInfo();
        device.deviceId = id;
        device.deviceName = name;
        device.online = online;
        return device;
    }

    @Test
    public void pickersAndSwitchesAreSavedOnLeavingAndAfterRestart()
    {
        open();
        tap("Preview before playback (s)");
        pick("30");
        tap("Reserved space (MB)");
        pick("200");
        tap("Snapshots per tap");
        pick("3");
        // Each switch id is clicked once. The assertions after the restart give the state each
        // switch must end in.
        for(int id : new int[] {4097, 4102, 4117, 4123, 4128, 4124, 4125})
        {
            tapId(id);
        }
        back();
        assertTrue(shown("Help"));
        // The statics are cleared so that the values seen after open() must come from stored
        // settings, not from memory.
        GlobalUnit.prePlaybackTime = GlobalUnit.diskReserveSpace = GlobalUnit.snapshotCount = 0;
        GlobalUnit.osdEnabled = false;

        open();
        assertEquals(Arrays.asList(30, 200, 3, false, true, true, true, true, true, true),
                Arrays.asList(GlobalUnit.prePlaybackTime, GlobalUnit.diskReserveSpace, GlobalUnit.snapshotCount,
                        GlobalUnit.recycleRecord, GlobalUnit.displayModeSnap, GlobalUnit.orientationCorrection,
                        GlobalUnit.osdEnabled, GlobalUnit.videoSelfAdaption, GlobalUnit.ptzDirection, GlobalUnit.ptzGestureShow));
        assertTrue(shown("30") && shown("200") && shown("3"));
        // A switch keeps its state in the view's tag.
        assertEquals(true, page.findViewById(4123).getTag());
    }

    @Test
    public void automaticConnectionOnAndOffReconnects()
    {
        open(Host.class);
        tapId(4126);
        back();
        assertTrue(GlobalUnit.autoConnect);
        // Turning it on and leaving the page must ask for exactly one reconnect.
        assertEquals(1, ((Host) activity).reconnects);

        open(Host.class);
        tapId(4126);
        back();
        ok();
        idle();
        assertFalse(GlobalUnit.autoConnect);
        // This is a new Host with its own count, so 1 means that turning the switch off and
        // confirming also asked for one reconnect.
        assertEquals(1, ((Host) activity).reconnects);
        open();
        // A plain app started again must show the switch off, read back from storage.
        assertEquals(false, page.findViewById(4126).getTag());
    }

    @Test
    public void launchOptionsChooseADevice()
    {
        // Yard is added first but is offline; its list label joins the name with (Offline).
        LocalConfig.devices.add(device("b", "Yard", false));
        LocalConfig.devices.add(device("a", "Door", true));
        open();
        tap("Launch options");
        assertTrue(shown("None"));
        tap("Device");
        pick("Yard(Offline)");
        back();
        assertTrue(shown("Device"));
        // 2 is the mode this test expects once a device has been chosen.
        assertEquals(2, GlobalUnit.launchMode);
        // The id is blanked so the next open() must read it back from storage.
        GlobalUnit.launchDeviceId = "";
        open();
        assertEquals("b", GlobalUnit.launchDeviceId);
        assertEquals(2, GlobalUnit.launchMode);
    }

    @Test
    public void launchOptionsOpenedAgainListTheNewDevice()
    {
        LocalConfig.devices.add(device("a", "Door", true));
        open();
        tap("Launch options");
        back();
        // Added after the page was built, so reopening Launch options must rebuild the spinner's
        // adapter with the new device as its last item.
        LocalConfig.devices.add(device("b", "Yard", false));
        tap("Launch options");
        // The spinner is the parent of view 4116.
        BaseAdapter devices = ((DialogSpinner) page.findViewById(4116).getParent()).getAdapter();
        assertEquals("Yard(Offline)", ((SpinnerItem) devices.getItem(devices.getCount() - 1)).text);
    }

    @Test
    public void gesturePasswordCreateChangeClear()
    {
        open();
        tap("Gesture password");
        tap("Create gesture password");
        draw("1235");
        assertTrue(shown("Draw the pattern again to confirm"));
        // The first pattern asks for confirmation. A differing second pattern is refused, and
        // drawing the first pattern again completes it.
        draw("1236");
        assertTrue(shown("The patterns differ, draw it again"));
        idle();
        draw("1235");
        idle();
        String stored = GlobalUnit.localConfig.getGesturePassword();
        // The password is stored as StringEncoder's encoding of the dots, never as the dots
        // themselves.
        assertEquals(new StringEncoder().encode("1235", ""), stored);
        assertNotEquals("1235", stored);
        assertTrue(GlobalUnit.gesturePasswordEnabled);

        tap("Change gesture password");
        draw("7895");
        draw("7895");
        idle();
        assertTrue(shown("Clear gesture password"));
        // A change asks for the new pattern twice, and a fresh LocalConfig confirms it reached
        // storage.
        assertEquals(new StringEncoder().encode("7895", ""), new LocalConfig(activity).getGesturePassword());

        tap("Clear gesture password");
        // Clearing asks for confirmation, and afterwards the page offers Create again.
        ok();
        idle();
        assertEquals("", new LocalConfig(activity).getGesturePassword());
        assertTrue(shown("Create gesture password"));
        back();
        assertTrue(shown("Not set"));
    }

    @Test
    public void favouritesEditorAddsAGroupWithADevice()
    {
        LocalConfig.devices.add(device("a", "Door", true));
        open();
        tap("Edit favourite groups");
        tap("New group");
        // The group name is typed into the first EditText of the new-group dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Home");
        ok();
        // Groups are listed as name(count); tapping Home(0) opens the group so Door can be added.
        tap("Home(0)");
        tap("Door");
        back();
        // Back closes the group editor, so Door is no longer shown.
        assertFalse(shown("Door"));
        GroupInfo group = new LocalConfig(activity).getFavoriteGroups().get(0);
        assertEquals("Home", group.groupName);
        assertEquals("a", group.devices.get(0).deviceId);
        tap("Launch options");
        tap("Favourite group");
        // The launch picker must list the group with its new count, Home(1).
        pick("Home(1)");
    }

    @Test
    public void firstUseGuideIsShownOnce()
    {
        open();
        assertTrue(page.isGuideShowing());
        // The guide shows on the first visit only: after Got it, the next open() must not show it.
        tap("Got it");
        assertFalse(page.isGuideShowing());
        open();
        assertFalse(page.isGuideShowing());
        assertFalse(shown("Got it"));
    }

    @Test
    public void backLeavesSubPagesThenTheScreen()
    {
        open();
        tap("Launch options");
        // The first back closes only the launch sub-page, and the second leaves the settings for
        // the home.
        back();
        assertFalse(shown("Favourite group"));
        assertTrue(shown("Gesture password"));
        back();
        assertTrue(shown("Help"));
        assertTrue(activity.backEnabled);
    }

    /** Also the row order in landscape: rows after OSD were placed by the wrong index. */
    @Test
    public void landscapeModeTurnsTheScreenAndLaysTheRowsOutAgain()
    {
        open();
        // The switch stores the setting and requests sensor landscape. The qualifier change then
        // lays the page out as if rotated.
        tapId(4127);
        assertTrue(new LocalConfig(activity).hasLocalConfig() && GlobalUnit.landscapeMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // The rows' container is the grandparent of the 4127 switch.
        ViewGroup list = (ViewGroup) page.findViewById(4127).getParent().getParent();
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());
        assertEquals(View.GONE, list.getChildAt(5).getVisibility());
        // Each row from 8 to 12 must sit below the one before it.
        for(int i = 8; i <= 12; i++)
        {
            assertTrue("row " + i, y(list.getChildAt(i)) > y(list.getChildAt(i - 1)));
        }
    }

    @Test
    public void faultsLaunchDividersSameNamedDevicesSelectAll()
    {
        // Launch page dividers sit under their rows (all were placed with index 3).
        LocalConfig.devices.add(device("a", "Cam", true));
        LocalConfig.devices.add(device("b", "Cam", true));
        open();
        tap("Launch options");
        ViewGroup launch = (ViewGroup) StartApp.find(page, "None").getParent().getParent();
        for(int i = 3; i <= 7; i += 2)
        {
            // For i = 3, 5 and 7, the view at i must start where the view at i - 1 ends, at its y
            // plus its height.
            assertEquals(y(launch.getChildAt(i - 1)) + launch.getChildAt(i - 1).getLayoutParams().height, y(launch.getChildAt(i)));
        }
        // Two devices of one name both stay in the sorted list.
        ArrayList<DeviceInfo> sorted = page.sortDevices(GlobalUnit.localConfig.getDevices());
        // The first two sorted entries differ, so neither Cam record replaced the other.
        assertNotEquals(sorted.get(0), sorted.get(1));

        // Multiple choice: a list that arrives all ticked is cleared by one tap on select-all.
        DialogSpinner spinner = page.addDialogSpinner(activity, page, 300, 40, 0, 0, 4, "Channels", 100, false, 0);
        spinner.setMultipleChoice(true);
        ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
        for(String text : new String[] {"A", "B"})
        {
            SpinnerItem item = new SpinnerItem();
            item.text = text;
            item.checked = true;
            items.add(item);
        }
        spinner.setValues(items);
        // Both items arrive checked, so the summary reads All on.
        spinner.refreshSummary();
        assertEquals("All on", spinner.getSelectedText());
        // The first child opens the choice dialog, and the SaveButton in it acts as select-all.
        // With everything ticked, one press must clear every item.
        spinner.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        View all = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), unnamed.SaveButton.class);
        // A down and up pair is sent instead of performClick, so the button's own touch handling
        // is what runs.
        all.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        all.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        pick("B");
        spinner.dismiss();
        ShadowLooper.idleMainLooper();
        // Picking B after the clear leaves only B ticked, so the summary is B and A stays
        // unchecked.
        assertEquals("B", spinner.getSelectedText());
        assertFalse(spinner.getItems().get(0).checked);
    }
}
