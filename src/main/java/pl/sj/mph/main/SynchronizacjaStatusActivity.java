/*
 * Shows the result of a synchronization from the extras that SynchronizacjaActivity puts in its
 * intent: the summary text, the error description and a list of count entries drawn by
 * MixedListAdapter. Status 1 is shown in white with the error text hidden; any other status is
 * shown in red with the error text visible. Clicks on the OK button go to ClickDispatcher with
 * index 6.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.database.MixedListAdapter;
import app.invoice.ExportColumnNames;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.mph.R;

public class SynchronizacjaStatusActivity extends Activity implements ExportColumnNames{
	
    private SJImageButton btnOK;
	TextView statusText;
	TextView errorText;
	private ListView listView;
	private ArrayList statusItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synchronizacja_status);
		
		statusText = (TextView) findViewById(R.id.tvSynchronizacjaStatus);
		errorText = (TextView) findViewById(R.id.tvSynchronizacjaOpisBledu);
		listView = (ListView) findViewById(R.id.lvSynchronizacjaStatus);
		
        btnOK = (SJImageButton)findViewById(R.id.btnOK);
        btnOK.showLeftImage(R.drawable.synchronizacja, getResources().getString(R.string.zamknij));
        btnOK.setOnClickListener(new ClickDispatcher(6, this));		
		
		Bundle extras = getIntent().getExtras();
		
		String sText = extras.getString("SYNCH_STATUS_OPIS");
		String sError = extras.getString("SYNCH_STATUS_OPIS_BLEDU");
		int status = extras.getInt("SYNCH_STATUS");
		// The list of ListaZIkonaModel entries may be empty, for example when a run downloaded and
		// sent nothing; the adapter then shows no rows.
		statusItems = getIntent().getParcelableArrayListExtra("SYNCH_STATUS_LISTA");
		
		MixedListAdapter listAdapter = new MixedListAdapter(this, statusItems, 0);
	    listView.setAdapter(listAdapter);
		
		statusText.setText(sText);
		
		// Only 1 counts as success. On success the error view becomes INVISIBLE rather than GONE,
		// so it keeps its space in the layout.
		if (status != 1)
        {
    		statusText.setTextColor(getApplicationContext().getResources().getColor(R.color.Red));
    		errorText.setVisibility(View.VISIBLE);
    		errorText.setText(sError);
        }
		else
		{
			statusText.setTextColor(getApplicationContext().getResources().getColor(R.color.White));
			errorText.setVisibility(View.INVISIBLE);
		}
		
		setTitle(getResources().getString(R.string.synchronizacja_status));
        getActionBar().setIcon(R.drawable.synchronizacja);

	}
}
