/*
 * Switches one page between two lists in the same scroll area: the group list and, once a group is
 * tapped, its member ticks. openGroup decides which list refresh() draws. The back button returns
 * from the members to the groups before it leaves the page. Every edit changes
 * GlobalUnit.localConfig's group list in place, calls save() right away and redraws. initView must
 * run after the layout params are set, since all sizes come from them and from the screen size.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.MainViewActivity;

/**
 * The favourites editor: the favourite groups of GlobalUnit.localConfig, each shown as
 * "name(count)" with a Delete, and a row that adds a group. Tapping a group lists the saved
 * devices with a tick for each member; a tap adds or removes it. Every change is saved at once.
 */
public class LocalPreviewView extends ScrollContentLayout
{
    private OnClickReturnListener returnListener = null;
    private AlertDialog nameDialog = null;
    private TextView title = null;
    private ScrollContentLayout list = null;
    /** The group whose members are listed, or null for the group list. */
    private GroupInfo openGroup = null;
    /**
     * Page width and scaled sizes, fixed in initView; rows are placed at absolute offsets computed
     * from them.
     */
    private int width;
    private int rowHeight;
    private int margin;

    public LocalPreviewView(Context context, MainViewActivity activity)
    {
        super(context, activity);
    }

    /** Builds the page at its layout size and lists the groups. */
    public void initView()
    {
        width = getLayoutParams().width;
        // Heights scale by screen height over 1136 and the margin by width over 640; a design
        // height of 88 on a 1920-pixel tall screen, for instance, gives 148 pixels.
        int titleHeight = DesignSize.titleHeight * GlobalUnit.m_iScreenHeight / 1136;
        int backSize = DesignSize.backIconSize * GlobalUnit.m_iScreenHeight / 1136;
        rowHeight = DesignSize.rowHeight * GlobalUnit.m_iScreenHeight / 1136;
        margin = DesignSize.margin * GlobalUnit.m_iScreenWidth / 640;
        setBackgroundColor(getResources().getColor(R.color.common_background));
        title = createTextView(getContext(), this, "", getResources().getColor(R.color.common_title_text), GlobalUnit.textSizeTitle,
                Gravity.CENTER, width, titleHeight, 0, 0, 1);
        title.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        // The back target is wider than the icon by a margin on each side, so it is easier to hit.
        ScrollContentLayout back = addLayout(getContext(), this, backSize + margin * 2, titleHeight, 0, 0);
        addTextView(getContext(), back, "", backSize, backSize, margin, (titleHeight - backSize) / 2, 1)
                .setBackgroundResource(R.drawable.returnbtn_white);
        // Back first closes an open group to the group list; only from the group list does it
        // leave the page.
        back.setOnClickListener(v ->
        {
            if(openGroup != null)
            {
                refresh(true);
            }
            else if(returnListener != null)
            {
                returnListener.onClickReturn(this);
            }
        });
        ScrollView scroll = createScrollView(getContext(), this, width, getLayoutParams().height - titleHeight, 0, titleHeight, 0);
        list = addLayout(getContext(), scroll, width, 0, 0, 0);
        refresh(true);
    }

