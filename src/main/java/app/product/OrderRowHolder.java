/*
 * Holds a row's four TextViews for ListItemAdapter's viewType 0 layout.
 */
package app.product;

import android.widget.TextView;

final class OrderRowHolder {
    public TextView customerName;
    public TextView itemName;
    public TextView extraText;
    public TextView orderText;
}
