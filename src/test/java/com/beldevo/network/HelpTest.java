/*
 * Opens Help from the home, moves into topics and sub-topics, and steps back out with the back key
 * until the home returns with back enabled. The file also holds tap, the helper the package's
 * other tests use to press a view by its visible text.
 */
package com.beldevo.network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import unnamed.HelpPageView;

@RunWith(RobolectricTestRunner.class)
public class HelpTest
{
    /** Taps the visible entry with this text (or its clickable parent). */
    static void tap(MainViewActivity activity, String text)
    {
        View view = StartApp.find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        // The text often sits in a child of the clickable row, so the loop climbs through the
        // parents until one accepts clicks.
        while(!view.isClickable())
        {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work posted by the click so the caller's next check sees its effect.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void helpMenuTopicSubmenuAndBackHome()
    {
        MainViewActivity activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        tap(activity, "Help");
        // Later lookups search only under the content frame, which shows the current help page.
        View help = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        assertNotNull(StartApp.find(help, "Messages"));

        tap(activity, "Messages");
        // The expected texts come from string resources, so the checks follow the resource file
        // rather than fixed English.
        assertTrue(StartApp.find(help, activity.getString(com.ameta.eyeincloud.R.string.Notify_Msg_Delete_Single_Msg)).isShown());
        activity.onBackPressed();
        assertTrue(StartApp.find(help, "Push settings").isShown());

        tap(activity, "File manager");
        tap(activity, activity.getString(com.ameta.eyeincloud.R.string.Help_File_Manager_List));
        assertTrue(StartApp.find(help, activity.getString(com.ameta.eyeincloud.R.string.File_Instant_Search_File)).isShown());
        activity.onBackPressed();
        assertTrue(StartApp.find(help, "File manager").isShown());
        activity.onBackPressed();
        activity.onBackPressed();
        // The two further backs leave Help. The one-second idle also runs work delayed by up to a
        // second before the checks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(StartApp.find(activity.getWindow().getDecorView(), "Live view"));
        // backEnabled being true shows that back handling has returned to the home.
        assertTrue(activity.backEnabled);
    }
}
