/*
 * Shows and edits one order line: its quantity, net and gross unit prices, discount, and the
 * discounted prices and totals derived from them. onCreate reads the line, product and customer
 * from the intent and may apply an individual customer price. It then locks fields according to
 * global settings and the line's version bits, wires listeners, and fills the fields through
 * refreshFields. Menu items open dialogs that share the activity's numeric fields with their
 * listeners. validateAndSave collects warnings before savePosition writes the line and, for call
 * types 1 and 3, hands it back as the activity result.
 */
package pl.sj.mph.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.m_2;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import app.database.MixedListAdapter;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.dialog.DecimalInputFilter;
import app.dialog.TextFormatter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.invoice.RangeInputFilter;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.Cennik_ind;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Towary;
import pl.sj.mph.mph.R;

/**
 * Keeps the order line in position in step with the on-screen fields. Many fields are
 * package-private, and the listener objects built with a reference to this activity are created in
 * onCreate and in the menu dialogs.
 */
public class SzczegolyTowaruNoweZamowienieActivity extends Activity implements ExportColumnNames {
    private EditText editNetDiscounted;
    private EditText editGrossDiscounted;
    EditText editDiscount;
    private TextView labelDiscount;
    TextView labelName;
    TextView labelSymbol;
    private TextView labelIndex;
    TextView labelUnit;
    private TextView labelWarehouse;
    private TextView labelVat;
    private TextView labelPurchase;
    private TextView labelStock;
    private SJImageButton saveButton;
    private Button priceButtonSah;
    private Button grossPriceButton;
    /**
     * The order line being edited. It comes from the intent, is replaced by saved state on
     * restore, and is what savePosition stores and returns.
     */
    PozycjeZamowienia position;
    AmountTextWatcher amountWatcher;
    Towary product;
    private Kontrahenci customer;
    /**
     * markupPercent, marginPercent and profit are the starting values of the markup/margin dialog.
     * inputNet and inputGross are the prices read from the price fields when a dialog opens, and
     * purchaseNet and purchaseGross are the line's cost.
     */
    double markupPercent;
    double marginPercent;
    double inputNet;
    double inputGross;
    double purchaseNet;
    double purchaseGross;
    double profit;
    /**
     * saleNet and saleGross are the calculator's prices after the increase. netAfterDiscount and
     * grossAfterDiscount are the same prices after discountPercent; recalculatePrices sets all of
     * them.
     */
    double saleNet;
    double saleGross;
    double netAfterDiscount;
    double grossAfterDiscount;
    double discountPercent;
    /**
     * Calculator dialog views. They are assigned each time that dialog opens, because
     * recalculatePrices reads them from these fields, and they stay null until the first opening.
     */
    EditText editBefore;
    EditText editAfter;
    EditText editIncreasePercent;
    EditText editIncreaseValue;
    EditText editMarkdown;
    Spinner nettoBruttoSpinner;
    /**
     * Individual price entry for this product and customer. onCreate looks it up for call types 1
     * and 3; for other call types it stays null.
     */
    Cennik_ind individualPrice;
    int dialogMode;
    EditText editQuantity;
    EditText editNetPrice;
    EditText editPriceGross;
    private TextView labelTotal;
    private LinearLayout sumLayout;
    private TextView labelQuantitySum;
    /**
     * The shown branches treat 1 as a line of a new order and 3 as a line of an edited order. It
     * stays 1 only when the intent has no extras.
     */
    private int callType = 1;
    /**
     * savePosition adds baseQuantity back to the entered quantity, and compares originalDiscount
     * with the final discount to detect a change. originalQuantity is read after the summing
     * reset, so in summing mode it is 0 when the line already had a quantity.
     */
    double originalDiscount = 0.0;
    double baseQuantity = 0.0;
    double originalQuantity = 0.0;
    long reserved = 0L;
    int tapCounter;

