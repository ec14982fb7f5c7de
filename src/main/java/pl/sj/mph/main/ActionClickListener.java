/*
 * Collects several unrelated click actions in one listener, picking the branch by actionIndex and
 * casting target to the activity or dialog that branch works on. Date buttons open a picker at the
 * date held in the activity's calendar. Two buttons take one click per second. The new-contractor
 * form is checked before it is saved. The last branch builds a dialog that lists manual entries
 * from a cursor, and the activity, cursor and dialog are passed on to the list and cancel-button
 * listeners.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.app.m_2;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;
import java.util.Calendar;

import app.database.DocumentCursorAdapter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;

final class ActionClickListener implements View.OnClickListener {
	
	/**
	 * Branches: 0 KasaGotActivity, 1 ListaTowarowActivity, 2 ListaZamowienActivity, 3
	 * NowyKontrahentActivity, 4 SzczegolyZamowieniaActivity, 5 QuickPickDialog, any other value
	 * WpisRecznyActivity. A target of another type throws ClassCastException on click.
	 */
	public final int actionIndex;
	final Object target;
	
	public void onClick(View v) {
		Object obj = target;
		switch (actionIndex) {
			case 0:
				KasaGotActivity cashActivity = (KasaGotActivity) obj;
				// The picker starts at the calendar's current date, and the chosen date goes to
				// dateToListener.
				new DatePickerTitleDialog2(cashActivity, cashActivity.dateToListener, cashActivity.calendar.get(Calendar.YEAR), cashActivity.calendar.get(Calendar.MONTH), cashActivity.calendar.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case 1:
				long now = SystemClock.elapsedRealtime();
				ListaTowarowActivity productListActivity = (ListaTowarowActivity) obj;
				// ignore repeated clicks within one second
				if ((now - productListActivity.ostatniCzas) >= 1000L) {
					// The time is saved only for accepted clicks. Clicks at 0, 600 and 1200 ms:
					// 600 is dropped (600 < 1000), 1200 passes (1200 ≥ 1000).
					productListActivity.ostatniCzas = SystemClock.elapsedRealtime();
					// Call type 2 clears the in-progress document and closes the screen. Any other
					// type moves on through przejdzDalej.
					if (productListActivity.typWywolania == 2) {
						AppSettings.setInProgressDoc(productListActivity.getApplicationContext(), 0x0);
						productListActivity.finish();
					} else {
						ListaTowarowActivity.przejdzDalej(productListActivity);
					}
				}
				break;
			case 2:
				ListaZamowienActivity orderListActivity = (ListaZamowienActivity) obj;
				new DatePickerTitleDialog(orderListActivity, orderListActivity.dateToListener, orderListActivity.calendar.get(Calendar.YEAR), orderListActivity.calendar.get(Calendar.MONTH), orderListActivity.calendar.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case 3:
				NowyKontrahentActivity newContractorActivity = (NowyKontrahentActivity) obj;
				// The form is rejected when m_2.a gives 0 for all four name fields, for both
				// address fields, or when the NIP text is empty.
				if ((((m_2.a(newContractorActivity.name1Edit) == 0x0 && m_2.a(newContractorActivity.name2Edit) == 0x0) && m_2.a(newContractorActivity.name3Edit) == 0x0) && m_2.a(newContractorActivity.name4Edit) == 0x0)
						||
						(m_2.a(newContractorActivity.addressEdit1) == 0x0 && m_2.a(newContractorActivity.addressEdit2) == 0x0) || newContractorActivity.nipEdit.getText().toString().length() == 0) {
					Toast.makeText(newContractorActivity.getApplicationContext(), "Uzupełnij brakujące dane (nazwa/adres/nip)", Toast.LENGTH_SHORT).show();
				} else if (m_2.a(newContractorActivity.emailEdit) <= 0 || Patterns.EMAIL_ADDRESS.matcher(newContractorActivity.emailEdit.getText()
						.toString())
						.
								matches()) {
					// Reached when m_2.a gives zero or less for the email field, or the text
					// matches Patterns.EMAIL_ADDRESS. Otherwise the toast below is shown and
					// nothing is saved.
					NowyKontrahentActivity.saveContractor(newContractorActivity);
					newContractorActivity.finish();
				} else {
					Toast.makeText(newContractorActivity.getApplicationContext(), "Adres email jest niepoprawny", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				long clickTime = SystemClock.elapsedRealtime();
				SzczegolyZamowieniaActivity orderDetailsActivity = (SzczegolyZamowieniaActivity) obj;
				// savedId holds the time of the last accepted click, so this branch has the same
				// one-second guard as branch 1.
				if ((clickTime - orderDetailsActivity.savedId) >= 1000L) {
					orderDetailsActivity.savedId = SystemClock.elapsedRealtime();
					orderDetailsActivity.saveOrPrint(1);
				}
				break;
			case 5:
				QuickPickDialog.validateAndAdd((QuickPickDialog) obj);
				break;
			default:
				WpisRecznyActivity manualEntryActivity = (WpisRecznyActivity) obj;
				// One cursor feeds the adapter and both listeners. Cancelling the dialog closes it
				// if it is still open.
				Cursor manuals = manualEntryActivity.contractorRepo.getManualEntries();
				final Cursor cursor = manuals;
				DocumentCursorAdapter adapter = new DocumentCursorAdapter(manualEntryActivity.getApplicationContext(), R.layout.wpis_reczny_list_item, manuals, ExportColumnNames.manualEntryFields, 0x0);
				final Dialog dialog = new Dialog(manualEntryActivity);
				dialog.setContentView(R.layout.lista_wpisow_recznych);
				dialog.setTitle("Wybierz wpis ręczny");
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						if (!cursor.isClosed()) {
							cursor.close();
						}
					}
				});
				ListView lstWpisyReczne = (ListView)dialog.findViewById(R.id.lstWpisyReczne);
				lstWpisyReczne.setOnItemClickListener(new ManualEntryPickListener(manualEntryActivity, cursor, dialog));
				Button btnAnuluj = (Button)dialog.findViewById(R.id.btnAnuluj);
				btnAnuluj.setOnClickListener(new DialogClickListener(manualEntryActivity, cursor, dialog, 0x3));
				lstWpisyReczne.setAdapter(adapter);
				dialog.show();
		}
	}
	
	public ActionClickListener(int actionIndex, Object o) {
		this.actionIndex = actionIndex;
		target = o;
	}
	
}
