/*
 * Holds a code, a name, an int count and eleven numbered amounts, passed between Android
 * components as a Parcelable. The parcel constructor goes through the main constructor, reading
 * code, name, count and then amounts one to eleven. That is the sequence writeToParcel writes,
 * whatever order the fields are declared in. CREATOR uses kind 6, which ReportParcelCreator
 * handles in its default branch and turns into this class.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class ZamowieniaRaport implements ExportColumnNames, Parcelable {
    String code;
    Double amountEight;
    Double amountEleven;
    Double amountFive;
    Double amountFour;
    String name;
    Double amountNine;
    Double amountSeven;
    Double amountSix;
    Double amountTen;
    Double amountThree;
    Double amountTwo;
    Double amountOne;
    /**
     * Written as an int between the name and the first amount, so it must be read at that same
     * position.
     */
    int count;


    public final String getName() {
        return this.name;
    }

    public final String getCode() {
        return this.code;
    }

    public final int getCount() {
        return this.count;
    }

    public final Double getAmountSeven() {
        return this.amountSeven;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final Double getAmountEight() {
        return this.amountEight;
    }

    public final Double getAmountEleven() {
        return this.amountEleven;
    }

    public final Double getAmountOne() {
        return this.amountOne;
    }

    public final Double getAmountFour() {
        return this.amountFour;
    }

    public final Double getAmountFive() {
        return this.amountFive;
    }

    public final Double getAmountNine() {
        return this.amountNine;
    }

    public final Double getAmountThree() {
        return this.amountThree;
    }

    public final Double getAmountTwo() {
        return this.amountTwo;
    }

    public final Double getAmountSix() {
        return this.amountSix;
    }

    /**
     * Parameters map by position: str to code, str2 to name, i to count, and result through
     * result11 to amountOne through amountEleven. Any reordering here must be matched in the
     * parcel constructor and in writeToParcel.
     */
    public ZamowieniaRaport(String str, String str2, int i, Double result, Double result2, Double result3, Double result4, Double result5, Double result6, Double result7, Double result8, Double result9, Double result10, Double result11) {
        this.code = str;
        this.name = str2;
        this.count = i;
        this.amountOne = result;
        this.amountTwo = result2;
        this.amountThree = result3;
        this.amountFour = result4;
        this.amountFive = result5;
        this.amountSix = result6;
        this.amountSeven = result7;
        this.amountEight = result8;
        this.amountNine = result9;
        this.amountTen = result10;
        this.amountEleven = result11;
    }

    public final Double getAmountTen() {
        return this.amountTen;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.code);
        parcel.writeString(this.name);
        parcel.writeInt(this.count);
        parcel.writeDouble(this.amountOne);
        parcel.writeDouble(this.amountTwo);
        parcel.writeDouble(this.amountThree);
        parcel.writeDouble(this.amountFour);
        parcel.writeDouble(this.amountFive);
        parcel.writeDouble(this.amountSix);
        parcel.writeDouble(this.amountSeven);
        parcel.writeDouble(this.amountEight);
        parcel.writeDouble(this.amountNine);
        parcel.writeDouble(this.amountTen);
        parcel.writeDouble(this.amountEleven);
    }

    public ZamowieniaRaport(Parcel parcel) {
        // Java evaluates arguments left to right, so each read lines up with the matching write.
        // Amounts come back boxed from primitive reads, so they are never null after unparcelling.
        this(parcel.readString(), parcel.readString(), parcel.readInt(), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()), Double.valueOf(parcel.readDouble()));
    }

    public static final Parcelable.Creator CREATOR = new ReportParcelCreator(6);
}