    /**
     * Opens a list of the product's price levels, plus any individual price, for the user to pick
     * from. With n = 0 each row shows the net price before the gross one; otherwise gross comes
     * first, and the same n goes to the item listener. When no product was passed in, it is
     * fetched by the line's batch number. If that still fails, a non-cancelable warning replaces
     * the list.
     */
    static void showPriceChoiceDialog(final SzczegolyTowaruNoweZamowienieActivity activity, final int n) {
        final ArrayList<String[]> list = new ArrayList<String[]>();
        if (activity.product == null) {
            // The result is stored on the activity, so later openings and other code reuse it
            // without another query.
            activity.product = new SalesDao(null, activity.getApplicationContext()).findGoods(0L, activity.position.getBatchNumber(), "_id_zew");
            if (activity.product == null) {
                new AlertDialog.Builder((Context) activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.ostrzezenie)
                        .setMessage("Nie odnaleziono towaru!")
                        .setPositiveButton(R.string.tak, (DialogInterface.OnClickListener) new ConfirmDialogClickListener(activity, 0))
                        .setCancelable(false).show();
                return;
            }
        }
        // One row per configured price level: the level name, then two prices formatted with %.2f
        // and a currency label. Tier prices are labelled net and tier markups gross, and n only
        // swaps which of them comes second.
        for (int i = 0; i < AppSettings.priceLevelCount; ++i) {
            list.add(new String[]{AppSettings.priceNames[i].toString(), n == 0 ? TextFormatter.formatAppend("%.2f ", new Object[]{activity.product.getTierPrices()[i]}, new StringBuilder(), "zł Netto") : TextFormatter.formatAppend("%.2f ", new Object[]{activity.product.getTierMarkups()[i]}, new StringBuilder(), "zł Brutto"), n == 0 ? TextFormatter.formatAppend("%.2f ", new Object[]{activity.product.getTierMarkups()[i]}, new StringBuilder(), "zł Brutto") : TextFormatter.formatAppend("%.2f ", new Object[]{activity.product.getTierPrices()[i]}, new StringBuilder(), "zł Netto")});
        }
        // When present, the individual price row is appended after all levels, so its list index
        // equals AppSettings.priceLevelCount.
        if (activity.individualPrice != null) {
            list.add(new String[]{"Cena indywidualna", (n == 0) ? TextFormatter.formatAppend("%.2f ", new Object[]{activity.individualPrice.getNetPrice()}, new StringBuilder(), "zł Netto") : TextFormatter.formatAppend("%.2f ", new Object[]{activity.individualPrice.getGrossPrice()}, new StringBuilder(), "zł Brutto"), (n == 0) ? TextFormatter.formatAppend("%.2f ", new Object[]{activity.individualPrice.getGrossPrice()}, new StringBuilder(), "zł Brutto") : TextFormatter.formatAppend("%.2f ", new Object[]{activity.individualPrice.getNetPrice()}, new StringBuilder(), "zł Netto")});
        }
        // A plain Dialog with its own layout holding the list and a cancel button. It is
        // cancelable, so back also dismisses it.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.lista_cen_spr);
        dialog.setTitle("Wybierz cenę");
        dialog.setCancelable(true);
        final ListView listView = (ListView) dialog.findViewById(R.id.lstCenySpr);
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) new PriceListItemClickListener(activity, n, dialog));
        ((Button) dialog.findViewById(R.id.btnAnuluj)).setOnClickListener((View.OnClickListener) new DialogButtonClickListener(activity, dialog, 4));
        listView.setAdapter((ListAdapter) new MixedListAdapter(activity, (List) list, 1));
        dialog.show();
    }

    /**
     * Recomputes the calculator's result from the increase percent, the fixed increase and the
     * markdown percent, and shows it in the after field. n is the net/gross spinner position: 1
     * starts from inputGross and derives net by dividing out VAT; any other value starts from
     * inputNet and adds VAT. Empty or unparsable fields count as 0.
     */
    final void recalculatePrices(final int n) {
        double double1;
        if (m_2.a(this.editIncreasePercent) == 0) {
            double1 = 0.0;
        } else {
            try {
                double1 = Double.parseDouble(this.editIncreasePercent.getText().toString());
            } catch (NumberFormatException ex) {
                double1 = 0.0;
            }
        }
        double roundValue;
        if (m_2.a(this.editIncreaseValue) == 0) {
            roundValue = 0.0;
        } else {
            try {
                // The fixed increase goes through roundValue with 2 places before use; the percent
                // is used as typed.
                roundValue = AppSettings.roundValue(Double.parseDouble(this.editIncreaseValue.getText().toString()), 2);
            } catch (NumberFormatException ex2) {
                roundValue = 0.0;
            }
        }
        // discountPercent is reset first, so an empty or unparsable markdown field leaves no
        // discount. The markdown is kept on the activity rather than in a local.
        this.discountPercent = 0.0;
        if (m_2.a(this.editMarkdown) != 0) {
            try {
                this.discountPercent = Double.parseDouble(this.editMarkdown.getText().toString());
            } catch (NumberFormatException ex3) {
            }
        }
        // Gross example: inputGross 123, VAT 23, no increase gives saleGross 123 and saleNet 123 /
        // 1.23 = 100. Net example: inputNet 100 with +10 % and +5 gives saleNet 100 + 10 + 5 = 115
        // and saleGross 115 + 23 * 115 / 100 = 141.45.
        if (n == 1) {
            this.saleGross = AppSettings.roundValue(this.inputGross + double1 / 100.0 * this.inputGross + roundValue, 2);
            this.saleNet = AppSettings.roundValue(this.saleGross / (1.0 + this.position.getVatRate() / 100.0), 2);
        } else {
            this.saleNet = AppSettings.roundValue(this.inputNet + double1 / 100.0 * this.inputNet + roundValue, 2);
            this.saleGross = AppSettings.roundValue(this.saleNet + this.position.getVatRate() * this.saleNet / 100.0, 2);
        }
        // The markdown applies to each price on its own, and both results are rounded afterwards.
        // With 10 %, 115 becomes 103.50 and 141.45 becomes 127.305 before rounding.
        this.netAfterDiscount = this.saleNet - this.discountPercent / 100.0 * this.saleNet;
        this.grossAfterDiscount = this.saleGross - this.discountPercent / 100.0 * this.saleGross;
        this.netAfterDiscount = AppSettings.roundValue(this.netAfterDiscount, 2);
        this.grossAfterDiscount = AppSettings.roundValue(this.grossAfterDiscount, 2);
        // A negative discounted net price, for example from a large negative fixed increase,
        // zeroes saleNet and saleGross and shows a toast.
        if (Double.compare(this.netAfterDiscount, 0.0) < 0) {
            this.saleNet = 0.0;
            this.saleGross = 0.0;
            Toast.makeText(this.getApplicationContext(), "Cena sprzedaży nie może być mniejsza od zera!", Toast.LENGTH_SHORT).show();
        }
        // Displayed as "<net> N/<gross> B", with String.format following the default locale.
        this.editAfter.setText(String.format("%.2f", this.netAfterDiscount) + " N/" + String.format("%.2f", this.grossAfterDiscount) + " B");
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.szczegoly_towaru_nowe_zamowienie);
        final Bundle extras = this.getIntent().getExtras();
        this.baseQuantity = 0.0;
        this.originalQuantity = 0.0;
        if (extras != null) {
            // Without extras, product, customer and position stay null and callType stays 1.
            // Callers must therefore pass the order line, and for call type 1 also the customer,
            // since both are used below without checks.
            this.product = extras.getParcelable("TOWAR");
            this.customer = extras.getParcelable("KONTRAHENT");
            this.position = extras.getParcelable("POZYCJA_ZAMOWIENIA");
            // The assignment inside the condition only runs when sumItems is 1. In that mode
            // a non-zero existing quantity becomes baseQuantity, and the field starts at 0 so the
            // user enters an increment.
            if (AppSettings.sumItems == 1 && Double.compare(this.baseQuantity = this.position.getQuantity(), 0.0) != 0) {
                this.position.setQuantity(0.0);
            }
            // Read after the summing reset. savePosition later passes this value to
            // applyLinkedGoods.
            this.originalQuantity = this.position.getQuantity();
            this.originalDiscount = this.position.getDiscountPercent();
            // Bundle.getInt returns 0 for a missing key, which matches neither 1 nor 3.
            this.callType = extras.getInt("TYP_WYWOLANIA");
        }
        if (this.callType == 1) {
            // For a new order, the individual price is searched by batch number together with the
            // customer's salesman and VAT status values and today's date.
            this.individualPrice = new SalesDao(null, this.getApplicationContext()).findPriceEntry(this.position.getBatchNumber(), this.customer.getSalesman(), this.customer.getVatStatus(), AppSettings.today());
        }
        // An edited order looks the price up by the current order's customer id, payer id and
        // document date instead.
        if (this.callType == 3) {
            this.individualPrice = new SalesDao(null, this.getApplicationContext()).findPriceEntry(this.position.getBatchNumber(), AppSettings.currentOrder.getStatusText(), AppSettings.currentOrder.getDiscountText(), AppSettings.currentOrder.getComment());
        }
        // An individual price replaces the line's prices only for a new order whose product has
        // minStock 0. It clears the discount, sets list and discounted prices to the individual
        // ones, recalculates the line and sets status bit -2. A non-empty symbol from the price
        // entry also becomes the product code.
        if (this.callType == 1 && this.individualPrice != null && this.product != null && Double.compare(this.product.getMinStock(), 0.0) == 0) {
            this.position.setDiscountPercent(0.0);
            this.position.setNetUnitPrice(this.individualPrice.getNetPrice());
            this.position.setGrossUnitPrice(this.individualPrice.getGrossPrice());
            this.position.setDiscountedNetPrice(this.individualPrice.getNetPrice());
            this.position.setDiscountedGrossPrice(this.individualPrice.getGrossPrice());
            // Called after all four prices are set, so the recalculation sees the new values.
            this.position.recalculate(1);
            this.position.setStatusBit(-2);
            if (this.individualPrice.getSymbol().length() > 0) {
                this.position.setProductCode(this.individualPrice.getSymbol());
            }
            Toast.makeText(this.getApplicationContext(), "Pobrano cenę indywidualną!", Toast.LENGTH_SHORT).show();
        }
        (this.saveButton = (SJImageButton) this.findViewById(R.id.btnZapisz)).showTextOnly(this.getResources().getString(R.string.zapisz));
        this.priceButtonSah = (Button) this.findViewById(R.id.btnCenaN);
        this.grossPriceButton = (Button) this.findViewById(R.id.btnCenaB);
        this.labelQuantitySum = null;
        this.sumLayout = (LinearLayout) this.findViewById(R.id.llSumujIl);
        // The sum row appears only when baseQuantity is non-zero, that is, in summing mode on a
        // line that already had a quantity. Otherwise labelQuantitySum stays null and
        // refreshFields skips it.
        if (Double.compare(this.baseQuantity, 0.0) == 0) {
            this.sumLayout.setVisibility(View.GONE);
        } else {
            this.sumLayout.setVisibility(View.VISIBLE);
            this.labelQuantitySum = (TextView) this.findViewById(R.id.tvSumaIlosci);
        }
        (this.editQuantity = (EditText) this.findViewById(R.id.etIlosc)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
        this.editQuantity.setFilters(new InputFilter[]{new DecimalInputFilter(-7, 3)});
        this.labelTotal = (TextView) this.findViewById(R.id.tvWartoscPoz);
        (this.editNetPrice = (EditText) this.findViewById(R.id.etCenaN)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
        this.editNetPrice.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2)});
        (this.editPriceGross = (EditText) this.findViewById(R.id.etCenaB)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
        this.editPriceGross.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2)});
        (this.editNetDiscounted = (EditText) this.findViewById(R.id.etCenaNPoRabacie)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
        // The discounted gross field gets neither an input type nor a filter; only refreshFields
        // writes into it.
        this.editGrossDiscounted = (EditText) this.findViewById(R.id.etCenaBPoRabacie);
        (this.editDiscount = (EditText) this.findViewById(R.id.etRabat)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
        this.editDiscount.setFilters(new InputFilter[]{new RangeInputFilter()});
        this.labelDiscount = (TextView) this.findViewById(R.id.tvRabat);
        // Price editing is switched off by the global price lock, by bit 0x2 of the line's
        // version, or by bit 0x1000000, which also locks the discount below.
        if (AppSettings.priceChangeLock.toString().equals("1") || (this.position.getVersion() & 0x2L) == 0x2L || (this.position.getVersion() & 0x1000000L) == 0x1000000L) {
            this.priceButtonSah.setEnabled(false);
            this.grossPriceButton.setEnabled(false);
            this.editNetPrice.setEnabled(false);
            this.editNetPrice.setTextColor(Color.GRAY);
            this.editPriceGross.setEnabled(false);
            this.editPriceGross.setTextColor(Color.GRAY);
        }
        // The discount is locked by the global discount lock, by version bit 0x1 or 0x1000000, or
        // by status code -2. Only a lock that comes from the line itself also clears the discount
        // and resets the discounted prices to the list prices; a global lock keeps the existing
        // discount. Example: a version 0x1 line with 5 % off 10.00 ends at 0 % and a discounted
        // net of 10.00.
        if (AppSettings.isDiscountChangeLocked() || (this.position.getVersion() & 0x1L) == 0x1L || (this.position.getVersion() & 0x1000000L) == 0x1000000L || this.position.getStatusCode() == -2) {
            this.editDiscount.setEnabled(false);
            this.editDiscount.setTextColor(Color.GRAY);
            this.labelDiscount.setTextColor(Color.GRAY);
            if ((this.position.getVersion() & 0x1L) == 0x1L || (this.position.getVersion() & 0x1000000L) == 0x1000000L || this.position.getStatusCode() == -2) {
                this.position.setDiscountPercent(0.0);
                this.editDiscount.setText("");
                this.position.setDiscountedNetPrice(this.position.getNetUnitPrice());
                this.position.setDiscountedGrossPrice(this.position.getGrossUnitPrice());
            }
        }
        this.labelName = (TextView) this.findViewById(R.id.tvNazwa1);
        this.labelSymbol = (TextView) this.findViewById(R.id.tvSymbol1);
        this.labelIndex = (TextView) this.findViewById(R.id.tvIndeks1);
        this.labelUnit = (TextView) this.findViewById(R.id.tvJMiary1);
        this.labelWarehouse = (TextView) this.findViewById(R.id.tvMagazyn1);
        this.labelVat = (TextView) this.findViewById(R.id.tvVat1);
        this.labelPurchase = (TextView) this.findViewById(R.id.tvZakup1);
        this.labelStock = (TextView) this.findViewById(R.id.tvStan1);
        // Labels take the line's fields as the code names them: the name label shows the product
        // code, the symbol label the unit name, and the unit label the description.
        this.labelName.setText(this.position.getProductCode());
        this.labelSymbol.setText(this.position.getUnitName());
        if (this.product != null) {
            this.labelIndex.setText(this.product.getUnit());
        }
        this.labelUnit.setText(this.position.getDescription());
        this.labelWarehouse.setText(AppSettings.getWarehouseName(this.position.getBatchNumber()));
        // The purchase price is shown only when the net cost is non-zero, as net and gross with
        // two decimals.
        if (Double.compare(this.position.getCostNet(), 0.0) != 0) {
            this.labelPurchase.setText(String.format("%.2f", this.position.getCostNet()) + " zł(N) / " + String.format("%.2f", this.position.getCostGross()) + " zł(B)");
        } else {
            this.labelPurchase.setText("");
        }
        this.labelVat.setText(this.position.getPackagingType());
        // The stock label shows the line's weight value followed by its description text.
        this.labelStock.setText(AppSettings.formatAmount(this.position.getWeight()) + " " + this.position.getDescription());
        // Save and the gross price button share one listener class with modes 0 and 1. The net
        // price button uses a separate dispatcher with code 8.
        this.saveButton.setOnClickListener((View.OnClickListener) new PrintLabelClickListener(this, 0));
        this.priceButtonSah.setOnClickListener((View.OnClickListener) new ClickDispatcher(8, this));
        this.grossPriceButton.setOnClickListener((View.OnClickListener) new PrintLabelClickListener(this, 1));
        // One editor-action listener is shared by the quantity, both price fields and the discount
        // field.
        final QuantityActionListener onEditorActionListener = new QuantityActionListener(0, this);
        this.editQuantity.setOnEditorActionListener(onEditorActionListener);
        this.editQuantity.addTextChangedListener((TextWatcher) new PriceFieldWatcher(this, 4));
        this.editNetPrice.setOnEditorActionListener(onEditorActionListener);
        this.editNetPrice.addTextChangedListener((TextWatcher) new PriceTextWatcher2(this, 1));
        this.editNetPrice.setOnFocusChangeListener((View.OnFocusChangeListener) new TowarFocusListener(this, 0));
        this.editPriceGross.setOnEditorActionListener(onEditorActionListener);
        this.editPriceGross.addTextChangedListener((TextWatcher) new PriceFieldWatcher(this, 0));
        // The gross price field carries two text watchers. The second one is also kept in
        // amountWatcher.
        this.editPriceGross.addTextChangedListener((TextWatcher) (this.amountWatcher = new AmountTextWatcher(this)));
        this.editPriceGross.setOnFocusChangeListener((View.OnFocusChangeListener) new TowarFocusListener(this, 1));
        this.editDiscount.setOnEditorActionListener(onEditorActionListener);
        this.editDiscount.addTextChangedListener((TextWatcher) new PriceFieldWatcher(this, 1));
        // Runs after every watcher is attached. EditText.setText notifies TextWatchers, so this
        // first fill passes through the watchers registered above.
        this.refreshFields(0);
        this.editQuantity.setSelection(this.editQuantity.getText().length());
        final ActionBar actionBar = this.getActionBar();
        actionBar.setIcon(R.drawable.nowy_dokument);
        this.setTitle(this.position.getProductCode());
        // The net price controls are hidden for one specific tax number
        final boolean hideNetPrices = m_2.b(AppSettings.nip, "\\D+", "", "0000000000") == 0;
        if (hideNetPrices) {
            if (this.priceButtonSah != null) {
                this.priceButtonSah.setVisibility(View.INVISIBLE);
            }
            if (this.editNetPrice != null) {
                this.editNetPrice.setVisibility(View.INVISIBLE);
            }
            if (this.editNetDiscounted != null) {
                this.editNetDiscounted.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater menuInflater;
        int n;
        if (this.callType == 3) {
            menuInflater = this.getMenuInflater();
            n = R.menu.szczegoly_towaru_edycja_zam_menu;
        } else {
            menuInflater = this.getMenuInflater();
            n = R.menu.szczegoly_towaru_nowe_zam_menu;
        }
        menuInflater.inflate(n, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            // Symbol dialog. It starts with the line's unit name, limited to 16 characters. The
            // same layout serves the unit dialog, and its listeners get mode 1 here and 0 for the
            // unit.
            case R.id.menu_zmien_symbol: {
                final View inflate = LayoutInflater.from((Context) this).inflate(R.layout.zmien_opis_towaru, (ViewGroup) null);
                this.dialogMode = 0;
                AppSettings.activeIndex = 1;
                final AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
                builder.setView(inflate);
                final EditText editText = (EditText) inflate.findViewById(R.id.etZmien);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                editText.setText(this.position.getUnitName());
                editText.requestFocus();
                editText.selectAll();
                final TextView textView = (TextView) inflate.findViewById(R.id.tvZmien);
                textView.setText("Symbol towaru");
                textView.setOnClickListener((View.OnClickListener) new CycleTextClickListener(this, editText, 1));
                final Dialog dialog = builder.setCancelable(true).setPositiveButton("OK", (DialogInterface.OnClickListener) new ApplyTextDialogClickListener(this, editText, 1)).setNegativeButton("Anuluj", (DialogInterface.OnClickListener) null).create();
                // Soft-input mode 4 is SOFT_INPUT_STATE_VISIBLE. It opens the keyboard together
                // with the dialog, so the preselected text can be typed over at once.
                dialog.getWindow().setSoftInputMode(4);
                dialog.show();
                return true;
            }
            case R.id.menu_zmien_j_miary: {
                final View inflate = LayoutInflater.from((Context) this).inflate(R.layout.zmien_opis_towaru, (ViewGroup) null);
                this.dialogMode = 0;
                AppSettings.activeIndex = 1;
                final AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
                builder.setView(inflate);
                final EditText editText2 = (EditText) inflate.findViewById(R.id.etZmien);
                // Unit text is limited to 5 characters and starts from the line's description.
                editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                editText2.setText(this.position.getDescription());
                editText2.requestFocus();
                editText2.selectAll();
                final TextView textView2 = (TextView) inflate.findViewById(R.id.tvZmien);
                textView2.setText("Jednostka miary");
                textView2.setOnClickListener((View.OnClickListener) new CycleTextClickListener(this, editText2, 0));
                final Dialog dialog = builder.setCancelable(true).setPositiveButton("OK", (DialogInterface.OnClickListener) new ApplyTextDialogClickListener(this, editText2, 0)).setNegativeButton("Anuluj", (DialogInterface.OnClickListener) null).create();
                dialog.getWindow().setSoftInputMode(4);
                dialog.show();
                return true;
            }
            case R.id.menu_usun_pozycje_edycja_zamowienia: {
                // The edit-order delete confirms through ConfirmDialogClickListener mode 1, and
                // the new-order delete below through ItemActionClickListener mode 0. Answering no
                // just dismisses.
                new AlertDialog.Builder((Context) this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.ostrzezenie).setMessage(R.string.ostrzezenie_usun_poz_zam_tresc).setPositiveButton(R.string.tak, (DialogInterface.OnClickListener) new ConfirmDialogClickListener(this, 1)).setNegativeButton(R.string.nie, (DialogInterface.OnClickListener) null).show();
                return true;
            }
            case R.id.menu_usun_pozycje_nowe_zamowienie: {
                new AlertDialog.Builder((Context) this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.ostrzezenie).setMessage(R.string.ostrzezenie_usun_poz_zam_tresc).setPositiveButton(R.string.tak, (DialogInterface.OnClickListener) new ItemActionClickListener(this, 0)).setNegativeButton(R.string.nie, (DialogInterface.OnClickListener) null).show();
                return true;
            }
            case R.id.menu_pokaz_historie_sprzedazy: {
                // History needs both the product and the customer. If either is missing, the item
                // is consumed without effect.
                if (this.product != null && this.customer != null) {
                    final Intent intent = new Intent(this.getApplicationContext(), (Class) HistoriaSprzedazyActivity.class);
                    intent.putExtra("TOWAR", (Parcelable) this.product);
                    intent.putExtra("KONTRAHENT", (Parcelable) this.customer);
                    this.startActivity(intent);
                    return true;
                }
                return true;
            }
            case R.id.menu_pokaz_opis_towaru: {
                if (this.product == null) {
                    return true;
                }
                final Intent intent = new Intent(this.getApplicationContext(), (Class) SzczegolyTowaryActivity.class);
                intent.putExtra("TOWAR", (Parcelable) this.product);
                this.startActivity(intent);
                return true;
            }
            // Prices are read from the current field text, so unsaved edits count. Example: net
            // 120 against a purchase net of 100 gives profit 20, markup 20 / 100 = 20 % and margin
            // 20 / 120 ≈ 16.67 %.
            case R.id.menu_narzut_marza: {
                this.inputNet = m_2.a(this.editNetPrice) == 0 ? 0.0 : Double.parseDouble(this.editNetPrice.getText().toString());
                this.inputGross = m_2.a(this.editPriceGross) == 0 ? 0.0 : Double.parseDouble(this.editPriceGross.getText().toString());
                this.purchaseNet = this.position.getCostNet();
                this.purchaseGross = this.position.getCostGross();
                this.profit = AppSettings.roundValue(this.inputNet - this.purchaseNet, 2);
                // A zero purchase price ends here with a long toast, because markup divides by it.
                if (Double.compare(this.purchaseNet, 0.0) == 0) {
                    Toast.makeText(this.getApplicationContext(), "Brak ceny zakupu!", Toast.LENGTH_LONG).show();
                    return true;
                }
                final View inflate2 = LayoutInflater.from((Context) this).inflate(R.layout.narzut_marza, (ViewGroup) null);
                final TextView textView3 = (TextView) inflate2.findViewById(R.id.tvCenaZakupuCena);
                final TextView textView4 = (TextView) inflate2.findViewById(R.id.tvCenaSprzedazyCena);
                final EditText editText3 = (EditText) inflate2.findViewById(R.id.etNarzut);
                editText3.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                editText3.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2)});
                final EditText editText4 = (EditText) inflate2.findViewById(R.id.etMarza);
                editText4.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                editText4.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2)});
                final EditText editText5 = (EditText) inflate2.findViewById(R.id.etZysk);
                editText5.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                editText5.setFilters(new InputFilter[]{new DecimalInputFilter(7, 2)});
                editText5.setText(String.valueOf(this.profit));
                final AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
                builder.setView(inflate2);
                if (Double.compare(this.purchaseNet, 0.0) != 0) {
                    textView3.setText(String.format("%.2f ", this.purchaseNet) + " zł(N) / " + String.format("%.2f ", this.purchaseGross) + " zł(B)");
                    this.markupPercent = AppSettings.roundValue((this.inputNet - this.purchaseNet) / this.purchaseNet * 100.0, 2);
                } else {
                    textView3.setText("");
                    this.markupPercent = 0.0;
                }
                if (Double.compare(this.inputNet, 0.0) != 0) {
                    textView4.setText(String.format("%.2f ", this.inputNet) + " zł(N) / " + String.format("%.2f ", this.inputGross) + " zł(B)");
                    this.marginPercent = AppSettings.roundValue((this.inputNet - this.purchaseNet) / this.inputNet * 100.0, 2);
                } else {
                    textView4.setText("");
                    // A zero net price would make the margin divide by zero, so -100000 is shown
                    // instead.
                    this.marginPercent = -100000.0;
                }
                // Each field gets its starting value before its watcher is attached, so the
                // initial fill does not start cross-updates between markup, margin and profit.
                editText3.requestFocus();
                editText3.setText(String.valueOf(this.markupPercent));
                // Markup and margin use the same watcher class with a last argument of 0 and 1
                // respectively. Each watcher also receives the profit field, the other percent
                // field and the sale-price label.
                editText3.addTextChangedListener((TextWatcher) new PriceTextWatcher(this, editText3, editText5, editText4, textView4, 0));
                editText4.setText(String.valueOf(this.marginPercent));
                editText4.addTextChangedListener((TextWatcher) new PriceTextWatcher(this, editText4, editText5, editText3, textView4, 1));
                editText5.addTextChangedListener((TextWatcher) new MarginTextWatcher(this, editText5, textView4, editText3, editText4));
                editText4.setSelection(editText4.getText().length());
                editText3.setSelection(editText3.getText().length());
                editText5.setSelection(editText5.getText().length());
                // The dialog is non-cancelable and can only be left through OK
                // (ConfirmDialogClickListener mode 3) or Cancel (ItemActionClickListener mode 1).
                builder.setTitle("Narzut/Marża/Zysk").setCancelable(false).setPositiveButton("OK", (DialogInterface.OnClickListener) new ConfirmDialogClickListener(this, 3)).setNegativeButton("Anuluj", (DialogInterface.OnClickListener) new ItemActionClickListener(this, 1));
                final Dialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(4);
                dialog.show();
                return true;
            }
            // The price calculator's views are stored in activity fields because recalculatePrices
            // reads them from there.
            case R.id.menu_kalkulator_ceny: {
                final View inflate3 = LayoutInflater.from((Context) this).inflate(R.layout.kalkulator_ceny, (ViewGroup) null);
                final AlertDialog.Builder builder = new AlertDialog.Builder((Context) this);
                (this.editBefore = (EditText) inflate3.findViewById(R.id.etPrzed)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                (this.editAfter = (EditText) inflate3.findViewById(R.id.etPo)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                (this.editIncreasePercent = (EditText) inflate3.findViewById(R.id.etPodwyzkaProcent)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                (this.editIncreaseValue = (EditText) inflate3.findViewById(R.id.etPodwyzkaWartosc)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                this.nettoBruttoSpinner = (Spinner) inflate3.findViewById(R.id.spinNettoBrutto);
                (this.editMarkdown = (EditText) inflate3.findViewById(R.id.etUpust)).setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
                this.editMarkdown.setFilters(new InputFilter[]{new RangeInputFilter()});
                // The markdown follows the global discount lock and the line's version bits 0x1
                // and 0x1000000. Unlike the main discount field, it ignores status code -2.
                if (AppSettings.isDiscountChangeLocked() || (this.position.getVersion() & 0x1L) == 0x1L || (this.position.getVersion() & 0x1000000L) == 0x1000000L) {
                    this.editMarkdown.setEnabled(false);
                    this.editMarkdown.setTextColor(Color.GRAY);
                }
                this.inputNet = m_2.a(this.editNetPrice) == 0 ? 0.0 : Double.parseDouble(this.editNetPrice.getText().toString());
                this.inputGross = m_2.a(this.editPriceGross) == 0 ? 0.0 : Double.parseDouble(this.editPriceGross.getText().toString());
                this.discountPercent = 0.0;
                // The current discount seeds the markdown field, which is left blank when the
                // discount is 0.
                if (m_2.a(this.editDiscount) != 0) {
                    this.discountPercent = Double.parseDouble(this.editDiscount.getText().toString());
                }
                if (Double.compare(this.discountPercent, 0.0) == 0) {
                    this.editMarkdown.setText("");
                } else {
                    this.editMarkdown.setText(AppSettings.formatAmount(this.discountPercent));
                }
                // saleNet and saleGross start at the current prices; the recalculatePrices call
                // below overwrites them at once.
                this.saleNet = this.inputNet;
                this.saleGross = this.inputGross;
                this.editBefore.setText(String.format("%.2f", this.inputNet) + " N/" + String.format("%.2f", this.inputGross) + " B");
                this.editIncreasePercent.setText("");
                this.editIncreasePercent.requestFocus();
                this.editIncreaseValue.setText("");
                final ArrayAdapter<CharSequence> createFromResource = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.netto_brutto, R.layout.spinner);
                createFromResource.setDropDownViewResource(R.layout.spinner_drop_down);
                this.nettoBruttoSpinner.setAdapter((SpinnerAdapter) createFromResource);
                // Price mode 0 preselects net at position 0, and any other mode preselects gross
                // at position 1. The spinner position is exactly the n that recalculatePrices
                // expects.
                if (AppSettings.getPriceMode() == 0) {
                    this.nettoBruttoSpinner.setSelection(0);
                } else {
                    this.nettoBruttoSpinner.setSelection(1);
                }
                // Runs once before the watchers and the spinner listener are attached, so the
                // after field is filled when the dialog appears.
                this.recalculatePrices(this.nettoBruttoSpinner.getSelectedItemPosition());
                this.editIncreasePercent.addTextChangedListener((TextWatcher) new PriceFieldWatcher(this, 2));
                this.editIncreaseValue.addTextChangedListener((TextWatcher) new PriceTextWatcher2(this, 0));
                this.nettoBruttoSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) new SpinnerItemSelectedListener(this, 4));
                this.editMarkdown.addTextChangedListener((TextWatcher) new PriceFieldWatcher(this, 3));
                builder.setView(inflate3);
                // OK goes to ItemActionClickListener mode 3 and Cancel to
                // ConfirmDialogClickListener mode 4. The dialog cannot be dismissed any other way.
                builder.setTitle("Kalkulator cenowy").setCancelable(false).setPositiveButton("OK", (DialogInterface.OnClickListener) new ItemActionClickListener(this, 3)).setNegativeButton("Anuluj", (DialogInterface.OnClickListener) new ConfirmDialogClickListener(this, 4));
                final Dialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(4);
                dialog.show();
                return true;
            }
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.menu_narzut_marza);
        final MenuItem item2 = menu.findItem(R.id.menu_kalkulator_ceny);
        if (AppSettings.manualPriceLock.toString().equals("1") || (this.position.getVersion() & 0x2L) == 0x2L || (this.position.getVersion() & 0x1000000L) == 0x1000000L) {
            item.setEnabled(false);
            item2.setEnabled(false);
        } else {
            item.setEnabled(true);
            item2.setEnabled(true);
        }
        return true;
    }

    @Override
    protected final void onRestoreInstanceState(final Bundle bundle) {
        // On recreation, onCreate has already read the intent's line; this replaces it with the
        // saved one so edits survive. baseQuantity and the other values set in onCreate stay as
        // computed from the intent.
        this.position = bundle.getParcelable("POZYCJA_ZAMOWIENIA");
        this.refreshFields(0);
        this.labelName.setText(this.position.getProductCode());
        this.labelSymbol.setText(this.position.getUnitName());
        if (this.product != null) {
            this.labelIndex.setText(this.product.getUnit());
        }
        this.labelUnit.setText(this.position.getDescription());
        this.labelWarehouse.setText(AppSettings.getWarehouseName(this.position.getBatchNumber()));
        if (Double.compare(this.position.getCostNet(), 0.0) != 0) {
            // Uses Double.toString and a comma between the values, so after a restore the purchase
            // and stock labels can read differently from onCreate's two-decimal format.
            this.labelPurchase.setText(Double.toString(this.position.getCostNet()) + " zł(N), " + Double.toString(this.position.getCostGross()) + " zł(B)");
        } else {
            this.labelPurchase.setText("");
        }
        this.labelVat.setText(this.position.getPackagingType());
        this.labelStock.setText(Double.toString(this.position.getWeight()) + " " + this.position.getDescription());
        // super is called last, so the framework restores the views' saved state after these
        // fields were written.
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected final void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same key the intent uses, which onRestoreInstanceState reads back.
        // Product and customer are not saved; onCreate reads them from the intent again.
        bundle.putParcelable("POZYCJA_ZAMOWIENIA", (Parcelable) this.position);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * The summing base is added back first, so an increment of 3 on an existing 5 is stored as 8.
     * A non-zero expiry date writes through DatabaseAccess.updateBarcode, keyed by batch number
     * and expiry date. A zero expiry date writes through SalesDao.updateGoodsDetails, keyed by
     * dateFrom.
     */
    public final void savePosition() {
        AppSettings.activeIndex = 1;
        this.position.setQuantity(this.position.getQuantity() + this.baseQuantity);
        // With keepDiscount on, a discount changed in this form is copied into
        // AppSettings.priceLimit. An unchanged discount leaves that setting alone.
        if (AppSettings.keepDiscount == 1 && Double.compare(this.originalDiscount, this.position.getDiscountPercent()) != 0) {
            AppSettings.priceLimit = this.position.getDiscountPercent();
        }
        // A zero quantity is written with zero prices, zero discount and zero flags. In the
        // goods-details path it also gets an empty attribute.
        if (Double.compare(this.position.getQuantity(), 0.0) == 0) {
            if (this.position.getExpiryDate() != 0L) {
                new DatabaseAccess(null, this.getApplicationContext()).updateBarcode(this.position.getBatchNumber(), this.position.getExpiryDate(), this.position.getQuantity(), 0.0, 0.0, 0.0, 0L, this.position.getUnitName());
            } else {
                new SalesDao(null, this.getApplicationContext()).updateGoodsDetails(this.position.getDateFrom(), this.position.getQuantity(), 0.0, 0.0, 0.0, 0L, "", this.position.getDescription(), this.position.getUnitName(), this.position.getNote());
            }
        } else if (this.position.getExpiryDate() != 0L) {
            new DatabaseAccess(null, this.getApplicationContext()).updateBarcode(this.position.getBatchNumber(), this.position.getExpiryDate(), this.position.getQuantity(), this.position.getNetUnitPrice(), this.position.getGrossUnitPrice(), this.position.getDiscountPercent(), this.position.getStatusFlags(), this.position.getUnitName());
        } else {
            final SalesDao salesDao = new SalesDao(null, this.getApplicationContext());
            final long dateFrom = this.position.getDateFrom();
            final double quantity = this.position.getQuantity();
            final double netUnitPrice = this.position.getNetUnitPrice();
            final double grossUnitPrice = this.position.getGrossUnitPrice();
            final double discountPercent = this.position.getDiscountPercent();
            final long statusFlags = this.position.getStatusFlags();
            String atribut6 = "";
            // Flag 0x1000 in the status flags lets the individual price's symbol go into the
            // attribute argument. Without the flag, or without a non-empty symbol, an empty string
            // is passed.
            if ((this.position.getStatusFlags() & 0x1000L) == 0x1000L) {
                if (this.individualPrice != null && this.individualPrice.getSymbol() != null && this.individualPrice.getSymbol().length() > 0) {
                    atribut6 = this.individualPrice.getSymbol();
                }
            }
            salesDao.updateGoodsDetails(dateFrom, quantity, netUnitPrice, grossUnitPrice, discountPercent, statusFlags, atribut6, this.position.getDescription(), this.position.getUnitName(), this.position.getNote());
        }
        // A new-order line also runs applyLinkedGoods with originalQuantity before the result is
        // set and the activity finishes.
        if (this.callType == 1) {
            AppSettings.applyLinkedGoods(this.position, this.originalQuantity, this, this.getApplicationContext());
            final Intent intent = new Intent();
            this.setResult(Activity.RESULT_OK, intent);
            intent.putExtra("POZYCJA_ZAMOWIENIA", (Parcelable) this.position);
            this.finish();
        }
        // An edited-order line is returned without applyLinkedGoods. For call types other than 1
        // and 3 the line is stored but the activity stays open.
        if (this.callType == 3) {
            final Intent intent2 = new Intent();
            this.setResult(Activity.RESULT_OK, intent2);
            intent2.putExtra("POZYCJA_ZAMOWIENIA", (Parcelable) this.position);
            this.finish();
        }
    }

    /**
     * Checks three warnings before saving: price below cost, quantity above the weight value used
     * as stock, and quantity above the note quantity. None of them applies to a zero quantity. Any
     * warning shows one non-cancelable dialog listing all of them, whose OK goes to
     * ConfirmDialogClickListener mode 2. With no warnings, savePosition runs directly.
     */
    public final void validateAndSave() {
        final StringBuffer sb = new StringBuffer();
        // Compares the cost with the discounted net price, not the list price, and needs a
        // non-zero cost. Example: cost 10, list 12 and a 20 % discount give 9.60, which triggers
        // the warning.
        if (AppSettings.warnBelowPrice == 1 && Double.compare(this.position.getCostNet(), this.position.getDiscountedNetPrice()) > 0 && Double.compare(this.position.getQuantity(), 0.0) != 0 && Double.compare(this.position.getCostNet(), 0.0) != 0) {
            sb.append("Cena sprzedaży poniżej ceny zakupu!\n");
        }
        if (AppSettings.warnBelowStock == 1 && Double.compare(this.position.getQuantity(), this.position.getWeight()) > 0 && Double.compare(this.position.getQuantity(), 0.0) != 0) {
            sb.append("Sprzedaż poniżej stanu magazynowego!\n");
        }
        // Example: a note quantity of 100 and a quantity of 150 append "Sprzedawana ilość
        // przekroczyła 100!". A note quantity of 0 or less turns this check off.
        if (Double.compare(AppSettings.getNoteQuantity(), 0.0) > 0 && Double.compare(this.position.getQuantity(), AppSettings.getNoteQuantity()) > 0 && Double.compare(this.position.getQuantity(), 0.0) != 0) {
            sb.append("Sprzedawana ilość przekroczyła " + String.format("%.0f", AppSettings.getNoteQuantity()) + "!\n");
        }
        if (sb.length() > 0) {
            new AlertDialog.Builder((Context) this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.ostrzezenie).setMessage(sb).setPositiveButton(R.string.ok, (DialogInterface.OnClickListener) new ConfirmDialogClickListener(this, 2)).setCancelable(false).show();
            return;
        }
        this.savePosition();
    }

    /**
     * Copies the line's values into the fields. n names one field to leave untouched: 1 quantity,
     * 2 net price, 3 gross price, 4 discount; 0 rewrites all. The total, the sum label and both
     * discounted prices are always rewritten, and each setText fires that field's watchers.
     */
    final void refreshFields(final int n) {
        if (n != 1) {
            if (Double.compare(this.position.getQuantity(), 0.0) != 0) {
                this.editQuantity.setText(AppSettings.formatAmount(this.position.getQuantity()));
            } else {
                this.editQuantity.setText("");
            }
        }
        // For packaging type "opak", only the net total is shown, labelled as the overall total;
        // otherwise both net and gross totals appear.
        if (this.position.getPackagingType().compareTo("opak") == 0) {
            this.labelTotal.setText("Razem: " + String.format("%.2f", this.position.getDiscountedNetTotal()) + " zł");
        } else {
            this.labelTotal.setText("Netto: " + String.format("%.2f", this.position.getDiscountedNetTotal()) + " zł / Brutto: " + String.format("%.2f", this.position.getDiscountedGrossTotal()) + " zł");
        }
        // Example: baseQuantity 5 and quantity 3 give "5+3=8". For a negative quantity no plus
        // sign is added before it. A zero quantity shows only the base.
        if (this.labelQuantitySum != null) {
            if (Double.compare(this.position.getQuantity(), 0.0) == 0) {
                this.labelQuantitySum.setText(AppSettings.formatAmount(this.baseQuantity));
            } else {
                String s2;
                if (Double.compare(this.position.getQuantity(), 0.0) < 0) {
                    s2 = "";
                } else {
                    s2 = "+";
                }
                this.labelQuantitySum.setText(AppSettings.formatAmount(this.baseQuantity) + s2 + AppSettings.formatAmount(this.position.getQuantity()) + "=" + AppSettings.formatAmount(this.position.getQuantity() + this.baseQuantity));
            }
        }
        if (n != 2) {
            // Only positive prices are shown; zero or negative leaves the field empty.
            // String.format follows the default locale, which may use a comma, and the comma is
            // swapped for a dot because Double.parseDouble accepts only a dot.
            if (Double.compare(this.position.getNetUnitPrice(), 0.0) == 1) {
                this.editNetPrice.setText(String.format("%.2f", this.position.getNetUnitPrice()).replace(",", "."));
            } else {
                this.editNetPrice.setText("");
            }
        }
        if (n != 3) {
            if (Double.compare(this.position.getGrossUnitPrice(), 0.0) == 1) {
                this.editPriceGross.setText(String.format("%.2f", this.position.getGrossUnitPrice()).replace(",", "."));
            } else {
                this.editPriceGross.setText("");
            }
        }
        if (Double.compare(this.position.getDiscountedNetPrice(), 0.0) == 1) {
            this.editNetDiscounted.setText(String.format("%.2f", this.position.getDiscountedNetPrice()).replace(",", "."));
        } else {
            this.editNetDiscounted.setText("");
        }
        if (Double.compare(this.position.getDiscountedGrossPrice(), 0.0) == 1) {
            this.editGrossDiscounted.setText(String.format("%.2f", this.position.getDiscountedGrossPrice()).replace(",", "."));
        } else {
            this.editGrossDiscounted.setText("");
        }
        if (n != 4) {
            String s;
            // A zero or negative discount shows as an empty field rather than 0.
            if (Double.compare(this.position.getDiscountPercent(), 0.0) == 1) {
                s = AppSettings.formatAmount(this.position.getDiscountPercent());
            } else {
                s = "";
            }
            this.editDiscount.setText(s);
        }
    }

    @Override
    public final void onBackPressed() {
        if (this.callType == 3) {
            final Intent intent = new Intent();
            this.setResult(Activity.RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }
}
