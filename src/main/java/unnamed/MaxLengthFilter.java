/*
 * Android's length filter under a short name: text typed or pasted past max characters is cut off.
 */
package unnamed;

import android.text.InputFilter;

/** Caps the text of an input field at max characters. */
public class MaxLengthFilter extends InputFilter.LengthFilter
{
    public MaxLengthFilter(int max)
    {
        super(max);
    }
}
