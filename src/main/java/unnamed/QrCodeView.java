/*
 * Decodes a QR code from a picture the user picks rather than from a live camera. startCamera sets
 * the picking flag and launches the picker, and the host activity hands the result back through
 * onActivityResult. That method clears the flag and lets decode turn the picture into pixels for
 * ZXing's QR reader. The flag ties the two calls together, so a result that arrives after
 * stopCamera or release, or a second delivery of the same result, is dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.beldevo.network.MainViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code for its owner screen. There is no camera frame here: startCamera asks the
 * system picker for a picture of the code, and the picked picture, handed back through
 * onActivityResult, is decoded with ZXing. The text goes to AppConfig.qrCodeResult, and the owner
 * hears onQrCodeResult: 1 read, 0 no code in the picture, 2 no picture chosen.
 */
public class QrCodeView extends ScrollContentLayout
{
    /**
     * Request code that marks the picker's result; onActivityResult ignores results that carry any
     * other code.
     */
    public static final int REQUEST_PICK_PICTURE = 0x5152;

    /**
     * Screen told of the outcome through onQrCodeResult with 0, 1 or 2.
     */
    private final ScrollContentLayout owner;
    /**
     * True from startCamera until a result is handled or stopCamera runs; onActivityResult acts
     * only while it is set.
     */
    private boolean picking;

    public QrCodeView(Context context, ScrollContentLayout owner, MainViewActivity activity)
    {
        super(context, activity);
        this.owner = owner;
    }

    public void init()
    {
        setBackgroundColor(Color.BLACK);
    }

    /** Opens the picker; the activity hosting this view must hand its result to onActivityResult. */
    public void startCamera()
    {
        picking = true;
        // ACTION_GET_CONTENT with an image MIME type lets any picker app return a content Uri of a
        // picture. The cast on the next line requires this view's context to be an Activity.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ((Activity) getContext()).startActivityForResult(pick, REQUEST_PICK_PICTURE);
    }

    /** A picture picked after this is ignored. */
    public void stopCamera()
    {
        picking = false;
    }

    @Override
    public void release()
    {
        super.release();
        // Clearing picking here means a picture chosen after the screen has gone is never decoded
        // or reported.
        stopCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_PICK_PICTURE || !picking)
        {
            return;
        }
        // Cleared before decoding, so a duplicate delivery of the same result falls into the early
        // return above.
        picking = false;
        // A cancelled picker, missing intent data or a result without a Uri all report 2, meaning
        // no picture was chosen.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
        {
            owner.onQrCodeResult(2);
            return;
        }
        String text = decode(data.getData());
        if (text == null)
        {
            owner.onQrCodeResult(0);
            return;
        }
        // The text is stored before the owner is told, so the owner's onQrCodeResult(1) can
        // already read AppConfig.qrCodeResult.
        AppConfig.qrCodeResult = text;
        owner.onQrCodeResult(1);
    }

    /** The text of the QR code in the picture, or null. */
    private String decode(Uri picture)
    {
        // try-with-resources closes the stream on every path, including when decoding throws.
        try (InputStream in = getContext().getContentResolver().openInputStream(picture))
        {
            // decodeStream returns null for data it cannot read as an image, which is reported
            // like a picture without a code.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
            {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // getPixels fills one ARGB int per pixel, row after row with a stride of w, the layout
            // RGBLuminanceSource takes; a 1000 x 800 picture needs 800000 ints.
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            // TRY_HARDER makes ZXing spend more effort searching the whole picture instead of
            // stopping early.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            // When no code can be read, QRCodeReader throws a ReaderException, which the catch
            // turns into null and so into result 0.
            return new QRCodeReader().decode(image, hints).getText();
        }
        catch (IOException | ReaderException e)
        {
            Logger.info("QR code not read: " + e);
            return null;
        }
    }
}
