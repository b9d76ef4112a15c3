/*
 * Adapts DialogSpinner for the face form. setItemInterface wraps the caller's listener in a
 * DialogSpinner.ItemInterface, so a selection reaches it with this spinner as its source and a
 * pick arrives as onItemClick. Selection and display text go through the base class's value-based
 * calls. show opens only once values exist, and showEmpty provides them by setting an empty list
 * first.
 */
package com.beldevo.facedetection;

import android.content.Context;
import android.widget.BaseAdapter;

import com.beldevo.skin.DialogSpinner;

import java.util.ArrayList;

import unnamed.SpinnerItem;

/**
 * The spinner rows of the face form (FaceFeatureView): a DialogSpinner whose entries are chosen by
 * their value, and whose listener hears this spinner.
 */
public class FaceDialogSpinner extends DialogSpinner
{
    public FaceDialogSpinner(Context context)
    {
        super(context);
    }

    public interface ItemInterface
    {
        /** The entry at position was chosen; viewId is the row's id. */
        void onItemSelected(FaceDialogSpinner spinner, BaseAdapter adapter, int position, int viewId);

        /** Comes after onItemSelected, once the list has closed. */
        void onItemClick(int position);
    }

    public void setItemInterface(final ItemInterface listener)
    {
        super.setItemInterface(new DialogSpinner.ItemInterface()
        {
            @Override
            public void onItemSelected(DialogSpinner dropDown, BaseAdapter adapter, int position, int viewId)
            {
                // Passes this object rather than dropDown, so the listener gets the
                // FaceDialogSpinner type without a cast.
                listener.onItemSelected(FaceDialogSpinner.this, adapter, position, viewId);
            }

            @Override
            public void onItemPicked(int position)
            {
                // The base class's onItemPicked reaches the face form's listener as onItemClick.
                listener.onItemClick(position);
            }

            // Taps on the spinner itself are dropped, because ItemInterface has no method for
            // them.
            @Override
            public void onSpinnerClick(int viewId)
            {
            }
        });
    }

    /** Chooses the entry with this value. */
    public void setSelectedId(int value)
    {
        selectByValue(value);
    }

    /** The chosen entry's value, -1 when none is chosen. */
    public int getSelectedId()
    {
        return getSelectedValue();
    }

    public void setDisplayText(String text)
    {
        setValueText(text);
    }

    /** Opens the list once it has values (setValues); before that a tap opens nothing. */
    @Override
    public void show()
    {
        if (getValues() != null)
        {
            super.show();
        }
    }

    /** Opens the list with no entries. */
    public void showEmpty()
    {
        // An empty list is not null, so the guard in show() passes and the list opens with no
        // rows.
        setValues(new ArrayList<SpinnerItem>());
        show();
    }
}
