/*
 * Rebuilds a FavaDiagnosticsEntity from a SafeParcel-encoded Parcel. It reads the object header to
 * find where the object's data ends, then walks each field header up to that position. Fields 1 to
 * 3 go into locals and any other field is skipped. Finally it checks that the position landed
 * exactly on the end and calls the constructor.
 */
package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class DiagnosticsEntityCreator implements Parcelable.Creator
{
    @Override
    public final Object[] newArray(int size)
    {
        // Lets Android allocate a typed array; for example, size 3 gives three null slots.
        return new FavaDiagnosticsEntity[size];
    }

    @Override
    public final Object createFromParcel( Parcel parcel )
    {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        // Fields absent from the parcel keep these defaults: 0 for the ints and null for the
        // string.
        int first = 0;
        int third = 0;
        String  str = null;

        while (parcel.dataPosition() < end)
        {
            int header = parcel.readInt();

            // the low 16 bits of the header hold the field id
            switch ( header & 0xffff )
            {
            case 1:
                first = SafeParcelReader.readInt(parcel, header);
                break;

            case 2:
                str = SafeParcelReader.createString(parcel, header);
                break;

            case 3:
                third = SafeParcelReader.readInt(parcel, header);
                break;

            default:
                SafeParcelReader.skipUnknownField(parcel, header);
                break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);

        // Constructor order is field 1, the string from field 2, then field 3.
        return new FavaDiagnosticsEntity(first, str, third);
    }
}
