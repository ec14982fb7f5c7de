/*
 * Shows order line items, one PozycjeZamowienia per row, using a cached holder per recycled view.
 * The title, unit, quantity, discounted net and gross amounts and an optional note are filled from
 * the item. A check run on the configured tax id switches the amounts from totals to unit prices
 * and hides the net one. The mode and variant given to the constructor decide whether the status
 * icon is hidden.
 */
package app.database;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.util.ArrayList;
import java.util.List;

import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.mph.R;

public final class OrderItemAdapter
  extends ArrayAdapter
  implements ExportColumnNames
{

  @Override
  public final View getView(int i, View view, ViewGroup viewgroup)
  {
    DocumentViewHolder documentviewholder;
    byte byte0;
    if (view == null)
    {
      view = activity.getLayoutInflater().inflate(R.layout.pozycja_zamowienia_list_item, null, true);
      documentviewholder = new DocumentViewHolder();
      documentviewholder.titleView = (TextView)view.findViewById(R.id.tvNazwaTowaru);
      documentviewholder.symbolView = (TextView)view.findViewById(R.id.tvSymbolTowaru);
      documentviewholder.amountView = (TextView)view.findViewById(R.id.tvIloscTowaru);
      // Despite their names, dateView holds the net amount and nameView the gross amount in this
      // layout.
      documentviewholder.dateView = (TextView)view.findViewById(R.id.tvWartoscN);
      documentviewholder.nameView = (TextView)view.findViewById(R.id.tvWartoscB);
      documentviewholder.statusIcon = (ImageView)view.findViewById(R.id.imgvWiecej);
      documentviewholder.dueView = (TextView)view.findViewById(R.id.tvUwagi);
      view.setTag(documentviewholder);
    } else
    {
      documentviewholder = (DocumentViewHolder)view.getTag();
    }
    // the configured tax id selects a client-specific layout
    if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7393976924") == 0)
    {
      byte0 = 1;
    } else
    {
      byte0 = 0;
    }
    if (byte0 != 0)
    {
      // INVISIBLE keeps the net column's space, so the gross column does not shift.
      documentviewholder.dateView.setVisibility(View.INVISIBLE);
    }
    PozycjeZamowienia pozycjezamowienia = (PozycjeZamowienia)items.get(i);
    // Only bit 0x800 of the status flags is tested. For example, 0x801 masks to 0x800 and shows
    // warehouse, location and serial number joined by spaces, while 0x001 masks to 0 and shows the
    // product code.
    long flags = pozycjezamowienia.getStatusFlags() & 0x800L;
    if (flags == 0x800L)
    {
      documentviewholder.titleView.setText((new StringBuilder()).append(pozycjezamowienia.getWarehouse()).append(" ").append(pozycjezamowienia.getLocation()).append(" ").append(pozycjezamowienia.getSerialNumber()).toString());
    } else
    {
      documentviewholder.titleView.setText(pozycjezamowienia.getProductCode());
    }
    documentviewholder.symbolView.setText(pozycjezamowienia.getUnitName());
    // The quantity text is the formatted quantity, a space, then the item's description.
    documentviewholder.amountView.setText((new StringBuilder()).append(AppSettings.formatAmount(pozycjezamowienia.getQuantity())).append(" ").append(pozycjezamowienia.getDescription()).toString());
    // The "%.2f " pattern followed by " zł(N)" leaves two spaces, e.g. 12.5 gives "12.50  zł(N)".
    documentviewholder.dateView.setText((new StringBuilder()).append(String.format("%.2f ", new Object[] {
      Double.valueOf(pozycjezamowienia.getDiscountedNetTotal())
    })).append(" z\u0142(N)").toString());
    documentviewholder.nameView.setText((new StringBuilder()).append(String.format("%.2f ", new Object[] {
      Double.valueOf(pozycjezamowienia.getDiscountedGrossTotal())
    })).append(" z\u0142(B)").toString());
    if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7393976924") == 0)
    {
      byte0 = 1;
    } else
    {
      byte0 = 0;
    }
    // When the same check as above passes, both totals are overwritten with discounted unit
    // prices.
    if (byte0 != 0)
    {
      documentviewholder.dateView.setText((new StringBuilder()).append(String.format("%.2f ", new Object[] {
        Double.valueOf(pozycjezamowienia.getDiscountedNetPrice())
      })).append(" z\u0142(N)").toString());
      documentviewholder.nameView.setText((new StringBuilder()).append(String.format("%.2f ", new Object[] {
        Double.valueOf(pozycjezamowienia.getDiscountedGrossPrice())
      })).append(" z\u0142(B)").toString());
    }
    // A null or empty note hides the view with GONE. Both branches set visibility, so a recycled
    // row never keeps a stale note.
    if (pozycjezamowienia.getNote() != null && pozycjezamowienia.getNote().length() != 0)
    {
      documentviewholder.dueView.setVisibility(View.VISIBLE);
      documentviewholder.dueView.setText(pozycjezamowienia.getNote());
    } else
    {
      documentviewholder.dueView.setVisibility(View.GONE);
    }
    // in mode 0 the icon stays visible unless the client-specific variant 1 applies
    if (mode == 0)
    {
      byte byte2;
      if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "6691109782") == 0 && variant == 1)
      {
        byte2 = 1;
      } else
      {
        byte2 = 0;
      }
      if (byte2 == 0)
      {
        return view;
      }
    }
    // Reached when mode is not 0, or in mode 0 when the check and variant 1 both hold; the icon is
    // then GONE.
    documentviewholder.statusIcon.setVisibility(View.GONE);
    return view;
  }

  public OrderItemAdapter(FragmentActivity fragmentactivity, ArrayList arraylist, int i, int j)
  {
    super(fragmentactivity, R.layout.pozycja_zamowienia_list_item, arraylist);
    activity = fragmentactivity;
    items = arraylist;
    // mode and variant are read only when deciding the status icon.
    mode = i;
    variant = j;
  }

  private Activity activity;
  private List items;
  private int mode;
  private int variant;
}
