/*
 * Decodes a weighted-item barcode. It first verifies the input's EAN-style check digit, then takes
 * the first configured pattern in AppSettings.codeNames that fits the input. Following that
 * pattern, it pulls out an item symbol, a quantity and a price. decode is the only method that
 * fills the fields, so the getters reflect the latest call. The Context from the first constructor
 * is used only to show the optional result message; it is not parceled, so an instance rebuilt
 * from a Parcel holds a null context.
 */
package pl.sj.mph.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

public class KodWagowy implements ExportColumnNames, Parcelable {
    String code;
    String symbol;
    double quantity;
    double price;
    /**
     * Input position where symbol collection started, set by the first 'p' or 'P' in the pattern;
     * 'p' moves it past leading zeros.
     */
    int startIndex;
    /**
     * decode's result from the last call whose check digit passed; calls that fail the check leave
     * it unchanged.
     */
    int digitCount;

    Context context;

    /**
     * All result fields stay empty until decode runs.
     */
    public KodWagowy(Context context) {
        this.context=context;
    }

    public final String getSymbol() {
        return symbol;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final int getDigitCount() { return digitCount; }


    /**
     * Returns how many characters went into symbol; 0 means no weight code was recognised. A
     * non-zero usewu also shows the outcome to the user.
     */
    public final int decode( int usewu, String k )
    {
        int i, j, ln;
        int flag;
        int digits;
        StringBuffer acCode = new StringBuffer();
        StringBuffer msg = new StringBuffer();
        StringBuffer dest = new StringBuffer();

        msg.append(k);
        this.code = null;
        symbol = null;
        quantity = 0;
        price = 0;
        startIndex = 0;
        ln = msg.toString().length();

        // EAN check digit: the code is cut at '#', any other non-digit rejects it
        flag = 0;
        // Inputs of 7 characters or fewer, or inputs left with 7 or fewer after the '#' cut, skip
        // the check and end with digits 0.
        if ( ln > 7 )
        {
            boolean valid = true;
            for ( i = 0; i < ln; i++ ) {
                if ( msg.toString().charAt( i ) >= '0' && msg.toString().charAt( i ) <= '9' )
                    continue;
                if ( msg.toString().charAt( i ) == '#' ) {
                    msg.delete(i, msg.toString().length());
                    ln = i;
                } else
                    valid = false;
                break;
            }

            if ( valid && ln > 7 ) {
                int sum = 0;
                // j indexes the check digit. The first loop sums the digits at j-1, j-3, ... and
                // triples the sum; the second adds those at j-2, j-4, .... For 96385074:
                // (7+5+3+9)*3 = 72, then 72+0+8+6 = 86, and (10 - 6) % 10 = 4 matches the last
                // digit.
                j = ln - 1;
                for ( i = j; i > 0; i -= 2 )
                    sum += msg.toString().charAt(i - 1) - '0';
                sum *= 3;
                while ( true )
                {
                    ln -= 2;
                    if ( ln <= 0 )
                        break;
                    sum += msg.toString().charAt(ln - 1) - '0';
                }
                if ( msg.toString().charAt(j) == (10 - sum % 10) % 10 + '0' )
                    flag = 1;
            }
        }

        // If the check fails, only the resets at the top remain: code and symbol stay null,
        // quantity and price stay 0, and digitCount keeps its previous value.
        if ( flag == 1 )
        {
            // first non-empty pattern whose fixed digits and length match the code
            int found = 0;
            for ( i = 0; i < AppSettings.codeCount; i++ )
            {
                if ( AppSettings.codeNames[i].toString().length() == 0 )
                    continue;
                flag = 1;
                for ( j = 0; j < AppSettings.codeNames[i].toString().length(); j++ )
                {
                    if (Character.isDigit(AppSettings.codeNames[i].toString().charAt(j)) ) {
                        if ( j >= msg.length() || AppSettings.codeNames[i].toString().charAt(j) != msg.charAt(j) )
                        {
                            flag = 0;
                            break;
                        }
                    }
                }
                if ( flag == 0 )
                    continue;
                if ( msg.length() != AppSettings.codeNames[i].toString().length() )
                    continue;
                // found is 1-based so that 0 can mean no match. Only pattern digits must equal the
                // input; letters accept any digit, provided the lengths are equal.
                found = i + 1;
                break;
            }

            int start, n;
            double dPrice, dSum;
            if ( found != 0 )
            {
                double lmx = 0, lmi1 = 0, lmi2 = 0, lnx = 0;
                long lni1 = 1, lni2 = 1;
                int started = 0, xFound = 0, verify = 0;
                digits = 0;
                start = 0;
                n = 0;
                i = found - 1;
                for ( j = 0; j < AppSettings.codeNames[i].toString().length() && j < msg.toString().length(); j++ )
                {
                    if ( AppSettings.codeNames[i].toString().charAt(j) == 0x70 ) // p
                    {
                        // Each leading '0' under 'p' resets digits and the code read so far and
                        // moves start, so start ends at the first non-zero 'p' digit.
                        if ( started == 0 ) {
                            start = j;
                            digits = 0;
                            acCode.setLength(0);
                            if (msg.toString().charAt(j) != '0')
                                started = 1;
                        }
                        digits++;
                        acCode.append(msg.toString().charAt(j));
                    }
                    else if ( AppSettings.codeNames[i].toString().charAt(j) == 0x50 ) // P
                    {
                        // 'P' fixes start at its first position and keeps leading zeros, unlike
                        // 'p'.
                        if ( started == 0 ) {
                            start = j;
                            digits = 0;
                            acCode.setLength(0);
                            started = 1;
                        }
                        digits++;
                        acCode.append(msg.toString().charAt(j));
                    }
                    else
                        if ( Character.isDigit(AppSettings.codeNames[i].toString().charAt(j)) ) {
                            digits++;
                            acCode.append(msg.toString().charAt(j));
                        }

                    if( AppSettings.codeNames[i].toString().charAt(j) == 0x78 ) // x
                    {
                        digits++;
                        acCode.append(msg.toString().charAt(j));
                    }

                    // Digits under 'X' are skipped until the first non-'0' under an 'X'; from then
                    // on every 'X' digit is kept. Unlike 'p', the skipped zeros do not reset start
                    // or the symbol collected so far.
                    if( AppSettings.codeNames[i].toString().charAt(j) == 0x58 && msg.toString().charAt(j) != 0x30 ) // X
                        xFound = 1;
                    if( AppSettings.codeNames[i].toString().charAt(j) == 0x58 && xFound == 1 )
                    {
                        digits++;
                        acCode.append(msg.toString().charAt(j));
                    }

                    if ( AppSettings.codeNames[i].toString().charAt(j) == 0x69 ) { // i
                        dest.append(msg.charAt(j));
                        lmi1 = lmi1 * 10 + msg.toString().charAt(j) - '0';
                        lni1 *= 10;
                    }
                    if ( AppSettings.codeNames[i].toString().charAt(j) == 0x63 ) { // c
                        dest.append(msg.charAt(j));
                        lmi2 = lmi2 * 10 + msg.toString().charAt(j) - '0';
                        lni2 *= 10;
                    }
                    if ( AppSettings.codeNames[i].toString().charAt(j) == 0x49 ) { // I
                        dest.append(msg.charAt(j));
                        lmx = lmx * 10 + msg.toString().charAt(j) - '0';
                    }
                    if ( AppSettings.codeNames[i].toString().charAt(j) == 0x43 ) { // C
                        dest.append(msg.charAt(j));
                        lnx = lnx * 10 + msg.toString().charAt(j) - '0';
                    }
                    if ( AppSettings.codeNames[i].toString().charAt(j) == 0x3f )  // ?
                        n++;
                    // 'v' drops the I/i/C/c digits gathered before it and stores its own digit
                    // first, so dest ends as the v digit followed by the I/i/C/c digits after it.
                    if ( AppSettings.codeNames[i].toString().charAt(j) == 0x76 ) { // v
                        dest.setLength(0);
                        dest.append(msg.charAt(j));
                        verify = 1;
                    }
                }
                // Quantity is held in thousandths and price in ten-thousandths. Pattern IIiii over
                // 01234 gives lmx 1, lmi1 234, lni1 1000, so dPrice = 234 + 1000 = 1234 and
                // quantity 1.234. Pattern CCcc over 1299 gives dSum = 9900 + 120000 = 129900 and
                // price 12.99.
                dPrice = lmi1 * 1000 / lni1 + lmx * 1000;
                dSum = lmi2 * 10000 / lni2 + lnx * 10000;
                acCode.delete( digits, acCode.toString().length() );

                if ( verify != 0 ) {
                    // the 'v' digit must equal the check digit of the digits read after it
                    String rest = dest.substring(1);
                    int[][] weights = {{0, 5, 1, 6, 2, 7, 3, 8, 4, 9}, {0, 2, 4, 6, 8, 9, 1, 3, 5, 7},
                            {0, 5, 9, 4, 8, 3, 7, 2, 6, 1}};
                    int total = 0;
                    for ( int m = 0; m < rest.length(); m++ ) {
                        int digit = rest.charAt(m) - '0';
                        if ( digit >= 0 && digit < 10 )
                            total += weights[m % 3][digit];
                    }
                    // Each digit after the v digit is weighted by row m % 3 of the table. The
                    // expected v digit is the index in the third row holding 10 - total % 10, or 0
                    // when that is 10, since no entry holds 10. A mismatch sets digits to 0, so
                    // the call reports no code.
                    int target = 10 - total % 10;
                    int check = 0;
                    while ( check < 10 && weights[2][check] != target )
                        check++;
                    if ( check == 10 )
                        check = 0;
                    if ( check != dest.charAt(0) - '0' )
                        digits = 0;
                }
            }
            else {
                // No pattern fitted: everything is zeroed, and symbol will be stored as an empty
                // string.
                dSum = 0;
                dPrice = 0;
                digits = 0;
                start = 0;
                n = 0;
            }

            // A result with no symbol characters, or with no quantity, no price and no '?'
            // position, is cleared to zero.
            if ( digits == 0 || ( ( dPrice == 0 ) && ( dSum == 0 ) && ( n == 0 ) ) ) {
                dSum = 0;
                dPrice = 0;
                digits = 0;
            }
            // A price with no quantity sets digits to 0, so the call reports no weight code.
            if ( ( dPrice == 0 ) && ( dSum != 0 ) ) {
                dPrice = 0;
                digits = 0;
            }

            // code keeps the input as given, including any '#' tail, while symbol and the amounts
            // come from the cut copy. These fields are written even when digits ends as 0.
            this.code=k;
            symbol = acCode.toString();
            quantity = dPrice/1000;
            price = dSum/10000;
            startIndex = start;
            digitCount = digits;
        }
        else
            digits = 0;

        // Reports through AppSettings.showError with the stored context; the price and quantity
        // lines appear only when non-zero.
        if ( usewu != 0 )
        {
            String text;
            if ( digits == 0 )
                text = "Nie wykryto kodu wagowego";
            else
                text = String.format("Wczytany kod: %s\n\nSymbol zdekodowanego towaru w magazynie: %s\n\n%s%s\n",
                        this.code, symbol, ( Double.compare( price, 0.0 ) != 0 ? String.format("Cena towaru: %.2f\n", price) : ""), ( Double.compare( quantity, 0.0 ) != 0 ? String.format("Ilość towaru: %.3f\n", quantity) : ""));

            AppSettings.showError(this.context, text);
        }

        return digits;
    }

    /**
     * context is not part of the Parcel, so it stays null here.
     */
    public KodWagowy(Parcel parcel) {
        code = parcel.readString();
        symbol = parcel.readString();
        quantity = parcel.readDouble();
        price = parcel.readDouble();
        startIndex = parcel.readInt();
        digitCount = parcel.readInt();
    }   @Override
    public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(symbol);
        dest.writeDouble(quantity);
        dest.writeDouble(price);
        dest.writeInt(startIndex);
        dest.writeInt(digitCount);
    }   public static final Parcelable.Creator CREATOR = new ReportParcelCreator(2);
}
