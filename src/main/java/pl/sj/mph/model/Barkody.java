/*
 * Holds one item entry: code, weight, name, price with base price and discount, unit, group and
 * type ids, amount, net, gross and tax values, count, description, timestamp and note. Values come
 * in once, through the field constructor or from a Parcel, and no method here changes them
 * afterwards. Only some fields have getters; weight, price, basePrice, discount, groupId, group,
 * typeId and taxValue are read only by code in the same package. The Parcel constructor and
 * writeToParcel must visit all eighteen fields in one order with matching types, because a Parcel
 * stores bare values with no field names.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class Barkody implements ExportColumnNames, Parcelable {
    String code;
    double weight;
    String name;
    double price;
    double basePrice;
    double discount;
    String unit;
    int groupId;
    String group;
    int typeId;
    double amount;
    double netValue;
    double grossValue;
    double taxValue;
    int count;
    String description;
    long timestamp;
    String note;

    public Barkody(String code, double weight, String name, double price, double basePrice, double discount,
                   String unit, int groupId, String group, int typeId, double amount,
                   double netValue, double grossValue, double taxValue, int count,
                   String description, long timestamp, String note) {
        this.code = code;
        this.weight = weight;
        this.name = name;
        this.price = price;
        this.basePrice = basePrice;
        this.discount = discount;
        this.unit = unit;
        this.groupId = groupId;
        this.group = group;
        this.typeId = typeId;
        this.amount=amount;
        this.netValue=netValue;
        this.grossValue = grossValue;
        this.taxValue=taxValue;
        this.count=count;
        this.description=description;
        this.timestamp=timestamp;
        this.note=note;
    }

    public final String getCode() {
        return code;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final double getAmount() { return amount;         }

    public final String getNote() {
        return note;
    }

    public final String getDescription() {
        return description;
    }

    public final double getNetValue() {
        return netValue;
    }

    public final double getGrossValue() {
        return grossValue;
    }

    public final int getCount() {
        return count;
    }

    /**
     * Returns the unit field, not description or note, so callers of this getter get whatever was
     * passed as unit.
     */
    public final String getKomentarz() {
        return unit;
    }

    public final String getName() {
        return name;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field to only one side shifts
     * every later value, and a double would then be read where an int was written.
     */
    public Barkody(Parcel parcel) {
        code = parcel.readString();
        weight = parcel.readDouble();
        name = parcel.readString();
        price = parcel.readDouble();
        basePrice = parcel.readDouble();
        discount = parcel.readDouble();
        unit = parcel.readString();
        groupId = parcel.readInt();
        group = parcel.readString();
        typeId = parcel.readInt();
        amount = parcel.readDouble();
        netValue = parcel.readDouble();
        grossValue = parcel.readDouble();
        taxValue = parcel.readDouble();
        count = parcel.readInt();
        description = parcel.readString();
        timestamp = parcel.readLong();
        note = parcel.readString();
    }   @Override
    public final int describeContents() { return 0; }

    /**
     * Parcel.writeString accepts null, so null strings come back as null through the Parcel
     * constructor. Primitive fields always round-trip as values.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeDouble(weight);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeDouble(basePrice);
        dest.writeDouble(discount);
        dest.writeString(unit);
        dest.writeInt(groupId);
        dest.writeString(group);
        dest.writeInt(typeId);
        dest.writeDouble(amount);
        dest.writeDouble(netValue);
        dest.writeDouble(grossValue);
        dest.writeDouble(taxValue);
        dest.writeInt(count);
        dest.writeString(description);
        dest.writeLong(timestamp);
        dest.writeString(note);
    }   public static final Parcelable.Creator CREATOR = new ReportParcelCreator(0);
}
