/*
 * One Parcelable.Creator shared by seven classes, where the constructor's kind selects the class
 * for both rebuilding from a parcel and allocating arrays. Kinds 0 to 5 each name one class. Every
 * other value, such as the 6 that ZamowieniaRaport uses, lands on the default branch.
 */
package pl.sj.mph.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ReportParcelCreator implements Parcelable.Creator {
    public final int kind;

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0: return new Barkody(parcel);
            case 1: return new KP(parcel);
            case 2: return new KodWagowy(parcel);
            case 3: return new ListaZIkonaModel(parcel);
            case 4: return new PozycjeKP(parcel);
            case 5: return new Towary(parcel);
            default: return new ZamowieniaRaport(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Kept in step with the switch above, so each kind yields arrays of the class it
        // instantiates.
        switch (kind) {
            case 0: return new Barkody[size];
            case 1: return new KP[size];
            case 2: return new KodWagowy[size];
            case 3: return new ListaZIkonaModel[size];
            case 4: return new PozycjeKP[size];
            case 5: return new Towary[size];
            default: return new ZamowieniaRaport[size];
        }
    }

    public ReportParcelCreator(int kind) {
        this.kind = kind;
    }
}
