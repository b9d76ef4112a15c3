/*
 * Tests the Add face form of a saved device through Robolectric with native graphics, against a
 * RecorderStub on 127.0.0.1. open() stores a device for a port, builds a fresh activity, taps Add
 * face and answers its content pick with a temp PNG file. Only when the port is the live stub's
 * does it wait for the device to be online and for the Staff group to load. Tests then fill the
 * form through input(), choose() and pickTime(), and check the toasts and the faces the stub's
 * groups hold.
 */
package com.beldevo.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.TimerTask;

import stubs.RecorderStub;
import unnamed.AppConfig;
import unnamed.FaceFeatureView;

/** Adding a face to a recorder's face library from a saved device's Add face entry, against RecorderStub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceFeatureTest
{
    private RecorderStub stub;
    private MainViewActivity activity;

    @Before
    public void start() throws Exception
    {
        stub = LoginTest.startRecorder();
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception
    {
        stub.close();
    }

    @Test
    public void openShowsTheGroupsAndTheFirmwareDecidesTheTimeRows() throws Exception
    {
        open(stub.port(), picture(200));
        assertNotNull(find("Staff"));
        assertFalse(find("Start time").isShown());
        assertFalse(find("Time limited").isShown());

        // Firmware 1.4.2 brings up the Start time and Time limited rows that the default version
        // hides.
        stub.firmwareVersion = "1.4.2";
        open(stub.port(), picture(200));
        assertTrue(find("Start time").isShown());
        assertTrue(find("Time limited").isShown());
    }

    @Test
    public void groupListTimesOutAfter30sAndSaveThenAsksForAGroup() throws Exception
    {
        // A socket bound and closed at once leaves a local port with nothing listening, so the
        // device there never answers the group request.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        open(closed.getLocalPort(), picture(200));
        // The timeout runs on a java.util.Timer (real time): its task is checked and run at once.
        Field field = FaceFeatureView.class.getDeclaredField("timeoutTask");
        field.setAccessible(true);
        // The task is read from the form's private timeoutTask field; it must be due about 30000
        // ms from now, give or take 2000.
        TimerTask task = (TimerTask) field.get(LoginTest.all(activity.getWindow().getDecorView(), FaceFeatureView.class, 0));
        assertEquals(30000, task.scheduledExecutionTime() - System.currentTimeMillis(), 2000);
        task.run();
        LoginTest.waitForToast("Getting the face groups timed out");

        input(0).setText("Ann");
        HelpTest.tap(activity, "Save");
        // With no groups loaded, Save asks for a group, and the group list holds no entries.
        assertEquals("Please choose a group", ShadowToast.getTextOfLatestToast());
        HelpTest.tap(activity, "Group");
        assertEquals(0, LoginTest.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, 0).getCount());
    }

    @Test
    public void savedFaceReachesItsGroupAndTheFormCloses() throws Exception
    {
        stub.firmwareVersion = "1.4.2";
        byte[] picture = picture(200);
        open(stub.port(), picture);
        input(0).setText("Ann Lee");
        // Months are given as 1-12 here, so pickTime turns 5 into the picker's 4 and the stored
        // birthday reads 1990-05-17.
        pickTime("Birthday", 1990, 5, 17, 0, 0);
        choose("Gender", "Female");
        input(1).setText("Lyon");
        input(2).setText("X1234");
        input(3).setText("0612345678");
        input(4).setText("3");
        choose("Group", "Visitors");
        pickTime("Start time", 2030, 1, 1, 8, 0);
        pickTime("End time", 2030, 6, 30, 18, 30);
        HelpTest.tap(activity, "Save");
        LoginTest.waitForToast("Saved");

        // Visitors is the group at index 2 of the stub's list.
        RecorderStub.Face face = stub.faceGroups.get(2).faces.get(0);
        Map<String, String> a = face.attributes;
        // The twelve attributes are joined with | and compared as one string; idCard and limited
        // are expected although the form never types them.
        assertEquals("Ann Lee|female|1990-05-17|Lyon|idCard|X1234|0612345678|3|Visitors|limited|2030-01-01 08:00:00|2030-06-30 18:30:00",
                String.join("|", a.get("name"), a.get("gender"), a.get("birthday"), a.get("nativePlace"), a.get("idType"),
                        a.get("idNumber"), a.get("phone"), a.get("ptzNo"), a.get("groupName"), a.get("groupType"),
                        a.get("startTime"), a.get("endTime")));
        assertArrayEquals(picture, face.picture);
        assertEquals(200, face.width);
        // After the save the form is gone and the Add face entry is on view again.
        assertNotNull(find("Add face"));
    }

    @Test
    public void eachRefusalShowsItsMessageAndTheFormStays() throws Exception
    {
        open(stub.port(), picture(32));
        input(0).setText("Ann");
        // Each refusal is staged on group 0 and undone before the next: capacity 0, then an
        // unknown guid, then only the 32-pixel picture.
        stub.faceGroups.get(0).capacity = 0;
        HelpTest.tap(activity, "Save");
        LoginTest.waitForToast("The group is full");
        stub.faceGroups.get(0).capacity = 10;
        String guid = stub.faceGroups.get(0).guid;
        stub.faceGroups.get(0).guid = "{0}";
        HelpTest.tap(activity, "Save");
        LoginTest.waitForToast("The group does not exist");
        stub.faceGroups.get(0).guid = guid;
        HelpTest.tap(activity, "Save");
        LoginTest.waitForToast("The picture is too small");
        // The form stays open and group 0 holds no face.
        assertTrue(find("Save").isShown());
        assertTrue(stub.faceGroups.get(0).faces.isEmpty());
    }

    @Test
    public void formChecksNameAndTimesAndLeavesOnConfirmation() throws Exception
    {
        stub.firmwareVersion = "1.4.2";
        open(stub.port(), picture(200));
        HelpTest.tap(activity, "Save");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        input(0).setText("Ann");
        // An end time in 2020 lies before the start time, so Save is refused.
        pickTime("End time", 2020, 1, 1, 0, 0);
        HelpTest.tap(activity, "Save");
        assertEquals("The start time is after the end time", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.faceGroups.get(0).faces.isEmpty());

        // Back asks for confirmation, and OK leaves the form.
        activity.onBackPressed();
        LoginTest.tapInDialog("OK");
        assertNotNull(find("Add face"));
    }

    /** Saves a device at 127.0.0.1:port, restarts the app, taps Add face and picks a file holding picture. */
    private void open(int port, byte[] picture) throws Exception
    {
        LoginTest.addShop(port);
        AppConfig.deviceManager.saveDevices(true);
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // For a port with nothing listening, the online and group waits are skipped, since that
        // device never comes online.
        if (port == stub.port())
        {
            LoginTest.waitFor(() -> AppConfig.deviceManager.getDevices().get(0).online);
        }
        HelpTest.tap(activity, "Add face");
        // The Add face tap must start a GET_CONTENT pick for a result, which is answered with a
        // file URI holding the picture.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = File.createTempFile("face", ".png");
        Files.write(file.toPath(), picture);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        if (port == stub.port())
        {
            LoginTest.waitFor(() -> find("Staff") != null);
        }
    }

    /** A size x size PNG. */
    private static byte[] picture(int size)
    {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A single fill color is used; PNG is lossless, so the quality value of 100 has no effect.
        bitmap.eraseColor(0xffc89070);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The index-th input field of the form: name, native place, ID number, phone, PTZ preset. */
    private EditText input(int index)
    {
        return LoginTest.all(activity.getWindow().getDecorView(), EditText.class, index);
    }

    /** Taps the spinner row and the entry in its list. */
    private void choose(String row, String entry)
    {
        HelpTest.tap(activity, row);
        View view = StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
        // The entry's text view may not take clicks, so the nearest clickable ancestor is clicked.
        while (!view.isClickable())
        {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs what the click posted before the next step starts.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the time row, sees the picker and its OK and Cancel whole, and picks this moment (month 1-12). */
    private void pickTime(String row, int year, int month, int day, int hour, int minute)
    {
        HelpTest.tap(activity, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both dialog buttons, and every shown view in the dialog, must lie fully on screen before
        // the picker is set.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown() && dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertWhole(dialog.getWindow().getDecorView());
        // DatePicker months run 0-11, hence month - 1.
        LoginTest.all(dialog.getWindow().getDecorView(), DatePicker.class, 0).updateDate(year, month - 1, day);
        TimePicker time = LoginTest.all(dialog.getWindow().getDecorView(), TimePicker.class, 0);
        time.setHour(hour);
        time.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Fails unless each shown view under view lies whole on the screen. */
    private static void assertWhole(View view)
    {
        Rect rect = new Rect();
        // Hidden and zero-area views pass; any other view must be visible at its full width and
        // height.
        assertTrue(!view.isShown() || view.getWidth() * view.getHeight() == 0
                || view.getGlobalVisibleRect(rect) && rect.width() == view.getWidth() && rect.height() == view.getHeight());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            assertWhole(((ViewGroup) view).getChildAt(i));
        }
    }

    private View find(String text)
    {
        return StartApp.find(activity.getWindow().getDecorView(), text);
    }
}
