/*
 * Unchecked exception that wraps a RemoteException, or carries a message followed by a Parcel's
 * current data position and size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.RemoteException;

public final class ParcelException extends RuntimeException {
	public ParcelException(RemoteException e) {
		super(e);
	}

	public ParcelException(String message, Parcel data) {
		super(message + " Parcel:" +
			" pos=" + data.dataPosition() +
			" size=" + data.dataSize());
	}
}
