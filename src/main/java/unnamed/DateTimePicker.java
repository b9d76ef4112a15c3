/*
 * Builds a dialog from spinner-style date and time pickers and opens it at a given text moment
 * pulled into the allowed range. On OK it puts the picked fields together into one moment and
 * clamps it again. It then gives the text and the millis to the listener, whose answer decides
 * whether the dialog closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date and time choice in a dialog, between a first and a last moment. Moments are texts
 * "yyyy-MM-dd HH:mm:ss"; the seconds of a picked moment are 0.
 */
public class DateTimePicker
{
    public interface OnDateSelectListener
    {
        /** The chosen moment, as text and in milliseconds; true closes the picker. */
        boolean onDateSelected(String date, Long dateMillSeconds);
    }

    /**
     * One formatter parses the bounds and the start and also formats the result, so all of them
     * share one text form.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final Context context;
    private final OnDateSelectListener listener;
    private final long first;
    private final long last;
    private boolean timeVisible = true;

    public DateTimePicker(Context context, OnDateSelectListener listener, String first, String last)
    {
        this.context = context;
        this.listener = listener;
        // Bounds that can't be parsed fall back to the widest range: 0 for the first moment and
        // Long.MAX_VALUE for the last.
        this.first = parse(first, 0);
        this.last = parse(last, Long.MAX_VALUE);
    }

    /** With false only the date is chosen. */
    public void setTimeVisible(boolean visible)
    {
        timeVisible = visible;
    }

    /** Opens the picker at the moment text, placed on the screen by gravity (Gravity). */
    public void show(String text, int gravity)
    {
        final Calendar calendar = Calendar.getInstance();
        // A start text that can't be parsed opens at the first moment; a start after last opens at
        // last.
        calendar.setTimeInMillis(clamp(parse(text, first)));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Unstyled pickers are spinners: they fit a small screen, and no clock brings its own OK and Cancel.
        final DatePicker datePicker = new DatePicker(context, null, 0, 0);
        datePicker.setCalendarViewShown(false);
        datePicker.setMinDate(first);
        datePicker.setMaxDate(last);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(context, null, 0, 0);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        timePicker.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
        layout.addView(timePicker);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
        dialog.getWindow().setGravity(gravity);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The time picker is read even when hidden, so a date-only choice keeps the hour
                // and minute of the start moment.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute(), 0);
                // The pickers' min and max bound only the day, so the hour and minute could still
                // pass the limits; clamping keeps the result in range.
                long millis = clamp(calendar.getTimeInMillis());
                if (listener.onDateSelected(format.format(new Date(millis)), millis))
                {
                    dialog.dismiss();
                }
            }
        });
    }

    private long clamp(long millis)
    {
        return Math.max(first, Math.min(last, millis));
    }

    private long parse(String text, long fallback)
    {
        try
        {
            return format.parse(text).getTime();
        }
        catch (ParseException e)
        {
            return fallback;
        }
    }
}
