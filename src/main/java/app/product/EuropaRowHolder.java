/*
 * Holds a row's two TextViews for ListItemAdapter's viewType 1 layout.
 */
package app.product;

import android.widget.TextView;

final class EuropaRowHolder {

    public TextView abbreviation;
    public TextView soldAmount;
}
