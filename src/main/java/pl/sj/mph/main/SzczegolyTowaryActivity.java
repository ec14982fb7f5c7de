/*
 * Shows one product's details in three fragment tabs and lets the user open its barcode list or
 * its linked products from the menu. The product arrives as the "TOWAR" parcelable extra. Its code
 * becomes the screen title, and the product is passed on under the same key to whichever screen
 * the menu opens.
 */
package pl.sj.mph.main;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import app.invoice.ExportColumnNames;
import app.product.GeneralInfoFragment;
import app.product.PriceFragment;
import app.product.PhotoFragment;
import pl.sj.mph.model.Towary;
import pl.sj.mph.mph.R;

public class SzczegolyTowaryActivity extends FragmentActivity implements ExportColumnNames {
	private FragmentTabHost tabHost;
	private Towary product;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szczegoly_towaru);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must precede addTab so the tab host can create the tab fragments through the
		// support fragment manager.
		tabHost.setup(this, getSupportFragmentManager());

		tabHost.addTab(tabHost.newTabSpec("Ogólne").setIndicator("Ogólne"),
				GeneralInfoFragment.class, null);

		tabHost.addTab(tabHost.newTabSpec("Ceny").setIndicator("Ceny"),
				PriceFragment.class, null);

		tabHost.addTab(tabHost.newTabSpec("Zdjęcie").setIndicator("Zdjęcie"),
				PhotoFragment.class, null);

		// custom font size on tabs
		TabWidget widget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
		// getDimension returns pixels, so the size is applied in PX units to avoid scaling it
		// twice.
		for (int i = 0; i < widget.getChildCount(); i++) {
			View v = widget.getChildTabViewAt(i);

			TextView tv = (TextView) v.findViewById(android.R.id.title);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
		}

		Bundle extras = getIntent().getExtras();
		product = extras.getParcelable("TOWAR");

		// If the extra holds no product, the title stays at the activity's default.
		if (product != null) {
			setTitle(product.getCode());
		}

		ActionBar actionBar = getActionBar();
		actionBar.setIcon(R.drawable.towary);

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.towar_menu, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		Intent intent;
		// Both entries start the new screen on top of this one and then return the superclass
		// result instead of true.
		switch (item.getItemId()) {
		case R.id.menu_barkody:
			intent = new Intent(getApplicationContext(), BarkodyActivity.class);
			intent.putExtra("TOWAR", product);
			startActivity(intent);
			return super.onOptionsItemSelected(item);
		case R.id.menu_tow_dow:
			intent = new Intent(getApplicationContext(),
					TowaryDowiazaneActivity.class);
			intent.putExtra("TOWAR", product);
			startActivity(intent);
			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

}
