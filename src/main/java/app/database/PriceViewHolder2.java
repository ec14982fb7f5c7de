/*
 * Caches a price row's name view and two price views for reuse.
 */
package app.database;

import android.widget.TextView;

final class PriceViewHolder2
{

    public TextView name;
    public TextView priceA;
    public TextView priceB;
}
