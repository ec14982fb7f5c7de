/*
 * Holds the name, net price and gross price text views of one price row.
 */
package app.database;

import android.widget.TextView;

final class PriceViewHolder { public TextView nameView; public TextView netView; public TextView grossView; }
