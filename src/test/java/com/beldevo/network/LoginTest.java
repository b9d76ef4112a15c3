/*
 * Robolectric UI tests that drive the home screen's Add device form against a local RecorderStub,
 * checking how recorders are saved, edited, reconnected and logged into. Each test gets a fresh
 * stub from startRecorder and a newly set-up MainViewActivity. startRecorder also aims the relay
 * and LAN discovery settings at the stub. Rebuilding the activity partway through a test is how
 * survival across a restart is checked. The static helpers find views by hint, text or class, tap
 * them with synthetic touches, and run the main looper in waitFor while the app's network threads
 * answer; PushConfigTest reuses several of them.
 */
package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.beldevo.skin.DropView;

import stubs.RecorderStub;
import unnamed.AppConfig;
import unnamed.DeviceInfo;
import unnamed.NatServerConfig;
import unnamed.RadarScanner;
import unnamed.SaveButton;

/**
 * Adding, editing and logging in to a recorder from the home's Add device entry, against
 * RecorderStub. The app's classes are instrumented so that their clock is Robolectric's (the 30 s
 * login timeout passes at once).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "unnamed")
public class LoginTest
{
    /**
     * Started anew for every test and closed in stop, so no test talks to another test's server.
     */
    private RecorderStub stub;
    private MainViewActivity activity;

    @Before
    public void start() throws Exception
    {
        // The stub is started before the activity is set up, so any connection the activity makes
        // on start already reaches it.
        stub = startRecorder();
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception
    {
        // Closing frees the stub's ports; a recorder that a test starts itself is closed by that
        // test.
        stub.close();
    }

    @Test
    public void addByAddressAndBySerialSavedAfterRestart() throws Exception
    {
        // The first device is entered by host and port, the second by serial number alone; the
        // serial one is reached through the relay that startRecorder pointed at the stub.
        fill(activity, "127.0.0.1:" + stub.port(), "Shop", "admin", "admin123");
        HelpTest.tap(activity, "Save");
        fill(activity, stub.serial, "Home", "admin", "admin123");
        HelpTest.tap(activity, "Save");
        // Saving a device by serial raises a dialog, which must be dismissed before the list is
        // checked.
        tapInDialog("Got it");
        // Devices are indexed in the order they were added: 0 is Shop and 1 is Home.
        waitFor(() -> device(0).online && device(1).online);
        assertEquals("N9A3K7Q2", device(1).serialNumber);
        assertEquals(4, device(0).channelCount);

        // With the stub closed, the recreated activity cannot log in again, so the names, address
        // and id checked below come from what was saved.
        stub.close();
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        assertNotNull(find("Shop"));
        assertNotNull(find("Home"));
        assertEquals("127.0.0.1:" + stub.port(), device(0).address);
        assertEquals("N9A3K7Q2", device(1).deviceId); // kept, before any login
    }

    @Test
    public void startConnectsTheCurrentHostOrWithAutomaticConnectionEverySavedDevice() throws Exception
    {
        // Records are written straight to the device manager, bypassing the form, to test what a
        // cold start does with them.
        AppConfig.deviceManager.addDeviceRecord("127.0.0.1:" + stub.port(), "Shop", "admin", "admin123");
        AppConfig.deviceManager.addDeviceRecord(stub.serial, "Home", "admin", "admin123");
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        waitFor(() -> device(1).online); // through the relay, slower than Shop's direct login
        // Without auto connect, only one device is brought online on start: the later-added Home
        // comes up while the directly addressed Shop stays offline.
        assertFalse(device(0).online);

        // Turning on autoConnect in the local_config preferences makes the next start connect
        // every saved device.
        RuntimeEnvironment.getApplication().getSharedPreferences("local_config", 0).edit().putBoolean("autoConnect", true).commit();
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        waitFor(() -> device(0).online && device(1).online);
    }

    @Test
    public void declaresTheNetworkAndStoragePermissions() throws Exception
    {
        // Reads the requested permissions from the manifest through the package manager;
        // containsAll also passes when other permissions are declared.
        String[] permissions = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(java.util.Arrays.asList(permissions).containsAll(java.util.Arrays.asList(
                android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }

    @Test
    public void editNameThenAddressAndPassword() throws Exception
    {
        fill(activity, "127.0.0.1:" + stub.port(), "Shop", "admin", "admin123");
        HelpTest.tap(activity, "Save");
        // Tapping a saved device's name reopens the form for editing that device.
        HelpTest.tap(activity, "Shop");
        type("Device name", "Office");
        HelpTest.tap(activity, "Save");
        assertNotNull(find("Office"));

        // A second recorder on its own port, whose admin password differs. A successful login
        // therefore shows that both the new address and the new password were used.
        RecorderStub other = new RecorderStub(0, 0);
        other.users.get("admin").password = "secret";
        HelpTest.tap(activity, "Office");
        type("Address or serial number", "127.0.0.1:" + other.port());
        type("Password", "secret");
        HelpTest.tap(activity, "Save");
        // The list must still hold exactly one entry, because editing replaces the record rather
        // than adding one.
        waitFor(() -> AppConfig.deviceManager.getDevices().size() == 1 && device(0).online);
        assertEquals("127.0.0.1:" + other.port(), device(0).address);
        // Rebuilding the activity checks that the new password was stored, not only kept in
        // memory.
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        assertEquals("secret", device(0).password);
        other.close();
    }

    @Test
    public void previewLogsInFirstAndShowsEachFailure() throws Exception
    {
        fill(activity, "127.0.0.1:" + stub.port(), "Shop", "admin", "wrong");
        // Preview tries a login before saving. Each failure below is reported by a toast and
        // leaves the form open for the next attempt.
        HelpTest.tap(activity, "Preview");
        waitForToast("Wrong user name or password");

        // A serial the stub does not know; the serial path raises the same dialog as in the first
        // test before the failure toast.
        type("Address or serial number", "UNKNOWN1");
        HelpTest.tap(activity, "Preview");
        tapInDialog("Got it");
        waitForToast("Unknown device");

        // Binding to port 0 and closing at once yields a port on which nothing listens, so the
        // connect is refused straight away.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        type("Address or serial number", "127.0.0.1:" + closed.getLocalPort());
        HelpTest.tap(activity, "Preview");
        waitForToast("Could not connect to the device");

        // This socket is bound with a backlog of 1 but never accepts, so the connection can
        // complete while no reply ever comes and only the login timeout ends the attempt.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            type("Address or serial number", "127.0.0.1:" + silent.getLocalPort());
            HelpTest.tap(activity, "Preview");
            // The short real sleep gives the network thread time to start its attempt before
            // virtual time is advanced.
            Thread.sleep(200);
            // At 29 of the 30 seconds the latest toast is still the refused-connection one. The
            // final second below reaches the limit exactly (29 s + 1 s = 30 s) and brings the
            // timeout message.
            ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
            assertEquals("Could not connect to the device", ShadowToast.getTextOfLatestToast());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            waitForToast("The connection timed out");
        }

        // With the right address and password, Preview both logs in and saves the device, and the
        // device then survives a restart.
        type("Address or serial number", "127.0.0.1:" + stub.port());
        type("Password", "admin123");
        HelpTest.tap(activity, "Preview");
        waitFor(() -> find("Shop") != null);
        assertTrue(device(0).online);
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        assertNotNull(find("Shop"));
    }

    @Test
    public void discoveryPicksARecorderIntoTheAddress()
    {
        HelpTest.tap(activity, "Add device");
        // The first DropView in the tree is the address field with its drop-down list.
        View drop = all(activity.getWindow().getDecorView(), DropView.class, 0);
        drop.performClick();
        // Discovered recorders are listed as the model followed by host:port in parentheses;
        // picking one writes only host:port into the field.
        String entry = stub.model + "(127.0.0.1:" + stub.port() + ")";
        waitFor(() -> find(popup(), entry) != null);
        clickRow(find(popup(), entry));
        assertEquals("127.0.0.1:" + stub.port(), ((DropView) drop).getText());
    }

    @Test
    public void qrCodePictureFillsTheFormOrOffersTheUrl() throws Exception
    {
        HelpTest.tap(activity, "Add device");
        // Index 1 selects the second SaveButton, which is the QR button on this form. The
        // assertions show that the sn tag fills the address field, the user tag fills the user
        // name, and the device name gets a default.
        pickQrPicture(activity, 1, "<sn>" + stub.serial + "</sn><user>guest</user><ip>127.0.0.1</ip><port>8000</port>");
        assertEquals(stub.serial, ((DropView) all(activity.getWindow().getDecorView(), DropView.class, 0)).getText());
        assertEquals("guest", field("User name").getText().toString());
        assertEquals("Device1", field("Device name").getText().toString());

        // A code that holds a URL instead offers to open it, and Open starts a VIEW intent
        // carrying that URL.
        pickQrPicture(activity, 1, "https://127.0.0.1/recorder");
        tapInDialog("Open");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://127.0.0.1/recorder", view.getDataString());
    }

    @Test
    public void hiddenPanelsSaveTheirSettings()
    {
        // Saving with an empty address and name plus one of AppConfig's fixed user and password
        // pairs opens a hidden settings panel instead of adding a device. Each pair used below
        // opens a different panel.
        fill(activity, "", "", AppConfig.natConfigUser, AppConfig.natConfigPassword);
        HelpTest.tap(activity, "Save");
        // The first panel lists relay servers, and choosing an entry sets NatServerConfig.host.
        clickRow(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "relay3.example:80"));
        assertEquals("relay3.example", NatServerConfig.host);

        // The next panel is a popup whose relay entry is edited by hand to a host:port value
        // before saving.
        type("User name", AppConfig.pushConfigUser);
        type("Password", AppConfig.pushConfigPassword);
        HelpTest.tap(activity, "Save");
        ((TextView) find(popup(), "relay3.example:80")).setText("127.0.0.1:7000");
        savePopup();
        // The network config panel and the custom server panel each have one edit field, the first
        // EditText in the popup.
        type("User name", AppConfig.networkConfigUser);
        type("Password", AppConfig.networkConfigPassword);
        HelpTest.tap(activity, "Save");
        ((TextView) all(popup(), android.widget.EditText.class, 0)).setText("net-1");
        savePopup();
        type("User name", AppConfig.serverConfigUser);
        type("Password", AppConfig.serverConfigPassword);
        HelpTest.tap(activity, "Save");
        ((TextView) all(popup(), android.widget.EditText.class, 0)).setText("127.0.0.1:9000");
        savePopup();

        // Clearing the statics before restarting proves that the values asserted below are read
        // back from storage on start.
        NatServerConfig.host = "";
        AppConfig.networkConfig = "";
        AppConfig.natServerAddress = "";
        activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        assertEquals("127.0.0.1:7000", NatServerConfig.host + ":" + NatServerConfig.port);
        assertEquals("relay3.example:80", AppConfig.natServerAddress);
        assertEquals("net-1", AppConfig.networkConfig);
        assertEquals("127.0.0.1:9000", AppConfig.customServerAddress);
    }

    @Test
    public void backKeyAndBackButtonLeave()
    {
        HelpTest.tap(activity, "Add device");
        // Both the system back key and the form's first SaveButton return to the home screen,
        // which is recognised by its Help entry.
        activity.onBackPressed();
        assertNotNull(find("Help"));
        HelpTest.tap(activity, "Add device");
        press(all(activity.getWindow().getDecorView(), SaveButton.class, 0));
        assertNotNull(find("Help"));
    }

    /** Opens Add device and fills the form. */
    static void fill(MainViewActivity activity, String address, String name, String user, String password)
    {
        HelpTest.tap(activity, "Add device");
        // Each input is located by its hint, so the order of these pairs does not matter.
        String[][] form = {{"Address or serial number", address}, {"Device name", name}, {"User name", user}, {"Password", password}};
        for (String[] field : form)
        {
            // byHint returns null when a hint is missing, so a changed hint fails here with a
            // NullPointerException.
            byHint(activity.getWindow().getDecorView(), field[0]).setText(field[1]);
        }
    }

    private void type(String hint, String text)
    {
        field(hint).setText(text);
    }

    private TextView field(String hint)
    {
        return byHint(activity.getWindow().getDecorView(), hint);
    }

    static TextView byHint(View view, String hint)
    {
        // String.valueOf turns a missing hint into the text "null" instead of throwing, so views
        // without a hint are simply skipped.
        if (view instanceof TextView && hint.equals(String.valueOf(((TextView) view).getHint())))
        {
            return (TextView) view;
        }
        // The search is depth first, and the first match in child order wins. The loop condition
        // ends at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            TextView found = byHint(((ViewGroup) view).getChildAt(i), hint);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The index-th view of this class, depth first. */
    static <T extends View> T all(View view, Class<T> type, int index)
    {
        // Every match is collected before indexing, so an index past the last match throws
        // IndexOutOfBoundsException.
        return all(view, type).get(index);
    }

    /** The views of this class, depth first. */
    static <T extends View> java.util.List<T> all(View view, Class<T> type)
    {
        java.util.List<T> found = new java.util.ArrayList<T>();
        // The root itself counts ahead of its children, which fixes the order that indices refer
        // to.
        if (type.isInstance(view))
        {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private View find(String text)
    {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View root, String text)
    {
        // A null root gives null rather than being passed to StartApp.find.
        return root == null ? null : StartApp.find(root, text);
    }

    static View popup()
    {
        // Idling first lets a popup that a click has just posted be shown before the latest one is
        // fetched.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the list row that holds view. */
    static void clickRow(View view)
    {
        // Climbs from a view inside a row until its parent is the ListView; the view reached is
        // the row itself, whose position performItemClick needs.
        while (!(view.getParent() instanceof ListView))
        {
            view = (View) view.getParent();
        }
        ListView list = (ListView) view.getParent();
        list.performItemClick(view, list.getPositionForView(view), 0);
    }

    private static void savePopup()
    {
        find(popup(), "Save").performClick();
    }

    static void tapInDialog(String text)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is looked up by its text in the latest dialog's window, and idling afterwards
        // runs whatever the click posted.
        View button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void press(View view)
    {
        // The point (1, 1) lies just inside the view's top-left corner, so the touch lands on the
        // view whatever its size.
        press(view, 1, 1);
    }

    /** A tap at (x, y) in view. */
    static void press(View view, float x, float y)
    {
        // Down and up share one timestamp, so the pair is read as a tap rather than a long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the QR button (the button-th SaveButton) and hands back a picture of a QR code holding text from the picker. */
    static void pickQrPicture(MainViewActivity activity, int button, String text) throws Exception
    {
        press(all(activity.getWindow().getDecorView(), SaveButton.class, button));
        // The button starts a picker for a result, and that request's intent is needed to deliver
        // the answer back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The code is drawn pixel by pixel into a 240 by 240 bitmap, black where the matrix bit is
        // set. It is then saved as a PNG, so the app decodes it from a file Uri like a picked
        // picture.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++)
        {
            for (int x = 0; x < 240; x++)
            {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // One virtual second lets the app load and decode the picture before the caller checks the
        // form.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Starts a RecorderStub and points the relay (NatServerConfig) and LAN discovery (RadarScanner) at it. */
    static RecorderStub startRecorder() throws java.io.IOException
    {
        // A first argument of 0 lets the stub pick a free port, which is read back through port().
        RecorderStub stub = new RecorderStub(0, 0);
        NatServerConfig.host = "127.0.0.1";
        NatServerConfig.port = stub.port();
        RadarScanner.probeHost = "127.0.0.1";
        RadarScanner.probePort = stub.discoveryPort();
        return stub;
    }

    /** Adds the device Shop at 127.0.0.1:port (admin, admin123) to the device list. */
    static DeviceInfo addShop(int port)
    {
        // No login happens here; callers connect the device afterwards.
        DeviceInfo shop = new DeviceInfo();
        shop.address = "127.0.0.1:" + port;
        shop.deviceName = "Shop";
        shop.userName = "admin";
        shop.password = "admin123";
        AppConfig.deviceManager.addDevice(shop);
        return shop;
    }

    private static DeviceInfo device(int index)
    {
        // Indexes the manager's live list, so callers must wait until the device they ask for has
        // been added.
        return AppConfig.deviceManager.getDevices().get(index);
    }

    static void waitForToast(String text)
    {
        // Only the latest toast counts, so a later toast hides an earlier one that was expected.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the network threads have made condition true (10 s at most). */
    static void waitFor(BooleanSupplier condition)
    {
        // 500 rounds with a 20 ms sleep bound the wait at about 10 s of real time. Each round
        // first runs the main looper, so results posted by network threads are delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            ShadowLooper.idleMainLooper();
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                // Restoring the flag makes every later sleep in the loop return at once, so the
                // remaining rounds only idle the looper.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop, so a condition met on the last round
        // passes and one never met fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
