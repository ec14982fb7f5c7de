/*
 * Holds a code, a name, an int sort order, an amount and a long validUntil, and moves them across
 * Android Parcel boundaries through a CREATOR built by OrderParcelCreator with 4. Only amount,
 * sortOrder and name can be read back through getters.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class TowaryDowiazane implements ExportColumnNames, Parcelable {

    String code;
    String name;
    int sortOrder;
    double amount;
    long validUntil;

    public TowaryDowiazane(String code, String name, int sortOrder, double amount, long validUntil) {
        this.code = code;
        this.name = name;
        this.sortOrder = sortOrder;
        this.amount = amount;
        this.validUntil = validUntil;
    }

    public TowaryDowiazane(Parcel in) {
        code = in.readString();
        name = in.readString();
        sortOrder = in.readInt();
        amount = in.readDouble();
        validUntil = in.readLong();
    }

    public static final Creator CREATOR = new OrderParcelCreator(4);

    public final double getAmount() {
        return amount;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // sortOrder is written with writeInt, so the Parcel constructor must read it with readInt
        // at the same position; mismatched widths would misalign every later value.
        out.writeString(code);
        out.writeString(name);
        out.writeInt(sortOrder);
        out.writeDouble(amount);
        out.writeLong(validUntil);
    }
}
