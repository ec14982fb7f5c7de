/*
 * Runs a two-step quick pick of a product into an order. showSearch opens a dialog for a symbol or
 * barcode, and findProduct resolves that text to a Towary. showQuantityDialog then asks for a
 * count of positions and a quantity for each. validateAndAdd checks both inputs and may warn
 * against a configured limit. addPositions builds the positions, may start label printing, and
 * appends them to AppSettings.linkedItems. State passes between the steps through the instance
 * fields.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.util.ProgressHelper;

import com.example.tscdll.TSCActivity;

import java.util.ArrayList;

import pl.sj.mph.model.Barkody;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Towary;
import pl.sj.mph.mph.R;

final class QuickPickDialog {
    final OrderItemsFragment host;
    private AlertDialog.Builder searchBuilder;
    private AlertDialog searchDialog;
    private View itemView;
    EditText searchField;
    /**
     * Must be non-null before showQuantityDialog or addPositions runs, because both read it
     * directly.
     */
    Towary product;
    private View itemDetailView;
    private AlertDialog.Builder quantityBuilder;
    private AlertDialog quantityDialog;
    EditText countField;
    EditText quantityField;
    TextView lineTotalView;
    TextView totalsView;
    /**
     * Sum of the quantities already in AppSettings.linkedItems that belong to this product;
     * showQuantityDialog recomputes it each time it opens.
     */
    double totalQuantity;

    static Towary findProduct(QuickPickDialog dialog) {
        Towary t;
        block8:
        {
            block7:
            {
                String query = dialog.searchField.getText().toString();
                t = null;
                // Empty input returns null without opening the database.
                if (query.length() == 0) break block7;
                DatabaseManager dbMgr = new DatabaseManager(dialog.host.getActivity().getApplicationContext());
                dbMgr.open();
                SalesDao salesDao = new SalesDao(dbMgr, dialog.host.getActivity().getApplicationContext());
                DatabaseAccess dbAccess = new DatabaseAccess(dbMgr, dialog.host.getActivity().getApplicationContext());
                // The first lookup matches the typed text against the goods symbol column.
                t = salesDao.findGoods(0L, query, "symbol");
                if (t == null) {
                    // Fall back to a barcode lookup and resolve the product by its external id
                    Barkody barcode = dbAccess.getBarcode(0L, query, "barkod");
                    if (barcode != null) {
                        // The barcode's getDescription value is used as the external id key. A
                        // product found this way takes the barcode record's name.
                        t = salesDao.findGoods(0L, barcode.getDescription(), "_id_zew");
                        if (t != null) {
                            t.setName(barcode.getName());
                        }
                    }
                }
                // On a miss the user sees an error, and the field is cleared and refocused for the
                // next attempt; null is still returned.
                if (t == null) {
                    String message = "Nie znaleziono towaru o symbolu\n" + query;
                    AppSettings.showError(dialog.host.getActivity(), message);
                    dialog.searchField.setText("");
                    dialog.searchField.requestFocus();
                }
                break block8;
            }
            t = null;
        }
        return t;
    }

    static void validateAndAdd(QuickPickDialog dialog) {
        Integer quantity;
        // Text in either field that does not parse counts as zero, and a zero in either field
        // blocks adding and shows a toast instead.
        try {
            quantity = Integer.parseInt(dialog.countField.getText().toString());
        }
        catch (NumberFormatException e) {
            quantity = 0;
        }
        Double price;
        try {
            price = Double.parseDouble(dialog.quantityField.getText().toString());
        }
        catch (NumberFormatException e) {
            price = 0.0;
        }
        if (quantity != 0 && price.compareTo(0.0) != 0) {
            // A positive AppSettings.getNoteQuantity() acts as a limit. A quantity above it opens
            // a non-cancelable warning instead of adding, and the warning's buttons go to
            // DialogActionListener 12 and GenericDialogClickListener 15. For example, limit 50
            // with quantity 60 warns, while limit 0 skips the check.
            if (Double.compare(AppSettings.getNoteQuantity(), 0.0) > 0 && Double.compare(price, AppSettings.getNoteQuantity()) > 0 && Double.compare(price, 0.0) != 0) {
                new AlertDialog.Builder(dialog.host.getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.ostrzezenie).setMessage("Sprzedawana ilo\u015b\u0107 przekroczy\u0142a " + String.format("%.0f", AppSettings.getNoteQuantity())).setPositiveButton("Pobierz", new DialogActionListener(12, dialog)).setNegativeButton("Wr\u00f3\u0107", new GenericDialogClickListener(15, dialog)).setCancelable(false).show();
                return;
            }
            dialog.addPositions();
            return;
        }
        Toast.makeText(dialog.host.getActivity(), "Kt\u00f3ra\u015b z ilo\u015bci jest r\u00f3wna zero!", Toast.LENGTH_LONG).show();
    }

    QuickPickDialog(OrderItemsFragment orderItemsFragment) {
        this.host = orderItemsFragment;
    }

    final void updateTotals() {
        int qty1;
        int qty2;
        try {
            qty1 = Integer.parseInt(this.countField.getText().toString());
        }
        catch (NumberFormatException n) {
            qty1 = 0;
        }
        try {
            qty2 = Integer.parseInt(this.quantityField.getText().toString());
        }
        catch (NumberFormatException n) {
            qty2 = 0;
        }
        TextView textView = this.lineTotalView;
        Object[] args = new Object[3];
        args[0] = qty1;
        args[1] = qty2;
        // Example: count 3 and quantity 4 show "3x4=12", and with 10 already taken the totals line
        // shows "10+12=22". Both fields parse as int here, so text such as 2.5 counts as 0, and
        // totalQuantity is truncated to an int for display.
        int lineTotal = qty1 * qty2;
        args[2] = lineTotal;
        textView.setText(String.format("%dx%d=%d", args));
        this.totalsView.setText(String.format("%d+%d=%d", (int)this.totalQuantity, lineTotal, (int)this.totalQuantity + lineTotal));
    }

    final void addPositions() {
        Integer qty;
        try {
            qty = Integer.parseInt(this.countField.getText().toString());
        }
        catch (NumberFormatException n) {
            qty = 0;
        }
        Double weight;
        try {
            weight = Double.parseDouble(this.quantityField.getText().toString());
        }
        catch (NumberFormatException nfe) {
            weight = 0.0;
        }
        // Creates one position per unit of count, each with the full entered quantity, the
        // product's first tier price and markup, and the current order's update time. For example,
        // count 3 with quantity 2.5 gives three positions of 2.5 each.
        ArrayList<PozycjeZamowienia> newItems = new ArrayList<>();
        int i = 0;
        while (i < qty) {
            PozycjeZamowienia posZ = new PozycjeZamowienia(this.product.getCode(), this.product.getName(), this.product.getCategory(), this.product.getBasePrice(), weight, this.product.getPurchasePrice(), this.product.getTierPrices()[0], this.product.getTierMarkups()[0], 0.0, this.product.getNetPrice(), this.product.getStock(), this.product.getLastUpdated(), AppSettings.currentOrder.getUpdateTime(), this.product.getBarcode(), 0L, this.product.getVersion(), "", "", "", 0L, "", this.product.getComment(), this.product.getAltCode());
            posZ.setStatusBit(1);
            newItems.add(posZ);
            ++i;
        }
        // Labels print only when AppSettings.docKind is 0. One LabelPrintTask starts per position,
        // with status text numbered from 1.
        if (AppSettings.docKind == 0) {
            int u = 0;
            // The shared buffer is emptied first, so only text added after this point stops the
            // remaining labels.
            AppSettings.notesText.setLength(u);
            while (u < newItems.size()) {
                // A non-empty buffer cancels printing of the remaining labels
                if (AppSettings.notesText.length() > 0) {
                    AppSettings.notesText.setLength(0);
                    break;
                }
                new TSCActivity();
                int n2 = u + 1;
                String status = "Drukowanie etykiety " + n2;
                LabelPrintTask lpt2 = new LabelPrintTask(this.host, this.host.printer, newItems.get(u), this.host.getContext(), this.host.getActivity(), status);
                lpt2.execute(new String[0]);
                this.searchField.setText("");
                u = n2;
            }
        }
        // Positions are appended even if label printing stopped early. The quantity dialog then
        // closes and the search field is cleared for the next pick.
        AppSettings.linkedItems.addAll(newItems);
        Toast.makeText(this.host.getActivity(), "Dodano pozycji " + qty, Toast.LENGTH_LONG).show();
        this.quantityDialog.dismiss();
        this.searchField.setText("");
    }

    public final void showSearch() {
        // Orientation stays locked while the pick runs; cancelling the search dialog unlocks it
        // through CancelListener kind 1.
        ProgressHelper.lockOrientation(this.host.getActivity());
        this.itemView = LayoutInflater.from(this.host.getActivity()).inflate(R.layout.nafira_szybkie_pobranie_towaru, null);
        this.searchBuilder = new AlertDialog.Builder(this.host.getActivity());
        this.searchBuilder.setView(this.itemView);
        this.searchBuilder.setCancelable(true).setTitle("Szybkie pobranie towaru");
        this.searchBuilder.setOnCancelListener(new CancelListener(1, this));
        this.searchDialog = this.searchBuilder.create();
        ((Button)this.itemView.findViewById(R.id.btnOK)).setOnClickListener(new ClickDispatcher(10, this));
        // The OK button and the keyboard action on this field both pass this instance to their
        // listeners.
        this.searchField = (EditText)this.itemView.findViewById(R.id.etWyszukajTowar);
        this.searchField.setOnEditorActionListener(new SearchEditorListener(this));
        this.searchDialog.show();
    }

    public final void showQuantityDialog() {
        // Recounts from zero each time it opens, adding getQuantity of every linked item whose
        // batch number equals this product's barcode; for example, earlier items of 4 and 6 give
        // 10.
        this.totalQuantity = 0.0;
        int i = 0;
        while (i < AppSettings.linkedItems.size()) {
            if (((PozycjeZamowienia)AppSettings.linkedItems.get(i)).getBatchNumber().compareTo(this.product.getBarcode()) == 0) {
                this.totalQuantity += ((PozycjeZamowienia)AppSettings.linkedItems.get(i)).getQuantity();
            }
            ++i;
        }
        this.itemDetailView = LayoutInflater.from(this.host.getActivity()).inflate(R.layout.nafira_szybkie_pobranie_towaru_2, null);
        this.countField = (EditText)this.itemDetailView.findViewById(R.id.etIloscPoz);
        // The count defaults to 1, so typing only a quantity adds a single position.
        this.countField.setText("1");
        this.quantityField = (EditText)this.itemDetailView.findViewById(R.id.etIlosc);
        this.lineTotalView = (TextView)this.itemDetailView.findViewById(R.id.tvSumaPoz);
        this.totalsView = (TextView)this.itemDetailView.findViewById(R.id.tvSumaIlosci);
        ((TextView)this.itemDetailView.findViewById(R.id.tvNazwa1)).setText(this.product.getCode());
        ((TextView)this.itemDetailView.findViewById(R.id.tvSymbol1)).setText(this.product.getName());
        this.quantityField.addTextChangedListener(new FilterTextWatcher(3, this));
        this.countField.addTextChangedListener(new TextChangedDispatcher(1, this));
        QuantityActionListener edit = new QuantityActionListener(1, this);
        this.quantityField.setOnEditorActionListener(edit);
        // Called once here so the totals preview appears before any typing.
        this.updateTotals();
        this.quantityBuilder = new AlertDialog.Builder(this.host.getActivity());
        this.quantityBuilder.setView(this.itemDetailView);
        this.quantityBuilder.setCancelable(true).setTitle("Szybkie pobranie towaru");
        this.quantityDialog = this.quantityBuilder.create();
        ((Button)this.itemDetailView.findViewById(R.id.btnDodaj)).setOnClickListener(new ActionClickListener(5, this));
        // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens together with the
        // dialog.
        this.quantityDialog.getWindow().setSoftInputMode(5);
        this.quantityDialog.show();
    }
}
