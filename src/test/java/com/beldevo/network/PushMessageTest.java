/*
 * Runs the app's push inbox end to end under Robolectric: each test starts a recorder stub and a
 * push-server stub on loopback, points the app at the push stub through NatServerConfig, and
 * registers a fake phone client subscribed to the recorder. Alarms the stub emits then flow
 * through the app into PushMessageService.messages and the Messages screen's PushSliderList. Setup
 * must finish before any alarm is sent, because it waits until the device is online and the
 * phone's token has been registered. Helpers send an alarm and wait for it to be stored, tap a row
 * into its detail dialog, and pick dialog buttons by their index in the view tree. Tests cover
 * newest-first order with the cap of a hundred, each message kind's details, swipe delete, read
 * all and clear all, fetching undelivered alarms with a timeout, notifications and state across
 * rotation.
 */
package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.beldevo.network.LoginTest.waitForToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.push.PushMessageService;
import com.beldevo.push.PushSliderList;
import com.beldevo.superliveplus.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.PushServerStub;
import stubs.RecorderStub;
import unnamed.AppConfig;
import unnamed.DeviceInfo;
import unnamed.GlobalUnit;
import unnamed.NatServerConfig;
import unnamed.PushMessage;

/**
 * The push inbox from the home's Messages entry, with alarms that PushServerStub sends (pictures
 * from RecorderStub). The detail dialog's buttons, in order: normal row 0-3 (live, playback,
 * manual, delete), expired row 4-5 (get, delete), face row 6-9 (live, playback, share, delete),
 * plate row 10-12.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest
{
    /**
     * Both stubs are created in start and closed in stop, so each test gets its own servers.
     */
    private RecorderStub recorder;
    private PushServerStub push;
    private ActivityController<MainViewActivity> controller;
    private MainViewActivity activity;

    /** A saved recorder, and a phone with push notifications on that subscribed to it: the app connects at start. */
    @Before
    public void start() throws Exception
    {
        recorder = new RecorderStub(0, 0);
        push = new PushServerStub(0);
        // The static NatServerConfig target is set before the activity is built, since the app
        // connects to the push server when it starts.
        NatServerConfig.host = "127.0.0.1";
        NatServerConfig.port = push.port();
        PushServerStub.Client phone = new PushServerStub.Client();
        PushServerStub.Subscription subscription = new PushServerStub.Subscription();
        subscription.subscribed = true;
        // A flags value of -1 has every bit set.
        subscription.flags = -1;
        phone.subscriptions.put(recorder.serial, subscription);
        push.clients.put("phone", phone);
        Context app = RuntimeEnvironment.getApplication();
        // Client id and push token are both "phone", matching the key used in push.clients and the
        // token awaited below.
        app.getSharedPreferences("push", 0).edit().putString("clientId", "phone").commit();
        app.getSharedPreferences("local_config", 0).edit().putString("pushToken", "phone").commit();
        controller = Robolectric.buildActivity(MainViewActivity.class).setup();
        activity = controller.get();
        DeviceInfo shop = LoginTest.addShop(recorder.port());
        activity.reconnectDevices();
        // Waiting on both conditions means the subscription is in place before a test's first
        // alarm is sent.
        LoginTest.waitFor(() -> shop.online && phone.token.equals("phone"));
    }

    @After
    public void stop() throws Exception
    {
        recorder.close();
        push.close();
    }

    /** The push server sends an alarm of channel 1; waits until the app has kept it. */
    private void alarm(String type, String time, String... params)
    {
        // The stub's alarm call must return 1. The id of the alarm it just added is then read from
        // the end of push.alarms under the stub's lock, because the stub touches that list from
        // its own threads.
        assertEquals(1, push.alarm(recorder.serial, "1", type, time, recorder.name, params));
        String id;
        synchronized (push)
        {
            id = push.alarms.get(push.alarms.size() - 1)[0];
        }
        // Returning only once a message with that id is stored lets callers assert on the list
        // right away.
        LoginTest.waitFor(() -> PushMessageService.messages.stream().anyMatch(message -> message.id.equals(id)));
    }

    private View find(String text)
    {
        return StartApp.find(activity.getWindow().getDecorView(), text);
    }

    private PushSliderList list()
    {
        // Index 0 picks the first PushSliderList in the decor view.
        return LoginTest.all(activity.getWindow().getDecorView(), PushSliderList.class, 0);
    }

    /** Taps the row-th message of the list and returns its detail dialog. */
    private Dialog open(int row)
    {
        // Idling first lets the list lay out its rows, so getChildAt(row) is not null. Row is both
        // the child index and the adapter position, which holds only while the list is unscrolled.
        ShadowLooper.idleMainLooper();
        list().performItemClick(list().getChildAt(row), row, 0);
        // Idling again runs the click handler, so the dialog it shows is the latest one.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static View find(Dialog dialog, String text)
    {
        return StartApp.find(dialog.getWindow().getDecorView(), text);
    }

    private static Button button(Dialog dialog, int index)
    {
        // Hidden buttons are counted too, so an index keeps the meaning listed in the class
        // comment whatever kind of message is shown.
        return LoginTest.all(dialog.getWindow().getDecorView(), Button.class, index);
    }

    private static byte[] png(int width, int height) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of the given size, so tests can check the width of what the app
        // decodes.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void listKeepsTheNewestFirstWithItsCountAndAtMostAHundred()
    {
        alarm("manual", "2024-05-01 10:00:00");
        HelpTest.tap(activity, "Messages");
        // The counter reads unread/total.
        assertNotNull(find("1/1"));
        // Sent out of time order: the list is sorted by alarm time, not arrival, so 12:00 comes
        // before 11:00.
        alarm("diskFull", "2024-05-01 12:00:00");
        alarm("videoLoss", "2024-05-01 11:00:00");
        ShadowLooper.idleMainLooper();
        assertNotNull(find("3/3"));
        String[] order = {"2024-05-01 12:00:00", "2024-05-01 11:00:00", "2024-05-01 10:00:00"};
        // The adapter and PushMessageService.messages must agree row by row.
        for (int i = 0; i < 3; i++)
        {
            assertEquals(order[i], ((PushMessage) list().getAdapter().getItem(i)).time);
            assertEquals(order[i], PushMessageService.messages.get(i).time);
        }

        // 3 earlier alarms + 98 here + 1 below makes 102, two over the cap. These are sent without
        // waiting; the one at 13:00 is awaited last.
        for (int i = 0; i < 98; i++)
        {
            push.alarm(recorder.serial, "1", "manual", "2024-05-01 09:00:00", "");
        }
        alarm("manual", "2024-05-01 13:00:00");
        ShadowLooper.idleMainLooper();
        assertNotNull(find("100/100"));
        assertEquals(100, PushMessageService.messages.size());
        assertEquals("2024-05-01 13:00:00", ((PushMessage) list().getAdapter().getItem(0)).time);
        // Building a second activity must not add to the stored messages.
        Robolectric.buildActivity(MainViewActivity.class).setup();
        assertEquals(100, PushMessageService.messages.size());
    }

    @Test
    public void eachKindOfMessageShowsItsDetailsAndIsMarkedRead()
    {
        alarm("manual", "2024-05-01 10:00:00");
        alarm("expiredAlarmMsg", "2024-05-01 10:01:00", "2024-05-01 09:00:00", "2024-05-01 09:30:00", "2 alarms");
        // The fourth parameter is the plate number shown in the dialog.
        alarm("VehiclePlateMatch", "2024-05-01 10:02:00", "", "", "1", "ABC123", "", "", "", "", "");
        HelpTest.tap(activity, "Messages");
        // Open(0) is the newest (plate, 10:02), open(1) the undelivered-alarms notice, open(2) the
        // oldest (manual).
        Dialog plate = open(0);
        assertNotNull(find(plate, "Licence plate recognised"));
        assertNotNull(find(plate, "Plate number:ABC123"));
        assertNotNull(find(plate, "Unknown plate"));
        // Plate buttons are 10-12, so index 12 shows while the normal row's button 0 is hidden.
        assertTrue(button(plate, 12).isShown());
        assertFalse(button(plate, 0).isShown());
        plate.dismiss();
        Dialog normal = open(2);
        assertNotNull(find(normal, "Manual alarm"));
        assertNotNull(find(normal, "Channel:Shop CH1"));
        assertTrue(button(normal, 0).isShown());
        normal.dismiss();
        Dialog expired = open(1);
        assertNotNull(find(expired, "Alarms not delivered"));
        assertTrue(button(expired, 4).isShown());
        // After all three dialogs were opened, the count is 0 of 3: opening a message marks it
        // read.
        assertNotNull(find("0/3"));
        assertTrue(PushMessageService.messages.stream().allMatch(message -> message.read));
    }

    @Test
    public void plateMessageOfAnOnlineDeviceNamesItsGroupFromTheRecorder()
    {
        // The second key of the recorder's plate groups. The group name arrives from the recorder
        // after the dialog opens, hence the wait.
        String groupId = recorder.plateGroups.keySet().toArray(new String[0])[1];
        alarm("VehiclePlateMatch", "2024-05-01 10:02:00", "", "", "1", "ABC123", "", "", "", "", groupId, "");
        HelpTest.tap(activity, "Messages");
        Dialog dialog = open(0);
        LoginTest.waitFor(() -> find(dialog, "Group:Deliveries") != null);
    }

    @Test
    public void faceMessageLoadsItsPicturesFromTheRecorderAndSharesTheFace() throws Exception
    {
        // Picture ids snap7 and face3 are named in the alarm parameters, so the app must request
        // exactly these from the recorder.
        recorder.pictures.put("snap7", png(40, 30));
        recorder.pictures.put("face3", png(20, 20));
        alarm("FaceMatch", "2024-05-01 10:00:00", "", "", "1", "snap7", "", "2024-05-01 09:59:58", "", "", recorder.faceGroups.get(0).guid, "face3", "", "Anna",
                "success");
        HelpTest.tap(activity, "Messages");
        Dialog dialog = open(0);
        assertNotNull(find(dialog, "Name:Anna"));
        LoginTest.waitFor(() -> find(dialog, "Group:Staff") != null);
        // ImageView 0 must hold the 40-wide snapshot and ImageView 1 the 20-wide face. Only the
        // face is awaited.
        ImageView face = LoginTest.all(dialog.getWindow().getDecorView(), ImageView.class, 0);
        ImageView target = LoginTest.all(dialog.getWindow().getDecorView(), ImageView.class, 1);
        LoginTest.waitFor(() -> ((BitmapDrawable) target.getDrawable()).getBitmap().getWidth() == 20);
        assertEquals(40, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
        // Index 8 is share in the face row 6-9.
        Button share = button(dialog, 8);
        assertTrue(share.isEnabled());
        share.performClick();
        // Share starts WXEntryActivity with share_type 1 and a path to a non-empty image file.
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals(1, sheet.getIntExtra("share_type", 0));
        assertTrue(new File(sheet.getStringExtra("share_image_path")).length() > 0);
    }

    @Test
    public void deleteOneByASwipeReadAllAndClearAll()
    {
        alarm("manual", "2024-05-01 10:00:00");
        alarm("manual", "2024-05-01 10:01:00");
        alarm("manual", "2024-05-01 10:02:00");
        HelpTest.tap(activity, "Messages");
        ViewGroup row = (ViewGroup) list().getChildAt(0);
        long now = SystemClock.uptimeMillis();
        int y = row.getTop() + row.getHeight() / 2;
        // A left drag from 80% to 20% of the row width scrolls the row open to reveal its delete
        // child rather than counting as a tap, so no dialog appears.
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() * 0.8f, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, row.getWidth() * 0.5f, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, row.getWidth() * 0.2f, y, 0));
        assertTrue(row.getScrollX() > 0);
        assertNull(ShadowDialog.getLatestDialog());
        // Deleting the newest (10:02) leaves 10:01 first and the count at 2/2.
        row.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find("2/2"));
        assertEquals("2024-05-01 10:01:00", PushMessageService.messages.get(0).time);

        View decor = activity.getWindow().getDecorView();
        // Clicking this view must mark every message read (0/2) and leave it disabled.
        decor.findViewById(4098).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find("0/2"));
        assertFalse(decor.findViewById(4098).isEnabled());
        assertTrue(PushMessageService.messages.stream().allMatch(message -> message.read));

        // This view asks for confirmation. Only the positive button empties both the service list
        // and the adapter.
        decor.findViewById(4097).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find("0/0"));
        assertTrue(PushMessageService.messages.isEmpty());
        assertEquals(0, list().getCount());
    }

    @Test
    public void expiredAlarmsAreFetchedFromThePushServerOrTimeOut() throws Exception
    {
        synchronized (push)
        {
            // An alarm with id 90 is added straight to the stub's list and not sent, so only a
            // fetch can bring it.
            push.alarms.add(new String[] {"90", recorder.serial, "1", "manual", "2024-05-01 09:10:00", recorder.name});
        }
        alarm("expiredAlarmMsg", "2024-05-01 10:00:00", "2024-05-01 09:00:00", "2024-05-01 09:30:00", "1 alarm");
        HelpTest.tap(activity, "Messages");
        // Button 4 is the fetch button of the undelivered-alarms dialog.
        button(open(0), 4).performClick();
        waitForToast("The alarms were fetched");
        ShadowLooper.idleMainLooper();
        // The fetched alarm is unread and the notice already read, so 1/2. Its time of 09:10 sorts
        // it after the 10:00 notice.
        assertNotNull(find("1/2"));
        assertEquals("90", PushMessageService.messages.get(1).id);
        // Idling 21 s proves no timeout toast follows a successful fetch.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals("The alarms were fetched", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // A second fetch shows a new toast but adds no duplicate: the count stays 1/2.
        button(open(0), 4).performClick();
        LoginTest.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertNotNull(find("1/2"));

        // This socket, with a backlog of 1, never accepts or answers, so a request sent to it gets
        // no reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            push.close();
            LoginTest.waitFor(() -> !PushMessageService.client.isConnected());
            NatServerConfig.port = silent.getLocalPort();
            button(open(0), 4).performClick();
            LoginTest.waitFor(() -> PushMessageService.client != null);
            // No timeout at 19 s, then the timeout toast by 20 s, so the limit falls between those
            // two times.
            ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
            assertEquals("The alarms were fetched", ShadowToast.getTextOfLatestToast());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("The request timed out", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void listNamesEachTypeAndAnUnknownOneAnAlarm()
    {
        alarm("expiredAlarmMsg", "2024-05-01 10:01:00", "2024-05-01 09:00:00", "2024-05-01 09:30:00", "1 alarm");
        // A type the app does not know is listed under the generic name "Alarm".
        alarm("doorbell", "2024-05-01 10:00:00");
        HelpTest.tap(activity, "Messages");
        String[] names = {"Alarms not delivered", "Alarm"};
        for (int i = 0; i < 2; i++)
        {
            // The first line of each row's text is the type name. Rows are newest first: the
            // notice at 10:01, then the unknown type.
            TextView row = (TextView) ((ViewGroup) list().getChildAt(i)).getChildAt(0);
            assertEquals(names[i], row.getText().toString().split("\n")[0]);
        }
    }

    @Test
    public void manualAlarmButtonOpensTheManualAlarmPageOfTheDevice()
    {
        alarm("manual", "2024-05-01 10:00:00");
        HelpTest.tap(activity, "Messages");
        // Button 2 is manual alarm in the normal row. It opens the device page that shows "Light".
        button(open(0), 2).performClick();
        LoginTest.waitFor(() -> find("Light") != null && find("Light").isShown());
    }

    @Test
    public void eachNewAlarmIsNotifiedOpensTheAppAndIsSilentUnderDoNotDisturb()
    {
        synchronized (push)
        {
            push.alarms.add(new String[] {"90", recorder.serial, "1", "manual", "2024-05-01 09:10:00", recorder.name});
        }
        alarm("expiredAlarmMsg", "2024-05-01 10:00:00", "2024-05-01 09:00:00", "2024-05-01 09:30:00", "1 alarm");
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The first notification is for the undelivered-alarms notice. It is titled with the
        // device channel, uses a default-importance channel and opens MainViewActivity.
        Notification sound = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Shop CH1", sound.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alarms not delivered", sound.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel(sound.getChannelId()).getImportance());
        assertEquals(MainViewActivity.class.getName(), shadowOf(sound.contentIntent).getSavedIntent().getComponent().getClassName());

        HelpTest.tap(activity, "Local settings");
        HelpTest.tap(activity, "Push notifications");
        // Picking Silent clears GlobalUnit.pushToken, which the test waits for.
        LocalConfigTest.pick("Silent");
        activity.onBackPressed();
        LoginTest.waitFor(() -> GlobalUnit.pushToken.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        HelpTest.tap(activity, "Messages");
        button(open(0), 4).performClick();
        // The fetched alarm is notified under id "90".hashCode() on a low-importance channel.
        LoginTest.waitFor(() -> shadowOf(manager).size() == 2);
        Notification silent = shadowOf(manager).getNotification(null, "90".hashCode());
        assertEquals("Manual alarm", silent.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(silent.getChannelId()).getImportance());
    }

    @Test
    public void helpOverlayShowsOnceThenLeavingAndTurningTheScreen()
    {
        HelpTest.tap(activity, "Messages");
        // The help overlay shows on the first visit only, and "Got it" hides it.
        find("Got it").performClick();
        assertFalse(find("Swipe a message to the left to delete it").isShown());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(find("Push settings").isShown());

        alarm("manual", "2024-05-01 10:00:00");
        HelpTest.tap(activity, "Messages");
        assertNull(find("Got it"));
        Dialog before = open(0);
        // A turn to landscape and back must replace the detail dialog with a new one for the same
        // message, and keep the list at one row.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        ShadowLooper.idleMainLooper();
        Dialog after = ShadowDialog.getLatestDialog();
        assertFalse(before.isShowing());
        assertTrue(after.isShowing());
        assertNotNull(find(after, "Manual alarm"));
        assertEquals(1, list().getCount());
    }
}
