/*
 * Shows an order summary as two fragment tabs, an overall view and a per-unit view, under a title
 * that switches to the invoice wording when the current order's print count is 1.
 */
package pl.sj.mph.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.widget.TabWidget;
import android.widget.TextView;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.product.OverallSummaryFragment;
import app.product.UnitSummaryFragment;
import pl.sj.mph.mph.R;

public class PodsumowanieZamowieniaActivity extends FragmentActivity implements ExportColumnNames {	
	
	private FragmentTabHost tabHost;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podsumowanie_zamowienia);
		
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	    // The tab host must be set up with the support fragment manager before tabs are added.
	    tabHost.setup(this, getSupportFragmentManager());
	    
	    tabHost.addTab(tabHost.newTabSpec("Ogólne").setIndicator("Ogólne"),
	    		OverallSummaryFragment.class, null);

	    tabHost.addTab(tabHost.newTabSpec("J.miary").setIndicator("J.miary"),
	    		UnitSummaryFragment.class, null);
	    
	    TabWidget tw = (TabWidget) tabHost.findViewById(android.R.id.tabs);
        // Sets each tab title to the same dimension-based text size, in pixels so the stored
        // dimension is used without further scaling.
        for (int i = 0; i < tw.getChildCount(); i++) {
            TextView tv = (TextView) tw.getChildTabViewAt(i).findViewById(android.R.id.title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
        }
        
        getActionBar().setIcon(R.drawable.nowy_dokument); 
        setTitle("Zamówienie - podsumowanie");
        
        // The current order is read from shared settings rather than the intent, so it must be set
        // before this screen starts.
        if ( AppSettings.currentOrder.getPrintCount() == 1 ) {
        	setTitle("Faktura VAT - podsumowanie");
        }
	}
}
