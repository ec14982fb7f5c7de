/*
 * Configuration menu: ten icon entries built in onStart, shown through MixedListAdapter, with taps
 * handled by ConfigItemClickListener. onStart clears and refills the list each time the screen
 * becomes visible, so subtitles such as the representative id show current AppSettings values
 * after returning from a sub-screen. selectedIndex ties a menu-type choice to onBackPressed, which
 * restarts the app when that choice differs from the stored type.
 */
package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.database.MixedListAdapter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.util.ArrayList;

import pl.sj.mph.model.ListaZIkonaModel;
import pl.sj.mph.mph.R;

/**
 * Lista opcji konfiguracji aplikacji
 */
public class KonfiguracjaActivity extends Activity implements ExportColumnNames {
	ArrayList items = new ArrayList();
	private ListView list;
 	/**
 	 * -1 means no menu type was chosen; any other value is compared with AppSettings.mainMenuType
 	 * on back.
 	 */
 	int selectedIndex = -1;
	
	/**
	 * Restarts the app when another main menu type was chosen.
	 */
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first and finishes this screen. The launch intent with
		// FLAG_ACTIVITY_CLEAR_TOP then brings up the app's entry activity, clearing any activities
		// above it if it is still in the task.
		if( this.selectedIndex != -1 ) {
			if( this.selectedIndex != AppSettings.mainMenuType ) {
				Intent i = getBaseContext().getPackageManager()
			             .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			     i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     startActivity(i);
			}
		}
	}

	/**
	 * The called when activity is first created
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.konfiguracja);
		this.list = (ListView) findViewById(R.id.lvKonfiguracja);
		// The adapter is built over the items list, which is still empty here; onStart fills it.
		MixedListAdapter adapter = new MixedListAdapter(this, this.items, 0);
		this.list.setAdapter(adapter);
		this.list.setOnItemClickListener(new ConfigItemClickListener(this, 0));
		this.setTitle(this.getResources().getString(R.string.konfiguracja_title));
		this.getActionBar().setIcon(R.drawable.konfiguracja);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Cleared first so that repeated onStart calls do not append duplicate entries.
		this.items.clear();

		ListaZIkonaModel ftpSettingsItem =  new ListaZIkonaModel("FTP",
				"Ustawienia serwera FTP", R.drawable.konfiguracja_ftp, 0);
		this.items.add(ftpSettingsItem);

		// The subtitle is read fresh from AppSettings each time, so an id changed elsewhere shows
		// up on return.
		ListaZIkonaModel repId = new ListaZIkonaModel("ID Przedstawiciela Handlowego",
				AppSettings.getRepresentativeId(getApplicationContext()),
				R.drawable.id_przedstawiciela, 1);
		this.items.add(repId);

		ListaZIkonaModel numeracja = new ListaZIkonaModel("Numeracja",
				"Numeracja dokument\u00f3w", R.drawable.nr_zamowienia, 2);
		this.items.add(numeracja);

		ListaZIkonaModel kodyWagowe = new ListaZIkonaModel("Kody wagowe",
				"Definicje kod\u00f3w wagowych", R.drawable.barkod, 3);
		this.items.add(kodyWagowe);

		ListaZIkonaModel wbudowanySkaner = new ListaZIkonaModel("Skaner kod\u00f3w kreskowych",
				"Skanowanie kod\u00f3w kreskowych zosta\u0142o wbudowane w aplikacj\u0119", R.drawable.barkod, 4);
		this.items.add(wbudowanySkaner);

		ListaZIkonaModel sprzedaz = new ListaZIkonaModel("Sprzeda\u017c",
				"Konfiguracja sprzeda\u017cy", R.drawable.konfiguracja, 5);
		this.items.add(sprzedaz);

		ListaZIkonaModel inne = new ListaZIkonaModel("Inne ustawienia",
				"Dodatkowa konfiguracja", R.drawable.konfiguracja, 6);
		this.items.add(inne);

		ListaZIkonaModel drukowanie = new ListaZIkonaModel("Drukowanie",
				"Konfiguracja drukowania", R.drawable.drukarka, 7);
		this.items.add(drukowanie);

		ListaZIkonaModel daneFirmy = new ListaZIkonaModel("Dane firmy",
				"Nazwa, adres, nip, konto,..", R.drawable.id_przedstawiciela, 8);
		this.items.add(daneFirmy);

		ListaZIkonaModel wersja = new ListaZIkonaModel("www.vendor-site.example",
				"Wersja: " + AppSettings.unusedText.toString(), R.drawable.wersja, 9);
		// This is the last of the ten entries, numbered 0 to 9 in list order; once it is in, the
		// adapter is told the list changed.
		this.items.add(wersja);
		((BaseAdapter) this.list.getAdapter()).notifyDataSetChanged();

	}

}
