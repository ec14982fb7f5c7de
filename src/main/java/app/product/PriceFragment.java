/*
 * Lists a product's prices, taken from the "TOWAR" parcelable in the activity's intent extras, as
 * three-column rows. The first row holds the purchase net price and stock values. It is followed
 * by one row per configured price level with its tier price and markup, and all rows are passed to
 * MultiLayoutAdapter.
 */
package app.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.database.MultiLayoutAdapter;
import app.dialog.TextFormatter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.util.ArrayList;

import pl.sj.mph.mph.R;
import pl.sj.mph.model.Towary;

public final class PriceFragment extends Fragment implements ExportColumnNames
{
    private ListView        listView;

    ArrayList               rows;

    @Override
    public final View onCreateView( LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState )
    {
        // Without a container, no view or rows are created.
        if ( mContainer == null ) return null;

        View mRootView = mInflater.inflate( R.layout.towar_ceny, mContainer, false );

        String[] mRow = new String[3];
        listView = (ListView) mRootView.findViewById( R.id.lvTowarCeny );

        Bundle mBundle = getActivity().getIntent().getExtras();

        Towary mTowar = mBundle.getParcelable( "TOWAR" );

        rows = new ArrayList();

        mRow[0] = "Cena zakupu";

        // A value of exactly 0 leaves its column empty; the tier rows below are formatted even
        // when zero.
        if ( Double.compare( mTowar.getNetPrice(), 0 ) != 0 )
            mRow[1] = TextFormatter.formatAppend( "%.2f ", new Object[] { mTowar.getNetPrice() }, new StringBuilder(), " zł(N)" );

        else
            mRow[1] = "";

        if ( Double.compare( mTowar.getStock(), 0 ) != 0 )
            mRow[2] = TextFormatter.formatAppend( "%.2f ", new Object[] { mTowar.getStock() }, new StringBuilder(), " zł(B)" );
        else
            mRow[2] = "";

        rows.add( mRow );

        double[] mTierPrice = new double[10];
        // Both arrays from the product must hold at least 10 values, or System.arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy( mTowar.getTierPrices(), 0, mTierPrice, 0, 10 );
        double[] mTierMarkups = new double[10];
        System.arraycopy( mTowar.getTierMarkups(), 0, mTierMarkups, 0, 10 );

        // AppSettings.priceLevelCount must not exceed 10 or the length of priceNames; otherwise
        // the indexing throws ArrayIndexOutOfBoundsException.
        for ( int i = 0; i < AppSettings.priceLevelCount; i++ )
        {
            String[] prow = new String[3];
            prow[0] = AppSettings.priceNames[i].toString();
            prow[1] = TextFormatter.formatAppend( "%.2f ", new Object[] { mTierPrice[i] }, new StringBuilder(), " zł(N)" );
            prow[2] = TextFormatter.formatAppend( "%.2f ", new Object[] { mTierMarkups[i] }, new StringBuilder(), " zł(B)" );
            rows.add( prow );
        }

        MultiLayoutAdapter adapter = new MultiLayoutAdapter( getActivity(), rows, 2 );
        listView.setAdapter( adapter );

        return mRootView;
    }
}
