/*
 * Builds the push inbox rows from a private copy of the messages, each a horizontal strip whose
 * text fills the list's width and whose Delete button sits past it, off screen until the row is
 * scrolled. Rows are recycled: getView reuses a view it built earlier, resets its scroll, and
 * rebinds text, style and the delete click, which reports action 259 with the message id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ameta.eyeincloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the push inbox's list (com.beldevo.push.PushSliderList): each message's kind, device
 * and channel, and time, bold while unread; past the row's width a Delete button, which a swipe
 * to the left brings in.
 */
public class PushMessageAdapter extends BaseAdapter
{
    /** What a row asks for: action 256 live view, 257 playback, 258 details, 259 delete. */
    public interface ActionListener
    {
        void onItemAction(View v, int position, int action, String messageId);
    }

    private final Context context;
    private final int width;
    private final int itemHeight;
    private final ActionListener listener;
    private ArrayList<PushMessage> messages;

    public PushMessageAdapter(Context context, List<PushMessage> messages, int width, int itemHeight, ActionListener listener)
    {
        this.context = context;
        this.width = width;
        this.itemHeight = itemHeight;
        this.listener = listener;
        // Copied so later changes to the caller's list don't alter what is shown before
        // setMessages.
        this.messages = new ArrayList<PushMessage>(messages);
    }

    /** Shows a copy of messages: the caller goes on changing its list. */
    public void setMessages(List<PushMessage> messages)
    {
        this.messages = new ArrayList<PushMessage>(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return messages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they shift when messages are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled view is one this method built, so the cast and child indexes hold.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null)
        {
            row = new LinearLayout(context);
            row.setLayoutParams(new AbsListView.LayoutParams(width, itemHeight));
            TextView text = new TextView(context);
            text.setLayoutParams(new LinearLayout.LayoutParams(width, itemHeight));
            text.setGravity(Gravity.CENTER_VERTICAL);
            // Padding scales gapSize from a 640-wide design to the screen: a gap of 10 on a 1280
            // screen gives 20.
            int padding = LayoutConstants.gapSize * AppConfig.screenWidth / 640;
            text.setPadding(padding, 0, padding, 0);
            text.setTextSize(AppConfig.textSize);
            row.addView(text);
            Button delete = new Button(context);
            // Button width is one and a half row heights, 120 for an 80 row.
            delete.setLayoutParams(new LinearLayout.LayoutParams(itemHeight * 3 / 2, itemHeight));
            delete.setText(R.string.Help_Man_Delete);
            delete.setPadding(0, 0, 0, 0);
            // Not focusable, so the row's own clicks still reach the list.
            delete.setFocusable(false);
            row.addView(delete);
        }
        final PushMessage message = messages.get(position);
        // A recycled row may have been left swiped open, so it is scrolled back to hide Delete.
        row.scrollTo(0, 0);
        TextView text = (TextView) row.getChildAt(0);
        text.setText(NatServerConfig.buildTitle(context, message.type.trim(), message.content, message.params) + "\n"
                + NatServerConfig.buildChannelName(context, message) + "   "
                + TimeFormatter.format(context, LoginUtils.parseTime(message.time)));
        text.setTypeface(null, message.read ? Typeface.NORMAL : Typeface.BOLD);
        text.setTextColor(context.getResources().getColor(message.read ? R.color.common_text_right : R.color.common_text));
        // Set on every bind because the recycled button must report this row's position and id.
        row.getChildAt(1).setOnClickListener(v -> listener.onItemAction(v, position, 259, message.id));
        return row;
    }
}
