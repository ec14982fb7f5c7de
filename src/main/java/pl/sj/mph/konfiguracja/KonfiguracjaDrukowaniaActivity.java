/*
 * Builds the printing-settings menu as a list of three icon entries: printer type, document
 * options and sales-document options. onCreate attaches an adapter over `lista` and a click
 * listener built with mode 0, and onStart refills `lista` each time the activity becomes visible.
 */
package pl.sj.mph.konfiguracja;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import app.database.MixedListAdapter;
import app.invoice.ExportColumnNames;

import java.util.ArrayList;

import pl.sj.mph.model.ListaZIkonaModel;
import pl.sj.mph.mph.R;

public class KonfiguracjaDrukowaniaActivity extends Activity implements ExportColumnNames {
	
	private ListView listView;
	ArrayList lista = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.konfiguracja);
	    listView = (ListView) findViewById(R.id.lvKonfiguracja);
	    MixedListAdapter adapter = new MixedListAdapter(this, lista, 0);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new ConfigItemClickListener2(this, 0));
	    this.setTitle(this.getResources().getString(R.string.drukowanie_title));
	           	    
	    ActionBar bar = getActionBar();
	    bar.setIcon(R.drawable.konfiguracja);
	}

	@Override
	public void onStart(){
		super.onStart();
		// Clearing first keeps a repeated onStart, such as after returning from another screen,
		// from appending a second set of the three entries.
		lista.clear();

		// The last constructor argument runs 0, 1, 2 across the entries in the order they are
		// added.
		ListaZIkonaModel item = new ListaZIkonaModel("Drukarka", "Konfiguracja typu drukarki", R.drawable.drukarka, 0);
		lista.add( item );

		item = new ListaZIkonaModel("Dokumenty", "Opcje drukowania dokumentów", R.drawable.konfiguracja, 1);
		lista.add( item );
		
		item = new ListaZIkonaModel("Dokument sprzedaży", "Opcje drukowania dokumentu spr.", R.drawable.konfiguracja, 2);
		lista.add( item );
	}
	
	
}
