/*
 * Decodes a local file on the calling thread and sets it straight into an ImageView; the singleton
 * keeps no cache. Listener is declared here for other code's picture loads and is not used by
 * display.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Shows local pictures in ImageViews. */
public class ImageLoader
{
    /** Hears a picture load (PushEvent.loadImage); code 0: loaded. */
    public interface Listener
    {
        void onImageProgress(int result, String imageId, int progress);

        void onImageLoaded(int code, String imageId, FaceProtocol.ImageData data);
    }

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance()
    {
        return instance;
    }

    /** Shows the picture of a "file://" uri in target. */
    public void display(String uri, ImageView target)
    {
        // Strips the scheme so BitmapFactory gets a plain path; a string without it is taken as a
        // path already.
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        target.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
