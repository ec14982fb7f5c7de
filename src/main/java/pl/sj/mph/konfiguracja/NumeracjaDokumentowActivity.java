/*
 * Lists the current order, VAT invoice and KP numbers, each built by AppSettings from the
 * application context. onCreate creates the adapter and a click listener with mode 1. onStart
 * rebuilds the three entries, so the numbers are recomputed every time the activity becomes
 * visible.
 */
package pl.sj.mph.konfiguracja;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import app.database.MixedListAdapter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.util.ArrayList;

import pl.sj.mph.model.ListaZIkonaModel;
import pl.sj.mph.mph.R;

public class NumeracjaDokumentowActivity extends Activity implements ExportColumnNames {
	
	private ListView listView;
	MixedListAdapter adapter;
	ArrayList lista = new ArrayList();
    final NumeracjaDokumentowActivity activity = this;

	
	/**
	 * Clears and refills the shared list, then notifies the adapter. This relies on `adapter`
	 * having been assigned in onCreate, which runs before onStart.
	 */
	void wczytajNumeryDokumentow(){
		lista.clear();

        ListaZIkonaModel item = new ListaZIkonaModel("Aktualny nr zamówienia", AppSettings.buildOrderNumber(getApplicationContext()), R.drawable.nr_zamowienia, 0);
	    lista.add( item );

        item = new ListaZIkonaModel("Aktualny nr faktury VAT", AppSettings.buildInvoiceNumber(getApplicationContext()), R.drawable.nr_zamowienia, 1);
	    lista.add( item );

        item = new ListaZIkonaModel("Aktualny nr KP", AppSettings.buildCashNumber(getApplicationContext()), R.drawable.nr_zamowienia, 2);
	    lista.add( item );
	    // The list changed after the adapter was attached, so the adapter is told to redraw.
	    adapter.notifyDataSetChanged();
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.konfiguracja);
	    listView = (ListView) findViewById(R.id.lvKonfiguracja);
	    adapter = new MixedListAdapter(this, lista, 0);
	    listView.setAdapter( adapter );
	    listView.setOnItemClickListener(new ConfigItemClickListener2(this, 1));
	    this.setTitle(this.getResources().getString(R.string.numeracja_title));
	           	    
	    ActionBar bar = getActionBar();
	    bar.setIcon(R.drawable.konfiguracja);
	}
	
	@Override
	public void onStart(){

		super.onStart();
		wczytajNumeryDokumentow();
	}
	
}
