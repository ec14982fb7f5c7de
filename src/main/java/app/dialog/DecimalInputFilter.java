package app.dialog;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Blocks input that would make the text not match a pattern built from the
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
        // For example, (5, 3) allows up to 5 integer digits and 3 decimals.
        StringBuilder s = new StringBuilder(numInt<0? "-?[0-9]{0,": "[0-9]{0,");
        s.append(numInt<0? -numInt: numInt);
        s.append("}+((\\.[0-9]{0,");
        s.append(numDec);
        s.append("})?)||(\\.)?");
        pattern = Pattern.compile(s.toString());
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The check runs on the text as it would be after this edit. Returning "" drops the
        // insertion, and null keeps it.
        StringBuilder result = new StringBuilder();
        result.append(dest, 0, dstart);
        result.append(source, start, end);
        result.append(dest, dend, dest.length());
        Matcher m = pattern.matcher(result);
        if (!m.matches())
            return "";
        return null;
    }
}
