/*
 * Handles a tap in the dialog that lists stored manual entries. The row id is looked up through
 * contractorRepo, and that entry is filled into the screen with 1L. The listener then shows a
 * toast, closes the list's cursor and dismisses the dialog.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class ManualEntryPickListener implements AdapterView.OnItemClickListener
{
		final WpisRecznyActivity activity;
		final Dialog dialog;
		final Cursor cursor;

		ManualEntryPickListener(WpisRecznyActivity activity, Cursor cursor, Dialog dialog)
		{
			this.activity = activity;
			this.cursor = cursor;
			this.dialog = dialog;
		}

		@Override
		public final void onItemClick(AdapterView parent, View view, int position, long id)
		{
			WpisRecznyActivity activity = this.activity;
			activity.fillFromOrderItem(activity.contractorRepo.findManualEntry(id), 1L);
			Toast.makeText(activity.getApplicationContext(),	"Pobrano wpis ręczny", Toast.LENGTH_SHORT).show();
			// The cursor is closed here, after the pick, because it backs the list until then. It
			// may be null.
			if (cursor != null)
			{
				cursor.close();
			}
			dialog.dismiss();
		}
}
