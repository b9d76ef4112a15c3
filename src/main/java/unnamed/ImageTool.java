/*
 * Makes a shareable copy of a picture: decode it, redraw it at the chosen size, paint a darkened
 * band with the app name right-aligned, and save the result as a JPEG. Every failure along the way
 * returns null instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ameta.eyeincloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures made for sharing. */
public class ImageTool
{
    /**
     * Writes a copy of the picture at srcPath with the app's mask on it: a translucent band along
     * the bottom that carries the app's name.
     *
     * @param keepAspect true keeps the picture's size; false stretches it to the screen
     * @return the path of the new file in AppConfig.dataDir (the caller deletes it), or null
     */
    public String applyMask(Context context, String srcPath, boolean keepAspect)
    {
        Bitmap source = srcPath == null ? null : BitmapFactory.decodeFile(srcPath);
        if (source == null || !AppConfig.prepareFile(""))
        {
            return null;
        }
        // With keepAspect false the picture is stretched to the screen size, so its proportions
        // change unless they already match the screen.
        int width = keepAspect ? source.getWidth() : AppConfig.screenWidth;
        int height = keepAspect ? source.getHeight() : AppConfig.screenHeight;
        Bitmap masked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(masked);
        canvas.drawBitmap(Bitmap.createScaledBitmap(source, width, height, true), 0, 0, null);
        // Example: a result 1136 pixels tall gets a 113-pixel band and 56.5-pixel text, with the
        // baseline about 37.7 pixels above the bottom and the text ending 56.5 pixels from the
        // right edge; max(…, 1) keeps at least a one-pixel band on tiny pictures.
        int band = Math.max(height / 10, 1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x80000000);
        canvas.drawRect(0, height - band, width, height, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(band / 2f);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(context.getString(R.string.app_name), width - band / 2f, height - band / 3f, paint);
        // The millisecond time in the name keeps successive copies apart.
        File file = new File(AppConfig.dataDir + "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            masked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        catch (IOException e)
        {
            // A write failure returns null like the other failures.
            return null;
        }
        return file.getAbsolutePath();
    }
}
