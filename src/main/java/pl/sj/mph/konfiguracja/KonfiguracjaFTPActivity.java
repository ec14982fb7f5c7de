/*
 * Edits the FTP connection settings: server, user, password, port, remote directory and image
 * directory. wczytajUstawienia binds the fields and fills them through FtpManager.loadPreferences,
 * so `ftpManager` must exist before it runs. The save and test buttons and the two labels get
 * listener objects that are constructed with this activity and a mode number. From API 23 on,
 * missing permissions are requested, and a handled result reloads the fields. The six field texts
 * are kept across recreation under string keys.
 */
package pl.sj.mph.konfiguracja;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.database.FtpManager;
import app.invoice.ExportColumnNames;
import app.invoice.PhonePermissionHelper;

import pl.sj.mph.mph.R;

public class KonfiguracjaFTPActivity extends Activity implements ExportColumnNames {
	
	EditText serwerFTPEt;
	EditText uwagiEt;
	EditText pasEt;
	EditText portEt;
	EditText katalogEt;
	EditText katalogZdjEt;
	
	private TextView tvSerwer;
	private TextView tvPort;
	
	FtpManager ftpManager;
	
	ProgressDialog progressDialog;
	
	PhonePermissionHelper permissionHelper;
	
	/**
	 * loadPreferences fills six StringBuffers used as out-parameters, in the order server, user,
	 * password, port, directory, image directory. Each is then copied into its field, with the
	 * user value going into `uwagiEt`.
	 */
	private void wczytajUstawienia(){

		serwerFTPEt = (EditText) findViewById(R.id.etSerwerFTP);
		uwagiEt = (EditText) findViewById(R.id.etUwagi);
		pasEt = (EditText) findViewById(R.id.etPasFTP);
		portEt = (EditText) findViewById(R.id.etPortFTP);
		katalogEt = (EditText) findViewById(R.id.etKatalogFTP);
		// The directory field is read-only here, so the user cannot type a value into it.
		katalogEt.setEnabled(false);
		katalogZdjEt = (EditText) findViewById(R.id.etKatalogFTPObrazy);
		
		tvSerwer = (TextView) findViewById(R.id.tvSerwerFTP);
		tvPort = (TextView) findViewById(R.id.tvPortFTP);

        StringBuffer serwer = new StringBuffer();
        StringBuffer uzytkownik = new StringBuffer();
        StringBuffer haslo = new StringBuffer();
        StringBuffer port = new StringBuffer();
        StringBuffer katalog = new StringBuffer();
        StringBuffer katalogZdj = new StringBuffer();
        
        ftpManager.loadPreferences(serwer, uzytkownik, haslo, port, katalog, katalogZdj);

        serwerFTPEt.setText(serwer.toString());
        uwagiEt.setText(uzytkownik.toString());
        pasEt.setText(haslo.toString());
        portEt.setText(port.toString());
        katalogEt.setText(katalog.toString());
        katalogZdjEt.setText(katalogZdj.toString());
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.konfiguracja_ftp);
			
		// Created before wczytajUstawienia, which calls loadPreferences on it.
		ftpManager = new FtpManager(getApplicationContext());
		wczytajUstawienia();

		this.setTitle(this.getResources().getString(R.string.konfiguracja_ftp_title));
	    
	    ActionBar bar = getActionBar();
	    bar.setIcon(R.drawable.konfiguracja_ftp);

	    Button btn = (Button) findViewById(R.id.btnZapisz);
	    btn.setOnClickListener(new FtpConfigClickListener(this, 0));	    
	    btn = (Button) findViewById(R.id.btnTestuj);
	    btn.setOnClickListener(new FtpTestClickListener(this, 0));
	    
		// Both counters are set back to 0 before the label listeners are attached, on top of their
		// field initializers.
		spinnerTvSerwer = 0;
		tvSerwer.setOnClickListener(new FtpConfigClickListener(this, 1));
		
		spinnerTvPort = 0;
		tvPort.setOnClickListener(new FtpTestClickListener(this, 1));
		
		permissionHelper = new PhonePermissionHelper(this, this.getApplicationContext());
		
		// LOLLIPOP_MR1 is API 22, so the request runs only on API 23 and later, where runtime
		// permissions exist.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
		    if (!permissionHelper.hasAccountsPermission()) {
		    	permissionHelper.requestAllPermissions();
		    }
		}
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	// The fields are reloaded from preferences only when the helper returns true for this
    	// result.
    	if (permissionHelper.handlePermissionResult(requestCode, permissions, grantResults)) {
    		wczytajUstawienia();
    	}
    }
    
	int spinnerTvSerwer = 0;
	int spinnerTvPort = 0;
				
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		
		// The keys must match the ones read back in onRestoreInstanceState.
		outState.putString("ADRES_FTP", serwerFTPEt.getText().toString());
		outState.putString("USER_FTP", uwagiEt.getText().toString());
		outState.putString("PAS_FTP", pasEt.getText().toString());
		outState.putString("PORT_FTP", portEt.getText().toString());
		outState.putString("KAT_FTP", katalogEt.getText().toString());
		outState.putString("KAT_FTP_ZDJ", katalogZdjEt.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Each field is set before the superclass call that restores view state.
		serwerFTPEt.setText(savedInstanceState.getString("ADRES_FTP"));
		uwagiEt.setText(savedInstanceState.getString("USER_FTP"));
		pasEt.setText(savedInstanceState.getString("PAS_FTP"));
		portEt.setText(savedInstanceState.getString("PORT_FTP"));
		katalogEt.setText(savedInstanceState.getString("KAT_FTP"));
		katalogZdjEt.setText(savedInstanceState.getString("KAT_FTP_ZDJ"));
				
		super.onRestoreInstanceState(savedInstanceState);
	}		
}
