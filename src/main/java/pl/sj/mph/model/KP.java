/*
 * Mutable record with code, name, barcode, symbol, group, unit, description, amount, note,
 * comment, quantity, status, category and four long time values (createdAt, updatedAt, time,
 * modifiedAt). Every field has a getter. Only time, quantity, name and amount have setters, and
 * status changes only through markDone; createdAt, updatedAt and modifiedAt are never changed
 * after construction. The Parcel constructor and writeToParcel walk all seventeen fields in one
 * fixed order, so any new field has to be added at the same place in both.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class KP implements ExportColumnNames, Parcelable {
    String code;
    String name;
    String barcode;
    String symbol;
    String group;
    String unit;
    long createdAt;
    String description;
    double amount;
    String note;
    String comment;
    long updatedAt;
    int quantity;
    /**
     * Starts with whatever the constructor or Parcel supplies; after construction the only write
     * is markDone, which stores 1.
     */
    int status;
    long time;
    String category;
    long modifiedAt;

    public KP(String code, String name, String barcode, String symbol, String group,
              String unit, long createdAt, String description, double amount,
              String note, String comment, long updatedAt, int quantity, int status, long time, String category, long modifiedAt) {
        this.code = code;
        this.name = name;
        this.barcode = barcode;
        this.symbol = symbol;
        this.group = group;
        this.unit = unit;
        this.createdAt = createdAt;
        this.description = description;
        this.amount = amount;
        this.note = note;
        this.comment = comment;
        this.updatedAt = updatedAt;
        this.quantity = quantity;
        this.status = status;
        this.time = time;
        this.category = category;
        this.modifiedAt = modifiedAt;
    }

    public final String getGroup() {
        return group;
    }
    public final int getStatus() {
        return status;
    }
    public final String getDescription() {
        return description;
    }
    public final long getTime() {
        return time;
    }
    public final long getModifiedAt() {
        return modifiedAt;
    }
    public final String getCategory() {
        return category;
    }
    public final String getComment() {
        return comment;
    }
    public final String getSymbol() {
        return symbol;
    }
    public final String getUnit() {
        return unit;
    }
    public final String getCode() {
        return code;
    }
    public final long getUpdatedAt() {
        return updatedAt;
    }
    public final int getQuantity() {
        return quantity;
    }
    public final String getBarcode() {
        return barcode;
    }
    public final String getName() {
        return name;
    }
    public final long getCreatedAt() {
        return createdAt;
    }
    public final String getNote() {
        return note;
    }
    public final double getAmount() {
        return amount;
    }
    /**
     * Sets status to 1 whatever is passed: the parameter is never read, so markDone(0) and
     * markDone(5) both leave status at 1.
     */
    public final void markDone(int status) {
        this.status = 1;
    }
    public final void setTime(long time) {
        this.time = time;
    }
    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public final void setName(String name) {
        this.name = name;
    }
    public final void setAmount(double amount) {
        this.amount = amount;
    }
    /**
     * Reads the seventeen fields in writeToParcel's order and types (long for the four time
     * values, int for quantity and status, double for amount). A mismatch would misread every
     * field after it.
     */
    public KP(Parcel parcel) {
        code = parcel.readString();
        name = parcel.readString();
        barcode = parcel.readString();
        symbol = parcel.readString();
        group = parcel.readString();
        unit = parcel.readString();
        createdAt = parcel.readLong();
        description = parcel.readString();
        amount = parcel.readDouble();
        note = parcel.readString();
        comment = parcel.readString();
        updatedAt = parcel.readLong();
        quantity = parcel.readInt();
        status = parcel.readInt();
        time = parcel.readLong();
        category =  parcel.readString();
        modifiedAt = parcel.readLong();
    }   @Override
    public final int describeContents() { return 0; }

    /**
     * category is written between time and modifiedAt, not beside the other strings, so readers
     * must follow this exact sequence.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(barcode);
        dest.writeString(symbol);
        dest.writeString(group);
        dest.writeString(unit);
        dest.writeLong(createdAt);
        dest.writeString(description);
        dest.writeDouble(amount);
        dest.writeString(note);
        dest.writeString(comment);
        dest.writeLong(updatedAt);
        dest.writeInt(quantity);
        dest.writeInt(status);
        dest.writeLong(time);
        dest.writeString(category);
        dest.writeLong(modifiedAt);
    }   public static final Parcelable.Creator CREATOR = new ReportParcelCreator(1);

}
