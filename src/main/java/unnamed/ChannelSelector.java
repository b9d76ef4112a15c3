/*
 * Lays out one CheckItemView per channel in a fixed grid and reads or sets their checked state by
 * channel index. The caller sizes the view from getChannelViewHeight, since the grid's height
 * depends on its row count.
 */
package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

import java.util.HashMap;
import java.util.Map;

/** A grid of check boxes, one per channel (0-based, labelled from 1), columns to a row. */
public class ChannelSelector extends AbsoluteLayout
{
    private final CheckItemView[] boxes;
    private final int rowHeight;
    private final int columns;

    public ChannelSelector(Context context, int columns, int channelCount, int width)
    {
        super(context);
        boxes = new CheckItemView[channelCount];
        this.columns = columns;
        // Design height times screenHeight / 1136, multiplied first so integer division loses
        // less.
        rowHeight = LayoutConstants.checkHeight * AppConfig.screenHeight / 1136;
        int cellWidth = width / columns;
        for (int i = 0; i < channelCount; i++)
        {
            boxes[i] = new CheckItemView(context);
            boxes[i].setup(String.valueOf(i + 1), 0);
            // Each box takes four fifths of its cell, leaving a gap. E.g. 4 columns over 600 px
            // make cells 150 wide with boxes 120 wide, and index 4 (label "5") sits at x 0 of the
            // second row.
            boxes[i].setLayoutParams(new AbsoluteLayout.LayoutParams(cellWidth * 4 / 5, rowHeight * 4 / 5,
                    i % columns * cellWidth, i / columns * rowHeight));
            addView(boxes[i]);
        }
    }

    /** Height of all rows. */
    public int getChannelViewHeight()
    {
        // Rounds the row count up: 10 channels in 4 columns make 3 rows.
        return (boxes.length + columns - 1) / columns * rowHeight;
    }

    /** Ticks each channel of the map as it says. */
    public void setSelectedList(HashMap<Integer, Boolean> selected)
    {
        for (Map.Entry<Integer, Boolean> entry : selected.entrySet())
        {
            // Keys are used directly as box indexes, so a key outside 0 to channelCount - 1 throws
            // ArrayIndexOutOfBoundsException. setChecked calls no listener, so no change events
            // are raised.
            setChecked(entry.getKey(), entry.getValue());
        }
    }

    public void setChecked(int channel, boolean checked)
    {
        boxes[channel].setChecked(checked);
    }

    public boolean isChecked(int channel)
    {
        return boxes[channel].isChecked();
    }
}
