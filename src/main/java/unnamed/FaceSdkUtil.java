/*
 * Reads a picture the user chose into static state that the face form reads afterwards. load keeps
 * the picture's bytes and pixel size, and getImageData and getDpi return those of the last
 * successful load.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** The face picture that the face form (FaceFeatureView) sends: its bytes and its size in pixels. */
public class FaceSdkUtil
{
    private static byte[] imageData = new byte[0];
    private static int[] dpi = {0, 0};

    /**
     * Takes the picture at uri. A file that is no picture is taken too, with the size -1 x -1 (the
     * recorder judges it). False if it can't be read.
     */
    public static boolean load(Context context, Uri uri)
    {
        try (InputStream in = context.getContentResolver().openInputStream(uri))
        {
            // If reading fails, the assignment never happens, so the previous picture and size
            // remain.
            imageData = in.readAllBytes();
        }
        catch (IOException | RuntimeException e)
        {
            Logger.info("face picture not read: " + e);
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no bitmap is built. For bytes that are not a picture,
        // outWidth and outHeight stay -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        dpi = new int[] {options.outWidth, options.outHeight};
        return true;
    }

    public static byte[] getImageData()
    {
        return imageData;
    }

    /** Width and height of the picture. */
    public static int[] getDpi()
    {
        // Returns the stored array itself, not a copy.
        return dpi;
    }
}
