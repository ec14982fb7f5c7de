/*
 * Holds the single text view of one barcode row.
 */
package app.database;

import android.widget.TextView;

final class BarcodeViewHolder { public TextView barcodeView; }
