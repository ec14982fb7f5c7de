/*
 * Handles the OK button of three dialogs, chosen by kind. view is the dialog's input widget and
 * object is the screen that opened the dialog. kind 0 allocates a typed payment over a customer's
 * debts, kind 1 stores a new debt filter, and any other kind applies a typed discount percent to
 * the items in AppSettings.linkedItems. Each branch then reloads or redraws the data it changed.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;
import printing.EscPosCommands;

final class PokazDialogOkListener
implements DialogInterface.OnClickListener {
    final View view;
    final Object object;
    /**
     * Decides both the branch and how view and object are cast. 0 and 1 need a
     * RegulacjaDluguKontrahentaActivity, with an EditText for 0 and a RadioGroup for 1. Other
     * values need an EditText and an OrderItemsFragment.
     */
    public final int kind;

    public PokazDialogOkListener(int n, View view, Object object) {
        this.kind = n;
        this.object = object;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object object = this.object;
        View view = this.view;
        switch (this.kind) {
            case 0: {
                double amount = 0.0;
                try {
                    amount = Double.parseDouble(((EditText)view).getText().toString());
                }
                catch (NumberFormatException e) {}
                RegulacjaDluguKontrahentaActivity activity = (RegulacjaDluguKontrahentaActivity)object;
                // A parse failure leaves 0.0, so empty or malformed input is rejected here, along
                // with zero and negative amounts.
                if (Double.compare(amount, 0.0) <= 0) {
                    Toast.makeText(activity.getApplicationContext(), "Niepoprawna kwota", Toast.LENGTH_LONG).show();
                    return;
                }
                // allocatePayment returns the part of the amount it used. Typing 100 when only 80
                // is used gives 80: the sum shows 80.00 and the warning toast below appears.
                double settled = activity.debtRepository.allocatePayment(amount, activity.pokazFilter, activity.kontrahent.getSalesman());
                activity.sumaView.setText(String.format("Suma: %.2f zł", Double.valueOf(settled)));
                if (Double.compare(settled, amount) != 0) {
                    Toast.makeText(activity.getApplicationContext(), "Wpisana kwota regulacji nie została w całości wykorzystana.", Toast.LENGTH_LONG).show();
                }
                // Debts are read again so the list shows the allocation.
                activity.cursor = activity.debtRepository.getDebts(activity.pokazFilter, activity.kontrahent.getSalesman());
                activity.adapter.changeCursor(activity.cursor);
                activity.adapter.notifyDataSetChanged();
                return;
            }
            case 1: {
                RegulacjaDluguKontrahentaActivity activity = (RegulacjaDluguKontrahentaActivity)object;
                // The checked button id is itself the filter value. With no button checked,
                // RadioGroup returns -1.
                activity.pokazFilter = ((RadioGroup)view).getCheckedRadioButtonId();
                RegulacjaDluguKontrahentaActivity.saveFilter(activity, activity.getApplicationContext(), activity.pokazFilter);
                activity.cursor = activity.debtRepository.getDebts(activity.pokazFilter, activity.kontrahent.getSalesman());
                activity.adapter.changeCursor(activity.cursor);
                return;
            }
            default: {
                // Unparsable input gives a discount of 0.0, which is still applied.
                double discount = 0.0;
                try {
                    discount = Double.parseDouble(((EditText)view).getText().toString());
                }
                catch (NumberFormatException e) {}
                boolean notApplied = false;
                for (int index = 0; index < AppSettings.linkedItems.size(); index++) {
                    // An item takes the discount only if bit 0 and bit 24 (0x1000000) of its
                    // version are both clear and its status code is not -2. For example, version
                    // 0x1000000 is skipped.
                    if ((((PozycjeZamowienia)AppSettings.linkedItems.get(index)).getVersion() & 1L) != 1L
                            && (((PozycjeZamowienia)AppSettings.linkedItems.get(index)).getVersion() & 0x1000000L) != 0x1000000L
                            && ((PozycjeZamowienia)AppSettings.linkedItems.get(index)).getStatusCode() != -2) {
                        double previousDiscount = ((PozycjeZamowienia)AppSettings.linkedItems.get(index)).getDiscountPercent();
                        ((PozycjeZamowienia)AppSettings.linkedItems.get(index)).setDiscountPercent(discount);
                        ((PozycjeZamowienia)AppSettings.linkedItems.get(index)).recalculate(4);
                        OrderItemsFragment fragment = (OrderItemsFragment)object;
                        // checkPosition receives the item's batch number and new discounted net
                        // price. Any result other than 1 keeps the new discount and goes on to the
                        // next item.
                        if (EscPosCommands.checkPosition(fragment.getActivity().getApplicationContext(), fragment.getActivity(), ((PozycjeZamowienia)AppSettings.linkedItems.get(index)).getBatchNumber(), ((PozycjeZamowienia)AppSettings.linkedItems.get(index)).getDiscountedNetPrice(), null, false) != 1) {
                            continue;
                        }
                        // result 1: the new discount is not kept, the previous one is restored
                        ((PozycjeZamowienia)AppSettings.linkedItems.get(index)).setDiscountPercent(previousDiscount);
                        ((PozycjeZamowienia)AppSettings.linkedItems.get(index)).recalculate(4);
                    }
                    // Reached for every item that was skipped by the condition or had its discount
                    // restored, so the toast reports both cases.
                    notApplied = true;
                }
                if (notApplied) {
                    Toast.makeText(((OrderItemsFragment)object).getActivity(), "W niektórych pozycjach nie ustawiono wpisanego upustu!", Toast.LENGTH_LONG).show();
                }
                OrderItemsFragment fragment = (OrderItemsFragment)object;
                fragment.itemsAdapter.notifyDataSetChanged();
                // The listener receives the whole list, changed or not, after the adapter is told
                // to redraw.
                fragment.listener.receive(AppSettings.linkedItems);
                return;
            }
        }
    }
}
