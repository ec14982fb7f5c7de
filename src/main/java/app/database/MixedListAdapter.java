/*
 * Renders a list of items in one of two row formats fixed by kind. Kind 0 expects ListaZIkonaModel
 * items and fills an icon row with two texts and an image. Any other kind expects String arrays of
 * at least three elements and fills a name with two price columns. Each branch inflates its row
 * once and keeps its views in a holder stored as the view's tag, so recycled rows skip the
 * lookups.
 */
package app.database;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.invoice.ExportColumnNames;

import java.util.List;

import pl.sj.mph.model.ListaZIkonaModel;
import pl.sj.mph.mph.R;

public final class MixedListAdapter extends ArrayAdapter
    implements ExportColumnNames
{

    public MixedListAdapter(Activity activity1, List list, int i)
    {
        super(activity1, i != 1 ? R.layout.lista_z_ikona_item : R.layout.magazyn_ceny_spr, list);
        kind = i;
        activity = activity1;
        items = list;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        switch (kind) {
        case 0:
            SyncStatusViewHolder syncstatusviewholder;
            if (view == null)
            {
                // With a null parent the attach flag has no effect and the row root's layout
                // params are dropped. The holder cast on reuse holds because one adapter always
                // uses one kind.
                view = activity.getLayoutInflater().inflate(R.layout.lista_z_ikona_item, null, true);
                syncstatusviewholder = new SyncStatusViewHolder();
                syncstatusviewholder.primaryText = (TextView)view.findViewById(R.id.tvSynchronizacjaStatusOpis);
                syncstatusviewholder.secondaryText = (TextView)view.findViewById(R.id.tvSynchronizacjaStatusWartosc);
                syncstatusviewholder.icon = (ImageView)view.findViewById(R.id.ivSynchronizacjaStatusObraz);
                view.setTag(syncstatusviewholder);
            } else
            {
                syncstatusviewholder = (SyncStatusViewHolder)view.getTag();
            }
            ListaZIkonaModel model = (ListaZIkonaModel)items.get(i);
            syncstatusviewholder.primaryText.setText(model.getLabel());
            syncstatusviewholder.secondaryText.setText(model.getIconName());
            syncstatusviewholder.icon.setImageResource(model.getPosition());
            return view;

        default:
            PriceViewHolder2 priceviewholder2;
            if (view == null)
            {
                view = activity.getLayoutInflater().inflate(R.layout.magazyn_ceny_spr, null, true);
                priceviewholder2 = new PriceViewHolder2();
                priceviewholder2.name = (TextView)view.findViewById(R.id.tvNazwaCeny);
                priceviewholder2.priceA = (TextView)view.findViewById(R.id.tvCenaA);
                priceviewholder2.priceB = (TextView)view.findViewById(R.id.tvCenaB);
                view.setTag(priceviewholder2);
            } else
            {
                priceviewholder2 = (PriceViewHolder2)view.getTag();
            }
            // Elements 0 to 2 of the array fill the name and both prices; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            priceviewholder2.name.setText(((String[])items.get(i))[0]);
            priceviewholder2.priceA.setText(((String[])items.get(i))[1]);
            priceviewholder2.priceB.setText(((String[])items.get(i))[2]);
            return view;
        }
    }

    private Activity activity;
    private List items;
    public final int kind;
}
