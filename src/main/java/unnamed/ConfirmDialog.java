/*
 * Wraps a platform alert dialog that asks yes or no, and resizes its window once it is shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;

/** A yes/no question in a dialog of a given size; exactly one of the listener's answers comes. */
public class ConfirmDialog
{
    private final Context context;

    public ConfirmDialog(Context context, MainViewActivity activity)
    {
        this.context = context;
    }

    public interface OnResultListener
    {
        void onCancel();

        void onConfirm();
    }

    /** Shows message in a width x height (px) dialog; back or a tap outside answers onCancel. */
    public void show(final OnResultListener listener, int width, int height, String message)
    {
        // Every way of closing maps to exactly one listener call: OK to onConfirm; Cancel, back or
        // a tap outside to onCancel.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onConfirm())
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel())
                .setOnCancelListener(d -> listener.onCancel())
                .show();
        // The size is set after show() because a dialog window's layout is applied only once it is
        // displayed.
        dialog.getWindow().setLayout(width, height);
    }
}
