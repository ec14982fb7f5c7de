/*
 * Value holder for a labelled list entry: label, iconName, an int icon resource id and a position,
 * all exposed only through getters.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.invoice.ExportColumnNames;

public class ListaZIkonaModel implements ExportColumnNames, Parcelable {
    String label;
    String iconName;
    int iconResId;
    int position;

    /**
     * The argument order is label, iconName, position, iconResId, which is not the field order.
     * Two int arguments sit side by side, so swapping position and iconResId compiles without
     * error.
     */
    public ListaZIkonaModel(String label, String iconName, int position, int iconResId) {
        this.label = label;
        this.iconName = iconName;
        this.position=position;
        this.iconResId = iconResId;
    }
    public final int getIconResId() {
        return iconResId;
    }
    public final int getPosition() {
        return position;
    }
    public final String getLabel() {
        return label;
    }
    public final String getIconName() {
        return iconName;
    }

    /**
     * Reads position before iconResId, matching writeToParcel rather than the field declarations.
     */
    public ListaZIkonaModel(Parcel parcel) {
        label = parcel.readString();
        iconName = parcel.readString();
        position = parcel.readInt();
        iconResId = parcel.readInt();
    }   @Override
    public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(iconName);
        dest.writeInt(position);
        dest.writeInt(iconResId);
    }   public static final Parcelable.Creator CREATOR = new ReportParcelCreator(3);
}
