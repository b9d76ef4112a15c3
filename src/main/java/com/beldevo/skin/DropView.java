package com.beldevo.skin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.SpinnerItem;

/**
 * A text field with a drop list: an optional icon on the left, the field, and an optional arrow on
 * the right. A tap beside the field opens or closes the list under it; the list shows the text of
 * the items given with setValues, and a tapped item goes to the ItemInterface.
 */
public class DropView extends AbsoluteLayout
{
    public interface OnShowPopupWindowListener
    {
        /** The list was opened (true) or closed again by a tap (false). */
        void onShowPopupWindow(boolean isShow);

        /** The list has gone, however it was closed. */
        void onDismiss();
    }

    public interface ItemInterface
    {
        void onItemClick(DropView dropView, BaseAdapter adapter, int position, long id);
    }

    private final EditText editText;
    private final int rowHeight;
    private final int visibleRows;
    private int dropWidth;
    private ArrayList<SpinnerItem> values = new ArrayList<SpinnerItem>();
    private PopupWindow popup;
    private OnShowPopupWindowListener popupListener;
    private ItemInterface itemInterface;

    private final BaseAdapter adapter = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            return values.size();
        }

        @Override
        public Object getItem(int position)
        {
            return values.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView row = convertView == null ? new TextView(getContext()) : (TextView) convertView;
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(rowHeight / 4, 0, 0, 0);
            row.setTextColor(editText.getCurrentTextColor());
            row.setText(values.get(position).text);
            return row;
        }
    };

    /**
     * @param dropWidth width of the list
     * @param arrowRes drawn at the right when arrowShown; 0 for none
     * @param visibleRows rows the list shows at once
     * @param iconRes drawn iconSize square at iconMargin from the left; 0 for none
     */
    public DropView(Context context, int width, int height, int dropWidth, int arrowRes, boolean arrowShown,
            int visibleRows, int textColor, int iconSize, int iconMargin, int iconRes)
    {
        super(context);
        this.rowHeight = height;
        this.visibleRows = visibleRows;
        this.dropWidth = dropWidth;
        int left = 0;
        if (iconRes != 0)
        {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            icon.setLayoutParams(new AbsoluteLayout.LayoutParams(iconSize, iconSize, iconMargin, (height - iconSize) / 2));
            addView(icon);
            left = iconSize + iconMargin * 3;
        }
        int arrowWidth = arrowShown && arrowRes != 0 ? height : 0;
        if (arrowWidth > 0)
        {
            ImageView arrow = new ImageView(context);
            arrow.setImageResource(arrowRes);
            arrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            arrow.setPadding(height / 4, height / 4, height / 4, height / 4);
            arrow.setLayoutParams(new AbsoluteLayout.LayoutParams(arrowWidth, height, width - arrowWidth, 0));
            addView(arrow);
        }
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setTextSize(AppConfig.textSizeNormal);
        editText.setTextColor(textColor);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setPadding(5, 0, 0, 0);
        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        editText.setLayoutParams(new AbsoluteLayout.LayoutParams(width - left - arrowWidth, height, left, 0));
        addView(editText);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                togglePopup();
            }
        });
    }

    public void setHint(String hint)
    {
        editText.setHint(hint);
    }

    /** The list shows these items; the list is kept, so refreshValues shows later changes to it. */
    public void setValues(ArrayList<SpinnerItem> values)
    {
        this.values = values;
        adapter.notifyDataSetChanged();
    }

    public void refreshValues(ArrayList<SpinnerItem> values)
    {
        setValues(values);
    }

    public void setShowTextColor(int color)
    {
        editText.setTextColor(color);
    }

    public void setOnShowPopupWindowListener(OnShowPopupWindowListener listener)
    {
        popupListener = listener;
    }

    public void setItemInterface(ItemInterface itemInterface)
    {
        this.itemInterface = itemInterface;
    }

    public void setText(String text)
    {
        editText.setText(text);
    }

    public String getText()
    {
        return editText.getText().toString();
    }

    /** Whether the user may type into the field. */
    public void setInputEnabled(boolean enabled)
    {
        editText.setEnabled(enabled);
    }

    public void focus()
    {
        editText.requestFocus();
    }

    public void setDropWidth(int width)
    {
        dropWidth = width;
    }

    public void dismissPopup()
    {
        if (popup != null)
        {
            popup.dismiss();
        }
    }

    private void togglePopup()
    {
        if (popup != null && popup.isShowing())
        {
            popup.dismiss();
            if (popupListener != null)
            {
                popupListener.onShowPopupWindow(false);
            }
            return;
        }
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                popup.dismiss();
                if (itemInterface != null)
                {
                    itemInterface.onItemClick(DropView.this, adapter, position, id);
                }
                if (itemListener != null)
                {
                    setSelectedValue(values.get(position).value);
                    itemListener.onItemSelected(DropView.this, adapter, position, id);
                }
            }
        });
        popup = new PopupWindow(list, dropWidth, rowHeight * visibleRows, true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                if (popupListener != null)
                {
                    popupListener.onDismiss();
                }
            }
        });
        if (popupListener != null)
        {
            popupListener.onShowPopupWindow(true);
        }
        popup.showAsDropDown(this);
    }

    // A picker of one value (AccountSettingsView): a tapped item becomes the chosen one, then goes to the ItemListener

    public interface ItemListener
    {
        void onItemSelected(DropView view, BaseAdapter adapter, int position, long id);
    }

    private ItemListener itemListener;
    private int selectedValue;

    public void setItemInterface(ItemListener listener)
    {
        itemListener = listener;
    }

    /** Chooses the item with this value and shows its text. */
    public void setSelectedValue(int value)
    {
        for (SpinnerItem item : values)
        {
            if (item.value == value)
            {
                selectedValue = value;
                editText.setText(item.text);
            }
        }
    }

    public int getSelectedValue()
    {
        return selectedValue;
    }
}
