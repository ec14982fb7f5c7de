/*
 * Opens a warning alert when the owning dialog's button is clicked; its yes button passes this
 * listener, with action code 6, to DialogActionListener, and its no button only closes the alert.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

import pl.sj.mph.mph.R;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final KpPositionsFragment outer;
	/**
	 * Index of the position the warning concerns, kept with the owning fragment for the yes
	 * action.
	 */
	final int position;

	DeleteConfirmListener(KpPositionsFragment owner, int pos) {
	    this.outer = owner;
	    this.position = pos;
	}

	@Override
	public final void onClick(DialogInterface i, int which) {
	    KpPositionsFragment super_ls = this.outer;
	    (new AlertDialog.Builder(super_ls.getActivity())).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.ostrzezenie).setMessage(R.string.ostrzezenie_usun_poz_zam_tresc).setPositiveButton(R.string.tak, new DialogActionListener(6, this)).setNegativeButton(R.string.nie, null).show();
	 }

}
