/*
 * Shows the general details of the product passed as the "TOWAR" parcelable in the hosting
 * activity's intent extras, as label/value pairs in a list. onCreateView builds one two-element
 * String array per row in a fixed order. It also picks a highlight colour from the purchase price
 * and hands both to ProductDetailAdapter.
 */
package app.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.database.ProductDetailAdapter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.util.ArrayList;

import pl.sj.mph.mph.R;
import pl.sj.mph.model.Towary;

public final class GeneralInfoFragment extends Fragment implements ExportColumnNames
{
    private ListView    listView;
    /**
     * Colour resource handed to the adapter; it holds Gray only until onCreateView overwrites it.
     */
    private int         stockColor = R.color.Gray;

    ArrayList           rows;

    @Override
    public final View onCreateView( LayoutInflater mLayoutInflater, ViewGroup mViewGroup, Bundle mBundle )
    {
        // With no parent container the fragment creates no view, and the rows are never built.
        if ( mViewGroup == null ) return null;

        View mRoot = mLayoutInflater.inflate( R.layout.towar_ogolnie, mViewGroup, false );

        String[] nRow;
        listView = (ListView) mRoot.findViewById( R.id.lvTowarOgolnie );

        // The intent must carry extras with a "TOWAR" entry; otherwise the getter calls below
        // throw NullPointerException.
        Bundle mBundleExtras = getActivity().getIntent().getExtras();

        Towary mTowar  = mBundleExtras.getParcelable( "TOWAR" );

        rows = new ArrayList();

        nRow     = new String[] { "Nazwa", mTowar.getCode() };
        rows.add( nRow );
        nRow     = new String[] { "Symbol", mTowar.getName() };
        rows.add( nRow );
        nRow     = new String[] { "Indeks", mTowar.getUnit() };
        rows.add( nRow );
        nRow     = new String[] { "Jednostka miary", mTowar.getCategory() };
        rows.add( nRow );
        nRow     = new String[] { "Magazyn", AppSettings.getWarehouseName( mTowar.getBarcode() ) };
        rows.add( nRow );
     
        // String.format uses the default locale, so a price of 12.5 shows as "12.50", or "12,50"
        // in a locale with a decimal comma, followed by a space and the category.
        nRow     = new String[] { getResources().getString( R.string.stan_towaru ), String.format( "%.2f", mTowar.getPurchasePrice() ) + " " + mTowar.getCategory() };
                
        rows.add( nRow );
        
        // Double.compare ranks NaN above every value, so a NaN price gets GreenYellow like any
        // positive price, while 0.0 and negative prices give Red.
        stockColor = Double.compare( mTowar.getPurchasePrice(), 0.0 ) > 0 ? R.color.GreenYellow : R.color.Red;
        
        nRow = new String[] { "VAT zakupu", mTowar.getNote() };
        rows.add( nRow );
        nRow = new String[] { "VAT sprzedaży", mTowar.getComment() };
        rows.add( nRow );
        nRow = new String[] { "Grupa towarowa", mTowar.getShortName() };
        rows.add( nRow );
        nRow = new String[] { "Kategoria towarowa", mTowar.getOrigin() };
        rows.add( nRow );
        nRow = new String[] { "PKWIU", mTowar.getProducer() };
        rows.add( nRow );
        nRow = new String[] { "Opis", mTowar.getBrand() };
        rows.add( nRow );
        nRow = new String[] { "Symbol dostawcy/Uwagi", mTowar.getMainCategory() };
        rows.add( nRow );
        nRow = new String[2];

        nRow[0] = "Ilość w opakowaniu";

        // Only an exact 0.0 leaves the value blank; for example, 1.5 appears as "1.50".
        if ( Double.compare( mTowar.getWeightKg(), 0.0 ) == 0 )
        {
            nRow[1] = "";
        }
        else
            nRow[1] = String.format( "%.2f", mTowar.getWeightKg() );

        rows.add( nRow );

        ProductDetailAdapter adapter = new ProductDetailAdapter( getActivity(), rows, stockColor);

        listView.setAdapter( adapter );

        return mRoot;
    }
}
