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
        int mDecimalDigits = 1;
        int mIntegerDigits = 6;

        StringBuilder nig = new StringBuilder();

        nig.append( "[0-9]{0," );
        nig.append( mIntegerDigits );
        // Accepts up to six integer digits with at most one decimal digit, an empty string, or a
        // lone ".": "123456.7" matches, "1234567" does not.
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
        // Tests the field's current text before the edit; "" drops the new input and null accepts
        // it unchanged.
        Matcher matcher = pattern.matcher( modifiers );

        if ( !matcher.matches() )
        {
            return "";
        }

        return null;
    }
}
