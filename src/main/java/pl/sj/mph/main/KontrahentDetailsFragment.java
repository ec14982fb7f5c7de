/*
 * Builds the general-info list for one client screen. The client is read from the activity's
 * intent extras under "KONTRAHENT", each field becomes a label/value row, and a ListView shows the
 * rows through ItemListAdapter. When the client is a VAT payer, a separate payer record is loaded
 * from the database and its rows are added. The debt decides the color passed to the adapter. A
 * static helper geocodes the client's address and writes the coordinates back onto the same client
 * object.
 */
package pl.sj.mph.main;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.database2.SalesDao;
import app.database.DatabaseManager;
import app.database.ItemListAdapter;
import app.dialog.TextFormatter;
import pl.sj.mph.model.Kontrahenci;

public final class KontrahentDetailsFragment extends android.support.v4.app.Fragment implements ExportColumnNames {
    /**
     * Set in onCreateView and read by geocodeAddress, which does nothing while it is null.
     */
    Kontrahenci kontrahent;
    /**
     * Rebuilt from scratch on every onCreateView; each entry is a label followed by its value.
     */
    ArrayList<String[]> rows;
    private ListView listView;
    private DatabaseManager databaseManager;
    /**
     * Starts as Gray and is replaced by Red or White before the adapter is created.
     */
    private int color;

    public KontrahentDetailsFragment() {
        this.color = pl.sj.mph.mph.R.color.Gray;
    }

    // Looks up the client's address and stores its coordinates
    static boolean geocodeAddress(KontrahentDetailsFragment fragment) {
        // Returns true only when a result was stored; a null client, a null result or any
        // exception gives false.
        boolean ret = false;
        Geocoder geocoder = new Geocoder(fragment.getActivity());
        if (fragment.kontrahent != null) {
            try {
                List<Address> addresses = geocoder.getFromLocationName(fragment.kontrahent.getAddress(), 1);
                if (addresses != null) {
                    // An empty result list makes get(0) throw, and the catch turns that into
                    // false.
                    Address addr = addresses.get(0);
                    // Latitude goes into the field set by setCreditLimit, and longitude into the
                    // one set by setBalance.
                    fragment.kontrahent.setCreditLimit(addr.getLatitude());
                    fragment.kontrahent.setBalance(addr.getLongitude());
                    ret = true;
                }
            }
            catch (Exception e) {
                return false;
            }
        }
        return ret;
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With no container, nothing is inflated and rows keeps its previous contents.
        if (viewGroup == null) {
            return null;
        } else {
            View view = layoutInflater.inflate(pl.sj.mph.mph.R.layout.kontrahent_ogolne, viewGroup, false);
            Bundle extras = this.getActivity().getIntent().getExtras();
            if (extras != null) {
                this.kontrahent = (Kontrahenci) extras.getParcelable("KONTRAHENT");
            }
            this.rows = new ArrayList<>();
            // Text values have each run of whitespace collapsed to one space, e.g. "A  B\n C"
            // becomes "A B C".
            this.rows.add(new String[]{"Nazwa", this.kontrahent.getName().replaceAll("\\s+", " ")});
            this.rows.add(new String[]{"Symbol", this.kontrahent.getCode().replaceAll("\\s+", " ")});
            this.rows.add(new String[]{"NIP", this.kontrahent.getTaxId().replaceAll("\\s+", " ")});
            if (this.kontrahent.isVatPayer()) {
                this.databaseManager = new DatabaseManager(this.getActivity());
                this.databaseManager.open();
                // The payer is matched by _id_zew against the client's getVatStatus value; the
                // database is open only for this query.
                Kontrahenci payer = new SalesDao(this.databaseManager, this.getActivity()).findClient("_id_zew=" + this.kontrahent.getVatStatus());
                this.databaseManager.close();
                if (payer != null) {
                    this.rows.add(new String[]{"Nazwa (płatnik)", payer.getName().replaceAll("\\s+", " ")});
                    this.rows.add(new String[]{"Symbol (płatnik)", payer.getCode().replaceAll("\\s+", " ")});
                    this.rows.add(new String[]{"NIP (płatnik)", payer.getTaxId().replaceAll("\\s+", " ")});
                } else {
                    this.rows.add(new String[]{"Płatnik", "???"});
                }
            }
            // The third element marks the row to be drawn in the balance color
            this.rows.add(new String[]{this.getActivity().getResources().getString(pl.sj.mph.mph.R.string.saldo_kontrah), TextFormatter.formatAppend("%.2f", new Object[]{this.kontrahent.getDebt()}, new StringBuilder(), " zł"), "1"});
            // A positive debt picks Red; zero or negative picks White, e.g. 12.50 gives Red, while
            // 0.00 or -3.00 gives White.
            int colorRes = Double.compare(this.kontrahent.getDebt(), 0.0);
            if (colorRes > 0) {
                colorRes = pl.sj.mph.mph.R.color.Red;
            } else {
                colorRes = pl.sj.mph.mph.R.color.White;
            }
            this.color = colorRes;
            // A turnover of exactly 0.0 shows BRAK instead of an amount.
            if (Double.compare(this.kontrahent.getTurnover(), 0.0) == 0) {
                this.rows.add(new String[]{"Limit zadłużenia", "BRAK"});
            } else {
                this.rows.add(new String[]{"Limit zadłużenia", TextFormatter.formatAppend("%.2f", new Object[]{this.kontrahent.getTurnover()}, new StringBuilder(), " zł")});
            }
            this.rows.add(new String[]{"Adres", this.kontrahent.getAddress().replaceAll("\\s+", " ")});
            this.rows.add(new String[]{"Typ", this.kontrahent.getZipCode().replaceAll("\\s+", " ")});
            this.rows.add(new String[]{"Konto bankowe", this.kontrahent.getCity().replaceAll("\\s+", " ")});
            this.rows.add(new String[]{"Sposób płatności", this.kontrahent.getPaymentForm().replaceAll("\\s+", " ")});
            this.rows.add(new String[]{"Termin płatności", this.kontrahent.getPaymentDays().toString().replaceAll("\\s+", " ")});
            this.rows.add(new String[]{"Proponowany upust", TextFormatter.formatAppend("%.2f", new Object[]{this.kontrahent.getDiscount()}, new StringBuilder(), " %")});
            // Only indexes 0 to 9 read AppSettings.priceNames; any other value, e.g. -1 or 10,
            // shows an empty string.
            this.rows.add(new String[]{"Proponowana cena sprzedaży", this.kontrahent.getPriceGroup().intValue() >= 0 && this.kontrahent.getPriceGroup().intValue() < 10 ? AppSettings.priceNames[this.kontrahent.getPriceGroup().intValue()].toString().replaceAll("\\s+", " ") : ""});
            this.listView = (ListView) view.findViewById(pl.sj.mph.mph.R.id.lvKontrahentOgolnie);
            this.listView.setAdapter(new ItemListAdapter(this.getActivity(), this.rows, this.color, true));
            this.listView.setOnItemClickListener(new ListItemClickListener(1, this));
            return view;
        }
    }
}
