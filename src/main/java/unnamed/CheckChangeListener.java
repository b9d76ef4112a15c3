/*
 * Called after a tap has flipped the state, with the new value; CheckItemView.setChecked never
 * calls it.
 */
package unnamed;

/** The user toggled a CheckItemView; id is the view's id. */
public interface CheckChangeListener
{
    void onCheckChanged(CheckItemView view, int id, boolean checked);
}
