package app.dialog;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Blocks input while the current text does not match a pattern built from the
 * number of integer and decimal digits. A negative numInt allows a leading minus.
 */
public final class DecimalInputFilter implements InputFilter {
	
	Pattern pattern;
	
    /**
     * 
     * @param numInt number of int digits, negative to allow a minus sign
     * @param numDec number of decimal digits
     */
    public DecimalInputFilter(int numInt, int numDec) {
        super();
        // Each limit is one less than its argument. For example, (5, 3) allows up to 4 integer
        // digits and 2 decimals.
        StringBuilder s = new StringBuilder(numInt<0? "-?[0-9]{0,": "[0-9]{0,");
        s.append((numInt<0? -numInt: numInt)-1);
        s.append("}+((\\.[0-9]{0,");
        s.append(numDec-1);
        s.append("})?)||(\\.)?");
        pattern = Pattern.compile(s.toString());
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The check runs on dest, the text before this edit. Returning "" drops the insertion, and
        // null keeps it.
        Matcher m = pattern.matcher(dest);
        if (!m.matches())
            return "";
        return null;
    }
}
