/*
 * Loads a semicolon-separated report in the background for one of two screens and shows its rows
 * in a dialog. The constructor fixes mode: 0 for the order list screen reading dosylki.txt, 1 for
 * the contractor details screen reading rap_e.mph. onPreExecute locks orientation and puts a
 * progress dialog on the activity. runSteps can first download the file over FTP into internal
 * storage, then parses it into rows, recording the outcome in result and messages in errors and
 * report. showResults dismisses that progress dialog, toasts any errors and opens the list dialog.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import app.product.ListItemAdapter;
import app.database.FtpManager;
import pl.sj.mph.mph.R;
import app.util.ProgressHelper;

final class OrdersLoadTask extends AsyncTask {

	final Activity activity;
	
	String key;
	boolean fetchFirst;
	/**
	 * Outcome code. It starts at 1 so that reading still runs when no download is requested. 1
	 * means rows were read and 0 means a failure already described in errors. The negatives are
	 * parse failures: -1 no date line, -3 no column count, -4 bad count, -20 exception.
	 */
	int result = 1;
	Context context;
	/**
	 * Header text built from the file's date and time lines; it is the result dialog's title
	 * whenever it is non-empty.
	 */
	StringBuffer report;
	StringBuffer errors;
	/**
	 * Parsed rows as String arrays for ListItemAdapter: six-element arrays in mode 0, two-element
	 * column pairs in mode 1.
	 */
	ArrayList rows;
	String fileName;
	
	/**
	 * Any value other than 0 takes the contractor details branch in each switch.
	 */
	public final int mode;
	
	public OrdersLoadTask(SzczegolyKontrahentaActivity activity, Context cx, boolean download, String key) {
		this.mode = 1;
		
		this.activity = activity;
		this.fileName = "rap_e.mph";
		this.context = cx;
		this.errors = new StringBuffer();
		this.report = new StringBuffer();
		this.fetchFirst = download;
		this.rows = new ArrayList();
		this.key = key;
	}

	public OrdersLoadTask(ListaZamowienActivity activity, Context cx, boolean download, String key) {
		this.mode = 0;
		
		this.activity = activity;
		this.fileName = "dosylki.txt";
		this.context = cx;
		this.errors = new StringBuffer();
		this.report = new StringBuffer();
		this.fetchFirst = download;
		this.rows = new ArrayList();
		this.key = key;
	}
	
	@Override
	protected Object doInBackground(Object[] args) {
		runSteps();
		
		return null;
	}
	
	protected final void runSteps() {
		
		// The read step runs only while result is positive, so a connection failure (0) skips it.
		// A failed transfer still returns 1, so whatever copy of the file is already in internal
		// storage gets read. An exception here leaves result at its last value.
		switch(mode) {
		case 0:
			try {
				this.errors.setLength(0);
				// pobieramy plik raportu z FTP
				if (fetchFirst) {
					result = this.downloadOrders();
				}
				
				// czytamy plik raportu
				if(result > 0) {
					result = this.readOrders();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			break;
			
		default:
			try {
				this.errors.setLength(0);
				// pobieramy plik raportu z FTP
				if (fetchFirst) {
					result = this.downloadDetails();
				}
				
				// czytamy plik raportu
				if(result > 0) {
					result = this.readDetails();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			break;
			
		}
		
	}

	@Override
	protected void onPostExecute(Object output) {
		showResults();
	}
	
	/**
	 * Dismisses the progress dialog that onPreExecute created, so onPreExecute must have run on
	 * this task. The result dialog appears for every outcome, including 0. For a negative result
	 * with errors, the partly filled rows are cleared so the list comes up empty. The button
	 * listener gets code 2 here and 3 in the details branch, along with this task and the dialog.
	 */
	protected final void showResults() {
		switch(mode) {
		case 0:
		{
			ListaZamowienActivity cx = (ListaZamowienActivity) (this.activity);
			cx.progressDialog.dismiss();
			ProgressHelper.unlockOrientation(cx);
			
			if(result == 0) {
				Toast toast = Toast.makeText(cx.getApplicationContext(), errors.toString(), Toast.LENGTH_LONG);
				toast.show();
			}
			else if(errors.length() > 0) {
				Toast toast = Toast.makeText(cx.getApplicationContext(), errors.toString(), Toast.LENGTH_LONG);
				toast.show();
				if(result < 0) this.rows.clear();
			}
			
			Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.raport_europa);
			dialog.setCancelable(true);
			// Falls back to a fixed title when no date line was read.
			String title = (report.length() > 0) ? report.toString() : "Dosyłki zamówień";
			dialog.setTitle(title);
			
			ListView listView = (ListView) dialog.findViewById(R.id.lst);
			Button btn = (Button) dialog.findViewById(R.id.btnPobierzBiezacy);
			btn.setOnClickListener(new DialogButtonClickListener(this, dialog, 2));
			ListItemAdapter adapter = new ListItemAdapter(cx, this.rows);
			listView.setAdapter(adapter);
			dialog.show();
		}
			break;
			
		default:
			{
				SzczegolyKontrahentaActivity cx = (SzczegolyKontrahentaActivity) (this.activity);
				cx.progressDialog.dismiss();
				ProgressHelper.unlockOrientation(cx);
				
				if(result == 0) {
					Toast toast = Toast.makeText(cx.getApplicationContext(), errors.toString(), Toast.LENGTH_LONG);
					toast.show();
				}
				else if(errors.length() > 0) {
					Toast toast = Toast.makeText(cx.getApplicationContext(), errors.toString(), Toast.LENGTH_LONG);
					toast.show();
					if(result < 0) this.rows.clear();
				}
				
				Dialog dialog = new Dialog(context);
				dialog.setContentView(R.layout.raport_europa);
				dialog.setCancelable(true);
				String title = (report.length() > 0) ? report.toString() : "Raport EUROPA";
				dialog.setTitle(title);
				
				ListView listView = (ListView) dialog.findViewById(R.id.lst);
				Button btn = (Button) dialog.findViewById(R.id.btnPobierzBiezacy);
				btn.setOnClickListener(new DialogButtonClickListener(this, dialog, 3));
				ListItemAdapter adapter = new ListItemAdapter(cx, this.rows);
				listView.setAdapter(adapter);
				dialog.show();
			}
			break;
			
		}
		
		
	}

	@Override
	protected void onPreExecute() {
		
		// Locks orientation before the work starts and stores a non-cancellable progress dialog in
		// the activity's progressDialog field; showResults later dismisses it and unlocks
		// orientation.
		switch(mode) {
		case 0:
		{
			ListaZamowienActivity cx = (ListaZamowienActivity) (this.activity);
			ProgressHelper.lockOrientation(cx);
			cx.progressDialog = new ProgressDialog(cx);
			cx.progressDialog.setTitle(R.string.przetwarzanie);
			cx.progressDialog.setMessage(cx.getString(R.string.prosze_czekac));
			cx.progressDialog.setCancelable(false);
			cx.progressDialog.show();
		}
			break;
			
		default:
			{
				SzczegolyKontrahentaActivity cx = (SzczegolyKontrahentaActivity) (this.activity);
				ProgressHelper.lockOrientation(cx);
				cx.progressDialog = new ProgressDialog(cx);
				cx.progressDialog.setTitle(R.string.przetwarzanie);
				cx.progressDialog.setMessage(cx.getString(R.string.prosze_czekac));
				cx.progressDialog.setCancelable(false);
				cx.progressDialog.show();
			}
			break;
			
		}
	}

	/**
	 * Returns 0 only when the connection fails. A failed transfer appends a message but still
	 * returns 1, so showResults toasts it while the read step goes on. The transfer is binary and
	 * writes into internal storage under the remote file's name.
	 */
	private int downloadOrders() {
		
		ListaZamowienActivity cx = (ListaZamowienActivity) (this.activity);
		FtpManager ftpMgr = new FtpManager(cx.getApplicationContext());

		// nawiązywanie połączenia
		if(!ftpMgr.connectWithPreferences()) {
			errors.append("Błąd połączenia\nSprawdź połączenie z internetem\nSprawdź ustawienia FTP");
			Log.d("Demo Goods", "Error: Błąd połączenia");
			return 0;
		}
		
		ftpMgr.setBinaryMode();
		if(!ftpMgr.downloadToInternal(cx.getApplicationContext(), this.fileName, this.fileName)) {
			ftpMgr.disconnect();
			Log.d("Demo Goods", "Error: Błąd pobrania pliku");
			errors.append("Brak pliku na FTP lub błąd pobierania pliku");
		}

		ftpMgr.disconnect();
		
		return 1;
	}
	
	/**
	 * Same steps as downloadOrders, using the details activity's context.
	 */
	private int downloadDetails() {
		
		SzczegolyKontrahentaActivity cx = (SzczegolyKontrahentaActivity) (this.activity);
		FtpManager ftpMgr = new FtpManager(cx.getApplicationContext());

		// nawiązywanie połączenia
		if(!ftpMgr.connectWithPreferences()) {
			errors.append("Błąd połączenia\nSprawdź połączenie z internetem\nSprawdź ustawienia FTP");
			Log.d("Demo Goods", "Error: Błąd połączenia");
			return 0;
		}
		
		ftpMgr.setBinaryMode();
		if(!ftpMgr.downloadToInternal(cx.getApplicationContext(), this.fileName, this.fileName)) {
			ftpMgr.disconnect();
			Log.d("Demo Goods", "Error: Błąd pobrania pliku");
			errors.append("Brak pliku na FTP lub błąd pobierania pliku");
		}

		ftpMgr.disconnect();
		
		return 1;
	}
	
	/**
	 * Reads the date and time lines into report, then parses each following line as at least 14
	 * fields, each ending with ';'. It keeps only lines whose order number contains key. A line
	 * short of a ';' makes substring throw, which ends the whole read with -20. Returns 0 when the
	 * file is absent or no line matched.
	 */
	private int readOrders() {
		
		BufferedReader br = null;
		
		try {
			// openning file
			ListaZamowienActivity cx = (ListaZamowienActivity) (this.activity);
			File targetFile = cx.getFileStreamPath(this.fileName);
			if(!targetFile.exists()) {
				this.errors.append("Brak pliku raportu!\nPobierz plik z FTP");
				return 0;
			}
			br = new BufferedReader(new FileReader(targetFile));
			
			StringBuffer nrZamowienia = new StringBuffer();
			StringBuffer idKontrahZew = new StringBuffer();
			StringBuffer idKontrahOdbZew = new StringBuffer();
			StringBuffer idTowaruZew = new StringBuffer();
			
			StringBuffer nazwaTowaru = new StringBuffer();
			StringBuffer nazwaKontrah = new StringBuffer();
			StringBuffer iloscTowaru = new StringBuffer();
			StringBuffer jMiary = new StringBuffer();
			StringBuffer dataRealizacji = new StringBuffer();
			
			StringBuffer z1 = new StringBuffer();
			StringBuffer z2 = new StringBuffer();
			StringBuffer z3 = new StringBuffer();
			StringBuffer z4 = new StringBuffer();
			StringBuffer z5 = new StringBuffer();
			
			// data wyciągu
			String dataWyciagu = br.readLine();
			if(dataWyciagu == null) {
				br.close();
				errors.append("Brak linii z datą eksportu");
				return -1;
			}

			String godzina = br.readLine();
			report.append(dataWyciagu + " godz." + godzina);
			
			String wiersz;
			while((wiersz = br.readLine()) != null) {
				int v0 = 0;
				int v1 = wiersz.indexOf(';', v0);
				nrZamowienia.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "nrZamowienia: " + nrZamowienia.toString());
				// Substring match: key 12 keeps order numbers 12, A120 and 3125. The buffers are
				// reused across lines, so each one is reset before skipping.
				if(!nrZamowienia.toString().contains(this.key)) {
					nrZamowienia.setLength(0);
					idKontrahZew.setLength(0);
					idKontrahOdbZew.setLength(0);
					idTowaruZew.setLength(0);
					nazwaTowaru.setLength(0);
					nazwaKontrah.setLength(0);
					iloscTowaru.setLength(0);
					jMiary.setLength(0);
					dataRealizacji.setLength(0);
					z1.setLength(0);
					z2.setLength(0);
					z3.setLength(0);
					z4.setLength(0);
					z5.setLength(0);
					continue;
				}
				
				v1 = wiersz.indexOf(';', v0);
				idKontrahZew.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "idKontrahZew: " + idKontrahZew.toString());
				
				v1 = wiersz.indexOf(';', v0);
				idKontrahOdbZew.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "idKontrahOdbZew: " + idKontrahOdbZew.toString());
				
				v1 = wiersz.indexOf(';', v0);
				idTowaruZew.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "idTowaruZew: " + idTowaruZew.toString());
				
				v1 = wiersz.indexOf(';', v0);
				nazwaTowaru.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "nazwaTowaru: " + nazwaTowaru.toString());
				
				v1 = wiersz.indexOf(';', v0);
				nazwaKontrah.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "nazwaKontrah: " + nazwaKontrah.toString());
				
				v1 = wiersz.indexOf(';', v0);
				iloscTowaru.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "iloscTowaru: " + iloscTowaru.toString());
				
				v1 = wiersz.indexOf(';', v0);
				jMiary.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "jMiary: " + jMiary.toString());
				
				v1 = wiersz.indexOf(';', v0);
				dataRealizacji.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "dataRealizacji: " + dataRealizacji.toString());
				
				v1 = wiersz.indexOf(';', v0);
				z1.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "z1: " + z1.toString());
				
				v1 = wiersz.indexOf(';', v0);
				z2.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "z2: " + z2.toString());
				
				v1 = wiersz.indexOf(';', v0);
				z3.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "z3: " + z3.toString());
				
				v1 = wiersz.indexOf(';', v0);
				z4.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "z4: " + z4.toString());
				
				// The last field also needs its closing ';'.
				v1 = wiersz.indexOf(';', v0);
				z5.append(wiersz.substring(v0, v1));
				Log.d("Demo Goods", "z5: " + z5.toString());
				
				// The z fields are parsed but not shown; the row order is nazwaKontrah,
				// nazwaTowaru, iloscTowaru, jMiary, nrZamowienia, dataRealizacji.
				String[] disp = new String[6];
				disp[0] = nazwaKontrah.toString();
				disp[1] = nazwaTowaru.toString();
				disp[2] = iloscTowaru.toString();
				disp[3] = jMiary.toString();
				disp[4] = nrZamowienia.toString();
				disp[5] = dataRealizacji.toString();
				rows.add(disp);
				nrZamowienia.setLength(0);
				idKontrahZew.setLength(0);
				idKontrahOdbZew.setLength(0);
				idTowaruZew.setLength(0);
				nazwaTowaru.setLength(0);
				nazwaKontrah.setLength(0);
				iloscTowaru.setLength(0);
				jMiary.setLength(0);
				dataRealizacji.setLength(0);
				z1.setLength(0);
				z2.setLength(0);
				z3.setLength(0);
				z4.setLength(0);
				z5.setLength(0);
			}
			
			br.close();
			
			if(this.rows.size() == 0) { // Can be empty, because there might be none entries for given PH
				errors.append("Brak dosyłek dla PH w pliku");
				return 0;
			}
			
			return 1;
		}
		catch(Exception e) {
			errors.append(e.getMessage() != null ? e.getMessage() : e.toString());
			
			// br is still null if the failure came before the file was opened; the inner catch
			// absorbs that as well.
			try { br.close(); } catch(Exception f) {}
			return -20;
		}
	}
	
	/**
	 * Reads the date and time lines into report, then a third line with the column count n, and
	 * pre-fills rows with n two-slot arrays. The first data line is taken whatever its id and
	 * fills slot 0 of each column. Later lines are skipped unless their first field equals key
	 * exactly. The first match fills slot 1, and reading stops there.
	 */
	private int readDetails() {
		
		BufferedReader br = null;
		
		try {
			// openning file
			SzczegolyKontrahentaActivity cx = (SzczegolyKontrahentaActivity) (this.activity);
			File targetFile = cx.getFileStreamPath(this.fileName);
			if(!targetFile.exists()) {
				this.errors.append("Brak pliku raportu!\nPobierz plik z FTP");
				return 0;
			}
			br = new BufferedReader(new FileReader(targetFile));
			
			StringBuffer idZewKontrah = new StringBuffer();
			StringBuffer symbolKontrah = new StringBuffer();
			StringBuffer nazwaKontrah = new StringBuffer();
			
			// data wyciągu
			String dataWyciagu = br.readLine();
			if(dataWyciagu == null) {
				br.close();
				errors.append("Brak linii z datą eksportu");
				return -1;
			}

			String godzina = br.readLine();
			report.append(dataWyciagu + " " + godzina);
			
			// A missing count line gives -3 and a non-integer gives -4; both return before any row
			// is added.
			String iloscRubryk = br.readLine();
			if(iloscRubryk == null) {
				errors.append("Brak linii z ilością rubryk");
				br.close();
				return -3;
			}
			
			int iloscRubr;
			try {
				iloscRubr = Integer.parseInt(iloscRubryk);
			}
			catch(Exception e) {
				this.errors.append("Błąd parsowania ilości rubryk " + iloscRubryk);
				br.close();
				return -4;
			}
			
			// A zero or negative count adds no columns, and the per-line loop then reads none.
			for(int i = 0; i < iloscRubr; ++i) {
				rows.add(new String[2]);
			}
			
			String wiersz;
			int ile = 0;
			while((wiersz = br.readLine()) != null) {
				int v0 = 0;
				int v1 = wiersz.indexOf(';', v0);
				idZewKontrah.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "idZewKontrah: " + idZewKontrah.toString());
				
				// Example with n = 2 and key K7: the lines ID;SYM;NAME;a;b; then X1;S;N;9;9; then
				// K7;S;N;5;6; give rows {a,5} and {b,6}. X1 is skipped because ile is already 1.
				if(ile > 0 && this.key.compareTo(idZewKontrah.toString()) != 0) {
					idZewKontrah.setLength(0);
					symbolKontrah.setLength(0);
					nazwaKontrah.setLength(0);
					continue;
				}
				
				v1 = wiersz.indexOf(';', v0);
				symbolKontrah.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "symbolKontrah: " + symbolKontrah.toString());
				
				v1 = wiersz.indexOf(';', v0);
				nazwaKontrah.append(wiersz.substring(v0, v1));
				v0 = v1 + 1;
				Log.d("Demo Goods", "nazwaKontrah: " + nazwaKontrah.toString());
				
				for(int i = 0; i < iloscRubr; ++i) {
					v1 = wiersz.indexOf(';', v0);
					((String[]) rows.get(i))[((ile == 0) ? 0 : 1)] = wiersz.substring(v0, v1);
					v0 = v1 + 1;
					Log.d("Demo Goods", "rubryka " + i + ":" + ((String[])rows.get(i))[0]);
				}
				
				idZewKontrah.setLength(0);
				symbolKontrah.setLength(0);
				nazwaKontrah.setLength(0);
				
				++ile;
				if(ile > 1) break;
			}
			
			br.close();
			
			// ile below 2 means no line after the first one matched key, even if the first line
			// itself had that id.
			if(ile < 2) {
				errors.append("Brak kontrahenta w pliku raportu");
				return 0;
			}
			
			return 1;
		}
		catch(Exception e) {
			errors.append(e.getMessage() != null ? e.getMessage() : e.toString());
			
			try { br.close(); } catch(Exception f) {}
			return -20;
		}
	}
	
}
