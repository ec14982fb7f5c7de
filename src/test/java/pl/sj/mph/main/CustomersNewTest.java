/*
 * Robolectric tests drive the new-customer form from start to finish. The first test opens it from
 * the customer list's menu, fills and saves it, reads the row back from the database through
 * SalesDao, then reopens it for editing and saves again. The second test checks the NIP on the GUS
 * button, then looks up NIPs against a local HTTP registry served from a CSV stub. Both tests call
 * start from CustomersListTest first and share its tap, next, idle and awaitCount helpers. The
 * registry lookup finishes off the main thread, so lookUp polls for its dialog instead of
 * asserting right after the tap.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.sj.mph.main.CustomersListTest.awaitCount;
import static pl.sj.mph.main.CustomersListTest.idle;
import static pl.sj.mph.main.CustomersListTest.next;
import static pl.sj.mph.main.CustomersListTest.start;
import static pl.sj.mph.main.CustomersListTest.tap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;

import app.database.DatabaseManager;
import app.database2.SalesDao;
import app.dialog.GusLookupTask;
import gus.GusRegistryServer;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

@RunWith(RobolectricTestRunner.class)
public class CustomersNewTest {

	/**
	 * Finds the view by id and sets its text; a ClassCastException follows if the id belongs to a
	 * view that is not an EditText.
	 */
	private static void type(NowyKontrahentActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void newCustomerIsSavedAsNowyFoundInTheListAndEditable() throws Exception {
		start();
		// The list is fully set up so its options menu can start the form, which next then hands
		// back as a built activity.
		ListaKontrahentowActivity list = Robolectric.buildActivity(ListaKontrahentowActivity.class).setup().get();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nowy_kontrahent));
		NowyKontrahentActivity form = next(list, NowyKontrahentActivity.class);
		type(form, R.id.etSymbol, "NK1");
		type(form, R.id.etNazwa1, "Kwiaciarnia Róża i Tulipa");
		type(form, R.id.etAdres1, "ul. Kwiatowa 5");
		type(form, R.id.etAdres2, "60-001 Poznań");
		// The NIP is typed with dashes, and the check below strips them, so the test passes
		// whether or not the form stores them.
		form.nipEdit.setText("123-456-32-18");
		type(form, R.id.etEmail, "roza@example.pl");
		tap(form.findViewById(R.id.btnZapisz));
		assertEquals("Dodano nowego kontrahenta", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		// Robolectric does not pass results between separately built activities, so the list's
		// result handler is called by hand with request code 3, result code 0 and no data;
		// awaitCount then waits for its reload to show the one row.
		list.onActivityResult(3, 0, null);
		ListView rows = list.findViewById(R.id.lvKontrahenci);
		awaitCount(rows, 1);
		Context ctx = RuntimeEnvironment.getApplication();
		DatabaseManager db = new DatabaseManager(ctx);
		db.open();
		// findClient takes a raw SQL where clause, here matching the symbol typed above.
		Kontrahenci saved = new SalesDao(db, ctx).findClient("symbol='NK1'");
		db.close();
		// A customer created on the device is stored with salesman "NOWY".
		assertEquals("NOWY", saved.getSalesman());
		assertEquals("1234563218", saved.getTaxId().replace("-", ""));

		// a new customer can be edited: the form comes back filled, and saving replaces the row
		Intent edit = new Intent(ctx, NowyKontrahentActivity.class).putExtra("KONTRAHENT", saved);
		// Passing the saved customer as "KONTRAHENT" puts the form in edit mode, which the title
		// and the prefilled fields below confirm.
		NowyKontrahentActivity editForm = Robolectric.buildActivity(NowyKontrahentActivity.class, edit).setup().get();
		assertEquals("Edycja kontrahenta", editForm.getTitle().toString());
		assertEquals("Kwiaciarnia Róża i Tulipa", editForm.name1Edit.getText().toString());
		assertEquals("60-001 Poznań", editForm.addressEdit2.getText().toString());
		editForm.name2Edit.setText("Anna Kwiatek");
		tap(editForm.findViewById(R.id.btnZapisz));
		assertEquals("Zapisano zmiany", ShadowToast.getTextOfLatestToast());
		db.open();
		SalesDao dao = new SalesDao(db, ctx);
		assertTrue(dao.findClient("symbol='NK1'").getName().contains("Anna Kwiatek"));
		// A count of one proves that saving the edit replaced the row instead of adding a second
		// one.
		assertEquals(1, dao.countClients());
	}

	@Test
	public void gusButtonChecksTheNipAndFillsTheFormFromTheRegistry() throws Exception {
		start();
		NowyKontrahentActivity form = Robolectric.buildActivity(NowyKontrahentActivity.class).setup().get();
		// This NIP differs from the valid one used later only in its last digit, so it fails the
		// check; the toast shows it without dashes, and no registry is running yet.
		form.nipEdit.setText("123-456-32-19");
		tap(form.findViewById(R.id.btnGUS));
		assertEquals("NIP 1234563219 jest niepoprawny", ShadowToast.getTextOfLatestToast());

		// Port 0 lets the system pick a free port, which is read back from getAddress for the URL.
		HttpServer registry = GusRegistryServer.start(Path.of("stubs/gus/podmioty.csv"), 0);
		try {
			// The registry URL goes into the preference the lookup task reads; commit writes it
			// synchronously, so it is in place before the tap.
			RuntimeEnvironment.getApplication().getSharedPreferences(GusLookupTask.PREF_GUS, 0).edit()
					.putString(GusLookupTask.PREF_GUS_ADRES, "http://127.0.0.1:" + registry.getAddress().getPort() + "/")
					.commit();
			Dialog found = lookUp(form, "123-456-32-18");
			assertTrue(((TextView) found.findViewById(R.id.tvDaneGus)).getText().toString().contains("ZIARENKO"));
			found.findViewById(R.id.btnOK).performClick();
			// The registry's long company name is spread over the four name fields in order.
			assertEquals("PRZEDSIĘBIORSTWO HANDLOWO", form.name1Edit.getText().toString());
			assertEquals("USŁUGOWE \"ZIARENKO\"", form.name2Edit.getText().toString());
			assertEquals("SPÓŁKA Z OGRANICZONĄ", form.name3Edit.getText().toString());
			assertEquals("ODPOWIEDZIALNOŚCIĄ", form.name4Edit.getText().toString());
			assertEquals("Polna 12/3", form.addressEdit1.getText().toString());
			assertEquals("00-950 Warszawa", form.addressEdit2.getText().toString());

			// an unknown NIP only tells so and leaves the form as it is
			Dialog missing = lookUp(form, "5261048310");
			assertTrue(((TextView) missing.findViewById(R.id.tvDaneGus)).getText().toString().startsWith("Nie znaleziono"));
			missing.findViewById(R.id.btnOK).performClick();
			assertEquals("Polna 12/3", form.addressEdit1.getText().toString());
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			registry.stop(0);
		}
	}

	/** Asks for the NIP; the lookup runs on AsyncTask's background thread; waits for the dialog it then shows. */
	private static Dialog lookUp(NowyKontrahentActivity form, String nip) throws InterruptedException {
		// Recording the latest dialog before the tap lets the loop tell a new dialog from the one
		// left by the previous lookup.
		Dialog before = ShadowDialog.getLatestDialog();
		form.nipEdit.setText(nip);
		tap(form.findViewById(R.id.btnGUS));
		// Waits up to 250 × 20 ms, about five seconds, running the main looper each time so the
		// task's posted result can show its dialog.
		for (int i = 0; i < 250; i++) {
			Thread.sleep(20);
			idle();
			Dialog latest = ShadowDialog.getLatestDialog();
			// Requiring tvDaneGus skips any other dialog, such as a progress dialog, shown while
			// the lookup runs.
			if (latest != before && latest != null && latest.findViewById(R.id.tvDaneGus) != null)
				return latest;
		}
		throw new AssertionError("no GUS dialog");
	}
}
