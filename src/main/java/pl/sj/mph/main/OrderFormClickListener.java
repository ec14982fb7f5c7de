/*
 * Handles two buttons of the order form. Mode 0 opens a date picker seeded from dateSprEdit. Any
 * other mode copies the form into the order and runs checks that can stop with a dialog: missing
 * payment days, credit limit and overdue documents. It then publishes the order and its items in
 * AppSettings static fields and starts SzczegolyZamowieniaActivity for result with request code 1.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import java.util.Calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.database2.DatabaseAccess;
import app.dialog.TextFormatter;
import app.invoice.AppSettings;

final class OrderFormClickListener implements View.OnClickListener {
	public final int mode;
	final NoweZamowienieUzupelnijActivity activity;
	public final void onClick(View view) {
		switch (this.mode) {
			case 0: {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// Text that does not match yyyy-MM-dd throws ParseException, which is
					// swallowed, and no picker opens.
					Date date = dateFormat.parse(activity.dateSprEdit.getText().toString());
					activity.calendar.setTime(date);
					// Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed
					// without adjustment.
					new DatePickerDialog(activity, activity.dateListener, activity.calendar.get(Calendar.YEAR), activity.calendar.get(Calendar.MONTH), activity.calendar.get(Calendar.DAY_OF_MONTH)).show();
				}
				catch(ParseException e) {
				}
				return;
			}
			default: {
				// ochrona przed wielokrotnym kliknięciem w ciągu sekundy
				if((SystemClock.elapsedRealtime() - activity.lastId) < 1000) {
					return;
				}

				// The timestamp is taken before validation, so a click that fails a check still
				// starts the one-second window.
				activity.lastId = SystemClock.elapsedRealtime();
				// The form must be copied into the order first, because every check below reads
				// the order.
				activity.copyFieldsToOrder();
				// The warning shows only when getLineCount() is 0 and getPaymentDays() equals 2;
				// the OK button has no handler, and nothing proceeds.
				if(activity.order.getLineCount() == 0 && activity.order.getPaymentDays() == 2) {
					new AlertDialog.Builder(activity).setIcon(17301543).setTitle(pl.sj.mph.mph.R.string.ostrzezenie).setMessage("Nie ustawiono terminu płatności!").setPositiveButton(pl.sj.mph.mph.R.string.ok, null).setCancelable(false).show();
					return;
				}

				if(activity.order.getLineCount() > 0 && (activity.checkCreditLimit(activity.order.getTotalQuantity()) != 0)) {
					// The message lists the debt and debt plus getTotalQuantity(), each with two
					// decimals in the device locale. Example: debt 100 and total 50.5 show 100 and
					// 150.5.
					StringBuilder message = new StringBuilder("Kontrahent przekroczył limit zadłużenia!\n(").append(String.format("%.2f", Double.valueOf(activity.client.getDebt()))).append("zł / ");
					double debt = activity.client.getDebt();
					String messageText = TextFormatter.formatAppend("%.2f", new Object[] {activity.order.getTotalQuantity() + debt}, message, "zł)");
					new AlertDialog.Builder(activity).setIcon(17301543).setTitle(pl.sj.mph.mph.R.string.ostrzezenie).setMessage(messageText).setPositiveButton(pl.sj.mph.mph.R.string.ok, null).setCancelable(false).show();
					return;
				}

				// The chosen document type is remembered only for an order whose getUpdateTime()
				// is 0. commit() writes the preference synchronously.
				if(activity.order.getUpdateTime() == 0L) {
					Context context = activity.getApplicationContext();
					AppSettings.newOrderDocType = activity.targetSpinner.getSelectedItemPosition();
					SharedPreferences.Editor editor = context.getSharedPreferences("PREF_TYP_DOK_OCEL_NOWE_ZAM", 0).edit();
					editor.putInt("PREF_TYP_DOK_OCEL_NOWE_ZAM_LISTA", AppSettings.newOrderDocType);
					editor.commit();
				}

				if(activity.isChanged()) {
					AppSettings.activeIndex = 1;
				}

				Intent intent = new Intent(activity.getApplicationContext(), SzczegolyZamowieniaActivity.class);
				if(activity.order.getLineCount() != 0) {
					Context appContext = activity.getApplicationContext();
					String contractorCode = activity.order.getStatusText();
					// The overdue-document block applies only to orders with lines and only when
					// m_2.b returns 0 for these arguments. The count is taken for getStatusText(),
					// and 3 or more stops the flow with an error.
					if(android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7531960618") == 0) {
						int overdueCount = new DatabaseAccess(null, appContext).countOverdueDebts(contractorCode);
						if(overdueCount >= 3) {
							AppSettings.showError(activity, "Sprzedaż zablokowana!\n\nKontrahent ma zbyt dużo przeterminowanych dokumentów: " + overdueCount);
							return;
						}
					}
				}

				// Totals are computed before the order reference, not a copy, is stored in the
				// static AppSettings fields.
				activity.order.computeTotals(activity.orderItems);
				AppSettings.currentOrder = activity.order;
				AppSettings.linkedItems = activity.orderItems;
				// callType 1 sends 1 as TYP_WYWOLANIA, and any other value sends 3.
				if(activity.callType == 1) {
					intent.putExtra("TYP_WYWOLANIA", 1);
				} else {
					intent.putExtra("TYP_WYWOLANIA", 3);
				}

				activity.startActivityForResult(intent, 1);
			}
		}
	}
	public OrderFormClickListener(NoweZamowienieUzupelnijActivity noweZamowienieUzupelnijActivity, int i) {
		super();
		mode=i;
		activity=noweZamowienieUzupelnijActivity;
	}
}
