/*
 * Drives MainViewActivity's first run under Robolectric, with a fresh RecorderStub for each test
 * that is closed afterwards. start() sets the AppConfig flags that choose the first screen and
 * only then builds the activity, so a test that changes a flag must call restart() to see the
 * change. The tests walk through the agreement, the swiped GuidePager, restoring a backup,
 * entering a device by hand or by QR code, and the exit prompt. Most tests then rebuild the
 * activity to check what persisted. The helpers read GuideView's private backup tables by
 * reflection and find views by their text or hint.
 */
package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.RecorderStub;
import unnamed.AppConfig;
import unnamed.GuidePager;
import unnamed.GuideView;

/** The first run (GuideView) from the app's start, against RecorderStub. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest
{
    /**
     * Holds the recorder simulator for this test; its port() is part of every device address the
     * tests save or type.
     */
    private RecorderStub stub;
    /**
     * restart() replaces this, so find, type and field always search the newest activity's window.
     */
    private MainViewActivity activity;

    @Before
    public void start() throws Exception
    {
        stub = LoginTest.startRecorder();
        // AppConfig fields are static and outlive a test, so every flag the tests change is reset
        // here before the activity can read it.
        AppConfig.skipGuide = false;
        // With privacyFirst on and privacyAccepted off, the first screen is the privacy agreement,
        // as the first test asserts.
        AppConfig.privacyFirst = true;
        AppConfig.privacyAccepted = false;
        AppConfig.appName = "";
        AppConfig.multiBackup = false;
        // Built only after the flags are set, because the tests show that setup() picks the first
        // screen from them.
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
    }

    /** A row of the first run's table of backup files of other apps (GuideView.knownBackups or extraBackups). */
    private String[] backupRow(String table, int row) throws Exception
    {
        // GuideView keeps these tables private. The tests use column 0 as an app name and, in
        // extraBackups, column 1 as the text shown in the choice list and column 2 as a backup
        // file path.
        java.lang.reflect.Field field = GuideView.class.getDeclaredField(table);
        field.setAccessible(true);
        // Field.get throws NullPointerException if no GuideView is on screen, and the cast fails
        // if the field is not a String[][].
        return ((String[][]) field.get(LocalConfigTest.find(activity.getWindow().getDecorView(), GuideView.class)))[row];
    }

    @After
    public void stop() throws Exception
    {
        // JUnit runs this after every test, including a failed one, so each test's stub is closed.
        stub.close();
    }

    @Test
    public void firstRunShowsAgreementOrGuideThenLaterStartGoesHomeAndConnects()
    {
        // Before the agreement is answered the home, with its Help entry, must not be reachable.
        assertNotNull(find("Privacy policy"));
        assertNull(find("Help"));
        // The flag is read at start-up, so the change only shows in a rebuilt activity.
        AppConfig.privacyFirst = false;
        restart();
        assertNull(find("Privacy policy"));
        assertTrue(find("Fish eye name").isShown());

        HelpTest.tap(activity, "Skip");
        HelpTest.tap(activity, "Local settings");
        // The record is added straight to the device manager rather than through the form, and it
        // points at the stub. The rebuilt app must list it as Shop and connect on its own.
        AppConfig.deviceManager.addDeviceRecord("127.0.0.1:" + stub.port(), "Shop", "admin", "admin123");
        restart();
        assertNotNull(find("Shop"));
        // Index 0 is the only device, so online turning true shows that the connection made at
        // start-up reached the stub.
        LoginTest.waitFor(() -> AppConfig.deviceManager.getDevices().get(0).online);
    }

    @Test
    public void swipeSkipAndStartAsksTheAgreementThenAddDevice()
    {
        AppConfig.privacyFirst = false;
        restart();
        GuidePager pager = LoginTest.all(activity.getWindow().getDecorView(), GuidePager.class, 0);
        // The fractions are of the view's width. Going from 0.8 to 0.2 moves forward one page and
        // the reverse swipe moves back.
        swipe(pager, 0.8f, 0.2f);
        assertEquals(1, pager.getDisplayedChild());
        swipe(pager, 0.2f, 0.8f);
        assertEquals(0, pager.getDisplayedChild());
        // Skip from page 0 must land on index 2, the page that has Start.
        HelpTest.tap(activity, "Skip");
        assertEquals(2, pager.getDisplayedChild());
        // Start asks for the agreement because privacyAccepted is still false. Agreeing sets the
        // flag and opens the add-device form with its Preview button.
        HelpTest.tap(activity, "Start");
        HelpTest.tap(activity, "Agree");
        assertTrue(AppConfig.privacyAccepted);
        assertTrue(find("Preview").isShown());
    }

    @Test
    public void restoresThisAppsBackupOnce() throws Exception
    {
        // Taking the name from the first knownBackups row makes the file at
        // dataRoot/name+backupSuffix this app's own backup.
        AppConfig.appName = backupRow("knownBackups", 0)[0];
        File backup = new File(AppConfig.dataRoot + "/" + AppConfig.appName + AppConfig.backupSuffix);
        writeBackup(backup);
        // Agreeing triggers the restore. The file must then be gone, so a later start cannot
        // import it again, and the restart checks that Shop survives without the file.
        HelpTest.tap(activity, "Agree");
        assertNotNull(find("Shop"));
        assertFalse(backup.exists());
        LoginTest.waitFor(() -> AppConfig.deviceManager.getDevices().get(0).online);
        restart();
        assertNotNull(find("Shop"));
    }

    @Test
    public void offersTheSisterAppsBackup() throws Exception
    {
        String[] sister = backupRow("extraBackups", 0);
        AppConfig.appName = sister[0];
        // With multiBackup set, the backup in the extraBackups row is offered in a dialog, so the
        // file is written to that row's path.
        AppConfig.multiBackup = true;
        writeBackup(new File(sister[2]));
        HelpTest.tap(activity, "Agree");
        // The row is found by its display text in the newest dialog, and its grandparent is taken
        // to be the ListView. A different nesting of the row breaks this cast.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sister[1]);
        ListView list = (ListView) row.getParent().getParent();
        list.performItemClick(row, 0, 0);
        assertNotNull(find("Shop"));
        // Exactly one server shows the chosen backup was imported once.
        assertEquals(1, AppConfig.deviceManager.getServerCount());
        LoginTest.waitFor(() -> AppConfig.deviceManager.getDevices().get(0).online);
    }

    @Test
    public void withoutBackupPreviewLoginOfANewDeviceGoesHome()
    {
        HelpTest.tap(activity, "Agree");
        assertNull(LocalConfigTest.find(activity.getWindow().getDecorView(), unnamed.PrivacyView.class)); // answered, gone
        // Fields are found by their hint text, so renamed hints break these lookups.
        type("Address or serial number", "127.0.0.1:" + stub.port());
        type("Device name", "Shop");
        type("User name", "admin");
        type("Password", "admin123");
        HelpTest.tap(activity, "Preview");
        // Requiring exactly one server also catches the device being saved twice by Preview.
        LoginTest.waitFor(() -> AppConfig.deviceManager.getServerCount() == 1
                && AppConfig.deviceManager.getDevices().get(0).online);
        restart();
        assertNotNull(find("Shop"));
    }

    @Test
    public void qrCodeResultReachesTheAddDeviceForm() throws Exception
    {
        HelpTest.tap(activity, "Agree");
        // The QR text carries sn and user tags. A serial equal to the stub's must fill the form,
        // here its user name.
        LoginTest.pickQrPicture(activity, 0, "<sn>" + stub.serial + "</sn><user>guest</user>");
        assertEquals("guest", field("User name"));
        // A code with a non-numeric port must be refused without a crash and without overwriting
        // the user name from the first code.
        LoginTest.pickQrPicture(activity, 0, "<sn>other</sn><user>admin</user><port>eighty</port>"); // no crash, form kept
        assertEquals("guest", field("User name"));
        // A plain URL is not a device code. After Open is confirmed, the next started activity
        // must carry that URL as its data.
        LoginTest.pickQrPicture(activity, 0, "http://127.0.0.1/recorder");
        LoginTest.tapInDialog("Open");
        assertEquals("http://127.0.0.1/recorder", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backKeyAsksThenExitsTheApp()
    {
        HelpTest.tap(activity, "Agree");
        // Back on the home asks for confirmation. After OK the process is killed, and
        // ShadowProcess only records the kill, so the test run goes on.
        activity.onBackPressed();
        LoginTest.tapInDialog("OK");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void restart()
    {
        // The old activity is not finished. Statics such as AppConfig carry over, which the
        // persistence checks rely on.
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
    }

    private void writeBackup(File file) throws Exception
    {
        // mkdirs creates a data root or sister-app folder that does not exist yet.
        file.getParentFile().mkdirs();
        // A JSON array holding one device named Shop at the stub's address, which the restore
        // tests then look for.
        String record = "[{\"address\":\"127.0.0.1:" + stub.port() + "\",\"name\":\"Shop\",\"user\":\"admin\",\"password\":\"admin123\"}]";
        Files.write(file.toPath(), record.getBytes(StandardCharsets.UTF_8));
    }

    private static void swipe(View view, float fromX, float toX)
    {
        // All three events share one down time, so they form a single gesture. The move lands
        // halfway, for example at 0.5 of the width for a swipe from 0.8 to 0.2.
        long now = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, view.getWidth() * (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, view.getWidth() * toX, y, 0));
        // Runs the work posted to the main looper, so the page change is applied before the caller
        // reads getDisplayedChild.
        ShadowLooper.idleMainLooper();
    }

    private void type(String hint, String text)
    {
        LoginTest.byHint(activity.getWindow().getDecorView(), hint).setText(text);
    }

    private String field(String hint)
    {
        return LoginTest.byHint(activity.getWindow().getDecorView(), hint).getText().toString();
    }

    private View find(String text)
    {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View root, String text)
    {
        return StartApp.find(root, text);
    }
}
