/*
 * Plain holder for two text views, with no behavior of its own.
 */
package app.database;

import android.widget.TextView;

final class TwoLineViewHolder
{

    public TextView first;
    public TextView second;
}
