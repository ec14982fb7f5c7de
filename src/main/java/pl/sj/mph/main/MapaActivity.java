package pl.sj.mph.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import pl.sj.mph.mph.R;
import app.product.MapFragment;

/**
 * The map screen, built from the mapa layout plus a new MapFragment added when the screen is first created.
 */
public class MapaActivity extends FragmentActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapa);

		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			final MapFragment mapFragment = new MapFragment();
			fragmentTransaction.add(R.id.mapa, mapFragment);
			fragmentTransaction.commit();
		}
	}
}
