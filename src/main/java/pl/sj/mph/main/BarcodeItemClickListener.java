/*
 * Handles a tap on a barcode row in a dialog list for ListaTowarowActivity. It loads the Barkody
 * record whose "_id" matches the row id. It copies that record's fields into the supplied Towary,
 * releases the dialog and its cursor, and then adds the product as a line without a code. On a
 * failed lookup it releases the same resources and only shows an error toast.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.database2.DatabaseAccess;
import pl.sj.mph.model.Barkody;
import pl.sj.mph.model.Towary;

final class BarcodeItemClickListener implements AdapterView.OnItemClickListener {

    final ListaTowarowActivity activity;
    final Cursor cursor;
    final Dialog dialog;
    final Towary product;

    BarcodeItemClickListener(ListaTowarowActivity listatowaractivity, Dialog dialog1, Cursor cursor1, Towary towary) {
        activity = listatowaractivity;
        dialog = dialog1;
        cursor = cursor1;
        product = towary;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // l is the adapter's row id, so the list's cursor must expose an "_id" column that matches
        // the barcode table.
        Barkody barkody = new DatabaseAccess(null, activity.getApplicationContext()).getBarcode(l, null, "_id");
        if (barkody == null) {
            dialog.dismiss();
            if (cursor != null)
                cursor.close();
            Toast.makeText(activity.getApplicationContext(), "B\u0142\u0105d pobrania barkodu!!!", Toast.LENGTH_SHORT).show();
        } else {
            String s = null;
            // A non-empty note becomes the product name; otherwise the raw code is used.
            if (barkody.getNote().length() > 0)
                s = barkody.getNote();
            else
                s = barkody.getCode();
            product.setName(s);
            // Field mapping as coded: amount goes to minStock, net value to maxStock, gross value
            // to both reorderLevel and lastCost, and count to flags. dodajPozycjeBezKodu reads the
            // product after this mapping.
            product.setMinStock(barkody.getAmount());
            product.setMaxStock(barkody.getNetValue());
            product.setReorderLevel(barkody.getGrossValue());
            product.setLastCost(barkody.getGrossValue());
            product.setFlags(barkody.getCount());
            // The dialog and cursor are released before the item is added, so nothing uses the
            // cursor after this point.
            dialog.dismiss();
            if (cursor != null)
                cursor.close();
            ListaTowarowActivity.dodajPozycjeBezKodu(activity, product, barkody.getTimestamp());
        }
    }
}
