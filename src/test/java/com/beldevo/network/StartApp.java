/*
 * Builds and resumes MainViewActivity under Robolectric, then either stays on the first screen or
 * clicks the entry that find matches by text. It then runs the main looper and hands the decor
 * view to print for the texts and to a Bitmap for the PNG; find and print walk the same view tree
 * recursively.
 */
package com.beldevo.network;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app under Robolectric, its host here. It starts
 * MainViewActivity, taps the home entry given by -Dopen=TEXT if any, prints the texts on the screen
 * and writes a screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        MainViewActivity activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        String open = System.getProperty("open", "");
        if(!open.isEmpty())
        {
            View entry = find(activity.getWindow().getDecorView(), open);
            // The TextView that carries the text is often not clickable itself, so the click goes
            // to its nearest clickable ancestor, such as the row that holds it.
            while(entry != null && !entry.isClickable())
            {
                entry = (View) entry.getParent();
            }
            // Null here means find matched no TextView whose whole text equals the property.
            if(entry == null)
            {
                throw new IllegalArgumentException("no home entry " + open);
            }
            entry.performClick();
        }
        // Runs the tasks queued on the main looper, so the screen opened by the click is in place
        // before printing and drawing.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Spaces become underscores, so -Dopen="Device information" writes Device_information.png,
        // and no property writes home.png.
        File file = new File("target/screens/" + (open.isEmpty() ? "home" : open.replace(' ', '_')) + ".png");
        // Creates target/screens when it does not exist yet, so the first run can open the file.
        file.getParentFile().mkdirs();
        try(FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /**
     * Depth first, in child order: returns the first TextView whose full text equals text exactly
     * and case-sensitively, or null.
     */
    static View find(View view, String text)
    {
        if(view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return view;
        }
        for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if(found != null)
            {
                return found;
            }
        }
        return null;
    }

    static void print(View view)
    {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts inside hidden
        // or gone containers are never printed.
        if(view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if(view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(((TextView) view).getText());
        }
        for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
