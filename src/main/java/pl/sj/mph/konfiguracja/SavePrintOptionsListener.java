/*
 * Positive-button handler for the print options dialog of dok_spr. Each of the four checkboxes is
 * copied into its AppSettings flag and then written as a boolean under its own key in the
 * PREF_CO_DRUKOWAC_NA_DOK_SPR preferences file. Each flag is committed through a separate editor,
 * so the four writes are independent, and earlier ones stay saved even if a later one fails.
 */
package pl.sj.mph.konfiguracja;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import app.invoice.AppSettings;

final class SavePrintOptionsListener implements DialogInterface.OnClickListener
{
	final KonfiguracjaDrukowaniaActivity activity;
	/**
	 * The constructor maps remarksBox, signatureBox, discountBox and symbolBox onto these four
	 * fields, in that order.
	 */
	final CheckBox uwagiBox;
	final CheckBox podpisBox;
	final CheckBox wartUpustuBox;
	final CheckBox symbolBox;

	public final void onClick(final DialogInterface dialog, final int which)
	{
		final SharedPreferences.Editor editor;
		final Context context = this.activity.getApplicationContext();
		// The in-memory flag changes before the commit, so it holds the new value even if the
		// write does not succeed.
		AppSettings.printRemarks = this.uwagiBox.isChecked();
		// Mode 0 is Context.MODE_PRIVATE; all four editors open the same file.
		editor = context.getSharedPreferences("PREF_CO_DRUKOWAC_NA_DOK_SPR", 0).edit();
		editor.putBoolean("PREF_DOK_SPR_DRUKUJ_UWAGI", AppSettings.printRemarks);
		editor.commit();
		
		final SharedPreferences.Editor editor2;
		final Context context2 = this.activity.getApplicationContext();
		AppSettings.printSignature = this.podpisBox.isChecked();
		editor2 = context2.getSharedPreferences("PREF_CO_DRUKOWAC_NA_DOK_SPR", 0).edit();
		editor2.putBoolean("PREF_DOK_SPR_DRUKUJ_PODPIS", AppSettings.printSignature);
		editor2.commit();
		
		final SharedPreferences.Editor editor3;
		final Context context3 = this.activity.getApplicationContext();
		AppSettings.printDiscount = this.wartUpustuBox.isChecked();
		editor3 = context3.getSharedPreferences("PREF_CO_DRUKOWAC_NA_DOK_SPR", 0).edit();
		editor3.putBoolean("PREF_DOK_SPR_DRUKUJ_WART_UPUSTU", AppSettings.printDiscount);
		editor3.commit();
		
		final SharedPreferences.Editor editor4;
		final Context context4 = this.activity.getApplicationContext();
		AppSettings.printSymbol = this.symbolBox.isChecked();
		editor4 = context4.getSharedPreferences("PREF_CO_DRUKOWAC_NA_DOK_SPR", 0).edit();
		editor4.putBoolean("PREF_DOK_SPR_DRUKUJ_SYMBOL_TOWARU", AppSettings.printSymbol);
		editor4.commit();
	}

	SavePrintOptionsListener(final KonfiguracjaDrukowaniaActivity activity, final CheckBox remarksBox, final CheckBox signatureBox, final CheckBox discountBox, final CheckBox symbolBox)
	{
	    this.activity = activity;
	    this.uwagiBox = remarksBox;
	    this.podpisBox = signatureBox;
	    this.wartUpustuBox = discountBox;
	    this.symbolBox = symbolBox;
	}
}
