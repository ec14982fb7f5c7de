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

        StringBuilder nig = new StringBuilder();

        nig.append( "[0-9]{0," );
        nig.append( mIntegerDigits );
        // Accepts up to seven integer digits with at most two decimal digits, an empty string, or a
        // lone ".": "1234567.89" matches, "12345678" does not.
        nig.append( "}+((\\.[0-9]{0," );
        nig.append( mDecimalDigits );
        nig.append( "})?)||(\\" );
        nig.append( "." );
        nig.append( ")?" );

        pattern = Pattern.compile( nig.toString() );
    }

    @Override
    public final CharSequence filter( CharSequence source, int startIndex, int endIndex, Spanned modifiers, int inspectionIndex, int start )
    {
        // Tests the field's text as it would be after the edit; "" drops the new input and null accepts
        // it unchanged.
        Matcher matcher = pattern.matcher( new StringBuilder( modifiers ).replace( inspectionIndex, start, source.subSequence( startIndex, endIndex ).toString() ) );

        if ( !matcher.matches() )
        {
            return "";
        }

        return null;
    }
}
