/*
 * Runs a synchronization on a background thread and shows its outcome on a status screen.
 * startSync checks the static running flag and records the mode in dataError. It then reads the
 * configured server name and either asks about downloading photos or calls runSync directly, which
 * starts SyncRunnable on a new thread. handleMessage reads each Message delivered to the Handler
 * created with this activity: status 0 shows the spinner, 4 to 20 update the progress text, and
 * any other status ends the run, builds a list of counts and opens SynchronizacjaStatusActivity in
 * place of this screen.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.database.DatabaseManager;
import app.database.FtpManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.ListaZIkonaModel;
import pl.sj.mph.mph.R;

public class SynchronizacjaActivity extends Activity implements Handler.Callback, ExportColumnNames{

	/**
	 * Static so the state outlives this activity instance: a screen recreated while the sync
	 * thread runs still shows the spinner and refuses a second start. 0 means idle and 1 means
	 * running. It becomes 1 when the thread is started.
	 */
	private static int syncRunning = 0;
	/**
	 * Static buffers reused across runs; handleMessage clears each with setLength(0) before
	 * writing to it.
	 */
	private static int lastStatus;
	private static StringBuffer statusText = new StringBuffer();
	private static StringBuffer errorText = new StringBuffer();
	ArrayList statusItems = new ArrayList();
    private SJImageButton btnSynchronizuj;
    private SJImageButton btnWyslijDokumenty;
    private ProgressBar progressBar;
    private TextView towarMoreView; 
    private TextView ostSynchDateView;
    private TextView ostSynchTimeView;
    private TextView daneZDateView;
    private TextView daneZTimeView;
	DatabaseManager dbHelper;
	SalesDao orderRepoA;
	SalesDao orderRepoB;	
	DatabaseAccess debtRepoA;	
	SalesDao orderRepoC;
	DatabaseAccess debtRepoB;
	DatabaseAccess debtRepoC;
	DatabaseAccess debtRepoD;
	DatabaseAccess debtRepoE;
	SalesDao orderRepoD;
	FtpManager downloader;
	
	int ostSynchClicks;
	int daneZClicks;
	int syncStep;
	int syncStepTotal;
	int syncMode;
	int towaryCount = 0;
	int towarySkipped = 0;
	int debtSkipped = 0;
	int kontrahenciCount = 0;
	int kontrahenciSkipped = 0;
	int zdjeciaCount = 0;
	int downloadPhotos = 0;
	int errorCount = 0;
	int zamowieniaCount = 0;
	int fakturyCount = 0;
	int kpCount = 0;
	
	/**
	 * Holds the mode passed to startSync. Mode 1 skips the photo question and, at the end, lists
	 * only the sent-document counts and reports a failure as Błąd.
	 */
	static int dataError;
	/**
	 * When nonzero at the end of a run, a toast shows this value against 120.
	 */
	int wersjaDanych = 0;
	
	////////////////
	//spinner na starcie i koncu synchronizacji
	///////////////
	Handler handler = new Handler(this);

	private Runnable syncRunnable = new SyncRunnable(this);
	
	public void runSync()
	{ 
	    // The flag is checked and set before the thread starts, so a second call made before the
	    // start message arrives also returns; the end branch of handleMessage clears it.
	    if (syncRunning != 0)
	        return;
	    syncRunning = 1;
	    Thread thread = new Thread(syncRunnable, "Synchronizacja thread");
	    thread.start();
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{ 	
		// A missing status key reads as 0 and is treated as a start.
		int wiadStatus = msg.getData().getInt("status");
		String opis = msg.getData().getString("opis");

		// Status 0 starts the run, 4 to 20 only replace the progress text, and every other value,
		// including 1 for success, ends it. Cases 4 to 20 are matched even though they are listed
		// after default, and break dane keeps the end branch from falling into them.
		dane:
			switch(wiadStatus)
			{
				//START
				case 0:
					progressBar.setVisibility(View.VISIBLE);
					towarMoreView.setVisibility(View.VISIBLE);
					
					syncRunning = 1;
					break;
					//KONIEC
				default:
					progressBar.setVisibility(View.INVISIBLE);
					towarMoreView.setVisibility(View.INVISIBLE);
					
					syncRunning = 0;
					
					statusText.setLength(0);
					// Status 1 reads as success. Any other ending value reads as Błąd in mode 1
					// and as Błąd synchronizacji otherwise; for example, status 2 in mode 0 gives
					// Błąd synchronizacji.
					statusText.append(wiadStatus == 1 ? "Synchronizacja OK" : (dataError == 1 ? "Błąd" : "Błąd synchronizacji"));
			      		
		    		errorText.setLength(0);
		    		// A null opis is appended by StringBuffer as the text null.
		    		errorText.append(opis);
		    		
		    		lastStatus = wiadStatus;
		    		
		    		Intent newIntent = new Intent(getApplicationContext(), SynchronizacjaStatusActivity.class);
		    		newIntent.putExtra("SYNCH_STATUS_OPIS", statusText.toString());
		    		newIntent.putExtra("SYNCH_STATUS_OPIS_BLEDU", errorText.toString());
		    		newIntent.putExtra("SYNCH_STATUS", lastStatus);
		    		
		    		// In mode 1 only the orders, invoices and KP entries can appear; other modes
		    		// also add downloaded goods, photos and contractors.
		    		if (dataError == 1)
		    		{
		    			if (zamowieniaCount != 0)
		    			{
		    				ListaZIkonaModel zModel = new ListaZIkonaModel("Zamówienia", "Ilość wysłanych zamówień: " + Integer.toString(zamowieniaCount), R.drawable.zamowienia , 0);
		    				statusItems.add(zModel);
		    			}	
		    			
		    			if (fakturyCount != 0)
		    			{
		    				ListaZIkonaModel zModel = new ListaZIkonaModel("Faktury VAT", "Ilość wysłanych faktur VAT: " + Integer.toString(fakturyCount), R.drawable.zamowienia , 0);
		    				statusItems.add(zModel);
		    			}	 
		    			
		    			if (kpCount != 0)
		    			{
		    				ListaZIkonaModel zModel = new ListaZIkonaModel("KP", "Ilość wysłanych KP: " + Integer.toString(kpCount), R.drawable.zamowienia , 0);
		    				statusItems.add(zModel);
		    			}	
		    			
		    			if (wersjaDanych != 0)
		    			{
		    				Toast toast = Toast.makeText(getApplicationContext(), "Różny numer wersji danych " + wersjaDanych + "/120\nWYKONAJ AKTUALIZACJĘ", Toast.LENGTH_LONG);
		    				toast.show();	  		    				
		    			}
		    		}
		    		else
		    		{
		    		
		    		// The goods entry appears even when nothing was downloaded but some were
		    		// skipped. For example, counts of 250 and 3 give Ilość pobranych towarów: 250,
		    		// then Pominięto: 3 on a second line.
		    		if (towaryCount != 0 || towarySkipped != 0) 
		    		{
		    			StringBuffer sb = new StringBuffer();
		    			sb.append("Ilość pobranych towarów: " + Integer.toString(towaryCount));
		    			if (towarySkipped > 0)
		    				sb.append("\nPominięto: " + Integer.toString(towarySkipped));
		    			
		    			ListaZIkonaModel zModel = new ListaZIkonaModel("Towary", sb.toString() , R.drawable.towary , 0);
		    			statusItems.add(zModel);
		    		}
		    		
		    		if (zdjeciaCount != 0)
		    		{
		    			ListaZIkonaModel zModel = new ListaZIkonaModel("Zdjęcia towarów", "Ilość pobranych zdjęć: " + Integer.toString(zdjeciaCount), R.drawable.zdjecie , 0);
		    			statusItems.add(zModel);
		    		}
		    		
		    		// Unlike the goods entry, skipped contractors or debts are shown only when at
		    		// least one contractor was downloaded.
		    		if (kontrahenciCount != 0)
		    		{
		    			StringBuffer sb = new StringBuffer();
		    			sb.append("Ilość pobranych kontrahentów: " + Integer.toString(kontrahenciCount));
		    			if (kontrahenciSkipped > 0)
		    				sb.append("\nPominięto kontrahentów: " + Integer.toString(kontrahenciSkipped));
		    			if (debtSkipped > 0)
		    				sb.append("\nPominięto zadłużeń: " + Integer.toString(debtSkipped));
		    			
		    			ListaZIkonaModel zModel = new ListaZIkonaModel("Kontrahenci", sb.toString(), R.drawable.kontrahenci , 0);
		    			statusItems.add(zModel);
		    		}
		    		
		    		if (zamowieniaCount != 0)
		    		{
		    			ListaZIkonaModel zModel = new ListaZIkonaModel("Zamówienia", "Ilość wysłanych zamówień: " + Integer.toString(zamowieniaCount), R.drawable.zamowienia , 0);
		    			statusItems.add(zModel);
		    		}
		    		
		    		if (fakturyCount != 0)
		    		{
		    			ListaZIkonaModel zModel = new ListaZIkonaModel("Faktury VAT", "Ilość wysłanych faktur VAT: " + Integer.toString(fakturyCount), R.drawable.zamowienia , 0);
		    			statusItems.add(zModel);
		    		}

		    		if (kpCount != 0)
		    		{
		    			ListaZIkonaModel zModel = new ListaZIkonaModel("KP", "Ilość wysłanych KP: " + Integer.toString(kpCount), R.drawable.zamowienia , 0);
		    			statusItems.add(zModel);
		    		}		    
		    		
		    		if (wersjaDanych != 0)
	    			{
	    				Toast toast = Toast.makeText(getApplicationContext(), "Różny numer wersji danych " + wersjaDanych + "/120\nWYKONAJ AKTUALIZACJĘ", Toast.LENGTH_LONG);
	    				toast.show();	  		    				
	    			}
		    		
		    		}
		    		// finish() only schedules the close, so the list is still attached and the
		    		// status screen is started afterwards; back from the status screen therefore
		    		// does not return here.
		    		finish();
		    		newIntent.putParcelableArrayListExtra("SYNCH_STATUS_LISTA", statusItems);		    		
		    		startActivity(newIntent);

					break dane;
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
					towarMoreView.setText(opis);					
			}
		return true;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.synchronizacja);
        
        btnSynchronizuj = (SJImageButton)findViewById(R.id.btnSynchronizacjaStart);
        btnSynchronizuj.showLeftImage(R.drawable.synchronizacja, getResources().getString(R.string.synchronizuj));
		btnWyslijDokumenty = (SJImageButton)findViewById(R.id.btnWyslijDokumenty);
		btnWyslijDokumenty.showLeftImage(R.drawable.wyslij_dokumenty, getResources().getString(R.string.wyslij_dokumenty));

		TextView ostSynchTv = (TextView) findViewById(R.id.tvOstSynch);
		ostSynchClicks = 0;
		// Both labels and both buttons share two listener classes, told apart by the index 0 or 1.
		ostSynchTv.setOnClickListener(new SyncCounterClickListener(this, 0));
		TextView daneZTv = (TextView) findViewById(R.id.tvDaneZ);
		daneZClicks = 0;
		daneZTv.setOnClickListener(new SyncPrintClickListener(this, 0));
		
        btnSynchronizuj.setOnClickListener(new SyncCounterClickListener(this, 1));
		btnWyslijDokumenty.setOnClickListener(new SyncPrintClickListener(this, 1));

	    progressBar = (ProgressBar)this.findViewById(R.id.pbSynchronizacja);
	    towarMoreView = (TextView)this.findViewById(R.id.tvTowarWiecej);
	    ostSynchDateView = (TextView)this.findViewById(R.id.tvOstSynchData);
	    ostSynchTimeView = (TextView)this.findViewById(R.id.tvOstSynchGodzina);
	    daneZDateView = (TextView)this.findViewById(R.id.tvDaneZData1);
	    daneZTimeView = (TextView)this.findViewById(R.id.tvDaneZGodz1);
	    progressBar.setVisibility(syncRunning == 1 ? View.VISIBLE : View.INVISIBLE);
	    towarMoreView.setVisibility(syncRunning == 1 ? View.VISIBLE : View.INVISIBLE);
	    
	    setTitle(getResources().getString(R.string.synchronizacja_title));
        getActionBar().setIcon(R.drawable.synchronizacja);		
    }
    
    /**
     * Static entry point that refuses to start while syncRunning is set. Only a sync that starts
     * takes mode as its dataError, so a refused one leaves the running sync's mode alone.
     */
    static void startSync(SynchronizacjaActivity activity, int mode)
    {
		if (syncRunning != 0)
		{
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.system_w_trakcie_pracy), Toast.LENGTH_SHORT).show();			
			return;
		}
		dataError = mode;
		
		// The FtpManager is created once per activity instance and reused by later calls.
		if (activity.downloader == null)
			activity.downloader = new FtpManager(activity.getApplicationContext());
		
		StringBuffer serverName = new StringBuffer();
		// Only the server-name buffer is passed and the other outputs are null, so this call reads
		// back just that setting.
		activity.downloader.loadPreferences(null, null, 
				null, 
				null, null,
				serverName);
		
		// A configured server outside mode 1 leads to the photo question, whose answers go to
		// DialogActionListener mode 2 and GenericDialogClickListener mode 6. With no server name,
		// or in mode 1, the run starts at once with photo download off.
		if (serverName.toString().length() != 0 && dataError != 1)
		{
			new AlertDialog.Builder(activity)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.uwaga)
			.setMessage(R.string.pobieranie_zdjecia_pytanie)
			.setPositiveButton(R.string.tak, new DialogActionListener(2, activity) )
			.setNegativeButton(R.string.nie, new GenericDialogClickListener(6, activity))
			.show();				
		}
		else
		{
			activity.downloadPhotos = 0;
			activity.runSync();
		}    	
    }

	@Override
	public void onBackPressed()
	{
		// Back is refused while the flag is set, so the screen stays until the end message
		// replaces it with the status screen.
		if (syncRunning == 1)
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.system_w_trakcie_pracy), Toast.LENGTH_SHORT).show();
		else
			super.onBackPressed();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// Each label is set only if its view was found in the layout, and all four are re-read
		// from AppSettings on every start, so they show the latest synchronization times.
		if (ostSynchDateView != null)
			ostSynchDateView.setText(AppSettings.getSyncLastDate(getApplicationContext()));
		if (ostSynchTimeView != null)
			ostSynchTimeView.setText(AppSettings.getSyncLastTime(getApplicationContext()));
		if (daneZDateView != null)
			daneZDateView.setText(AppSettings.getSyncDate(getApplicationContext()));
		if (daneZTimeView != null)
			daneZTimeView.setText(AppSettings.getSyncTime(getApplicationContext()));		
	}	
}
