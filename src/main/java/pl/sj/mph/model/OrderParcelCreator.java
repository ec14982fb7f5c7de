/*
 * One Parcelable.Creator shared by six classes. Its kind, fixed at construction, picks the class
 * that both methods build. Kinds 0 to 4 each map to one class. Any other value, including the 5
 * that Zamowienia registers, falls to the default branch and yields Zamowienia.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderParcelCreator implements Parcelable.Creator {
    public final int kind;

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0: return new Cennik_ind(parcel);
            case 1: return new KPRaport(parcel);
            case 2: return new Kontrahenci(parcel);
            case 3: return new PozycjeZamowienia(parcel);
            case 4: return new TowaryDowiazane(parcel);
            default: return new Zamowienia(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Mirrors the createFromParcel switch, so the arrays and the instances for a given kind
        // have the same type.
        switch (kind) {
            case 0: return new Cennik_ind[size];
            case 1: return new KPRaport[size];
            case 2: return new Kontrahenci[size];
            case 3: return new PozycjeZamowienia[size];
            case 4: return new TowaryDowiazane[size];
            default: return new Zamowienia[size];
        }
    }

    public OrderParcelCreator(int kind) {
        this.kind = kind;
    }
}
