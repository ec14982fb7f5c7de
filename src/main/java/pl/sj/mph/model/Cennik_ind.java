/*
 * Price-list entry with code, name, symbol, net and gross price, VAT, group and note; getters
 * exist only for gross price, net price and symbol. The prices are boxed Doubles but travel
 * through the Parcel as primitive doubles, which makes them non-null on the reading side.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class Cennik_ind implements ExportColumnNames, Parcelable {
    String code;
    String name;
    String symbol;
    Double netPrice;
    Double grossPrice;
    Double vat;
    String group;
    String note;

    public Cennik_ind(String code, String name, String symbol, Double netPrice, Double grossPrice, Double vat, String group, String note) {
        this.code = code;
        this.name = name;
        this.symbol = symbol;
        this.netPrice = netPrice;
        this.grossPrice=grossPrice;
        this.vat=vat;
        this.group=group;
        this.note = note;
    }

    public final Double getGrossPrice() {
        return grossPrice;
    }
    public final Double getNetPrice() {
        return netPrice;
    }
    public final String getSymbol() {
        return symbol;
    }

    /**
     * Field order here must match writeToParcel; readDouble boxes into the Double fields, so
     * netPrice, grossPrice and vat are never null after unparceling.
     */
    public Cennik_ind(Parcel parcel) {
        code = parcel.readString();
        name = parcel.readString();
        symbol = parcel.readString();
        netPrice = parcel.readDouble();
        grossPrice = parcel.readDouble();
        vat = parcel.readDouble();
        group = parcel.readString();
        note = parcel.readString();
    }   @Override
    public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(symbol);
        // writeDouble takes a primitive, so a null netPrice, grossPrice or vat is unboxed here and
        // throws NullPointerException. All three must be set before parceling.
        dest.writeDouble(netPrice);
        dest.writeDouble(grossPrice);
        dest.writeDouble(vat);
        dest.writeString(group);
        dest.writeString(note);
    }   public static final Parcelable.Creator CREATOR = new OrderParcelCreator(0);
}
