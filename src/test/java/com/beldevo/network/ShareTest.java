/*
 * Drives the share sheet WXEntryActivity by starting it with an Intent carrying the same extras
 * the push inbox uses, then tapping target icons and inspecting the Intent the sheet starts. open
 * first sets up and pauses MainViewActivity, so the sheet always sits over a running app. share
 * finds a target by its label and clicks the icon beside it. picture writes a small PNG for image
 * shares. Other tests cover target choices that persist between opens, clearing notifications on
 * resume, the gesture lock when the app returns to the foreground (including the device-login
 * escape), and cancel. AppConfig.showExtraShare is static and is reset after each test so it does
 * not carry over.
 */
package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ameta.eyeincloud.R;
import com.beldevo.superliveplus.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import stubs.RecorderStub;
import unnamed.AppConfig;
import unnamed.GesturePasswordView;
import unnamed.GlobalUnit;
import unnamed.LoginLayout;
import unnamed.SaveButton;
import unnamed.StringEncoder;
import unnamed.CheckItemView;

/** The share sheet, started by an Intent with its extras as the push inbox starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
    @After
    public void reset()
    {
        AppConfig.showExtraShare = false;
    }

    /** Starts the app, then the share sheet over it with share_type and the extras given as name, value pairs. */
    static ActivityController<WXEntryActivity> open(int type, String... extras)
    {
        // Pausing leaves the app in the background state the sheet starts from.
        Robolectric.buildActivity(MainViewActivity.class).setup().pause();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("share_type", type);
        // Extras are read in pairs, so callers pass an even count; an odd count would make
        // extras[i + 1] throw.
        for (int i = 0; i < extras.length; i += 2)
        {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        // Idling runs work the sheet posted during setup before tests look up its views.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Taps the icon above the label text and returns the Intent the sheet started. */
    static Intent share(Activity activity, String label)
    {
        View text = StartApp.find(activity.getWindow().getDecorView(), label);
        assertNotNull("no " + label, text);
        ((ViewGroup) text.getParent()).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // With nothing started this is null, as the missing-app case below relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String picture() throws Exception
    {
        // Every call overwrites the same snap.png in the app's files directory.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "snap.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void shareImageToEachTarget() throws Exception
    {
        AppConfig.showExtraShare = true;
        // the media store keeps what the sheet gives it for WhatsApp
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
        String path = picture();
        WXEntryActivity activity = open(1, "share_image_path", path).get();
        Uri file = Uri.fromFile(new File(path));
        String[][] targets = {{"Twitter", "com.twitter.android"}, {"Facebook", "com.facebook.katana"}};
        for (String[] target : targets)
        {
            Intent sent = share(activity, target[0]);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("image/*", sent.getType());
            assertEquals(target[1], sent.getPackage());
            assertEquals(file, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        Intent whatsApp = share(activity, "WhatsApp");
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("content", ((Uri) whatsApp.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share(activity, "WeChat").getComponent().getClassName());
        assertEquals("com.tencent.mobileqq", share(activity, "QQ").getComponent().getPackageName());
        // The Email target wraps its Intent in EXTRA_INTENT; the image stays the original file.
        Intent mail = share(activity, "Email").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file, mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checks on, started activities must resolve, so the target app counts as
        // missing: nothing starts and the install toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(share(activity, "Twitter"));
        assertEquals(activity.getString(R.string.WXEntry_Install_App), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareLinkAndText()
    {
        // Link type 2 puts description and URL together in the text, "See " + the URL; the title
        // is not part of it.
        WXEntryActivity link = open(2, "share_title", "Alarm", "share_description", "See ", "share_url", "http://127.0.0.1/a").get();
        Intent sent = share(link, "Facebook");
        assertEquals("text/plain", sent.getType());
        assertEquals("See http://127.0.0.1/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        Intent mail = share(link, "Email").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("See http://127.0.0.1/a", mail.getStringExtra(Intent.EXTRA_TEXT));

        WXEntryActivity text = open(4, "share_text", "Hello").get();
        assertEquals("Hello", share(text, "WhatsApp").getStringExtra(Intent.EXTRA_TEXT));
        mail = share(text, "Email").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareMaskedImageWithPreviewThenBack() throws Exception
    {
        String source = picture();
        // Type 5 shows a help overlay over a preview of the image.
        WXEntryActivity activity = open(5, "share_mask_path", source).get();
        View decor = activity.getWindow().getDecorView();
        assertTrue(StartApp.find(decor, activity.getString(R.string.Help_Live_Enter_Image_View)).isShown());
        // Sharing writes a masked copy at a new path.
        File masked = new File(((Uri) share(activity, "Twitter").getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(masked.exists());
        assertNotEquals(source, masked.getAbsolutePath());

        View back = decor.findViewById(1);
        assertTrue(back instanceof ImageView && ((ImageView) back).getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        // The back view is pressed by raw touch events rather than performClick. It finishes with
        // right_out and deletes the masked copy.
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
        assertTrue(activity.isFinishing());
        assertFalse(masked.exists());
        assertEquals(R.anim.right_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void chosenTargetsAreSavedForTheNextOpen()
    {
        // The path "x" names no file, which is enough here since no image is sent.
        WXEntryActivity activity = open(1, "share_image_path", "x").get();
        share(activity, "More");
        View decor = activity.getWindow().getDecorView();
        ViewGroup root = (ViewGroup) activity.findViewById(1);
        // The last child of the view with id 1 lists the targets. In each row, child 2 is the
        // check box, and it starts checked.
        ViewGroup row = (ViewGroup) StartApp.find(root.getChildAt(root.getChildCount() - 1), "Facebook").getParent();
        CheckItemView check = (CheckItemView) row.getChildAt(2);
        assertTrue(check.isChecked());
        check.performClick();
        // Saving with the view of id 2 removes the unchecked target at once and keeps it hidden on
        // the next open.
        decor.findViewById(2).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(StartApp.find(decor, "Facebook"));
        activity.finish();

        WXEntryActivity next = open(1, "share_image_path", "x").get();
        assertNull(StartApp.find(next.getWindow().getDecorView(), "Facebook"));
        assertNotNull(StartApp.find(next.getWindow().getDecorView(), "Twitter"));
    }

    @Test
    public void notificationsClearedOnResume()
    {
        ActivityController<WXEntryActivity> controller = open(1, "share_image_path", "x");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted while paused must be gone after resume.
        controller.pause();
        manager.notify(1, new Notification());
        assertEquals(1, shadowOf(manager).size());
        controller.resume();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void gestureLockWhenTheAppComesBack()
    {
        ActivityController<WXEntryActivity> controller = open(1, "share_image_path", "x");
        GlobalUnit.localConfig.setGesturePassword(new StringEncoder().encode("1236", ""));
        GlobalUnit.gesturePasswordEnabled = true;
        // Resume alone shows no lock. The lock appears only on the ACTION_FOREGROUND broadcast.
        controller.pause().resume();
        assertNull(LocalConfigTest.find(controller.get().getWindow().getDecorView(), GesturePasswordView.class));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppStatusService.ACTION_FOREGROUND)); // a second after onResume
        ShadowLooper.idleMainLooper();
        View lock = LocalConfigTest.find(controller.get().getWindow().getDecorView(), GesturePasswordView.class);
        assertTrue(lock.isShown());
        // A wrong pattern shows the mismatch text, and the test waits a second before drawing the
        // right one.
        LocalConfigTest.draw(lock, "1235");
        assertNotNull(StartApp.find(lock, "The patterns differ, draw it again"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        LocalConfigTest.draw(lock, "1236");
        assertFalse(lock.isShown());
    }

    @Test
    public void gestureLockGuardsTheAppAtStartAndBackInTheForeground()
    {
        // A pattern saved in preferences before start locks the app at start and again on the next
        // foreground broadcast.
        RuntimeEnvironment.getApplication().getSharedPreferences("local_config", 0).edit()
                .putString("gesturePassword", new StringEncoder().encode("1236", "")).commit();
        ActivityController<MainViewActivity> controller = Robolectric.buildActivity(MainViewActivity.class).setup();
        View lock = LocalConfigTest.find(controller.get().getWindow().getDecorView(), GesturePasswordView.class);
        assertTrue(lock.isShown());
        LocalConfigTest.draw(lock, "1236");
        assertFalse(lock.isShown());
        controller.pause().resume();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppStatusService.ACTION_FOREGROUND));
        ShadowLooper.idleMainLooper();
        assertTrue(lock.isShown());
    }

    @Test
    public void forgottenPatternDeviceLoginClearsTheLock() throws Exception
    {
        RecorderStub stub = LoginTest.startRecorder();
        try
        {
            ActivityController<WXEntryActivity> controller = open(1, "share_image_path", "x");
            LoginTest.addShop(stub.port());
            GlobalUnit.localConfig.setGesturePassword(new StringEncoder().encode("1236", ""));
            GlobalUnit.gesturePasswordEnabled = true;
            controller.pause();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppStatusService.ACTION_FOREGROUND));
            ShadowLooper.idleMainLooper();
            controller.resume();
            View lock = LocalConfigTest.find(controller.get().getWindow().getDecorView(), GesturePasswordView.class);
            // "Device login" opens a login form inside the lock. The SaveButton leaves it, and
            // reopening it must not stack a second form.
            View link = StartApp.find(lock, "Device login");
            link.performClick();
            ShadowLooper.idleMainLooper();
            assertNull(StartApp.find(lock, "Add device")); // the form keeps its own title
            LoginTest.press(LoginTest.all(lock, SaveButton.class, 0)); // back
            assertNull(LocalConfigTest.find(lock, LoginLayout.class));
            link.performClick();
            ShadowLooper.idleMainLooper();
            // A press where the link was lands on the form, so still exactly one form.
            LoginTest.press(lock, link.getLeft() + 1, link.getTop() + 1); // the form takes the touch
            assertEquals(1, LoginTest.all(lock, LoginLayout.class).size());
            LoginTest.byHint(lock, "Address or serial number").setText("127.0.0.1:" + stub.port());
            LoginTest.byHint(lock, "User name").setText("admin");
            LoginTest.byHint(lock, "Password").setText("admin123");
            View button = StartApp.find(lock, "Log in");
            // The label itself is not clickable, so the loop climbs to its first clickable
            // ancestor.
            while(!button.isClickable())
            {
                button = (View) button.getParent();
            }
            button.performClick();
            // A successful device login hides the lock, turns the gesture lock off and clears the
            // saved pattern.
            LoginTest.waitFor(() -> !lock.isShown());
            assertFalse(GlobalUnit.gesturePasswordEnabled);
            assertEquals("", GlobalUnit.localConfig.getGesturePassword());
        }
        finally
        {
            stub.close();
        }
    }

    @Test
    public void cancelClosesTheSheet()
    {
        WXEntryActivity activity = open(1, "share_image_path", "x").get();
        // Cancel finishes with RESULT_CANCELED and the push_up_out exit animation.
        StartApp.find(activity.getWindow().getDecorView(), "Cancel").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(R.anim.push_up_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
