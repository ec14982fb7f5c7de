/*
 * Clears one product from the goods list. It passes zeros and empty strings to updateGoodsDetails
 * for ID, then does the same through updateBarcode for every barcode row found for the product's
 * barcode. After that it reloads the list, recomputes the total and shows a short toast.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import pl.sj.mph.model.Towary;

final class DeleteTowarListener
implements DialogInterface.OnClickListener {
    final long ID;
    final Towary TOWAR;
    final ListaTowarowActivity activity;

    DeleteTowarListener(ListaTowarowActivity listaTowarowActivity, long l, Towary towary) {
        this.activity = listaTowarowActivity;
        this.ID = l;
        this.TOWAR = towary;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.activity.towaryRepo.updateGoodsDetails(this.ID, 0.0, 0.0, 0.0, 0.0, 0L, "", "", "", "");
        Cursor cursor = this.activity.barkodyRepo.getBarcodes(this.TOWAR.getBarcode());
        // A null or empty cursor skips the loop. In each row, column 16 supplies the long that is
        // passed to updateBarcode.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                this.activity.barkodyRepo.updateBarcode(this.TOWAR.getBarcode(), cursor.getLong(16), 0.0, 0.0, 0.0, 0.0, 0L, "");
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The list is reloaded before the adapter takes activity.cursor, and przeliczSume runs
        // last so the total matches the cleared values.
        this.activity.odswiezListe(this.activity.etWyszukaj.getText().toString());
        this.activity.listAdapter.changeCursor(this.activity.cursor);
        this.activity.przeliczSume();
        Toast.makeText(this.activity.getApplicationContext(), "Usunięto", Toast.LENGTH_SHORT).show();
    }
}
