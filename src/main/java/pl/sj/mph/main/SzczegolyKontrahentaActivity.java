/*
 * Shows one customer's details in two fragment tabs, opened either for plain browsing or as a step
 * in a document flow, as set by integer extras in the launching intent. onCreate reads the
 * customer and the call mode, picks the layout, builds the tabs, then, for certain configured tax
 * numbers, checks concession expiry dates packed into the customer's phone field or requires two
 * identifier fields. The call mode stored here later decides which menu is inflated and which
 * result code Back returns. Results from child screens started with request code 1 are passed back
 * to the caller before this activity finishes.
 */
package pl.sj.mph.main;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;
import android.app.Activity;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

public class SzczegolyKontrahentaActivity extends FragmentActivity implements ExportColumnNames {
    Kontrahenci customer;
    ProgressDialog progressDialog;
    private FragmentTabHost tabHost;
    private SJImageButton nextButton;

    /**
     * Mode 0 is plain browsing; modes 1, 5, 6, 7 and 9 select the wizard layout with a next
     * button.
     */
    int callType = 0; // 0 - zwykła sytuacja
    int docType = 0;

    long updateTime = 0;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys read as 0, so an intent without these extras behaves as plain browsing
            // mode.
            callType = extras.getInt("TYP_WYWOLANIA");
            docType = extras.getInt("JAKI_DOK");

            customer = extras.getParcelable("KONTRAHENT");

