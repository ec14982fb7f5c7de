package app.product;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.r_2;
import android.support.v4.media.b0_2;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.invoice.ExportColumnNames;
import app.maps.MapHandle;
import app.maps.MapReadyListener;
import pl.sj.mph.model.Kontrahenci;

/**
 * Shows one customer as a marker. The customer comes from the "KONTRAHENT" parcelable in the host
 * activity's intent extras.
 */
public final class MapFragment extends r_2 implements ExportColumnNames,
        MapReadyListener {

    MapView mapView;

    Kontrahenci customer;

    MapHandle googleMap;

    @Override
    public void onMapReady(MapHandle googleMap) {
        this.googleMap = googleMap;
        // Starts with type 1, the same type the first menu option sets.
        googleMap.setMapType(1);
        final LocationManager lm = (LocationManager) this.f().getSystemService(Context.LOCATION_SERVICE);

        // Latitude comes from getCreditLimit() and longitude from getBalance(). customer must have
        // been set in v(); with no extras it stays null.
        final LatLng customerLocation = new LatLng(customer.getCreditLimit(), customer.getBalance());
        if (this.googleMap != null) {
            final MarkerOptions marker = new MarkerOptions(); // tworzymy nowy znacznik
            marker.position(customerLocation);     // ustawiamy jego lokalizację
            marker.c(customer.getName());              // ustawiamy jego nazwę
            marker.b(customer.getAddress());                      // dodajemy krótki opis

            this.googleMap.addMarker(marker);            // dodajemy znacznik do mapy

            final MapHandle center = b0_2.c(customerLocation); // ustalamy środek mapy
            this.googleMap.moveCamera(center);      // i ustawiamy go we wskazanym miejscu
        }
    }


    @Override
    public View v(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(pl.sj.mph.mph.R.layout.mapa_fragment, container, false);

        final Bundle extras = f().getIntent().getExtras();
        if (extras != null) {
            // This is the only place customer is assigned.
            customer = extras.getParcelable("KONTRAHENT");
        }

        this.T();

        mapView = (MapView) view.findViewById(pl.sj.mph.mph.R.id.map);
        mapView.b(savedInstanceState);

        if (mapView != null) {
            // getMapAsync calls onMapReady later, so googleMap stays null until then. The menu
            // handlers below rely on it having arrived.
            mapView.getMapAsync(this);
        }
        return view;
    }

    // utworzenie menu
    @Override
    public final void u(Menu menu, MenuInflater inflater) {
        inflater.inflate(pl.sj.mph.mph.R.menu.mapa_menu, menu); // from mapa_menu
    }

    // wyświetlamy odpowiedni widok przy wyborze danej opcji
    @Override
    public final boolean A(MenuItem item) {

        // w zależności od identyfikatora opcji menu...
        switch (item.getItemId()) {
            // Each option dereferences googleMap, so it only works once onMapReady has run.
            case pl.sj.mph.mph.R.id.menu_mapa_zwykła:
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
    public void B() {
        // These callbacks use mapView without a check, so they assume v() has already run.
        super.B();
        mapView.e();
    }

    @Override
    public void C() {
        // Here mapView is called before super, the reverse of the other callbacks.
        mapView.f();
        super.C();
    }

    @Override
    public void w() {
        super.w();
        mapView.c();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.d();
    }

}
