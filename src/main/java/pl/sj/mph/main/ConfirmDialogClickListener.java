/*
 * Handles the buttons of confirmation dialogs on the goods-detail order screen, and the mode fixed
 * at construction picks the action. Each branch works on the held activity: its position, inputNet
 * and baseQuantity fields, or its savePosition, refreshFields, setResult and finish methods.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.tscdll.TSCActivity;

import app.invoice.AppSettings;
import app.database2.SalesDao;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener
{
	final SzczegolyTowaruNoweZamowienieActivity activity;
	public final int mode;

	public ConfirmDialogClickListener(SzczegolyTowaruNoweZamowienieActivity activity, int mode)
	{
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		SzczegolyTowaruNoweZamowienieActivity activity = this.activity;
		switch (mode)
		{
			// Mode 0 takes no action of its own.
			case 0:
				break;
			case 1:
				// Mode 1 overwrites the goods details stored under the position's getDateFrom
				// value with zero amounts and empty texts. It then sets activeIndex to 1, returns
				// result code 100 to the caller and closes the screen.
				SalesDao salesDao = new SalesDao(null, activity.getApplicationContext());
				salesDao.updateGoodsDetails(activity.position.getDateFrom(), 0.0, 0.0, 0.0, 0.0, 0L, "", "", "", "");
				AppSettings.activeIndex = 1;
				activity.setResult(100, new Intent());
				activity.finish();
				break;
			case 2:
				activity.savePosition();
				return;
			case 3:
				// Applies inputNet as the net price. baseQuantity is added only around
				// recalculate, and the hand-set price flag (-1) is stored.
				activity.position.setNetUnitPrice(activity.inputNet);
				activity.position.setQuantity(activity.position.getQuantity() + activity.baseQuantity);
				activity.position.recalculate(2);
				activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
				activity.refreshFields(2);
				activity.position.setStatusBit(-1);
				return;
			case 4:
				dialog.cancel();
				return;
			default:
				// Any mode other than 0 to 4 prints a label in the background through
				// PrintLabelTask, using a new TSCActivity.
				TSCActivity tsc = new TSCActivity();
				PrintLabelTask printLabelTask = new PrintLabelTask(activity, tsc, activity.position, activity.getApplicationContext(), this.activity);
				printLabelTask.execute();
				return;
		}

	}
}