            if (customer != null) {
                // Runs of whitespace in the name, including line breaks, collapse to single
                // spaces, so "ABC  Sp.\n z o.o." becomes "ABC Sp. z o.o.".
                setTitle(customer.getName().replaceAll("\\s+", " "));
            }
        }

        if (callType == 1 || callType == 5 || callType == 6 || callType == 7 || callType == 9) {
            // tryb kreatora
            setContentView(R.layout.szczegoly_kontrahenta_kreator);

            nextButton = (SJImageButton) findViewById(R.id.btnDalej);
            nextButton.showRightImage(getResources().getString(R.string.dalej));

            // Mode 5 swaps the arrow for a plain OK label; the click still goes to the same
            // dispatcher with code 7.
            if (callType == 5) {
                nextButton.setLabelText("OK");
                nextButton.hideRightImage();
            }

            // The button's action is delegated to ClickDispatcher, built with code 7 and this
            // activity.
            nextButton.setOnClickListener(new ClickDispatcher(7, this));
        } else {
            if (callType == 0) {
                // normalna sytuacja
                setContentView(R.layout.szczegoly_kontrahenta);
            }
        }

        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must run before addTab so that the tab host has the fragment manager it uses to
        // create the tab fragments.
        tabHost.setup(this, getSupportFragmentManager());

        tabHost.addTab(tabHost.newTabSpec("Ogólne") .setIndicator("Ogólne"), KontrahentDetailsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("Dodatkowe") .setIndicator("Dodatkowe"), ContractorDetailsFragment.class, null);
        // custom font size on tabs
        TabWidget widget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
        // Titles are sized in raw pixels because getDimension already returns pixels; passing that
        // value as SP would scale it a second time.
        for (int i = 0; i < widget.getChildCount(); i++) {
            View v = widget.getChildTabViewAt(i);

            TextView tv = (TextView) v.findViewById(android.R.id.title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
        }

        ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.drawable.kontrahenci);

        Context context = getApplicationContext();

        // zbadanie czy wygasła koncesja
        Kontrahenci contr = customer;
        // The phone field is read as three concession dates separated by pipes, in the order beer,
        // wine, vodka, as in text like d1|d2|d3.
        String koncesje = contr.getPhone();

        // Dashes and spaces are stripped from the configured tax number, so only its digits are
        // compared exactly against the listed values.
        String nip = AppSettings.nip.toString().replaceAll("\\D+","");
        if(nip.compareTo("5691859212") == 0
                || nip.compareTo("5691874163") == 0
                || nip.compareTo("5691875820") == 0
                || nip.compareTo("5691878830") == 0
                || nip.compareTo("5691894131") == 0
        ) {

            StringBuffer badKoncesje = new StringBuffer();

            String koncPiwoDate = "";
            String koncWinoDate = "";
            String koncWodkaDate = "";
            String todaysDate = "";
            int start = 0;
            // The first pipe ends the beer date, the second ends the wine date, and the rest is
            // the vodka date. With fewer than two pipes a format toast is shown and no dates are
            // checked, while any extra pipes remain inside the vodka date.
            int nextPipe = koncesje.indexOf('|', start);
            if(nextPipe >= 0) {
                koncPiwoDate = koncesje.substring(start, nextPipe);
                start = nextPipe + 1;
                nextPipe = koncesje.indexOf('|', start);

                if(nextPipe >= 0) {
                    koncWinoDate = koncesje.substring(start, nextPipe);
                    start = nextPipe + 1;
                    koncWodkaDate = koncesje.substring(start);



                    // porównaj piwo, wino i wódkę z aktualną datą

                    koncPiwoDate = AppSettings.convertDate(koncPiwoDate);
                    // Each date goes through AppSettings.convertDate; if the result is empty, that
                    // concession is reported as BRAK (missing).
                    koncWinoDate = AppSettings.convertDate(koncWinoDate);
                    koncWodkaDate = AppSettings.convertDate(koncWodkaDate);
                    todaysDate = AppSettings.today();

                    if(koncPiwoDate.length() > 0) {
                        // The diff is taken from today to the concession date. A negative value
                        // reports expiry and zero reports today. A value from 1 to 14 reports the
                        // days left, so a diff of 9 gives "KONCESJA PIWO: ZA 9 DNI", and anything
                        // over 14 adds nothing.
                        int diff = AppSettings.daysBetween(todaysDate, koncPiwoDate);
                        if(diff < 0) {
                            badKoncesje.append(String.format("KONCESJA PIWO: WYGASŁA"));
                        } else {
                            if(diff == 0) {
                                badKoncesje.append(String.format("KONCESJA PIWO: DZISIAJ"));
                            } else {
                                if(diff <= 14) {
                                    badKoncesje.append(String.format("KONCESJA PIWO: ZA %d DNI", diff));
                                }
                            }
                        }
                    } else {
                        badKoncesje.append(String.format("KONCESJA PIWO: BRAK"));
                    }

                    if(koncWinoDate.length() > 0) {
                        int diff = AppSettings.daysBetween(todaysDate, koncWinoDate);
                        if(diff < 0) {
                            // The wine and vodka messages start with a newline so each sits on its
                            // own line; when beer adds nothing, the text begins with an empty
                            // line.
                            badKoncesje.append(String.format("\nKONCESJA WINO: WYGASŁA"));
                        } else {
                            if(diff == 0) {
                                badKoncesje.append(String.format("\nKONCESJA WINO: DZISIAJ"));
                            } else {
                                if(diff <= 14) {
                                    badKoncesje.append(String.format("\nKONCESJA WINO: ZA %d DNI", diff));
                                }
                            }
                        }
                    } else {
                        badKoncesje.append(String.format("\nKONCESJA WINO: BRAK"));
                    }

                    if(koncWodkaDate.length() > 0) {
                        int diff = AppSettings.daysBetween(todaysDate, koncWodkaDate);
                        if(diff < 0) {
                            badKoncesje.append(String.format("\nKONCESJA WÓDKA: WYGASŁA"));
                        } else {
                            if(diff == 0) {
                                badKoncesje.append(String.format("\nKONCESJA WÓDKA: DZISIAJ"));
                            } else {
                                if(diff <= 14) {
                                    badKoncesje.append(String.format("\nKONCESJA WÓDKA: ZA %d DNI", diff));
                                }
                            }
                        }
                    } else {
                        badKoncesje.append(String.format("\nKONCESJA WÓDKA: BRAK"));
                    }

                    // The error dialog appears only when at least one concession is missing,
                    // expired, or at most 14 days from expiry.
                    if(badKoncesje.toString().length() > 0) {
                        AppSettings.showError(SzczegolyKontrahentaActivity.this, badKoncesje.toString());
                    }

                } else {
                    Toast.makeText(context, "Pole koncesji w niepoprawnym formacie", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Pole koncesji w niepoprawnym formacie", Toast.LENGTH_LONG).show();
            }

        }


        // sprawdzenie eid i fid (T&T)
        context = getApplicationContext();
        // EID is read from the phone field, the same field parsed as concession dates above, and
        // FID from the fax field.
        String eid = contr.getPhone();
        String fid = contr.getFax();
        // For this one tax number, an empty EID or FID raises an error dialog, but the screen
        // still opens normally.
        if(AppSettings.nip.toString().replaceAll("\\D+", "").compareTo("5981462457") == 0) {
            if(eid.length() == 0 || fid.length() == 0) {
                AppSettings.showError(SzczegolyKontrahentaActivity.this,"Kontrahent nie ma wpisanego EID lub FID (T&T)!");
            }
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // The extra report menu is added only for one configured tax number and is inflated ahead
        // of the mode-specific menu.
        String nip = AppSettings.nip.toString().replaceAll("\\D+", "");
        if(nip.compareTo("5981462457") == 0) {
            inflater.inflate(R.menu.kontrahent_europa_menu, menu);
        }
        if(callType == 0) {
            inflater.inflate(R.menu.kontrahent_menu, menu);
            // Only customers whose salesman field equals "NOWY" get the edit entry; non-browsing
            // modes get the new-document menu instead.
            if(customer.getSalesman().equals("NOWY")){
                //pozycja edycji tylko dla nowych kontrahentów
                inflater.inflate(R.menu.edytuj_kontrahenta_menu, menu);
            }
        } else {
            inflater.inflate(R.menu.nowy_dokument_menu, menu);
        }
        return true;
    }

    /**
     * Returns 1 only when skzplLock is "1", turnover is non-zero and debt strictly exceeds
     * turnover. For example, a debt of 1200.0 against a turnover of 1000.0 gives 1, while a debt
     * equal to the turnover gives 0.
     */
    final int getPriceStatus() {
        int status = 0; // 0 -- normal, 1 -- debt exceeds turnover
        // sprawdzamy tylko wtedy gdy skzpl jest pod kontrola
        if(AppSettings.skzplLock.toString().equals("1")) {
            // przy zerowym obrocie nie sprawdzamy
            if(Double.compare(customer.getTurnover(),0) != 0) {
                if(Double.compare(customer.getDebt(), customer.getTurnover()) > 0) {
                    // jeżeli dług większy niż obrót
                    status = 1;
                }
            }
        }
        return status;
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled: -1 (RESULT_OK), 0 (RESULT_CANCELED) and the custom codes
        // 101 and 102 are relayed unchanged and close this screen. Any other code leaves it open.
        if(requestCode == 1){
            if(resultCode == -1) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            if(resultCode == 101) {
                Intent intent = new Intent();
                setResult(101, intent);
                finish();
            }
            if(resultCode == 102) {
                Intent intent = new Intent();
                setResult(102, intent);
                finish();
            }
            if(resultCode == 0) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }

        }
    }
    @Override
    public final void onBackPressed() {
        Intent intent = new Intent();
        // Back returns 101 in modes 5 and 6 and RESULT_OK in every other mode. setResult must come
        // before super.onBackPressed, which finishes the activity.
        if(callType == 5 || callType == 6) {
            setResult(101, intent);
        } else {
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        Intent intent;

        switch (item.getItemId()) {
            case R.id.menu_edytuj_kontrahenta:
                // Editing replaces this screen: the activity finishes right after starting the
                // editor, so returning from the editor does not come back here.
                intent = new Intent(getApplicationContext(), NowyKontrahentActivity.class);
                intent.putExtra("KONTRAHENT", customer);
                startActivity(intent);
                finish();
                return true;

            case R.id.menu_dlugi:
                // The debts screen opens on top of this one, which stays on the back stack.
                intent = new Intent(getApplicationContext(), DlugiKontrahentaActivity.class);
                intent.putExtra("KONTRAHENT", customer);
                startActivity(intent);
                return true;

            case R.id.menu_anuluj:
                //ustawienie w preferencji, że nie ma rozpocętej sprzedaży
                if(AppSettings.activeIndex == 0) {
                    AppSettings.setInProgressDoc(getApplicationContext(), 0);
                    intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                    return super.onOptionsItemSelected(item);
                } else {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.ostrzezenie)
                            .setMessage(R.string.ostrzezenie_tresc)
                            .setPositiveButton(R.string.tak, new DialogActionListener(7, this))
                            .setNegativeButton(R.string.nie,null)
                            .show();
                    return true;
                }

            case R.id.menu_raport_europa:
                // The report task is given the customer's salesman value and does not close this
                // screen.
                new OrdersLoadTask(this, this, false, customer.getSalesman()).execute();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
