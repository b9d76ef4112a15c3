/*
 * Keeps at most one dialog and one busy indicator per screen: each show first dismisses the one
 * held in its field. The many confirm variants funnel into a few builders that differ in what the
 * second button does. Button answers return to the owning ScrollContentLayout through
 * onDialogResult or onDialogButton, with the id the caller passed in.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * A screen's toasts and dialogs: short messages, a busy indicator, and confirm dialogs whose OK
 * answers the screen's onDialogResult with the id the dialog was shown with.
 */
public class ToastUtils
{
    /**
     * Supplies the Context and receives every button answer.
     */
    private final ScrollContentLayout owner;
    /**
     * The only dialog tracked; each show replaces it after dismissing the old one.
     */
    private Dialog dialog = null;
    private ProgressDialog progress = null;

    public ToastUtils(ScrollContentLayout owner)
    {
        this.owner = owner;
    }

    public void showMessage(String text)
    {
        Toast.makeText(owner.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** A modal busy indicator, until hideProgress. */
    public void showProgress()
    {
        // Dismisses any indicator already shown, so two never stack.
        hideProgress();
        // Indeterminate and not cancelable, so the back key does not close it and only
        // hideProgress does.
        progress = ProgressDialog.show(owner.getContext(), null, null, true, false);
    }

    public void hideProgress()
    {
        if(progress != null)
        {
            progress.dismiss();
            // Cleared so that a second hide does nothing.
            progress = null;
        }
    }

    /** Asks for confirmation; OK calls the screen's onDialogResult(id), cancel only closes. */
    public void showConfirmDialog(String message, String okText, String cancelText, final int id)
    {
        dismissDialog();
        dialog = new AlertDialog.Builder(owner.getContext())
                .setMessage(message)
                .setPositiveButton(okText, (d, which) -> owner.onDialogResult(id))
                .setNegativeButton(cancelText, null)
                .show();
    }

    public void dismissDialog()
    {
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** OK answers the screen's onDialogResult(id), Cancel its onDialogButton(id); flag (-1 in the callers) is not read. */
    public void showConfirmDialog(String message, int id, int flag)
    {
        // Uses the platform's own OK and Cancel labels.
        showConfirmDialog(message, id, owner.getContext().getString(android.R.string.ok),
                owner.getContext().getString(android.R.string.cancel));
    }

    /** okText answers the screen's onDialogResult(id), otherText its onDialogButton(id). */
    public void showConfirmDialog(String message, int id, String okText, String otherText)
    {
        dismissDialog();
        dialog = new AlertDialog.Builder(owner.getContext())
                .setMessage(message)
                .setPositiveButton(okText, (d, which) -> owner.onDialogResult(id))
                .setNegativeButton(otherText, (d, which) -> owner.onDialogButton(id))
                .show();
    }

    /** showConfirmDialog with okText and Cancel. */
    public void showConfirm(String message, String okText, int id)
    {
        // Uses the (message, okText, cancelText, id) overload, so Cancel here only closes, unlike
        // the (message, id, ...) forms where Cancel calls onDialogButton.
        showConfirmDialog(message, okText, owner.getContext().getString(android.R.string.cancel), id);
    }

    /** A question whose action button calls the screen's onDialogButton(id); cancel only closes. */
    public void showChoiceDialog(String message, String actionText, String cancelText, final int id)
    {
        dismissDialog();
        dialog = new AlertDialog.Builder(owner.getContext())
                .setMessage(message)
                .setPositiveButton(actionText, (d, which) -> owner.onDialogButton(id))
                .setNegativeButton(cancelText, null)
                .show();
    }

    /** showConfirmDialog with OK and Cancel (AccountSettingsView's form). */
    public void showConfirm(String message, int id, int flag)
    {
        // Same as showConfirmDialog(message, id, flag), so Cancel calls onDialogButton(id).
        showConfirmDialog(message, id, flag);
    }

    // Device information (DeviceInfoView)
    public void dismiss()
    {
        dismissDialog();
    }

    /** A question whose OK calls the screen's onDialogResult(id). */
    public void showPrompt(String message, int id)
    {
        // Passes -1 as flag, like the other callers; Cancel calls onDialogButton(id).
        showConfirmDialog(message, id, -1);
    }

    // The push inbox (PushMessageLayout)
    /** The busy indicator with a message, until dismissLoading. */
    public void showLoading(String message)
    {
        // showProgress creates the dialog first, so progress is not null when the message is set.
        showProgress();
        progress.setMessage(message);
    }

    public void dismissLoading()
    {
        hideProgress();
    }

    /** showConfirmDialog with OK and Cancel. */
    public void showConfirm(String message, int id)
    {
        showConfirmDialog(message, id, -1);
    }
}
