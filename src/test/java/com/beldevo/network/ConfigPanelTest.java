/*
 * Drives the remote configuration screen of a saved recorder through Robolectric, against a
 * RecorderStub on 127.0.0.1. start() launches the stub with an extra guest account, empties
 * AppConfig.serverUrl, builds the activity once and stores a device record. Each test then calls
 * open(), which rewrites that record's login and builds a fresh activity that reconnects before
 * the screen is opened. Tests check the menu rows, the open ConfigBaseView page, toasts, and the
 * user table the stub holds after a save. stop() closes the stub.
 */
package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.skin.DropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.RecorderStub;
import unnamed.AppConfig;
import unnamed.ConfigBaseView;
import unnamed.DeviceInfo;
import unnamed.SaveButton;

/** The remote configuration of a saved recorder, opened from the home, against RecorderStub. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPanelTest
{
    private RecorderStub stub;
    private MainViewActivity activity;
    private DeviceInfo device;

    @Before
    public void start() throws Exception
    {
        stub = LoginTest.startRecorder();
        // A second account next to admin, for the tests that log in as someone other than admin.
        stub.users.put("guest", new RecorderStub.User("guest1", 0x2));
        // Kept empty for every check except the last part of the first test, which sets a URL to
        // see a type 10 recorder open a page directly.
        AppConfig.serverUrl = "";
        Robolectric.buildActivity(MainViewActivity.class).setup();
        AppConfig.deviceManager.addDeviceRecord("127.0.0.1:" + stub.port(), "Shop", "admin", "admin123");
    }

    @After
    public void stop() throws Exception
    {
        stub.close();
    }

    @Test
    public void menuFitsTheModelAndEachPageOpensWithItsTitle()
    {
        open("admin", "admin123");
        assertEquals(Arrays.asList("Basic", "Live view", "Recording", "Schedule", "Alarm", "Network", "PTZ", "Users"), menu());
        // A row the list reuses for another item (as in scrolling) shows and opens that item.
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        // Row 0's view is handed in as the recycled view for position 7, so the adapter must
        // rebind both its title and its click to Users.
        View row = list.getAdapter().getView(7, list.getChildAt(0), list);
        assertEquals("Users", ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());
        row.performClick();
        LoginTest.waitFor(() -> shown("Change password") != null);
        stub.deviceType = 10;
        // With abilities 15 a type 10 recorder lists only Basic and Recording, and Basic still
        // opens no page; with 63 both rows open their pages.
        stub.abilities = 15;
        open("admin", "admin123");
        assertEquals(Arrays.asList("Basic", "Recording"), menu());
        HelpTest.tap(activity, "Basic");
        assertNull(page());
        stub.abilities = 63;
        open("admin", "admin123");
        openAndClose("Basic");
        openAndClose("Recording");
        stub.deviceType = 7;
        open("admin", "admin123");
        assertEquals(Arrays.asList("Lens adjustment"), menu());
        openAndClose("Lens adjustment");

        stub.deviceType = 10;
        // With a server URL set, Remote configuration on a type 10 recorder opens a page at once
        // instead of the menu, and one back returns to the home with backEnabled left on.
        AppConfig.serverUrl = "http://127.0.0.1/config";
        open("admin", "admin123");
        assertNotNull(page());
        back();
        assertNotNull(shown("Add device"));
        assertTrue(activity.backEnabled);
    }

    @Test
    public void offlineAndNoPermissionRowsToast()
    {
        open("guest", "guest1");
        HelpTest.tap(activity, "Basic");
        // The guest's permissions bar Basic, which gives a toast and no page.
        assertEquals("The user has no permission for this", ShadowToast.getTextOfLatestToast());
        assertNull(page());
        HelpTest.tap(activity, "Users");
        LoginTest.waitFor(() -> shown("Change password") != null);
        // The guest reaches the users page but gets no Add button.
        assertNull(shown("Add"));
        // Dropping the connection closes the open page, and the single ListView left is the menu.
        device.client.disconnect();
        LoginTest.waitForToast("The device is offline");
        assertNull(page());
        assertEquals(1, LoginTest.all(activity.getWindow().getDecorView(), ListView.class).size());
        // The earlier toast is cleared so that the next assertion sees the one raised by this tap.
        ShadowToast.reset();
        HelpTest.tap(activity, "Users");
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
        // Nothing here reconnects the client; once it is online again, Users opens as before.
        LoginTest.waitFor(() -> device.online);
        HelpTest.tap(activity, "Users");
        LoginTest.waitFor(() -> shown("Change password") != null);
    }

    @Test
    public void eachRowOpensItsPageAfterTheConnectResultAndBackCloses()
    {
        open("admin", "admin123");
        for (String row : menu())
        {
            openAndClose(row);
        }
        HelpTest.tap(activity, "Basic");
        // Saving Basic closes its page within the second of looper time that follows.
        LoginTest.press(find(page(), SaveButton.class));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(page());
        back();
        assertNotNull(shown("Add device"));
    }

    @Test
    public void usersAddEditDeleteOwnPasswordThenSaveTheWholeTable()
    {
        stub.users.put("temp", new RecorderStub.User("temp1", 0x2));
        open("admin", "admin123");
        HelpTest.tap(activity, "Users");
        LoginTest.waitFor(() -> shown("temp") != null);
        assertNotNull(shown("guest"));
        assertNotNull(shown("Admin"));

        HelpTest.tap(activity, "Add");
        // Fields 0 to 2 of the Add dialog take the name, the password and its repeat.
        type(0, "bob");
        type(1, "bob1");
        type(2, "bob1");
        pick("Advanced");
        HelpTest.tap(activity, "OK");
        assertNotNull(shown("bob"));

        HelpTest.tap(activity, "guest");
        HelpTest.tap(activity, "Edit");
        pick("Advanced");
        HelpTest.tap(activity, "OK");

        HelpTest.tap(activity, "temp");
        HelpTest.tap(activity, "Delete");
        LoginTest.tapInDialog("OK");
        assertNull(shown("temp"));

        HelpTest.tap(activity, "Change password");
        // In the Change password dialog, fields 1 to 3 take the old password, the new one and its
        // repeat.
        type(1, "admin123");
        type(2, "admin456");
        type(3, "admin456");
        HelpTest.tap(activity, "OK");

        // After Save the stub must hold admin, guest and bob in that order, with temp gone and the
        // new passwords in place.
        HelpTest.tap(activity, "Save");
        LoginTest.waitForToast("Saved");
        assertEquals(Arrays.asList("admin", "guest", "bob"), new ArrayList<String>(stub.users.keySet()));
        assertEquals("admin456", stub.users.get("admin").password);
        assertEquals(2, stub.users.get("guest").type);
        // Picking Advanced for guest must give it type 2 and set the 0x100 bit of its permissions.
        assertEquals(0x100, stub.users.get("guest").permissions & 0x100);
        assertEquals("bob1", stub.users.get("bob").password);

        // Reopening the page reads the saved table back from the recorder.
        back();
        HelpTest.tap(activity, "Users");
        LoginTest.waitFor(() -> shown("bob") != null);
        assertNull(shown("temp"));
    }

    /** Faults of the users page's checks. */
    @Test
    public void userChecks()
    {
        // A name with a space before it is the same name.
        open("admin", "admin123");
        HelpTest.tap(activity, "Users");
        LoginTest.waitFor(() -> shown("guest") != null);
        HelpTest.tap(activity, "Add");
        type(0, " guest");
        HelpTest.tap(activity, "OK");
        assertEquals("This user name exists already", ShadowToast.getTextOfLatestToast());

        // The edited user stays the selected (highlighted) one, which Delete and Edit act on.
        HelpTest.tap(activity, "Cancel");
        HelpTest.tap(activity, "guest");
        HelpTest.tap(activity, "Edit");
        HelpTest.tap(activity, "OK");
        View row = (View) shown("guest").getParent();
        assertEquals(activity.getColor(com.ameta.eyeincloud.R.color.bg_gray), ((ColorDrawable) row.getBackground()).getColor());

        // The logged-in user has gone from the table: no admin buttons, and no other user's password to change.
        open("guest", "guest1");
        // The stub's table is changed after guest has logged in but before Users is tapped, so the
        // page reads a table without the logged-in user.
        stub.users.remove("guest");
        stub.users.put("boss", new RecorderStub.User("boss1", 0xffff));
        stub.users.get("boss").type = 1;
        HelpTest.tap(activity, "Users");
        LoginTest.waitFor(() -> shown("boss") != null);
        assertNull(shown("Add"));
        // The change is confirmed and the dialog then cancelled; the save that follows must leave
        // boss's password as it was.
        HelpTest.tap(activity, "Change password");
        type(1, "boss1");
        type(2, "x");
        type(3, "x");
        HelpTest.tap(activity, "OK");
        HelpTest.tap(activity, "Cancel");
        HelpTest.tap(activity, "Save");
        LoginTest.waitForToast("Saved");
        assertEquals(Arrays.asList("admin", "boss"), new ArrayList<String>(stub.users.keySet()));
        assertEquals("boss1", stub.users.get("boss").password);
    }

    /** A selected user's row, scrolled away and reused for another user, is no longer highlighted. */
    @Test
    public void scrolledUserListHighlightsOnlyTheSelectedUser()
    {
        for (int i = 10; i < 40; i++)
        {
            stub.users.put("user" + i, new RecorderStub.User("pw", 0x2));
        }
        open("admin", "admin123");
        HelpTest.tap(activity, "Users");
        LoginTest.waitFor(() -> shown("user10") != null);
        HelpTest.tap(activity, "user10");
        ListView list = find(page(), ListView.class);
        // Scrolling by one pixel less than the list's height pushes user10's row off screen, so
        // its view is reused for a later user.
        list.scrollListBy(list.getHeight() - 1);
        assertNull(shown("user10"));
        for (int i = 0; i < list.getChildCount(); i++)
        {
            // A row may have a background other than a color; only a bg_gray ColorDrawable counts
            // as highlighted.
            assertTrue(!(list.getChildAt(i).getBackground() instanceof ColorDrawable)
                    || ((ColorDrawable) list.getChildAt(i).getBackground()).getColor() != activity.getColor(com.ameta.eyeincloud.R.color.bg_gray));
        }
    }

    /** Types text into the index-th input field on screen. */
    private void type(int index, String text)
    {
        List<EditText> fields = new ArrayList<EditText>();
        for (EditText field : LoginTest.all(activity.getWindow().getDecorView(), EditText.class))
        {
            // Hidden fields are skipped, so an index counts only what the open dialog or page
            // shows.
            if (field.isShown())
            {
                fields.add(field);
            }
        }
        fields.get(index).setText(text);
    }

    /** Picks an item of the drop list on screen. */
    private void pick(String item)
    {
        for (DropView drop : LoginTest.all(activity.getWindow().getDecorView(), DropView.class))
        {
            if (drop.isShown())
            {
                // Each shown drop list is clicked to open its popup, and the item is then chosen
                // from LoginTest.popup().
                drop.performClick();
            }
        }
        LoginTest.clickRow(StartApp.find(LoginTest.popup(), item));
    }

    /** Starts the app logged in to the stand-in as user (it connects the saved device) and opens the device's remote configuration. */
    private void open(String user, String password)
    {
        String address = "127.0.0.1:" + stub.port();
        // The saved record keeps its address and name but takes this user and password, and the
        // new activity logs in with them.
        AppConfig.deviceManager.updateDevice(address, address, "Shop", user, password);
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        device = AppConfig.deviceManager.getDevices().get(0);
        // Remote configuration is tapped only once the device is online.
        LoginTest.waitFor(() -> device.online);
        HelpTest.tap(activity, "Remote configuration");
    }

    /** Taps a menu row, waits for its page (with the row's title), leaves it with the back key. */
    private void openAndClose(String row)
    {
        HelpTest.tap(activity, row);
        // Waiting on both the page and the row's text checks that the page carries the row as its
        // title.
        LoginTest.waitFor(() -> page() != null && shown(row) != null);
        back();
        assertNull(page());
        assertNotNull(shown(row));
    }

    /** The back key, and the time the closing animation takes. */
    private void back()
    {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The open section page, or null. */
    private ConfigBaseView page()
    {
        return find(activity.getWindow().getDecorView(), ConfigBaseView.class);
    }

    /** The text view on screen with this text, or null. */
    private TextView shown(String text)
    {
        for (TextView view : LoginTest.all(activity.getWindow().getDecorView(), TextView.class))
        {
            if (view.isShown() && text.equals(view.getText().toString()))
            {
                return view;
            }
        }
        return null;
    }

    private List<String> menu()
    {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            // Child 1 of each row holds its title; only the rows currently laid out in the list
            // are read.
            rows.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return rows;
    }

    private static <T extends View> T find(View view, Class<T> type)
    {
        List<T> found = LoginTest.all(view, type);
        return found.isEmpty() ? null : found.get(0);
    }
}
