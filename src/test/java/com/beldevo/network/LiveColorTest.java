/*
 * Opens the image colour panel of a device saved against RecorderStub and checks how slider drags,
 * Default, Save and leaving change the stub's two colour words. liveColor is what the recorder
 * shows and savedColor is what it keeps. Each packs four components, one per byte, with brightness
 * in the top byte and colour tone in the lowest, as the start value and its comment show. Drags
 * change only liveColor until Save, and leaving without saving must copy savedColor back. The last
 * test rotates the configuration and checks the panel's absolute layout.
 */
package com.beldevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.RecorderStub;
import unnamed.AppConfig;
import unnamed.DeviceInfo;
import unnamed.RemoteSeekBar;

/** The Image colour panel (LiveColorView) of a saved recorder's first channel, against RecorderStub. */
@RunWith(RobolectricTestRunner.class)
public class LiveColorTest
{
    private RecorderStub stub;
    /**
     * Kept so that turn() can pass configuration changes to the same running activity.
     */
    private ActivityController<MainViewActivity> controller;
    private MainViewActivity activity;

    @Before
    public void start() throws Exception
    {
        stub = LoginTest.startRecorder();
        // Both words start equal, so any later difference between them comes from the panel.
        stub.liveColor[0] = stub.savedColor[0] = 0x1E283C0A; // 30, 40, 60, 10
        controller = Robolectric.buildActivity(MainViewActivity.class).setup();
        activity = controller.get();
        DeviceInfo shop = LoginTest.addShop(stub.port());
        activity.reconnectDevices();
        // The panel needs a live connection, so the device must be online before the main view is
        // shown.
        LoginTest.waitFor(() -> shop.online);
        activity.showMainView("", 2);
    }

    @After
    public void stop() throws Exception
    {
        stub.close();
    }

    @Test
    public void openShowsTheRecordersColourAndRanges()
    {
        open("30");
        assertNotNull(find("Brightness"));
        // Brightness spans 0 to 100 on the slider.
        assertEquals(100, bar().getMax());
    }

    @Test
    public void chooseAComponentAndDragPreviews()
    {
        open("30");
        // Pressing view 0x104 must switch the slider to Contrast and show the recorder's 40, the
        // second byte.
        LoginTest.press(activity.findViewById(0x104));
        assertNotNull(find("Contrast"));
        assertNotNull(find("40"));
        // Colour tone has the smaller range, with a maximum of 50.
        LoginTest.press(activity.findViewById(0x106));
        assertNotNull(find("Color tone"));
        assertEquals(50, bar().getMax());
        drag();
        // Dragging to the end raises the lowest byte from 10 (0x0A) to 50 (0x32) and leaves the
        // others alone. savedColor keeps 0x0A because nothing was saved.
        LoginTest.waitFor(() -> stub.liveColor[0] == 0x1E283C32);
        assertEquals(0x1E283C0A, stub.savedColor[0]);
    }

    @Test
    public void defaultRestoresAndSaveKeeps()
    {
        open("30");
        HelpTest.tap(activity, "Default");
        LoginTest.waitFor(() -> find("50") != null);
        // Default gives 50 for the first three components and 25 for tone, and it writes that
        // value to savedColor as well.
        assertEquals(0x32323219, stub.savedColor[0]);
        drag();
        HelpTest.tap(activity, "Save");
        // The drag moves brightness to 100 (0x64) and Save must copy it into the top byte of
        // savedColor.
        LoginTest.waitFor(() -> stub.savedColor[0] == 0x64323219);
        activity.onBackPressed();
        // Reopening must show the saved 100, so the value outlasts leaving the panel.
        open("100");
    }

    @Test
    public void leavingWithoutSavingRestoresTheSavedColour() throws Exception
    {
        open("30");
        drag();
        // Brightness dragged to 100 reaches liveColor only.
        LoginTest.waitFor(() -> stub.liveColor[0] == 0x64283C0A);
        activity.onBackPressed();
        // Back without Save must restore liveColor to the saved 30 and return to the page that
        // shows Add device.
        LoginTest.waitFor(() -> stub.liveColor[0] == 0x1E283C0A);
        assertNotNull(find("Add device"));
        open("30");
        // Closing the stub while the panel is open must drop the app back to the page with Add
        // device.
        stub.close();
        LoginTest.waitFor(() -> find("Add device") != null);
    }

    @Test
    public void landscapeStacksTheButtonsBesideAnUprightSlider()
    {
        open("30");
        turn("+land");
        // In landscape the slider stands upright and view 0x103 sits above 0x106 at the same x. In
        // portrait the two views share a y and sit side by side.
        assertTrue(bar().getHeight() > bar().getWidth());
        assertEquals(place(0x103).x, place(0x106).x);
        assertTrue(place(0x103).y < place(0x106).y);
        turn("port");
        assertTrue(bar().getWidth() > bar().getHeight());
        assertEquals(place(0x103).y, place(0x106).y);
        assertTrue(place(0x103).x < place(0x106).x);
    }

    /** Taps the device's Image colour entry and waits for the brightness the recorder reports. */
    private void open(String brightness)
    {
        HelpTest.tap(activity, "Color");
        LoginTest.waitFor(() -> find(brightness) != null && bar().getMax() > 0);
    }

    /** Drags the slider's thumb to its end. */
    private void drag()
    {
        RemoteSeekBar bar = bar();
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Starting at mid-width and ending at the full width puts the thumb at the slider's
        // maximum. All events share one time.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
    }

    private void turn(String qualifiers)
    {
        // '+land' adds landscape to the current qualifiers, while 'port' sets the qualifiers anew.
        // configurationChange then delivers the new configuration to the running activity.
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private AbsoluteLayout.LayoutParams place(int id)
    {
        // The cast needs the view's parent to be an AbsoluteLayout, whose x and y are compared
        // directly.
        return (AbsoluteLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
    }

    private RemoteSeekBar bar()
    {
        return LoginTest.all(activity.getWindow().getDecorView(), RemoteSeekBar.class, 0);
    }

    private View find(String text)
    {
        return StartApp.find(activity.getWindow().getDecorView(), text);
    }
}
