/*
 * Adds or edits a contractor: onCreate fills the form from a parcel when one is passed, and
 * saveContractor writes the form back through SalesDao as an insert or an update. The contractor
 * name is stored as four fixed 25-character columns and the address as two, which is what lets
 * onCreate cut a stored value back into separate fields. The type and payment spinners are mapped
 * to stored codes in saveContractor and back to positions in onCreate, so the two mappings must be
 * changed together. Text watchers and key listeners attached at the end of onCreate link the name
 * and address fields.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager;
import app.database2.SalesDao;
import app.invoice.ExportColumnNames;
import printing.EscPosCommands;
import pl.sj.mph.interfejsy.SJClearableEditText;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

public class NowyKontrahentActivity extends Activity implements ExportColumnNames {
	
	EditText name1Edit;
    EditText name2Edit;
    EditText name3Edit;
    EditText name4Edit;
    EditText addressEdit1;
    EditText addressEdit2;
    SJClearableEditText nipEdit;
    private Spinner typeSpinner;
    private Spinner paymentSpinner;
    TextView termLabel;
    EditText termEdit;
    EditText emailEdit;
    private SJImageButton saveButton;
    private SJImageButton gusButton;
    private Kontrahenci contractor;
    private EditText symbolEdit;
    
    
    /**
     * Opens its own database connection for the write and closes it at the end, after the result
     * toast.
     */
    static void saveContractor(NowyKontrahentActivity activity)
    {
    	DatabaseManager dataBase = new DatabaseManager(activity.getApplicationContext());
        dataBase.open();
        SalesDao dataBase2 = new SalesDao(dataBase, activity.getApplicationContext());
        // Each part is left-aligned and space-padded to at least 25 characters, so "ABC" becomes
        // ABC plus 22 spaces and the combined name is at least 100 characters.
        String clientName = String.format("%-25s%-25s%-25s%-25s", 
        	new Object[] {
        	activity.name1Edit.getText().toString(), 
        	activity.name2Edit.getText().toString(), 
        	activity.name3Edit.getText().toString(), 
        	activity.name4Edit.getText().toString()
        	}
        );
        String clientAddress = String.format("%-25s%-25s", new Object[] { activity.addressEdit1.getText().toString(), activity.addressEdit2.getText().toString() });
        String type;
        int ispatnik;
        
        // Position 0 is stored as type code 1, any other position as code 3; onCreate maps code 3
        // back to position 1 and everything else to position 0.
        if ( activity.typeSpinner.getSelectedItemPosition() == 0 ) {
            type = "Płatnik VAT";
            ispatnik = 1;
        } else {
        	type = "Osoba fizyczna";
        	ispatnik = 3;
        }
        
        // The stored payment code is position plus 1; onCreate selects position code minus 1.
        int payForm = activity.paymentSpinner.getSelectedItemPosition() + 1;

        String payFormDetailsStr = paymentMethodLabels[activity.paymentSpinner.getSelectedItemPosition()];
        
        // A null contractor means the screen was opened without one, so the form is inserted as
        // new.
        if ( activity.contractor == null )
        {
        	// 0 adds a new contractor
        	long code = dataBase2.saveClient(
        			0,
        			activity.symbolEdit.getText().toString(),
        			clientName,
        			clientAddress,
        			"",
        			String.valueOf(ispatnik),
        			type,
        			activity.nipEdit.getText().toString(),
 					activity.nipEdit.getText().toString().replace("-", ""),
 					String.valueOf(payForm),
					payFormDetailsStr,
					activity.termEdit.getText().toString(),
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"NOWY",
					"0",
					"0",
					activity.emailEdit.getText().toString()
            );
        	
        	String message;
        	
        	// saveClient returning -1 is treated as failure; any other value as success.
        	if ( code == -1L )
        		message = "Wystąpiły problemy podczas dodawania kontrahenta";
        	else
        		message = "Dodano nowego kontrahenta";
        	
        	Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        	
        }
        else
        {
        	// 1 updates the existing contractor
        	long dbResult = dataBase2.saveClient(
        			1,
        			activity.symbolEdit.getText().toString(),
        			clientName,
        			clientAddress,
        			"",
        			String.valueOf(ispatnik),
        			type,
        			activity.nipEdit.getText().toString(),
 					activity.nipEdit.getText().toString().replace("-", ""),
 					String.valueOf(payForm),
					payFormDetailsStr,
					activity.termEdit.getText().toString(),
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"NOWY",
					"0",
					String.valueOf(activity.contractor.getLastOrder()),
					activity.emailEdit.getText().toString()
            );
        	
        	String message;
        	
        	if (dbResult == -1L)
    			message = "Wystąpiły problemy podczas edycji kontrahenta";
    		else
    			message = "Zapisano zmiany";
            
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
         }
        
        dataBase.close();
        
    }
		
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.nowy_kontrahent);
        
        saveButton = (SJImageButton)findViewById(R.id.btnZapisz);
        saveButton.showTextOnly(getResources().getString(R.string.zapisz));
        gusButton = (SJImageButton)findViewById(R.id.btnGUS);
        gusButton.showTextOnly(getResources().getString(R.string.GUS));
        
        symbolEdit = (EditText)findViewById(R.id.etSymbol);
        name1Edit = (EditText)findViewById(R.id.etNazwa1);
        name2Edit = (EditText)findViewById(R.id.etNazwa2);
        name3Edit = (EditText)findViewById(R.id.etNazwa3);
        name4Edit = (EditText)findViewById(R.id.etNazwa4);
        addressEdit1 = (EditText)findViewById(R.id.etAdres1);
        addressEdit2 = (EditText)findViewById(R.id.etAdres2);
        nipEdit = (SJClearableEditText)findViewById(R.id.etNip);
        nipEdit.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        
        typeSpinner = (Spinner)findViewById(R.id.spnTyp);
        ArrayAdapter<CharSequence> typeSpinnerAdapter; 
        typeSpinnerAdapter = ArrayAdapter.createFromResource(
                (Context) getApplicationContext(), R.array.typy_kontrah, R.layout.spinner);
        typeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        typeSpinner.setAdapter(typeSpinnerAdapter);
        // When isVatPayer holds, the type is fixed at position 1 and cannot be changed.
        if ( EscPosCommands.isVatPayer(getApplicationContext()) ) {
        	typeSpinner.setSelection(1);
        	typeSpinner.setEnabled(false);
        }
        
        termLabel = (TextView)findViewById(R.id.tvTerminPlatnosci);
        termEdit = (EditText)findViewById(R.id.etTerminPlatnosci);
        termEdit.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
        
        paymentSpinner = (Spinner)findViewById(R.id.spnPlatnosc);
        ArrayAdapter<CharSequence> paySpinnerAdapter; 
        paySpinnerAdapter = ArrayAdapter.createFromResource(
	        (Context) getApplicationContext(), R.array.sposoby_pl_array, R.layout.spinner);
	    paySpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
	    paymentSpinner.setAdapter(paySpinnerAdapter);
	    paymentSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, 3));
	    
	    emailEdit = (EditText)findViewById(R.id.etEmail);
	    
	    String headerStr;
	    
	    Bundle bundle = getIntent().getExtras();
		// Extras are optional; without them the contractor stays null and the screen works as a
		// new-contractor form.
		if ( bundle != null )
			contractor = bundle.getParcelable("KONTRAHENT");
        if ( contractor != null )
        {
        	String code = contractor.getCode();
    		String name = contractor.getName();
    		String address = contractor.getAddress();
    		String nip = contractor.getTaxId();
    		// The substrings need a name of at least 75 characters and an address of at least 25,
    		// which the padded format written by saveContractor yields; trailing spaces from the
    		// padding are then stripped.
    		String name1 = name.substring(0, 25).replaceAll("\\s+$", "");
    		String name2 = name.substring(25, 50).replaceAll("\\s+$", "");
    		String name3 = name.substring(50, 75).replaceAll("\\s+$", "");
    		String name4 = name.substring(75).replaceAll("\\s+$", "");
    		String addr1 = address.substring(0, 25).replaceAll("\\s+$", "");
    		String addr2 = address.substring(25).replaceAll("\\s+$", "");
    		nip = nip.replaceAll("\\s+$", "");
            
            symbolEdit.setText(code);
            name1Edit.setText(name1);
            name2Edit.setText(name2);
            name3Edit.setText(name3);
            name4Edit.setText(name4);
            addressEdit1.setText(addr1);
            addressEdit2.setText(addr2);
            nipEdit.setText(nip);
            
            if ( contractor.getTypeId().intValue() == 3 ) 
                typeSpinner.setSelection(1);
            else
            	typeSpinner.setSelection(0);
            
            // Stored payment code minus 1 gives the spinner position, reversing the plus 1 in
            // saveContractor.
            paymentSpinner.setSelection(contractor.getPriceLevel().intValue() - 1);
            
            int days = contractor.getPaymentDays().intValue();
            // Zero or negative payment days are shown as an empty field.
            if ( days > 0 )
            {
            	String daysStr = String.valueOf(contractor.getPaymentDays());
                termEdit.setText(daysStr);
            }
            else
            	termEdit.setText("");
            
            // The e-mail field is filled from getWebsite, and saveContractor saves it as the last
            // argument of saveClient.
            emailEdit.setText(contractor.getWebsite());
        	
        	headerStr = "Edycja kontrahenta";
        }
        else
        	headerStr = "Nowy kontrahent";
        
        setTitle(headerStr);
        getActionBar().setIcon(R.drawable.kontrahenci); 
        
	    // Each listener is told which field it serves by the index passed with the activity.
	    name1Edit.addTextChangedListener(new MaxLengthFocusWatcher(this, 0));
	    name2Edit.addTextChangedListener(new FocusAdvanceWatcher(this, 1));
	    name3Edit.addTextChangedListener(new MaxLengthFocusWatcher(this, 1));
	    name2Edit.setOnKeyListener(new ActivityKeyListener2(this, 0));
	    name3Edit.setOnKeyListener(new FocusBackKeyListener(this, 1));
	    name4Edit.setOnKeyListener(new ActivityKeyListener2(this, 1));

	    addressEdit1.addTextChangedListener(new FocusAdvanceWatcher(this, 0));
	    addressEdit2.setOnKeyListener(new FocusBackKeyListener(this, 0));
	    saveButton.setOnClickListener(new ActionClickListener(3, this));
	    gusButton.setOnClickListener(new ClickDispatcher(4, this));
	}
}
