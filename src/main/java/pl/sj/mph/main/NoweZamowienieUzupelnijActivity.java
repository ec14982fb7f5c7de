/*
 * Shows the second step of order entry, where payment method, payment term, target document, date
 * and remarks are edited for an order header that arrives as a parcel together with its items and
 * contractor. onCreate copies header fields into the widgets and snapshots the originals.
 * copyFieldsToOrder writes the widgets back into the header, and isChanged compares the result
 * against that snapshot to decide whether leaving needs a confirmation dialog. Orders with
 * priority 1, or with status 1 when the m_2.b check on AppSettings.nip returns 0, are shown with
 * their inputs disabled and get no options menu. AppSettings.activeIndex acts as a shared
 * changed-flag read on back and cancel.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.m_2;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

public class NoweZamowienieUzupelnijActivity extends Activity implements ExportColumnNames {
	
	Zamowienia order;
	Kontrahenci client;
	private TextView dateSprLabel;
	private TableRow targetRow;
	EditText termEdit;
	EditText dateSprEdit;
	private EditText issueDateEdit;
	private EditText remarksEdit;
	private Spinner paymentSpinner;
	Spinner targetSpinner;
	private TextView targetLabel;
	DatePickerDialog.OnDateSetListener dateListener;
	private SJImageButton nextButton;
	ArrayList orderItems;
	Calendar calendar;
	private int initialTarget;
	private StringBuffer initialCurrency;
	private StringBuffer initialRemarks;
	private int initialPayment;
	private int initialTermDays;
	/**
	 * Defaults to 1 and is read from the intent in onCreate, where any value other than 1 becomes
	 * 3, so later checks only see 1 or 3.
	 */
	int callType;
	long lastId;
	boolean resumeAllowed;
	
	public NoweZamowienieUzupelnijActivity()
	{
		initialCurrency = new StringBuffer();
		initialRemarks = new StringBuffer();
		callType = 1;
		lastId = 0L;
		resumeAllowed = true;
	}
	
	/**
	 * Writes the activity's calendar into the given field as a zero-padded year-month-day string;
	 * Locale.US keeps the digits and separators independent of the device locale.
	 */
	static void setDate(NoweZamowienieUzupelnijActivity activity, EditText editText)
    {
    	SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    	String s = simpledateformat.format(activity.calendar.getTime());
    	editText.setText(s);
    }

	
	@Override
    public final void onBackPressed() {
		
		// Priority 1 orders are read-only, so they leave with no result and no change check.
		if ( order.getPriority() == 1 ) {
			super.onBackPressed();
			return;
		}
		
		// Call type 1 hands the header back to the caller as RESULT_OK under the same extra key it
		// arrived with; blocked only when the m_2.b check and status 1 both hold.
		if ( callType == 1 )
		{
			if ( !(m_2.b(AppSettings.nip, "\\D+", "", "0000000000") == 0 && order.getStatus() == 1) )
			{
				Intent intent = new Intent();
		    	setResult(RESULT_OK, intent);
				intent.putExtra("NAGLOWEK_ZAMOWIENIA", order);
			    super.onBackPressed();
			}
			else
				Toast.makeText(getApplicationContext(), "Wydrukowanie zamówienie należy zapisać.", Toast.LENGTH_LONG).show();
		}
		else if ( !(m_2.b(AppSettings.nip, "\\D+", "", "0000000000") == 0 && order.getStatus() == 1) )
		{
			// Call type 3 first pulls the widget values into the order so isChanged can compare
			// them with the snapshot taken in onCreate; a change raises the shared flag, and a
			// raised flag (set here or elsewhere) forces the confirmation dialog.
			copyFieldsToOrder();
			if ( isChanged() )
				AppSettings.activeIndex = 1;
			if ( AppSettings.activeIndex == 0 )
				super.onBackPressed();
			else
			{
				(new android.app.AlertDialog.Builder(this))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.ostrzezenie)
				.setMessage(R.string.ostrzezenie_tresc)
				.setPositiveButton(R.string.tak, new GenericDialogClickListener(4, this))
				.setNegativeButton(R.string.nie, null).show();
			}
		}
		else
			Toast.makeText(getApplicationContext(), "Wydrukowanie zamówienie należy zapisać.", Toast.LENGTH_LONG).show();
		
	}

	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nowe_zamowienie_uzupelnij);
		
		Bundle extras = getIntent().getExtras();
		order = extras.getParcelable("NAGLOWEK_ZAMOWIENIA");
		
		paymentSpinner = (Spinner)findViewById(R.id.spnPlatnosc);
        ArrayAdapter<CharSequence> paySpinnerAdapter; 
        paySpinnerAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.sposoby_pl_array, R.layout.spinner);
        paySpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        paymentSpinner.setAdapter(paySpinnerAdapter);

        targetLabel = (TextView)findViewById(R.id.tvDokDocelowy);
        targetSpinner = (Spinner)findViewById(R.id.spnDokDocelowy);
        ArrayAdapter<CharSequence> targetSpinnerAdapter;
        targetSpinnerAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.dok_docelowy_array, R.layout.spinner);
        targetSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        targetSpinner.setAdapter(targetSpinnerAdapter);

        // The number of target-document entries bounds the selection below, so an out-of-range
        // stored index leaves the spinner on its first entry instead of throwing.
        int itemCount = getResources().getStringArray(R.array.dok_docelowy_array).length;
        
        // An update time of 0 marks a header not yet saved, which takes the default document type
        // from settings; saved headers reuse the index stored in quantityTotal.
        if (order.getUpdateTime() == 0L)
        {
            if ( AppSettings.newOrderDocType >= 0 && AppSettings.newOrderDocType < itemCount)
            targetSpinner.setSelection(AppSettings.newOrderDocType);
        }
        else
        {
            if ( order.getQuantityTotal() >= 0 && order.getQuantityTotal() < itemCount )
            targetSpinner.setSelection(order.getQuantityTotal());
        }
        
        targetRow = (TableRow)findViewById(R.id.trDokDocelowy);
		termEdit = (EditText)findViewById(R.id.etTerminPlatnosci);
		termEdit.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
        remarksEdit = (EditText)findViewById(R.id.etUwagi);
        issueDateEdit = (EditText)findViewById(R.id.etDataWyst);
        dateSprEdit = (EditText)findViewById(R.id.etDataSpr);
        dateSprLabel = (TextView)findViewById(R.id.tvDataSpr);
        nextButton = (SJImageButton)findViewById(R.id.btnDalej);
        nextButton.showRightImage(getResources().getString(R.string.dalej));
        // A print count of 1 hides the whole target-document row; otherwise the date field is
        // relabelled as the completion date.
        if ( order.getPrintCount() == 1 )
        	targetRow.setVisibility(View.GONE);
        else
        	dateSprLabel.setText("Termin\nrealizacji");
        
        client = extras.getParcelable("KONTRAHENT");
        calendar = Calendar.getInstance();
        dateListener = new DatePickRouter(this, 2);
        dateSprEdit.setOnClickListener(new OrderFormClickListener(this, 0));
        issueDateEdit.setText(order.getComment());
        issueDateEdit.setEnabled(false);
        dateSprEdit.setText(order.getRemarks());
        
        AppSettings.priceMode = order.getSentCount();
        orderItems = extras.getParcelableArrayList("POZYCJE_ZAMOWIENIA");
        // Normalises the call type to 1 or 3, which the back, menu and item handlers branch on.
        callType = extras.getInt("TYP_WYWOLANIA");
        if ( callType != 1 )
        	callType = 3;
        // Snapshot of the editable header fields taken before any widget is filled; isChanged
        // compares against these, so they must be captured before copyFieldsToOrder can run.
        initialTarget = order.getQuantityTotal();
        initialCurrency.setLength(0);
        initialCurrency.append(order.getCurrency());
        initialRemarks.setLength(0);
        initialRemarks.append(order.getRemarks());
        initialPayment = order.getPaymentDays();
        initialTermDays = order.getLineCount();
        
        // Values below 1 or above 3 become 2. The spinner position is payment days minus 1, so 2
        // selects position 1.
        if (order.getPaymentDays() < 1 || order.getPaymentDays() > 3)
            order.setPaymentDays(2);
        // Spinner positions are payment days minus 1, so the clamp above keeps the position
        // between 0 and 2.
        paymentSpinner.setSelection(order.getPaymentDays() - 1);
        int status = order.getLineCount();
        
        // A term of 0 days is shown as an empty field; copyFieldsToOrder turns an empty field back
        // into 0.
        if ( status == 0 )
        {
        	termEdit.setText("");
        }
        else
        {
        	String termStr = String.valueOf(status);
            termEdit.setText(termStr);
        }
        
        String remarksStr = order.getCurrency();
        remarksEdit.setText(remarksStr);
        
        // Read-only case: the same condition as in onBackPressed and the menu handlers, so
        // disabled inputs and a missing menu always go together.
        if ( order.getPriority() == 1 || (m_2.b(AppSettings.nip, "\\D+", "", "0000000000") == 0 && order.getStatus() == 1) ) 
        {
        	dateSprEdit.setEnabled(false);
        	paymentSpinner.setEnabled(false);
        	targetSpinner.setEnabled(false);
        	paymentSpinner.setEnabled(false);
        	targetSpinner.setEnabled(false);
        	termEdit.setEnabled(false);
        	remarksEdit.setEnabled(false);
        	remarksEdit.setHint("");
        	termEdit.setHint("");
        }
        
		int printCount = order.getPrintCount();
		// Any non-zero print count makes the target selector invisible while keeping its layout
		// space, unlike the GONE row above which only applies to a count of 1.
		if ( printCount != 0 ) 
        {
            targetSpinner.setVisibility(View.INVISIBLE);
            targetLabel.setVisibility(View.INVISIBLE);
        }
		
		paymentSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, 2));
		
        nextButton.setOnClickListener(new OrderFormClickListener(this, 1));
        getActionBar().setIcon(R.drawable.nowy_dokument);
        setTitle("Dodatkowe dane");
	}

	
	@Override
    public final boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only for editable orders opened with call type 1.
		if ( order.getPriority() == 1 || (m_2.b(AppSettings.nip, "\\D+", "", "0000000000") == 0 && order.getStatus() == 1) )
			return false;
		if ( callType == 3 )
			return false;
		getMenuInflater().inflate(R.menu.nowy_dokument_menu, menu);
		return true;
    }
	
	
	@Override
    public final boolean onOptionsItemSelected(MenuItem item) {
		if ( order.getPriority() == 1 || (m_2.b(AppSettings.nip, "\\D+", "", "0000000000") == 0 && order.getStatus() == 1) )
			return false;
		if ( callType == 3 )
			return false;
		switch (item.getItemId()) {
		case R.id.menu_anuluj:
			 // With the changed-flag clear, cancelling clears the in-progress document marker and
			 // returns RESULT_CANCELED; otherwise the user must confirm through the dialog.
			 if ( AppSettings.activeIndex == 0 ) {
		            AppSettings.setInProgressDoc(getApplicationContext(), 0);
		            setResult(RESULT_CANCELED, new Intent());
		            this.finish();
		        } else {
		            AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            builder.setIcon(android.R.drawable.ic_dialog_alert);
		            builder.setTitle(R.string.ostrzezenie);
		            builder.setMessage(R.string.ostrzezenie_tresc);
		            builder.setPositiveButton(R.string.tak, new DialogActionListener(1, this));
		            builder.setNegativeButton(R.string.nie, null);
		            builder.show();
		        }
		        return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
    /**
     * Returns 1 when adding value would push the contractor past the limit, 0 otherwise or when
     * the check does not apply. The getTurnover value is the limit, with 0 meaning no limit, and
     * getDebt is the current balance. Example: limit 1000, balance 800, value 250 gives 1050,
     * above 1000, so 1; value 200 gives exactly 1000, which is not greater, so 0.
     */
    final int checkCreditLimit(double value) {
    	
    	if ( order.getPriority() == 1 || (m_2.b(AppSettings.nip, "\\D+", "", "0000000000") == 0 && order.getStatus() == 1) )
			return 0;
    	
    	// The check only runs when the lock setting is the string "1".
    	if ( AppSettings.skzplLock.toString().equals("1") ) {
	        double debt;
	        double turnover;
	        double newAmount;
	        // A contractor not passed in the intent is looked up by external id, escaped for SQL,
	        // and cached in the field for later calls; a failed lookup skips the check.
	        if ( client == null ) {
	            SalesDao skzpl = new SalesDao(null, getApplicationContext());
	            client = skzpl.findClient("_id_zew="+android.database.DatabaseUtils.sqlEscapeString(order.getStatusText()));
	            if (client == null)
	                return 0;
	        }
	        debt = client.getTurnover();
	            
	        if (Double.compare(debt , 0.0) == 0)
	            return 0;
	            
	        turnover = client.getDebt();
	        newAmount = turnover + value;
	        if (Double.compare(newAmount, debt) > 0)
	            return 1;
    	}
        return 0;
    }

    /**
     * Meaningful only after copyFieldsToOrder has copied the widgets into the order; true if any
     * of the five snapshot fields differs.
     */
    final boolean isChanged() {
        if (order.getQuantityTotal() != initialTarget || !order.getCurrency().equals(initialCurrency.toString()) ||
            !order.getRemarks().equals(initialRemarks.toString()) || order.getPaymentDays() != initialPayment || order.getLineCount() != initialTermDays) 
        {
            return true;
        }
        return false;
    }

    final void copyFieldsToOrder() {
        // The widget-to-field mapping mirrors onCreate: target position into quantityTotal, the
        // remarks box into currency, and the date box into remarks.
        order.setQuantityTotal((int)targetSpinner.getSelectedItemPosition());
        order.setCurrency(remarksEdit.getText().toString());
        order.setRemarks(dateSprEdit.getText().toString());
        
	    StringBuffer pendingText = AppSettings.pendingText;
	    pendingText.setLength(0);
	    pendingText.append(order.getCurrency());
	    
	    // A position above 3 is reset to 1, so the stored payment days become 2, matching the
	    // default applied in onCreate.
	    if (paymentSpinner.getSelectedItemPosition() > 3) {
	        paymentSpinner.setSelection(1);
	    }
	    order.setPaymentDays((paymentSpinner.getSelectedItemPosition() + 1));
	    // The label is taken from the shared label array at the same position, so that array must
	    // have at least as many entries as the spinner.
	    order.setPaymentForm(paymentMethodLabels[paymentSpinner.getSelectedItemPosition()]);
	    int integer = 0;
	    // An empty or non-numeric term is stored as 0.
	    if (termEdit.getText().length() != 0) {
	    	try {
	    		integer = Integer.parseInt(termEdit.getText().toString());
	    	} catch (NumberFormatException e) {
	    		integer = 0;
	    	}
	    }
	    order.setLineCount(integer);
    }
	

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the following step: a returned header replaces this one, and a cancel there
		// cancels this screen too, so the cancellation propagates back through the chain.
		if ( requestCode == 1 ) {
		    if ( resultCode == RESULT_OK )
		    	order = data.getParcelableExtra("NAGLOWEK_ZAMOWIENIA");
		    if ( resultCode == RESULT_CANCELED ) {
		    	setResult(RESULT_CANCELED, new Intent());
	            finish();
		    }
		}
	}


	@Override
	public final void onStart() {
		super.onStart();
	}
}
