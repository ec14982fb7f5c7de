/*
 * Report row with code, name, count, quantity, unit price, total and tax, plus a comment that only
 * setComment fills. The comment is set neither by the constructor nor by the Parcel methods. A row
 * rebuilt from a Parcel therefore has a null comment until setComment is called again.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class KPRaport implements ExportColumnNames, Parcelable {
String code;
String name;
int count;
Double price;
int quantity;
Double total;
Double tax;
String comment;

    public final String getName() {
        return name;
    }
    public final String getCode() {
        return code;
    }
    public final String getComment() {
        return comment;
    }
    public final int getCount() {
        return count;
    }
    public final int getQuantity() {
        return quantity;
    }
    public final Double getTotal() {
        return total;
    }
    public final Double getTax() {
        return tax;
    }
    public final Double getPrice() {
        return price;
    }
    /**
     * The only way comment gets a value; it is not part of the parceled data.
     */
    public final void setComment(String comment) { this.comment = comment;}

    /**
     * Arguments come in the order count, total, quantity, price, tax, not in field declaration
     * order. The Parcel layout follows this constructor order, so swapping total and price here
     * would silently swap them.
     */
    public KPRaport(String code, String name, int count, Double total, int quantity, Double price, Double tax) {
        this.code = code;
        this.name = name;
        this.count = count;
        this.total = total;
        this.quantity = quantity;
        this.price = price;
        this.tax = tax;
    }

    public KPRaport(Parcel parcel) {
        code = parcel.readString();
        name = parcel.readString();
        count = parcel.readInt();
        total = parcel.readDouble();
        quantity = parcel.readInt();
        price = parcel.readDouble();
        tax = parcel.readDouble();
    }   @Override
    public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(count);
        // total, price and tax are boxed Doubles unboxed by writeDouble, so each must be non-null
        // here or a NullPointerException is thrown.
        dest.writeDouble(total);
        dest.writeInt(quantity);
        dest.writeDouble(price);
        dest.writeDouble(tax);
    }   public static final Parcelable.Creator CREATOR = new OrderParcelCreator(1);
}
