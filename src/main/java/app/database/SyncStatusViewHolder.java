/*
 * Caches an icon row's image and two text views for reuse.
 */
package app.database;

import android.widget.ImageView;
import android.widget.TextView;

final class SyncStatusViewHolder
{

    public ImageView icon;
    public TextView primaryText;
    public TextView secondaryText;
}
