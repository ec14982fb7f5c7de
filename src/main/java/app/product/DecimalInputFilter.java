package app.product;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DecimalInputFilter implements InputFilter
{
    Pattern pattern;

    public DecimalInputFilter()
    {
        int mDecimalDigits = 2;
        int mIntegerDigits = 7;

        StringBuilder regex = new StringBuilder();

        regex.append( "[0-9]{0," );
        regex.append( mIntegerDigits );
        // Accepts up to seven integer digits with at most two decimal digits, an empty string, or a
        // lone ".": "1234567.89" matches, "12345678" does not.
        regex.append( "}+((\\.[0-9]{0," );
        regex.append( mDecimalDigits );
        regex.append( "})?)||(\\" );
        regex.append( "." );
        regex.append( ")?" );

        pattern = Pattern.compile( regex.toString() );
    }

    @Override
    public final CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
    {
        // Tests the field's text as it would be after the edit; "" drops the new input and null accepts
        // it unchanged.
        Matcher matcher = pattern.matcher( new StringBuilder( dest ).replace( dstart, dend, source.subSequence( start, end ).toString() ) );

        if ( !matcher.matches() )
        {
            return "";
        }

        return null;
    }
}
