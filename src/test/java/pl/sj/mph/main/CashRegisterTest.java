/*
 * Tests the cash KP flows through their screens: the cash list, the regulation of debts, KP
 * details, saving, FTP sending, PDF viewing, printing and the cash report. setUp opens a database,
 * creates customer K1 with two debts of 60 and 40 and a balance of 100, and makes AsyncTasks run
 * inline, so only the main looper needs idling. Robolectric records started intents without
 * launching them, so the helpers build each next screen from the intent the previous one started.
 * click waits two seconds of looper time before each click. Screens hand the current document and
 * its items to each other through AppSettings statics, so assertions read them between screens.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseManager;
import app.database.FtpTestServer;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.printing.FakeReceiptPrinter;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** The cash register through its own screens, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class CashRegisterTest {
    /**
     * Bluetooth address that printer() stores in the print preferences and also gives to
     * FakeReceiptPrinter.
     */
    static final String PRINTER = "00:11:22:33:44:55";
    Context ctx;
    DatabaseManager db;
    SalesDao goods;
    DatabaseAccess dao;
    /**
     * Row id of the customer saved in setUp; debts and KPs link to it by this id, while client()
     * finds it by the external id K1.
     */
    long clientId;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        AppSettings.loadSettings(ctx);
        // AsyncTasks run on the calling thread; their results come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test gets a new manager, and tearDown closes it.
        db = new DatabaseManager(ctx);
        db.open();
        goods = new SalesDao(db, ctx);
        dao = new DatabaseAccess(db, ctx);
        // saveClient takes positional strings: the 18th, 100, is the balance and equals the two
        // debts below; the 34th, K1, is the external id that client() searches by.
        clientId = goods.saveClient(0, "KL", "Klient", "Adres", "", "0", "", "123", "", "0", "Gotówka", "0", "", "0",
                "0", "0", "0", "100", "0", "", "", "", "", "", "", "", "", "", "", "", "0", "", "", "K1", "0", "", "");
        // FV 1 for 60 carries the earlier dates, so an allocated amount pays it before FV 2 for
        // 40.
        dao.insertDebt("KL", "FV 1", "FV", "2024-05-01", "2024-04-01", "60", "60", "K1", "D1", String.valueOf(clientId));
        dao.insertDebt("KL", "FV 2", "FV", "2024-05-02", "2024-04-02", "40", "40", "K1", "D2", String.valueOf(clientId));
    }

    @After
    public void tearDown() {
        db.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the one-second double-click guards pass. */
    static void later() {
        // Two seconds is longer than the one-second guard; click calls this before every click, so
        // no click in a row of clicks is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** List filters run on their own thread: wait for their result on the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds: the sleep gives the filter thread time
        // and the idle applies its posted result. The last assert fails if the condition never
        // held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    Kontrahenci client() {
        // Reads the customer again each time, so getDebt shows the saves made since setUp.
        return goods.findClient("_id_zew='K1'");
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Builds the screen through create, start and resume from an intent that an earlier screen
        // started.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Takes the oldest unread started intent off the queue, or returns null when there is
        // none, so each call uses up one.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void click(Activity activity, int id) {
        // The wait comes before the click, so clicks made one after another each pass the guard.
        later();
        View view = activity.findViewById(id);
        // an SJImageButton takes its clicks on the inner container
        (view instanceof SJImageButton ? view.findViewById(R.id.rl) : view).performClick();
        idle();
    }

    static void clickRow(ListView list, int position) {
        // The row view is made through the adapter because no layout pass has run; the item click
        // carries the adapter's own id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Saves a KP on the details screen the way the user does: Zapisz, then OK on the message. */
    void saveOnDetails(Intent details) {
        SzczegolyKPActivity kp = start(SzczegolyKPActivity.class, details);
        idle();
        click(kp, R.id.btnZapisz);
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation message shows that the save worked; finishing after OK shows that OK
        // closes the details screen.
        assertEquals(ctx.getString(R.string.dokument_zapisano), shadowOf(saved).getMessage().toString());
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(kp.isFinishing());
    }

    double left(String title) {
        // Lists all of K1's debts (the show-all radio id is the filter argument); column 1 is the
        // title and column 6 the amount left. The result stays -1 when no row has the title, which
        // fails any amount check.
        Cursor c = dao.getDebts(R.id.radioPokazWszystkie, "K1");
        double v = -1;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
            if (c.getString(1).equals(title)) v = c.getDouble(6);
        c.close();
        return v;
    }

    String saveKP(String date, double amount) {
        // The number is made the way the screens make theirs, and the KP goes straight to the DAO
        // with one item for the whole amount, so list and report tests need no save through the
        // screens.
        String number = AppSettings.buildCashNumber(ctx);
        KP kp = new KP(number, "Wpłata", "KL", "Klient", "Adres", "123", 1L, date, amount, "", "PH",
                0L, 0, 0, 0L, "K1", clientId);
        ArrayList<PozycjeKP> items = new ArrayList<PozycjeKP>();
        items.add(new PozycjeKP(date, "Wpłata", 0, amount, 0, "", 0L, 0L, 0L));
        dao.saveKP(1, kp, items);
        return number;
    }

    /**
     * Paying both debts through the screens: the 100 paid equals the balance, so both debts and
     * the balance fall to zero.
     */
    @Test
    public void aKpFromTwoDebtsSettlesThemAndLowersTheBalance() {
        KasaGotActivity cash = start(KasaGotActivity.class, new Intent());
        shadowOf(cash).clickMenuItem(R.id.menu_kp_z_dlugow);
        Intent pick = next(cash);
        assertEquals(ListaKontrahentowActivity.class.getName(), pick.getComponent().getClassName());
        // 7 is the call type the whole debt flow carries; it is checked again on the KP intent.
        assertEquals(7, pick.getIntExtra("TYP_WYWOLANIA", 0));

        // the customer picked on the list, its details' Dalej resets the regulation and opens it
        SzczegolyKontrahentaActivity details = start(SzczegolyKontrahentaActivity.class,
                new Intent().putExtra("KONTRAHENT", client()).putExtra("TYP_WYWOLANIA", 7));
        click(details, R.id.btnDalej);
        // The regulation screen is built from the intent that Dalej on the details screen started.
        RegulacjaDluguKontrahentaActivity regulation = start(RegulacjaDluguKontrahentaActivity.class, next(details));
        ListView debts = (ListView) regulation.findViewById(R.id.lvRegulacje);
        assertEquals(2, debts.getAdapter().getCount());
        // Selecting each row takes its full amount, so 60 + 40 gives the 100 sum.
        clickRow(debts, 0);
        clickRow(debts, 1);
        assertTrue(regulation.sumaView.getText().toString().matches("Suma: 100[.,]00 zł"));

        click(regulation, R.id.btnDalej);
        Intent kpIntent = next(regulation);
        assertEquals(7, kpIntent.getIntExtra("TYP_WYWOLANIA", 0));
        // Each selected debt becomes one KP item, kept in AppSettings for the next screen.
        assertEquals(2, AppSettings.cashItems.size());
        // The number is read before saving because the saved KP is looked up by it.
        String number = AppSettings.currentCashDoc.getCode();
        saveOnDetails(kpIntent);

        assertEquals(0.0, left("FV 1"), 0.001);
        assertEquals(0.0, left("FV 2"), 0.001);
        assertEquals(0.0, client().getDebt(), 0.001);
        // The date range covers any test date. Column 8 is the amount, and column 14 is the row id
        // its debt items hang on. Column 6 is 0 for this debt KP and 1 for the payment KP below.
        Cursor c = dao.getCashReceipts(1, number, "2000-01-01", "2100-01-01");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(100.0, c.getDouble(8), 0.001);
        assertEquals(0, c.getInt(6));
        assertEquals(2, goods.getDebtPaymentItems(c.getLong(14)).size());
        c.close();
    }

    @Test
    public void regulationAllocatesAnAmountAndKeepsTheFilter() {
        // Clears the settlement state first, so the regulation starts with both debts at their
        // full amounts.
        dao.resetDebtSettlements();
        RegulacjaDluguKontrahentaActivity regulation = start(RegulacjaDluguKontrahentaActivity.class,
                new Intent().putExtra("KONTRAHENT", client()));

        // an amount is spread oldest first: 60 on FV 1, the other 10 on FV 2
        shadowOf(regulation).clickMenuItem(R.id.menu_ureguluj_kwota);
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.etWplata)).setText("70");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(regulation.sumaView.getText().toString().matches("Suma: 70[.,]00 zł"));
        click(regulation, R.id.btnDalej);
        // The started intent is only taken off the queue; the document already holds two items
        // totalling 70.
        next(regulation);
        assertEquals(2, AppSettings.cashItems.size());
        assertEquals(70.0, AppSettings.currentCashDoc.getAmount(), 0.001);

        // "not overdue" leaves none of these old debts, and the choice is kept for next time
        shadowOf(regulation).clickMenuItem(R.id.menu_pokaz);
        AlertDialog show = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioGroup) show.findViewById(R.id.radioGroupPokazDlugi)).check(R.id.radioPokazNieprzeterminowane);
        show.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Both debts are already due, so the not-overdue filter leaves no rows.
        assertEquals(0, ((ListView) regulation.findViewById(R.id.lvRegulacje)).getAdapter().getCount());
        RegulacjaDluguKontrahentaActivity again = start(RegulacjaDluguKontrahentaActivity.class,
                new Intent().putExtra("KONTRAHENT", client()));
        // A new instance reads the same filter back, so the choice is kept beyond the first
        // activity.
        assertEquals(R.id.radioPokazNieprzeterminowane, again.pokazFilter);
        assertEquals(0, ((ListView) again.findViewById(R.id.lvRegulacje)).getAdapter().getCount());
    }

    @Test
    public void linesAreEditedWithinTheirDebtAndDeleted() {
        dao.resetDebtSettlements();
        RegulacjaDluguKontrahentaActivity regulation = start(RegulacjaDluguKontrahentaActivity.class,
                new Intent().putExtra("KONTRAHENT", client()));
        ListView debts = (ListView) regulation.findViewById(R.id.lvRegulacje);
        clickRow(debts, 0);
        clickRow(debts, 1);
        click(regulation, R.id.btnDalej);
        // The KP details are built from the regulation's intent, and tab 1 holds the lines.
        SzczegolyKPActivity kp = start(SzczegolyKPActivity.class, next(regulation));
        ((android.widget.TabHost) kp.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        // The lines fragment exists only after the tab switch and the idle; it is found by its
        // tag.
        KpPositionsFragment lines = (KpPositionsFragment) kp.getSupportFragmentManager().findFragmentByTag("Pozycje");

        // FV 1 owes 60: 70 is refused, 30 is taken and the header follows
        clickRow(lines.listView, 0);
        AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.etKwota)).setText("70");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The limit is FV 1's remaining 60, printed as a double, hence 60.0.
        assertEquals("Maksymalna kwota to 60.0 zł!", ShadowToast.getTextOfLatestToast());
        clickRow(lines.listView, 0);
        amount = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) amount.findViewById(R.id.etKwota)).setText("30");
        amount.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 30 on FV 1 plus the 40 still on FV 2 gives the header amount of 70.
        assertEquals(70.0, AppSettings.currentCashDoc.getAmount(), 0.001);

        // FV 2 is deleted after a second question
        clickRow(lines.listView, 1);
        // On the row's dialog the negative button chooses delete, and the positive button of the
        // confirmation that follows removes the line.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only FV 1's line is left, and the sum shows its 30.
        assertEquals(1, AppSettings.cashItems.size());
        assertTrue(lines.totalView.getText().toString().matches("Suma: 30[.,]00 zł"));

        // The save is checked in the database without confirming the message.
        click(kp, R.id.btnZapisz);
        // FV 1 had 60 and got 30, and FV 2 keeps 40; the balance of 100 drops by 30 to 70.
        assertEquals(30.0, left("FV 1"), 0.001);
        assertEquals(40.0, left("FV 2"), 0.001);
        assertEquals(70.0, client().getDebt(), 0.001);
    }

    @Test
    public void aPaymentKpIsSavedWithItsNumber() {
        KasaGotActivity cash = start(KasaGotActivity.class, new Intent());
        shadowOf(cash).clickMenuItem(R.id.menu_kp_wplata);
        // 9 is the call type for a plain payment, carried from the cash screen to the details.
        assertEquals(9, next(cash).getIntExtra("TYP_WYWOLANIA", 0));
        SzczegolyKontrahentaActivity details = start(SzczegolyKontrahentaActivity.class,
                new Intent().putExtra("KONTRAHENT", client()).putExtra("TYP_WYWOLANIA", 9));
        click(details, R.id.btnDalej);
        KPWplataActivity payment = start(KPWplataActivity.class, next(details));
        // both the text and an amount above zero are required
        payment.wplataEdit.setText("25.50");
        click(payment, R.id.btnDalej);
        assertEquals("Treść nie może zostać pusta!", ShadowToast.getTextOfLatestToast());
        payment.trescEdit.setText("Zaliczka");
        payment.wplataEdit.setText("0");
        click(payment, R.id.btnDalej);
        assertEquals("Wpłata musi być większa od zera!", ShadowToast.getTextOfLatestToast());
        // Neither refused Dalej starts the next screen.
        assertNull(next(payment));

        payment.wplataEdit.setText("25.50");
        click(payment, R.id.btnDalej);
        Intent kpIntent = next(payment);
        assertEquals(9, kpIntent.getIntExtra("TYP_WYWOLANIA", 0));
        // Built before the save, so it is the number the save will use; afterwards the settings
        // counter reads 1.
        String number = AppSettings.buildCashNumber(ctx);
        saveOnDetails(kpIntent);

        Cursor c = dao.getCashReceipts(1, number, "2000-01-01", "2100-01-01");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Column 0 is the number and column 1 the text; column 6 is 1 for this payment KP.
        assertEquals(number, c.getString(0));
        assertEquals("Zaliczka", c.getString(1));
        assertEquals(1, c.getInt(6));
        assertEquals(25.5, c.getDouble(8), 0.001);
        c.close();
        assertEquals(1L, AppSettings.cashNumber);
        // A payment of 25.50 lowers the balance of 100 to 74.50.
        assertEquals(74.5, client().getDebt(), 0.001);
    }

    @Test
    public void theCashListFiltersByDatesAndSearchesAndOpensAKp() throws Exception {
        // One KP is dated today and one far in the past; at first the list shows only the recent
        // one, so the default range leaves the old one out.
        String recent = saveKP(AppSettings.today(), 10);
        String old = saveKP("2020-03-15", 20);
        KasaGotActivity cash = start(KasaGotActivity.class, new Intent());
        ListView list = (ListView) cash.findViewById(R.id.lvKP);
        assertEquals(1, list.getAdapter().getCount());

        // from 2020-03-01 (picked in the "from" dialog) both are shown
        click(cash, R.id.etKPOd);
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March.
        from.updateDate(2020, 2, 1);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Filtering runs off the main thread, so await polls until both KPs show.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("2020-03-01", cash.dateFromEdit.getText().toString());

        // up to 2020-03-31 only the old one
        click(cash, R.id.etKPDo);
        DatePickerDialog to = (DatePickerDialog) ShadowDialog.getLatestDialog();
        to.updateDate(2020, 2, 31);
        to.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ending the range with that month drops today's KP.
        await(() -> list.getAdapter().getCount() == 1);

        // search by KP number, then by customer name
        ((Spinner) cash.findViewById(R.id.spinWyszukajKP)).setSelection(1);
        // Spinner position 1 searches by KP number. Today's number is outside the date range and
        // finds nothing; the old one is found.
        cash.searchField.setText(recent);
        await(() -> list.getAdapter().getCount() == 0);
        cash.searchField.setText(old);
        await(() -> list.getAdapter().getCount() == 1);
        ((Spinner) cash.findViewById(R.id.spinWyszukajKP)).setSelection(0);
        // Back in position 0 with the old number still typed, no customer name matches; part of
        // the name then finds the KP again.
        await(() -> list.getAdapter().getCount() == 0);
        cash.searchField.setText("klie");
        await(() -> list.getAdapter().getCount() == 1);

        // Opening a row starts the details with call type 8 and makes the clicked KP, with its one
        // item, the current document.
        clickRow(list, 0);
        Intent open = next(cash);
        assertEquals(8, open.getIntExtra("TYP_WYWOLANIA", 0));
        assertEquals(20.0, AppSettings.currentCashDoc.getAmount(), 0.001);
        assertEquals(1, AppSettings.cashItems.size());
    }

    @Test
    public void aSavedKpIsSentAsKpTxtOverFtp() throws Exception {
        FtpTestServer server = new FtpTestServer();
        try {
            server.file("dok/.keep");
            server.configure(ctx, FtpTestServer.PASSWORD, "dok", "");
            // ftpHost is a shared mutable builder, so it is cleared and refilled in place.
            AppSettings.ftpHost.setLength(0);
            AppSettings.ftpHost.append("DEVICE-1");
            String number = saveKP(AppSettings.today(), 15);

            KasaGotActivity cash = start(KasaGotActivity.class, new Intent());
            clickRow((ListView) cash.findViewById(R.id.lvKP), 0);
            // The remote file name comes from the opened KP, the same document the details screen
            // sends.
            String remote = AppSettings.cashFileName(AppSettings.currentCashDoc);
            SzczegolyKPActivity kp = start(SzczegolyKPActivity.class, next(cash));
            click(kp, R.id.btnWyslij);
            // The positive button confirms the send.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(ctx.getString(R.string.dokument_wyslano), shadowOf(sent).getMessage().toString());

            // The uploaded file is read from the server's directory and split on either line
            // ending.
            String[] lines = new String(java.nio.file.Files.readAllBytes(server.file("dok/" + remote).toPath()), "UTF-8").split("\r?\n");
            // The file starts with a line reading 120, then a header line beginning with K1 and
            // the number, then an item line.
            assertEquals("120", lines[0]);
            assertTrue(lines[1].startsWith("K1;" + number + ";KL;Klient;"));
            assertTrue(lines[2].contains(";Wpłata;"));
            Cursor c = dao.getCashReceipts(1, number, "2000-01-01", "2100-01-01");
            c.moveToFirst();
            // Column 12 reads 1 once the KP has been sent.
            assertEquals(1, c.getInt(12));
            c.close();
        } finally {
            // Stopped in finally, so a failed assertion still shuts the server down.
            server.stop();
        }
    }

    @Test
    public void anOpenedKpIsShownAsPdf() throws Exception {
        saveKP(AppSettings.today(), 15);
        // A viewer is registered for PDF content URIs, so the implicit view intent resolves.
        ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.View");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataScheme("content");
        pdf.addDataType("application/pdf");
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        KasaGotActivity cash = start(KasaGotActivity.class, new Intent());
        clickRow((ListView) cash.findViewById(R.id.lvKP), 0);
        SzczegolyKPActivity kp = start(SzczegolyKPActivity.class, next(cash));
        shadowOf(kp).clickMenuItem(R.id.menu_pokaz_pdf);
        idle();
        Intent view = next(kp);
        assertEquals("application/pdf", view.getType());
        // The PDF is handed over through the app's file provider authority.
        assertEquals("pl.sj.mph.mph.fileprovider", view.getData().getAuthority());
    }

    /** A receipt printer of the given type at the other end of the Bluetooth socket. */
    FakeReceiptPrinter printer(int type) throws Exception {
        // The Bluetooth permission is granted, the address stored and the settings reloaded. The
        // type is set last, after the reload.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ctx.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0).edit().putString("PREF_ADRES_TYP_DRUKARKI", PRINTER).commit();
        AppSettings.loadSettings(ctx);
        AppSettings.printerType = type;
        return new FakeReceiptPrinter(type, PRINTER);
    }

    @Test
    public void aNewKpIsPrintedAsItIsSaved() throws Exception {
        FakeReceiptPrinter printer = printer(2);
        dao.resetDebtSettlements();
        RegulacjaDluguKontrahentaActivity regulation = start(RegulacjaDluguKontrahentaActivity.class,
                new Intent().putExtra("KONTRAHENT", client()));
        clickRow((ListView) regulation.findViewById(R.id.lvRegulacje), 0);
        click(regulation, R.id.btnDalej);
        String number = AppSettings.currentCashDoc.getCode();
        SzczegolyKPActivity kp = start(SzczegolyKPActivity.class, next(regulation));

        // with a printer, Zapisz asks how to print: one copy
        click(kp, R.id.btnZapisz);
        AlertDialog how = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) how.findViewById(R.id.spnJakDrukowac)).setSelection(1);
        how.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // This printer of type 2 is read as cp1250; the type 1 printer below is read as
        // ISO-8859-2.
        String text = printer.printed("cp1250");
        assertTrue(text, text.contains(number));
        assertTrue(text, text.contains("FV 1"));
        Cursor c = dao.getCashReceipts(1, number, "2000-01-01", "2100-01-01");
        c.moveToFirst();
        // Column 13 reads 1 once the KP has been printed.
        assertEquals(1, c.getInt(13));
        c.close();
    }

    @Test
    public void theCashReportIsPrinted() throws Exception {
        FakeReceiptPrinter printer = printer(1);
        saveKP(AppSettings.today(), 50);
        KPRaportActivity report = start(KPRaportActivity.class,
                new Intent().putExtra("KP_RAPORT", dao.getCashReport(AppSettings.today(), AppSettings.today())));
        shadowOf(report).clickMenuItem(R.id.menu_drukuj);
        idle();
        String text = printer.printed("ISO-8859-2");
        assertTrue(text, text.contains("RAPORT KASOWY"));
        assertTrue(text, text.contains("Ilość dokumentów KP: 1"));
        assertTrue(text, text.contains(String.format("%.2f", 50.0) + " zł"));
        // The footer carries the print date, time and representative id; the regex accepts any
        // date and time.
        assertTrue(text, text.matches("(?s).*Wydrukowano [-0-9]+ [0-9:]+ " + AppSettings.getRepresentativeId(ctx) + "\\s.*"));
        assertEquals("", AppSettings.getNotesText());
    }

    @Test
    public void theReportSumsKpAndCashSales() {
        saveKP(AppSettings.today(), 50);
        String today = AppSettings.today();
        // A cash order with payment term 0; only this order counts as a sale, and the report shows
        // 105.00 for it.
        dao.saveOrder(1, new Zamowienia("PH/1", "KL", "Klient", "Adres", "123", 0, today, 0, 0, 1, "Gotówka", 0, 100, 81.3,
                18.7, "", "PH", 0L, 0, "K1", 0L, "", 0, 0, 0, 0, 0, 0, 5, today, 0, ""), new ArrayList());
        // sold on a payment term: not cash
        dao.saveOrder(1, new Zamowienia("PH/2", "KL", "Klient", "Adres", "123", 0, today, 0, 0, 1, "Przelew", 14, 300, 243.9,
                56.1, "", "PH", 0L, 0, "K1", 0L, "", 0, 0, 0, 0, 0, 0, 0, today, 0, ""), new ArrayList());

        KasaGotActivity cash = start(KasaGotActivity.class, new Intent());
        shadowOf(cash).clickMenuItem(R.id.menu_kp_raport);
        idle();
        KPRaportActivity report = start(KPRaportActivity.class, next(cash));
        // The report opens on today's date: a KP of 50 plus sales of 105 gives 155.
        assertEquals(today, report.dateFromField.getText().toString());
        assertEquals("1", report.kpCountField.getText().toString());
        assertEquals("50.00  zł", report.kpTotalField.getText().toString());
        assertEquals("1", report.salesCountField.getText().toString());
        assertEquals("105.00  zł", report.salesTotalField.getText().toString());
        assertEquals("155.00  zł", report.totalField.getText().toString());
    }
}
