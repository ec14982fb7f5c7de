/*
 * Collects the text and amount of a cash payment from the contractor passed in the KONTRAHENT
 * extra, builds a new KP with one item from them and opens the KP details screen with call type 9.
 * The new document reaches the details screen through AppSettings static fields rather than the
 * intent, and a cancel there cancels and closes this screen too.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import app.invoice.AppSettings;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.mph.R;

/**
 * KP - wpłata bez wskazania długu: treść i kwota, potem szczegóły KP (TYP 9).
 */
public class KPWplataActivity extends Activity {
	Kontrahenci kontrahent;
	EditText trescEdit;
	EditText wplataEdit;
	long lastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kp_wplata);

		kontrahent = getIntent().getExtras().getParcelable("KONTRAHENT");
		trescEdit = (EditText) findViewById(R.id.etTresc);
		wplataEdit = (EditText) findViewById(R.id.etWplata);

		SJImageButton btnDalej = (SJImageButton) findViewById(R.id.btnDalej);
		btnDalej.showRightImage(getResources().getString(R.string.dalej));
		btnDalej.setOnClickListener(new ClickDispatcher(0, this));

		setTitle(getResources().getString(R.string.kp_wplata_title));
		getActionBar().setIcon(R.drawable.kp);
	}

	/**
	 * Validates before building anything. An amount that does not parse stays 0.0, so text like
	 * abc, zero and negative values all stop here with a message. The amount is checked before the
	 * text, so only the first problem is reported.
	 */
	final void savePayment() {
		String tresc = trescEdit.getText().toString();
		double wplata = 0.0;
		try {
			wplata = Double.parseDouble(wplataEdit.getText().toString());
		} catch (NumberFormatException nfe) {
		}
		if (Double.compare(wplata, 0.0) <= 0) {
			Toast.makeText(getApplicationContext(), "Wpłata musi być większa od zera!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (tresc.length() == 0) {
			Toast.makeText(getApplicationContext(), "Treść nie może zostać pusta!", Toast.LENGTH_SHORT).show();
			return;
		}

		// typ_dok 1: wpłata bez wskazania (0 to regulacja zadłużenia).
		KP kp = new KP(AppSettings.buildCashNumber(getApplicationContext()), tresc, kontrahent.getCode(),
				kontrahent.getName(), kontrahent.getAddress(), kontrahent.getTaxId(), 1L, AppSettings.today(), wplata, "", AppSettings.getRepresentativeId(getApplicationContext()),
				kontrahent.getLastUpdate(), 0, 0, 0L, kontrahent.getSalesman(), kontrahent.getLastOrder());
		ArrayList<PozycjeKP> cashItems = new ArrayList<PozycjeKP>();
		// The single item carries the payment text and is dated today. The amount is passed as its
		// fourth argument, and the other money arguments are zero.
		cashItems.add(new PozycjeKP(AppSettings.today(), tresc, 0.0, wplata, 0.0, "", 0L, 0L, 0L));

		AppSettings.currentCashDoc = kp;
		AppSettings.cashItems = cashItems;
		Intent intent = new Intent(getApplicationContext(), SzczegolyKPActivity.class);
		intent.putExtra("TYP_WYWOLANIA", 9);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled details screen ends this one, and the cancel is passed on to its
		// caller. Any other result leaves this form open.
		if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
		}
	}
}
