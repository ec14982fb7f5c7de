/*
 * Handles a dialog being cancelled, branching on the kind code set at construction. Kind 0 closes
 * the dialog and resets AppSettings.interruptFlag; every other kind ends a quick-pick session.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;

import app.invoice.AppSettings;
import app.util.ProgressHelper;

final class CancelListener
implements DialogInterface.OnCancelListener {
    public final int kind;
    final Object owner;

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            case 0: {
                dialog.dismiss();
                AppSettings.interruptFlag = 0;
                return;
            }
            default: {
                // Here the owner must be a QuickPickDialog or the cast throws. Unlocking
                // orientation undoes the lock taken in QuickPickDialog.showSearch, which registers
                // this listener with kind 1.
                QuickPickDialog dlg = (QuickPickDialog)this.owner;
                dlg.host.itemsAdapter.notifyDataSetChanged();
                OrderItemsFragment orderItemsFragment = dlg.host;
                orderItemsFragment.listener.receive(AppSettings.linkedItems);
                ProgressHelper.unlockOrientation(orderItemsFragment.getActivity());
                return;
            }
        }
    }

    public CancelListener(int kind, Object object) {
        this.kind = kind;
        this.owner = object;
    }
}
