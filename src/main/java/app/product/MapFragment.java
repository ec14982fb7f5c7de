package app.product;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.invoice.ExportColumnNames;
import pl.sj.mph.model.Kontrahenci;

/**
 * Shows one customer as a marker. The customer comes from the "KONTRAHENT" parcelable in the host
 * activity's intent extras.
 */
public final class MapFragment extends Fragment implements ExportColumnNames,
        OnMapReadyCallback {

    MapView mapView;

    Kontrahenci customer;

    GoogleMap googleMap;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Starts with type 1, the same type the first menu option sets.
        googleMap.setMapType(1);
        final LocationManager lm = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Latitude comes from getCreditLimit() and longitude from getBalance(). customer must have
        // been set in onCreateView(); with no extras it stays null.
        final LatLng customerLocation = new LatLng(customer.getCreditLimit(), customer.getBalance());
        if (this.googleMap != null) {
            final MarkerOptions marker = new MarkerOptions(); // tworzymy nowy znacznik
            marker.position(customerLocation);     // ustawiamy jego lokalizację
            marker.title(customer.getName());              // ustawiamy jego nazwę
            marker.snippet(customer.getAddress());                      // dodajemy krótki opis

            this.googleMap.addMarker(marker);            // dodajemy znacznik do mapy

            final CameraUpdate center = CameraUpdateFactory.newLatLng(customerLocation); // ustalamy środek mapy
            this.googleMap.moveCamera(center);      // i ustawiamy go we wskazanym miejscu
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(pl.sj.mph.mph.R.layout.mapa_fragment, container, false);

        final Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // This is the only place customer is assigned.
            customer = extras.getParcelable("KONTRAHENT");
        }

        this.setHasOptionsMenu(true);

        mapView = (MapView) view.findViewById(pl.sj.mph.mph.R.id.map);
        mapView.onCreate(savedInstanceState);

        if (mapView != null) {
            // getMapAsync calls onMapReady later, so googleMap stays null until then. The menu
            // handlers below do nothing until it has arrived.
            mapView.getMapAsync(this);
        }
        return view;
    }

    // utworzenie menu
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(pl.sj.mph.mph.R.menu.mapa_menu, menu); // from mapa_menu
    }

    // wyświetlamy odpowiedni widok przy wyborze danej opcji
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (googleMap == null) return false;
        // w zależności od identyfikatora opcji menu...
        switch (item.getItemId()) {
            // Each option dereferences googleMap, so it only works once onMapReady has run.
            case pl.sj.mph.mph.R.id.menu_mapa_zwykla:
                googleMap.setMapType(1); //..wyświetlamy mapę zwykłą (drogową)
                return true;

            case pl.sj.mph.mph.R.id.menu_mapa_satelita:
                googleMap.setMapType(2); //...mapę satelitarną (zdjęcia satelitarne)
                return true;

            case pl.sj.mph.mph.R.id.menu_mapa_terenowa:
                googleMap.setMapType(3); //...mapę terenową (drogi, nazwy geograficzne, wysokość terenu)
                return true;
            case pl.sj.mph.mph.R.id.menu_mapa_hybryda:
                googleMap.setMapType(4); //...mapę hybrydową
                return true;

            default:
                // Unknown ids return false, which leaves the item to other handlers.
                return false;
        }
    }


    @Override
    public void onResume() {
        // These callbacks use mapView without a check, so they assume onCreateView() has already run.
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Here mapView is called before super, the reverse of the other callbacks.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

}
