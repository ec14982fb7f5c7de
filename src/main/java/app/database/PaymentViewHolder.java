/*
 * Holds one payment item row's title and amount text views and its more icon.
 */
package app.database;

import android.widget.ImageView;
import android.widget.TextView;

final class PaymentViewHolder { public TextView titleView; public ImageView moreIcon; public TextView amountView; }
