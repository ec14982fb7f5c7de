/*
 * Holds one line made of a code, description, unit price, quantity, weight, note and three long
 * timestamps, and moves it across Android Parcel boundaries. The Parcel constructor and
 * writeToParcel must keep the same field sequence. CREATOR is a ReportParcelCreator built with 4.
 * Quantity, description and dateSynced are the only fields with setters.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class PozycjeKP implements ExportColumnNames, Parcelable {

    String code;
    String description;
    double unitPrice;
    String note;
    double quantity;
    double weight;

    long dateCreated;
    long dateModified;
    long dateSynced;

    public PozycjeKP(String code, String description, double unitPrice, double quantity, double weight,
                     String note, long dateCreated, long dateModified, long dateSynced) {
        this.code = code;
        this.description = description;
        this.unitPrice = unitPrice;
        this.quantity = quantity;
        this.weight = weight;
        this.note = note;
        this.dateCreated = dateCreated;
        this.dateModified = dateModified;
        this.dateSynced = dateSynced;
    }

    /**
     * Reads code, description, unitPrice, quantity, weight, note, then the three dates. This
     * differs from the field declaration order but must mirror writeToParcel. Parcel values carry
     * no names, so a single shift would assign every later value to the wrong field.
     */
    public PozycjeKP(Parcel in) {
        code = in.readString();
        description = in.readString();
        unitPrice = in.readDouble();
        quantity = in.readDouble();
        weight = in.readDouble();
        note = in.readString();
        dateCreated = in.readLong();
        dateModified = in.readLong();
        dateSynced = in.readLong();
    }

    /**
     * Android finds this static field by name when rebuilding an instance from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator CREATOR = new ReportParcelCreator(4);

    public final String getCode() {
        return code;
    }

    public final String getDescription() {
        return description;
    }

    public final double getUnitPrice() {
        return unitPrice;
    }

    public final String getNote() {
        return note;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final long getDateCreated() {
        return dateCreated;
    }

    public final long getDateModified() {
        return dateModified;
    }

    public final long getDateSynced() {
        return dateSynced;
    }

    public final void setQuantity(double value) {
        this.quantity = value;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final void setDateSynced(long date) {
        dateSynced = date;
    }

    @Override
    public final int describeContents() {
        // Nothing special such as a file descriptor is written, so the content flags are 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Keep this order in step with the Parcel constructor whenever a field is added or moved.
        out.writeString(code);
        out.writeString(description);
        out.writeDouble(unitPrice);
        out.writeDouble(quantity);
        out.writeDouble(weight);
        out.writeString(note);
        out.writeLong(dateCreated);
        out.writeLong(dateModified);
        out.writeLong(dateSynced);

    }
}
