/*
 * Holds the label and value text views of one field row.
 */
package app.database;

import android.widget.TextView;

final class FieldViewHolder { public TextView labelView; public TextView valueView; }
