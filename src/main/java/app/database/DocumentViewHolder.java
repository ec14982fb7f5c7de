/*
 * Holds references to one document row's text views and its status image.
 */
package app.database;

import android.widget.ImageView;
import android.widget.TextView;

final class DocumentViewHolder { public TextView titleView; public TextView nameView; public TextView amountView; public TextView dateView; public TextView dueView; public ImageView statusIcon; public TextView symbolView; }