    /** Lists the groups again (toGroupList) or the members of the open group. */
    public void refresh(boolean toGroupList)
    {
        if(toGroupList)
        {
            openGroup = null;
        }
        // The whole list is rebuilt each time, so the rows always match the current groups and
        // members.
        list.removeAllViews();
        if(openGroup == null)
        {
            title.setText(getResources().getString(R.string.LiveView_Edit_Favorite_Group));
            for(final GroupInfo group : GlobalUnit.localConfig.getFavoriteGroups())
            {
                // The count shown is channelCount, which the member ticks keep equal to the number
                // of members.
                ScrollContentLayout row = addRow(group.groupName + "(" + group.channelCount + ")", v ->
                {
                    openGroup = group;
                    refresh(false);
                });
                TextView delete = addTextView(getContext(), row, getResources().getString(R.string.Help_Man_Delete),
                        width / 4, rowHeight - 1, width - width / 4 - margin, 0, 1);
                delete.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                delete.setTextColor(getResources().getColor(R.color.gesture_circle_error));
                delete.setOnClickListener(v ->
                {
                    GlobalUnit.localConfig.getFavoriteGroups().remove(group);
                    GlobalUnit.localConfig.save();
                    refresh(true);
                });
            }
            addRow(getResources().getString(R.string.Local_Favorite_New_Group), v -> showNameDialog());
            return;
        }
        title.setText(openGroup.groupName);
        // Lists every saved device; membership is tested by id, since members loaded from the
        // preferences are separate objects.
        for(final DeviceInfo device : GlobalUnit.localConfig.getDevices())
        {
            final CheckItemView tick = new CheckItemView(getContext());
            tick.setup("", 0);
            tick.setChecked(indexOf(device) >= 0);
            tick.setOnCheckChangeListener((view, id, checked) ->
            {
                if(checked)
                {
                    openGroup.devices.add(device);
                }
                else
                {
                    // Removing at the found index matches the member by id rather than relying on
                    // this device object being in the list.
                    openGroup.devices.remove(indexOf(device));
                }
                // Kept in step with the list so that the group row shows the new count.
                openGroup.channelCount = openGroup.devices.size();
                GlobalUnit.localConfig.save();
            });
            // A tap anywhere in the row is passed on to the tick.
            ScrollContentLayout row = addRow(device.deviceName, v -> tick.performClick());
            int side = rowHeight / 2;
            // The tick is a square half a row high, centred vertically, a margin from the right
            // edge; a rowHeight of 148 gives a 74-pixel square 37 pixels from the top.
            place(row, tick, side, side, width - margin - side, (rowHeight - side) / 2);
        }
    }

    public void setOnClickReturnListener(OnClickReturnListener listener)
    {
        returnListener = listener;
    }

    public void dismissPopups()
    {
        if(nameDialog != null)
        {
            nameDialog.dismiss();
        }
    }

    /** Index of device among the open group's members (by id), or -1. */
    private int indexOf(DeviceInfo device)
    {
        for(int i = 0; i < openGroup.devices.size(); i++)
        {
            if(openGroup.devices.get(i).deviceId.equals(device.deviceId))
            {
                return i;
            }
        }
        return -1;
    }

    private ScrollContentLayout addRow(String text, OnClickListener listener)
    {
        // Rows stack by count: the nth child starts at n * rowHeight, which is why refresh()
        // clears list before adding.
        ScrollContentLayout row = addLayout(getContext(), list, width, rowHeight, 0, list.getChildCount() * rowHeight);
        row.setBackgroundResource(R.drawable.cfg_btn_click);
        row.setOnClickListener(listener);
        createTextView(getContext(), row, text, getResources().getColor(R.color.common_text), GlobalUnit.textSizeNormal,
                Gravity.CENTER_VERTICAL, width - margin * 2, rowHeight - 1, margin, 0, 1);
        // A one-pixel line at the row's bottom; the text is rowHeight - 1 high to leave room for
        // it.
        addTextView(getContext(), row, "", width, 1, 0, rowHeight - 1, 1)
                .setBackgroundColor(getResources().getColor(R.color.common_line));
        return row;
    }

    /** Asks the new group's name; a non-empty name adds the group. */
    private void showNameDialog()
    {
        final EditText name = new EditText(getContext());
        name.setFilters(new InputFilter[] {new MaxLengthFilter(32)});
        nameDialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.Local_Favorite_New_Group))
                .setView(name)
                .setPositiveButton(android.R.string.ok, (d, which) ->
                {
                    // A blank or spaces-only name is ignored and the dialog just closes; duplicate
                    // names are allowed.
                    String text = name.getText().toString().trim();
                    if(!text.isEmpty())
                    {
                        GroupInfo group = new GroupInfo();
                        group.groupName = text;
                        // Appended at the end, so existing group indexes such as
                        // launchFavGroupIndex keep pointing at the same groups.
                        GlobalUnit.localConfig.getFavoriteGroups().add(group);
                        GlobalUnit.localConfig.save();
                        refresh(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
