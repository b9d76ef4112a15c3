/*
 * Builds a row of six equal-width hex entry fields with dash labels between them. It converts
 * between each field and a byte value, using a 1-based index.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An editor of a MAC address: six fields of two hex digits, joined by "-". */
public class macEditorType extends LinearLayout
{
    private final EditText[] fields = new EditText[6];

    public macEditorType(Context context)
    {
        super(context);
        for (int i = 0; i < fields.length; i++)
        {
            // A dash goes before every field but the first, giving five dashes for six fields.
            if (i > 0)
            {
                TextView dash = new TextView(context);
                dash.setText("-");
                addView(dash, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            fields[i] = new EditText(context);
            fields[i].setSingleLine();
            fields[i].setGravity(Gravity.CENTER);
            fields[i].setPadding(0, 0, 0, 0);
            fields[i].setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefABCDEF"));
            fields[i].setFilters(new InputFilter[] {new InputFilter.LengthFilter(2)});
            // Width 0 with weight 1 splits the row equally among the six fields, while each dash
            // takes only its own width.
            addView(fields[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Whether the fields can be edited. */
    public void setMyEnable(boolean enabled)
    {
        for (EditText field : fields)
        {
            field.setEnabled(enabled);
        }
    }

    /** @param index 1 to 6; value a byte (a negative one is taken as unsigned) */
    public void setValue(int index, int value)
    {
        // Masking maps a signed byte to 0-255: -1 becomes 255 and shows as "FF". An index outside
        // 1-6 overruns the array.
        fields[index - 1].setText(String.format("%02X", value & 0xff));
    }

    /** @return the byte at index 1 to 6, 0 to 255 (an empty field is 0) */
    public int getValue(int index)
    {
        String text = fields[index - 1].getText().toString();
        // The text is read as hex, so "0a" gives 10 and "FF" gives 255; an empty field counts as
        // 0.
        return text.isEmpty() ? 0 : Integer.parseInt(text, 16);
    }
}
