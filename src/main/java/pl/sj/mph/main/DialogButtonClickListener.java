/*
 * A button listener for custom dialogs. Every mode dismisses the dialog first. Modes 2 and 3 then
 * restart the order loading that target, an OrdersLoadTask, had been running.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.view.View;

import app.invoice.AppSettings;

final class DialogButtonClickListener implements View.OnClickListener
{

	public final int mode;
	final Object target;
	final Dialog dialog;

	public DialogButtonClickListener(Object target, Dialog dialog, int mode)
	{
		this.mode = mode;
		this.target = target;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		Dialog dialog = this.dialog;
		// Modes 0 and 1, and any unknown mode, only dismiss the dialog.
		switch (mode)
		{
		case 0:
			dialog.dismiss();
			break;
		case 1:
		default:
			dialog.dismiss();
			break;
		case 2:
			dialog.dismiss();
			// Mode 2 expects the task's activity to be a ListaZamowienActivity. It starts a new
			// task with flag true for the representative id read from settings.
			OrdersLoadTask ordersLoadTask = (OrdersLoadTask) target;
			ListaZamowienActivity listaZamowienActivity = (ListaZamowienActivity) ordersLoadTask.activity;
			OrdersLoadTask newOrdersLoadTask = new OrdersLoadTask(listaZamowienActivity, ordersLoadTask.context, true, AppSettings.getRepresentativeId(listaZamowienActivity.getApplicationContext()));
			newOrdersLoadTask.execute();
			break;
		case 3:
			dialog.dismiss();
			// Mode 3 expects a SzczegolyKontrahentaActivity and passes on the old task's key
			// instead of the representative id.
			OrdersLoadTask ordersLoadTask1 = (OrdersLoadTask) target;
			SzczegolyKontrahentaActivity szczegolyKontrahentaActivity = (SzczegolyKontrahentaActivity) ordersLoadTask1.activity;
			OrdersLoadTask newOrdersLoadTask1 = new OrdersLoadTask(szczegolyKontrahentaActivity, ordersLoadTask1.context, true, ordersLoadTask1.key);
			newOrdersLoadTask1.execute();
			break;
		}
	}

}
