/*
 * Manages the app's SQLite file database.db at schema version 27 through SQLiteOpenHelper, which
 * calls onCreate for a new file, onUpgrade when the stored version is lower, and onOpen after
 * either. onCreate builds the sixteen tables with all current columns. onUpgrade brings an older
 * file forward by probing for each table and column, creating or adding only what is missing and
 * backfilling some new columns from existing ones. copyDatabaseIfMissing works apart from that
 * cycle: when no database.db file exists under AppSettings.tempBuffer, it opens the helper's
 * database, copies the bundled asset there and then calls DatabaseManager.copyZdjAssets. The
 * owning DatabaseManager supplies the Context used for asset access.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.invoice.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Package-private and final, so only code in app.database creates it, and each instance is bound
 * to one DatabaseManager through owner.
 */
final class TowaryDatabaseHelper extends SQLiteOpenHelper{

    /**
     * Set once in the constructor. Its context opens the asset stream in copyDatabaseFromAssets,
     * and the object itself is handed to DatabaseManager.copyZdjAssets.
     */
    final DatabaseManager owner;

    /**
     * Streams the asset named database.db into a file of the same name under
     * AppSettings.tempBuffer. FileOutputStream opens without append, so any file already at that
     * path is replaced. An IOException from opening, reading or writing goes to the caller,
     * copyDatabaseIfMissing.
     */
    private void copyDatabaseFromAssets() throws IOException {
        // Open the bundled db as the input stream
        InputStream myInput = owner.context.getAssets().open("database.db");

        // Destination path of the db file
        String outFileName = AppSettings.tempBuffer.toString() + "database.db";

        //Open the destination as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        int length;
        // The chunk size only sets how many read/write passes a copy takes. A 10,000-byte asset
        // needs at least ten passes, for example nine full chunks of 1024 and one of 784 bytes.
        byte[] buffer = new byte[1024];

        // read returns -1 once the stream is exhausted, which ends the loop. Writing only length
        // bytes keeps a short final chunk from carrying stale bytes left in the buffer by the
        // previous pass.
        while ((length = myInput.read(buffer)) > 0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Does the first-time copy only when no database.db file exists under AppSettings.tempBuffer.
     * If the file is already there the method returns without opening or copying anything, so
     * repeated calls after a successful copy cost one File.exists check.
     */
    public final void copyDatabaseIfMissing() {
        boolean dbExist;
        try {

            // Built exactly as in copyDatabaseFromAssets, so the check looks at the very file that
            // method writes. The join is plain string concatenation, so tempBuffer's text has to
            // end with a path separator: a value of /data/tmp would give /data/tmpdatabase.db.
            String outFileName = AppSettings.tempBuffer.toString() + "database.db";

            File file = new File(outFileName);
            dbExist = file.exists();
        } catch (SQLiteException e) {
            // An exception here counts as a missing file and leads into the copy branch.
            dbExist = false;
        }

        if(!dbExist) {
            // Opens the helper's own database.db in the Context's database directory before the
            // asset copy. On first use this creates that file and runs onCreate, or runs onUpgrade
            // for an older stored version. The returned handle is not kept.
            this.getReadableDatabase();

            try {

                // If this throws, copyZdjAssets below is skipped and the empty catch discards the
                // exception, so the caller gets no signal either way.
                copyDatabaseFromAssets();

                // Reached only after the database file copy finished without an exception. It
                // receives owner rather than a Context.
                DatabaseManager.copyZdjAssets(owner);

            } catch (IOException ignored) {
            }

        }
    }

    /**
     * Registers the file name and version with SQLiteOpenHelper but opens nothing. The file is
     * created, upgraded or opened on the first getReadableDatabase or getWritableDatabase call.
     */
    public TowaryDatabaseHelper(DatabaseManager owner, Context context) {
        // Raising 27 makes every device with a lower stored version run onUpgrade on its next
        // open. A stored version above 27 reaches SQLiteOpenHelper's default onDowngrade, which
        // throws. The null argument selects the default cursor factory. The log lines in onCreate
        // repeat 27 as a literal and do not follow this value.
        super(context, "database.db", null, 27);
        this.owner = owner;
    }

    /**
     * Runs once, when database.db does not yet exist, inside a transaction that SQLiteOpenHelper
     * opens. A failing CREATE therefore rolls the whole schema back and leaves the version
     * unrecorded. New files get their schema only here, while older files reach theirs only
     * through onUpgrade. A column added to one of the two has to be added to the other too, or the
     * two paths end with different tables.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {

        // jm_towaru and _id_zew are NOT NULL, so every insert has to supply them. The *_upper
        // columns are separate text columns that onUpgrade fills by copying nazwa, symbol, indeks
        // and opis. The numbered price and markup columns _1 to _10 are parallel fields with no
        // constraint between them.
        db.execSQL("CREATE TABLE Towary( " +
                "nazwa TEXT, " +
                "symbol TEXT, " +
                "indeks TEXT, " +
                "jm_towaru TEXT NOT NULL, " +
                "stan DOUBLE, " +
                "vat_z DOUBLE, " +
                "vat_s DOUBLE, " +
                "cena_zak_n DOUBLE, " +
                "cena_zak_b DOUBLE, " +
                "cena_spr_n_1 DOUBLE, " +
                "cena_spr_n_2 DOUBLE, " +
                "cena_spr_n_3 DOUBLE, " +
                "cena_spr_n_4 DOUBLE, " +
                "cena_spr_n_5 DOUBLE, " +
                "cena_spr_n_6 DOUBLE, " +
                "cena_spr_n_7 DOUBLE, " +
                "cena_spr_n_8 DOUBLE, " +
                "cena_spr_n_9 DOUBLE, " +
                "cena_spr_n_10 DOUBLE, " +
                "cena_spr_b_1 DOUBLE, " +
                "cena_spr_b_2 DOUBLE, " +
                "cena_spr_b_3 DOUBLE, " +
                "cena_spr_b_4 DOUBLE, " +
                "cena_spr_b_5 DOUBLE, " +
                "cena_spr_b_6 DOUBLE, " +
                "cena_spr_b_7 DOUBLE, " +
                "cena_spr_b_8 DOUBLE, " +
                "cena_spr_b_9 DOUBLE, " +
                "cena_spr_b_10 DOUBLE, " +
                "narzut_min_1 DOUBLE, " +
                "narzut_min_2 DOUBLE, " +
                "narzut_min_3 DOUBLE, " +
                "narzut_min_4 DOUBLE, " +
                "narzut_min_5 DOUBLE, " +
                "narzut_min_6 DOUBLE, " +
                "narzut_min_7 DOUBLE, " +
                "narzut_min_8 DOUBLE, " +
                "narzut_min_9 DOUBLE, " +
                "narzut_min_10 DOUBLE, " +
                "stan_min DOUBLE, " +
                "stan_max DOUBLE, " +
                "symbol_dost TEXT, " +
                "nazwa_kas TEXT, " +
                "grupa_t TEXT, " +
                "kategoria_t TEXT, " +
                "pkwiu TEXT, " +
                "klucz TEXT, " +
                "il_j_przel DOUBLE, " +
                "jed_j_przel TEXT, " +
                "blokady INTEGER, " +
                "opis TEXT, " +
                "tandem TEXT, " +
                "il_spr DOUBLE, " +
                "upust DOUBLE, " +
                "cena_spr_n DOUBLE, " +
                "cena_spr_b DOUBLE, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_id_zew TEXT NOT NULL, " +
                "opcje_poz_zam LONG, " +
                "nazwa_upper TEXT, " +
                "symbol_upper TEXT, " +
                "indeks_upper TEXT, " +
                "opis_upper TEXT, " +
                "il_spr_barkody DOUBLE, " +
                "nazwa_ind TEXT, " +
                "vat_z_opis TEXT, " +
                "vat_s_opis TEXT, " +
                "j_miary_dok TEXT, " +
                "symbol_dok TEXT, " +
                "czas_dodania_spr DATETIME, " +
                "uwagi_dok TEXT, " +
                "il_w_paczce DOUBLE);");

        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out increasing ids and never
        // reuses one after a delete. _id_zew is NOT NULL. _limit, unlike LIMIT, is not an SQL
        // keyword and needs no quoting in queries.
        db.execSQL("CREATE TABLE Kontrahenci( " +
                "symbol TEXT, " +
                "nazwa TEXT, " +
                "adres TEXT, " +
                "bank_konto TEXT, " +
                "Typ INTEGER, " +
                "Typ_opis TEXT, " +
                "nip TEXT, " +
                "nip_bk TEXT, " +
                "sposob_pl INTEGER, " +
                "sposob_pl_opis TEXT, " +
                "termin_pl INTEGER, " +
                "nazwisko_kontr TEXT, " +
                "prop_procent DOUBLE, " +
                "prop_cena INTEGER, " +
                "winien DOUBLE, " +
                "ma DOUBLE, " +
                "stan DOUBLE, " +
                "_limit DOUBLE, " +
                "informacje_1 TEXT, " +
                "informacje_2 TEXT, " +
                "informacje_3 TEXT, " +
                "data_pom TEXT, " +
                "ilosc_1 DOUBLE, " +
                "ilosc_2 DOUBLE, " +
                "kwota_1 DOUBLE, " +
                "kwota_2 DOUBLE, " +
                "nr_konta INTEGER, " +
                "rejestracja TEXT, " +
                "id_centrali INTEGER, " +
                "opcje_kontr INTEGER, " +
                "strefa_dostaw_bistro INTEGER, " +
                "Identyfikator_dc INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_id_zew TEXT NOT NULL, " +
                "_id_platnika_zew TEXT, " +
                "symbol_upper TEXT, " +
                "nazwa_upper TEXT, " +
                "adres_upper TEXT, " +
                "email TEXT);");

        // _id_kontrah_zew is NOT NULL, so an order row cannot be stored without it. jaki_dok and
        // opakowania are declared here without the defaults that onUpgrade's ALTER gives them, so
        // on a new file a row that omits them holds NULL there.
        db.execSQL("CREATE TABLE Zamowienia( " +
                "nr_dok TEXT, " +
                "symbol_konrah TEXT, " +
                "nazwa_konrah TEXT, " +
                "adres_konrah TEXT, " +
                "nip_konrah TEXT, " +
                "typ_dok INTEGER, " +
                "data TEXT, " +
                "zaplacono DOUBLE, " +
                "pozostalo DOUBLE, " +
                "sposob_pl INTEGER, " +
                "sposob_pl_opis TEXT, " +
                "termin_pl INTEGER, " +
                "brutto_og DOUBLE, " +
                "netto_og DOUBLE, " +
                "vat_og DOUBLE, " +
                "uwagi TEXT, " +
                "id_ph TEXT, " +
                "opcje_kontr INTEGER, " +
                "status INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_id_kontrah_zew TEXT NOT NULL, " +
                "_id_platnika_zew TEXT, " +
                "nazwa_konrah_upper TEXT, " +
                "byl_druk INT, " +
                "jaki_dok INTEGER, " +
                "n_czy_b INTEGER, " +
                "opakowania DOUBLE, " +
                "data_spr TEXT, " +
                "nowy_kontrah_typ INTEGER, " +
                "nowy_kontrah_email TEXT);");

        // Declares no _id primary key, so rows have only SQLite's implicit rowid. id and id_zam
        // are ordinary columns that whatever inserts rows has to fill.
        db.execSQL("CREATE TABLE Zamowienia_poz( " +
                "nazwa_towaru TEXT, " +
                "symbol_towaru TEXT, " +
                "jmiary TEXT, " +
                "vat_spr DOUBLE, " +
                "ilosc DOUBLE, " +
                "cena_n_przed_upustem DOUBLE, " +
                "cena_b_przed_upustem DOUBLE, " +
                "wart_n_przed_upustem DOUBLE, " +
                "wart_b_przed_upustem DOUBLE, " +
                "upust DOUBLE, " +
                "cena_n_po_upuscie DOUBLE, " +
                "cena_b_po_upuscie DOUBLE, " +
                "wart_n_po_upuscie DOUBLE, " +
                "wart_b_po_upuscie DOUBLE, " +
                "cena_z_n DOUBLE, " +
                "cena_z_b DOUBLE, " +
                "wart_z_n DOUBLE, " +
                "wart_z_b DOUBLE, " +
                "zysk DOUBLE, " +
                "id LONG, " +
                "id_zam id_zam, " +
                "id_tow_zew TEXT, " +
                "opcje LONG, " +
                "blokady LONG, " +
                "nazwa_towaru_1 TEXT, " +
                "nazwa_towaru_2 TEXT, " +
                "nazwa_towaru_3 TEXT, " +
                "vat_spr_opis TEXT, " +
                "uwagi TEXT);");

        // regulacja and wart_regulacji come last, matching where onUpgrade's ALTER TABLE ADD
        // COLUMN puts them in an older file, because SQLite always appends added columns.
        db.execSQL("CREATE TABLE Dlugi( " +
                "symbol_kontrah TEXT, " +
                "tytulem TEXT, " +
                "typ_dokumentu TEXT, " +
                "termin_platnosci TEXT, " +
                "data_powstania TEXT, " +
                "wartosc_dlugu DOUBLE, " +
                "pozostalo DOUBLE, " +
                "id_zew_kontrah TEXT, " +
                "id_zew_dlugu TEXT, " +
                "id_kontrah INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "regulacja INTEGER, " +
                "wart_regulacji double);");

        db.execSQL("CREATE TABLE Grupy_towarowe( " +
                "nazwa TEXT, " +
                "id_zew TEXT, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nazwa_upper TEXT);");

        // Not among the tables onUpgrade probes or creates, so an upgrade neither adds this table
        // nor changes it.
        db.execSQL("CREATE TABLE UC_w_grupach( " +
                "id_kontrah_zew TEXT, " +
                "id_grupy_zew TEXT, " +
                "upust DOUBLE, " +
                "cena INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT);");

        db.execSQL("CREATE TABLE Kontrahenci_dod( " +
                "uwagi TEXT, " +
                "string1 TEXT, " +
                "string2 TEXT, " +
                "string3 TEXT, " +
                "double1 DOUBLE, " +
                "double2 DOUBLE, " +
                "double3 DOUBLE, " +
                "int1 INTEGER, " +
                "int2 INTEGER, " +
                "int3 INTEGER, " +
                "id_zew_kontrah TEXT, " +
                "id_kontrah INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT);");

        db.execSQL("CREATE TABLE Trasowka( " +
                "id_kontrah_zew TEXT, " +
                "dzien_tyg INTEGER, " +
                "waga INTEGER, " +
                "byl_dok INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT);");

        db.execSQL("CREATE TABLE Kategorie( " +
                "nazwa TEXT, " +
                "id_zew TEXT, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nazwa_upper TEXT);");

        // _id_kontrah_zew is NOT NULL. _id_kontrah is the one column here that onUpgrade can
        // append to an older file.
        db.execSQL("CREATE TABLE Kasa_got( " +
                "nr_kp TEXT, " +
                "tresc TEXT, " +
                "symbol_kontrah TEXT, " +
                "nazwa_kontrah TEXT, " +
                "adres_kontrah TEXT, " +
                "nip_kontrah TEXT, " +
                "typ_dok INTEGER, " +
                "data TEXT, " +
                "wplata DOUBLE, " +
                "uwagi TEXT, " +
                "id_ph TEXT, " +
                "opcje_kontr INTEGER, " +
                "status INTEGER, " +
                "byl_druk INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_id_kontrah_zew TEXT NOT NULL, " +
                "nazwa_kontrah_upper TEXT, " +
                "_id_kontrah LONG);");

        db.execSQL("CREATE TABLE Kp_poz( " +
                "data_powstania TEXT, " +
                "tytulem TEXT, " +
                "winien DOUBLE, " +
                "regulacja DOUBLE, " +
                "id_zew_dlugu TEXT, " +
                "id_dlugu LONG, " +
                "id_kp LONG, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT);");

        db.execSQL("CREATE TABLE Wpisy_reczne( " +
                "nazwa1 TEXT, " +
                "nazwa2 TEXT, " +
                "nazwa3 TEXT, " +
                "ilosc DOUBLE, " +
                "jmiary TEXT, " +
                "cena_n DOUBLE, " +
                "vat DOUBLE, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT);");

        // zam_symbol is the column onUpgrade appends to older files. The other columns must
        // already be present there, since only the table's existence and zam_symbol are checked.
        db.execSQL("CREATE TABLE Barkody( " +
                "barkod TEXT, " +
                "mnoznik DOUBLE, " +
                "kod_docelowy TEXT, " +
                "stan_pocz DOUBLE, " +
                "cena_sp_n DOUBLE, " +
                "cena_sp_b DOUBLE, " +
                "opis TEXT, " +
                "opcje opcje, " +
                "plu TEXT, " +
                "pozycja INT, " +
                "il_spr DOUBLE, " +
                "upust DOUBLE, " +
                "zam_cena_spr_n DOUBLE, " +
                "zam_cena_spr_b DOUBLE, " +
                "opcje_poz_zam LONG, " +
                "id_zew_towaru TEXT, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "barkod_upper TEXT, " +
                "zam_symbol TEXT);");

        db.execSQL("CREATE TABLE Towary_dowiazane( " +
                "id_zew_tow_zr id_zew_tow_zr, " +
                "symbol_tow_doc TEXT, " +
                "nr_mag_tow_doc INTEGER, " +
                "mnoznik DOUBLE, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT);");

        db.execSQL("CREATE TABLE Cennik_ind( " +
                "id_kontrah_zew TEXT, " +
                "id_towar_zew TEXT, " +
                "nazwa_towaru TEXT, " +
                "cena_n DOUBLE, " +
                "cena_b DOUBLE, " +
                "vat DOUBLE, " +
                "data_od TEXT, " +
                "data_do TEXT, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT);");

        // Debug-level messages only. The version printed is the literal 27, not read from the
        // database.
        Log.d("SJ Towary", "Database creating...");
        Log.d("SJ Towary", "Table Towary ver." + 27 + " created");
        Log.d("SJ Towary", "Table Kontrahenci ver." + 27 + " created");
        Log.d("SJ Towary", "Table Zamowienia ver." + 27 + " created");
        Log.d("SJ Towary", "Table Zamowienia_poz ver." + 27 + " created");
        Log.d("SJ Towary", "Table Dlugi ver." + 27 + " created");
        Log.d("SJ Towary", "Table Grupy_towarowe ver." + 27 + " created");
        // From UC_w_grupach on, each message embeds the full CREATE text. That text is a separate
        // copy of the statements run above, so editing one does not change the other.
        Log.d("SJ Towary", "Table " + "CREATE TABLE UC_w_grupach( " +
                "id_kontrah_zew TEXT, " +
                "id_grupy_zew TEXT, " +
                "upust DOUBLE, " +
                "cena INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT); ver." + 27 + " created");
        Log.d("SJ Towary", "Table " + "CREATE TABLE Kontrahenci_dod( " +
                "uwagi TEXT, " +
                "string1 TEXT, " +
                "string2 TEXT, " +
                "string3 TEXT, " +
                "double1 DOUBLE, " +
                "double2 DOUBLE, " +
                "double3 DOUBLE, " +
                "int1 INTEGER, " +
                "int2 INTEGER, " +
                "int3 INTEGER, " +
                "id_zew_kontrah TEXT, " +
                "id_kontrah INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT); ver." + 27 + " created");
        Log.d("SJ Towary", "Table " + "CREATE TABLE Trasowka( " +
                "id_kontrah_zew TEXT, " +
                "dzien_tyg INTEGER, " +
                "waga INTEGER, " +
                "byl_dok INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT); ver." + 27 + " created");
        Log.d("SJ Towary", "Table " + "CREATE TABLE Kategorie( " +
                "nazwa TEXT, " +
                "id_zew TEXT, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nazwa_upper TEXT); ver." + 27 + " created");
        Log.d("SJ Towary", "Table " + "CREATE TABLE Kasa_got( " +
                "nr_kp TEXT, " +
                "tresc TEXT, " +
                "symbol_kontrah TEXT, " +
                "nazwa_kontrah TEXT, " +
                "adres_kontrah TEXT, " +
                "nip_kontrah TEXT, " +
                "typ_dok INTEGER, " +
                "data TEXT, " +
                "wplata DOUBLE, " +
                "uwagi TEXT, " +
                "id_ph TEXT, " +
                "opcje_kontr INTEGER, " +
                "status INTEGER, " +
                "byl_druk INTEGER, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "_id_kontrah_zew TEXT NOT NULL, " +
                "nazwa_kontrah_upper TEXT, " +
                "_id_kontrah LONG); ver." + 27 + " created");
        Log.d("SJ Towary", "Table " + "CREATE TABLE Kp_poz( " +
                "data_powstania TEXT, " +
                "tytulem TEXT, " +
                "winien DOUBLE, " +
                "regulacja DOUBLE, " +
                "id_zew_dlugu TEXT, " +
                "id_dlugu LONG, " +
                "id_kp LONG, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT); ver." + 27 + " created");
        Log.d("SJ Towary", "Table " + "CREATE TABLE Wpisy_reczne( " +
                "nazwa1 TEXT, " +
                "nazwa2 TEXT, " +
                "nazwa3 TEXT, " +
                "ilosc DOUBLE, " +
                "jmiary TEXT, " +
                "cena_n DOUBLE, " +
                "vat DOUBLE, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT); ver." + 27 + " created");
        Log.d("SJ Towary", "Table " + "CREATE TABLE Barkody( " +
                "barkod TEXT, " +
                "mnoznik DOUBLE, " +
                "kod_docelowy TEXT, " +
                "stan_pocz DOUBLE, " +
                "cena_sp_n DOUBLE, " +
                "cena_sp_b DOUBLE, " +
                "opis TEXT, " +
                "opcje opcje, " +
                "plu TEXT, " +
                "pozycja INT, " +
                "il_spr DOUBLE, " +
                "upust DOUBLE, " +
                "zam_cena_spr_n DOUBLE, " +
                "zam_cena_spr_b DOUBLE, " +
                "opcje_poz_zam LONG, " +
                "id_zew_towaru TEXT, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "barkod_upper TEXT, " +
                "zam_symbol TEXT); ver." + 27 + " created");
        Log.d("SJ Towary", "Table " + "CREATE TABLE Towary_dowiazane( " +
                "id_zew_tow_zr id_zew_tow_zr, " +
                "symbol_tow_doc TEXT, " +
                "nr_mag_tow_doc INTEGER, " +
                "mnoznik DOUBLE, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT); ver." + 27 + " created");
        Log.d("SJ Towary", "Table " + "CREATE TABLE Cennik_ind( " +
                "id_kontrah_zew TEXT, " +
                "id_towar_zew TEXT, " +
                "nazwa_towaru TEXT, " +
                "cena_n DOUBLE, " +
                "cena_b DOUBLE, " +
                "vat DOUBLE, " +
                "data_od TEXT, " +
                "data_do TEXT, " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT); ver." + 27 + " created");
    }

    /**
     * Runs on every open, after onCreate or onUpgrade when either applies.
     */
    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Takes the connection out of write-ahead logging, so writes go to the main file with a
        // rollback journal instead of a separate -wal file.
        db.disableWriteAheadLogging();
    }

    /**
     * Ignores oldVersion and newVersion and inspects the file itself, so one pass brings a file
     * forward from any earlier layout. On a file that is already current it finds nothing missing
     * and changes nothing. SQLiteOpenHelper runs it in a transaction and records version 27 only
     * if it returns normally, so any uncaught exception rolls everything back and the method runs
     * again on the next open. The unguarded rawQuery calls further down need Zamowienia_poz,
     * Towary, Kontrahenci, Zamowienia, Grupy_towarowe and Dlugi to exist already.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //CENNIK_IND
        try {
            // rawQuery compiles the statement, so a missing table throws right here and the catch
            // creates it. A table that exists, even an empty one, just yields a cursor. LIMIT 0,1
            // means offset 0 and at most one row.
            db.rawQuery("SELECT * FROM Cennik_ind LIMIT 0,1", null);
        } catch (Exception e) {
            // Uses the same definition as onCreate, so a table created here already has every
            // current column, and the column checks below find nothing to add to it.
            db.execSQL("CREATE TABLE Cennik_ind( " +
                    "id_kontrah_zew TEXT, " +
                    "id_towar_zew TEXT, " +
                    "nazwa_towaru TEXT, " +
                    "cena_n DOUBLE, " +
                    "cena_b DOUBLE, " +
                    "vat DOUBLE, " +
                    "data_od TEXT, " +
                    "data_do TEXT, " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
        }

        //TOWARY_DOWIAZANE
        try {
            db.rawQuery("SELECT * FROM Towary_dowiazane LIMIT 0,1", null);
        } catch (Exception e) {
            db.execSQL("CREATE TABLE Towary_dowiazane( " +
                    "id_zew_tow_zr id_zew_tow_zr, " +
                    "symbol_tow_doc TEXT, " +
                    "nr_mag_tow_doc INTEGER, " +
                    "mnoznik DOUBLE, " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
        }

        //BARKODY
        try {
            db.rawQuery("SELECT * FROM Barkody LIMIT 0,1", null);
        } catch (Exception e) {
            // Barkody is created before barkodyCursor is queried further down, so a table made
            // here already reports zam_symbol and is skipped there.
            db.execSQL("CREATE TABLE Barkody( " +
                    "barkod TEXT, " +
                    "mnoznik DOUBLE, " +
                    "kod_docelowy TEXT, " +
                    "stan_pocz DOUBLE, " +
                    "cena_sp_n DOUBLE, " +
                    "cena_sp_b DOUBLE, " +
                    "opis TEXT, " +
                    "opcje opcje, " +
                    "plu TEXT, " +
                    "pozycja INT, " +
                    "il_spr DOUBLE, " +
                    "upust DOUBLE, " +
                    "zam_cena_spr_n DOUBLE, " +
                    "zam_cena_spr_b DOUBLE, " +
                    "opcje_poz_zam LONG, " +
                    "id_zew_towaru TEXT, " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "barkod_upper TEXT, " +
                    "zam_symbol TEXT);");
        }

        //WPISY_RECZNE
        try {
            db.rawQuery("SELECT * FROM Wpisy_reczne LIMIT 0,1", null);
        } catch (Exception e) {
            db.execSQL("CREATE TABLE Wpisy_reczne( " +
                    "nazwa1 TEXT, " +
                    "nazwa2 TEXT, " +
                    "nazwa3 TEXT, " +
                    "ilosc DOUBLE, " +
                    "jmiary TEXT, " +
                    "cena_n DOUBLE, " +
                    "vat DOUBLE, " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
        }

        //KP_POZ
        try {
            db.rawQuery("SELECT * FROM Kp_poz LIMIT 0,1", null);
        } catch (Exception e) {
            db.execSQL("CREATE TABLE Kp_poz( " +
                    "data_powstania TEXT, " +
                    "tytulem TEXT, " +
                    "winien DOUBLE, " +
                    "regulacja DOUBLE, " +
                    "id_zew_dlugu TEXT, " +
                    "id_dlugu LONG, " +
                    "id_kp LONG, " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
        }

        //KASA_GOT
        try {
            db.rawQuery("SELECT * FROM Kasa_got LIMIT 0,1", null);
        } catch (Exception e) {
            db.execSQL("CREATE TABLE Kasa_got( " +
                    "nr_kp TEXT, " +
                    "tresc TEXT, " +
                    "symbol_kontrah TEXT, " +
                    "nazwa_kontrah TEXT, " +
                    "adres_kontrah TEXT, " +
                    "nip_kontrah TEXT, " +
                    "typ_dok INTEGER, " +
                    "data TEXT, " +
                    "wplata DOUBLE, " +
                    "uwagi TEXT, " +
                    "id_ph TEXT, " +
                    "opcje_kontr INTEGER, " +
                    "status INTEGER, " +
                    "byl_druk INTEGER, " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "_id_kontrah_zew TEXT NOT NULL, " +
                    "nazwa_kontrah_upper TEXT, " +
                    "_id_kontrah LONG);");
        }

        //KATEGORIE
        try {
            db.rawQuery("SELECT * FROM Kategorie LIMIT 0,1", null);
        } catch (Exception e) {
            db.execSQL("CREATE TABLE Kategorie( " +
                    "nazwa TEXT, " +
                    "id_zew TEXT, " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "nazwa_upper TEXT);");
        }

        //TRASOWKA
        try {
            db.rawQuery("SELECT * FROM Trasowka LIMIT 0,1", null);
        } catch (Exception e) {
            db.execSQL("CREATE TABLE Trasowka( " +
                    "id_kontrah_zew TEXT, " +
                    "dzien_tyg INTEGER, " +
                    "waga INTEGER, " +
                    "byl_dok INTEGER, " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
        }

        //KONTRAHENCI_DOD
        try {
            db.rawQuery("SELECT * FROM Kontrahenci_dod LIMIT 0,1", null);
        } catch (Exception e) {
            db.execSQL("CREATE TABLE Kontrahenci_dod( " +
                    "uwagi TEXT, " +
                    "string1 TEXT, " +
                    "string2 TEXT, " +
                    "string3 TEXT, " +
                    "double1 DOUBLE, " +
                    "double2 DOUBLE, " +
                    "double3 DOUBLE, " +
                    "int1 INTEGER, " +
                    "int2 INTEGER, " +
                    "int3 INTEGER, " +
                    "id_zew_kontrah TEXT, " +
                    "id_kontrah INTEGER, " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT);");
        }

        // The cursors below are queried once and reused for the later column checks

        //ZAMOWIENIA_POZ
        Cursor zamowieniaPozCursor = db.rawQuery("SELECT * FROM Zamowienia_poz LIMIT 0,1", null);

        // getColumnIndex returns -1 when the cursor has no column of that name. Column names are
        // known even when the query returned no rows, so an empty table is checked as reliably as
        // a full one. Within each table the ALTERs below run in the same order as that table's
        // trailing columns in onCreate, so a file upgraded from a layout that had only the earlier
        // columns ends with the same column positions as a new file.
        int Index = zamowieniaPozCursor.getColumnIndex("opcje");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia_poz ADD COLUMN opcje LONG");
        }

        Index = zamowieniaPozCursor.getColumnIndex("blokady");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia_poz ADD COLUMN blokady LONG");
        }

        //TOWARY
        Cursor towaryOpcjeCursor = db.rawQuery("SELECT * FROM Towary LIMIT 0,1", null);
        // Only this one name is read from this cursor.
        Index = towaryOpcjeCursor.getColumnIndex("opcje_poz_zam");
        // Closed before the ALTER, and towaryCursor is queried afresh further down, so it already
        // sees opcje_poz_zam.
        towaryOpcjeCursor.close();
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN opcje_poz_zam LONG");
        }

        //KONTRAHENCI
        Cursor kontrahenciCursor = db.rawQuery("SELECT * FROM Kontrahenci LIMIT 0,1", null);

        //_id_platnika_zew
        Index = kontrahenciCursor.getColumnIndex("_id_platnika_zew");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Kontrahenci ADD COLUMN _id_platnika_zew TEXT");
        }

        //ZAMOWIENIA
        Cursor zamowieniaCursor = db.rawQuery("SELECT * FROM Zamowienia LIMIT 0,1", null);
        Index = zamowieniaCursor.getColumnIndex("_id_platnika_zew");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia ADD COLUMN _id_platnika_zew TEXT");
        }

        //TOWARY
        Cursor towaryCursor = db.rawQuery("SELECT * FROM Towary LIMIT 0,1", null);
        // The four ALTERs hang on nazwa_upper alone. A file that has nazwa_upper gets none of
        // them. A file that lacks it must lack the other three as well, or the ALTER for an
        // already present column fails as a duplicate and the whole upgrade rolls back.
        Index = towaryCursor.getColumnIndex("nazwa_upper");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN nazwa_upper TEXT");
            db.execSQL("ALTER TABLE Towary ADD COLUMN symbol_upper TEXT");
            db.execSQL("ALTER TABLE Towary ADD COLUMN indeks_upper TEXT");
            db.execSQL("ALTER TABLE Towary ADD COLUMN opis_upper TEXT");

            // Backfills existing rows by copying the source columns unchanged, with no case
            // change, so each *_upper value equals its source and is NULL where the source is
            // NULL. Rows added later get these columns only if the code writing them sets them.
            db.execSQL("UPDATE Towary " +
                    "SET nazwa_upper=nazwa,symbol_upper=symbol,indeks_upper=indeks," +
                    "opis_upper=opis");

        }

        //KATEGORIE
        Cursor kategorieCursor = db.rawQuery("SELECT * FROM Kategorie LIMIT 0,1", null);
        Index = kategorieCursor.getColumnIndex("nazwa_upper");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Kategorie ADD COLUMN nazwa_upper TEXT");
            // Existing rows take nazwa as it stands, the same copy rule as for Towary.
            db.execSQL("UPDATE Kategorie SET nazwa_upper=nazwa");
        }

        //GRUPY_TOWAROWE
        Cursor grupyCursor = db.rawQuery("SELECT * FROM Grupy_towarowe LIMIT 0,1", null);
        Index = grupyCursor.getColumnIndex("nazwa_upper");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Grupy_towarowe ADD COLUMN nazwa_upper TEXT");
            db.execSQL("UPDATE Grupy_towarowe SET nazwa_upper=nazwa");
        }

        //KONTRAHENCI
        Cursor kontrahenciUpperCursor = db.rawQuery("SELECT * FROM Kontrahenci LIMIT 0,1", null);
        // A second Kontrahenci cursor, queried after _id_platnika_zew may have been added above.
        // The three *_upper columns follow the same all-or-nothing rule as the Towary group.
        Index = kontrahenciUpperCursor.getColumnIndex("symbol_upper");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Kontrahenci ADD COLUMN symbol_upper TEXT");
            db.execSQL("ALTER TABLE Kontrahenci ADD COLUMN nazwa_upper TEXT");
            db.execSQL("ALTER TABLE Kontrahenci ADD COLUMN adres_upper TEXT");

            db.execSQL("UPDATE Kontrahenci SET symbol_upper=symbol,nazwa_upper=nazwa," +
                    "adres_upper=adres");
        }

        //ZAMOWIENIA
        Cursor zamowieniaUpperCursor = db.rawQuery("SELECT * FROM Zamowienia LIMIT 0,1", null);
        Index = zamowieniaUpperCursor.getColumnIndex("nazwa_konrah_upper");
        // Closed at once because this name is its only check. Later Zamowienia checks use other
        // cursors.
        zamowieniaUpperCursor.close();
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia ADD COLUMN nazwa_konrah_upper TEXT");

            db.execSQL("UPDATE Zamowienia SET nazwa_konrah_upper=nazwa_konrah");
        }

        //DLUGI
        Cursor dlugiCursor = db.rawQuery("SELECT * FROM Dlugi LIMIT 0,1", null);
        // Both Dlugi columns are tested on one cursor that was opened before either ALTER. This
        // works because each name is tested only once.
        Index = dlugiCursor.getColumnIndex("regulacja");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Dlugi ADD COLUMN regulacja INTEGER");
        }
        Index = dlugiCursor.getColumnIndex("wart_regulacji");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Dlugi ADD COLUMN wart_regulacji double");
        }

        //KASA_GOT
        Cursor kasaGotCursor = db.rawQuery("SELECT * FROM Kasa_got LIMIT 0,1", null);
        Index = kasaGotCursor.getColumnIndex("_id_kontrah");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Kasa_got ADD COLUMN _id_kontrah LONG");
        }

        //ZAMOWIENIA
        Cursor zamowieniaDrukCursor = db.rawQuery("SELECT * FROM Zamowienia LIMIT 0,1", null);
        // A cursor's column list is fixed when it is queried. A name must never be tested through
        // a cursor opened before the ALTER that added it, or that ALTER would run again and fail
        // on the duplicate column. The Zamowienia checks spread over zamowieniaCursor,
        // zamowieniaUpperCursor and this cursor each test a different name.
        Index = zamowieniaDrukCursor.getColumnIndex("byl_druk");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia ADD COLUMN byl_druk INT");

        }

        //ZAMOWIENIA_POZ
        Index = zamowieniaPozCursor.getColumnIndex("nazwa_towaru_1");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia_poz ADD COLUMN nazwa_towaru_1 TEXT");
        }
        Index = zamowieniaPozCursor.getColumnIndex("nazwa_towaru_2");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia_poz ADD COLUMN nazwa_towaru_2 TEXT");
        }
        Index = zamowieniaPozCursor.getColumnIndex("nazwa_towaru_3");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia_poz ADD COLUMN nazwa_towaru_3 TEXT");
        }

        //zamówienia
        Index = zamowieniaDrukCursor.getColumnIndex("jaki_dok");
        if (Index == -1) {
            // Because of the default, rows already in the table read jaki_dok as the default
            // rather than NULL, with no separate UPDATE needed.
            db.execSQL("ALTER TABLE Zamowienia ADD COLUMN jaki_dok INTEGER default '0'");
        }

        //TOWARY
        Index = towaryCursor.getColumnIndex("il_spr_barkody");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN il_spr_barkody DOUBLE");

        }

        //zamówienia
        Index = zamowieniaDrukCursor.getColumnIndex("n_czy_b");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia ADD COLUMN n_czy_b INTEGER");
        }

        //TOWARY
        Index = towaryCursor.getColumnIndex("nazwa_ind");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN nazwa_ind TEXT");

        }

        //KONTRAHENCI
        Index = kontrahenciUpperCursor.getColumnIndex("email");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Kontrahenci ADD COLUMN email TEXT");
            db.execSQL("UPDATE Kontrahenci SET email= " + '"' + '"');
        }

        //TOWARY
        Index = towaryCursor.getColumnIndex("vat_z_opis");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN vat_z_opis TEXT");
            // Java string-plus-char concatenation turns the tail into the SQL text || " %", which
            // SQLite reads as a string literal because no column is named " %". The inner CAST
            // truncates toward zero, so vat_z 23.0 gives "23 %" and 8.5 gives "8 %". A NULL vat_z
            // makes the whole result NULL.
            db.execSQL("UPDATE Towary " +
                    "SET vat_z_opis =CAST(CAST(vat_z AS INTEGER) AS TEXT) || "
                    + ' ' + '"' + ' ' + '%' + '"');
        }
        Index = towaryCursor.getColumnIndex("vat_s_opis");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN vat_s_opis TEXT");
            // Same construction as vat_z_opis, applied to vat_s.
            db.execSQL("UPDATE Towary SET vat_s_opis =CAST(CAST(vat_s AS INTEGER) AS TEXT) || " + ' '
                    + '"' + ' ' + '%' + '"');
        }
        Index = towaryCursor.getColumnIndex("j_miary_dok");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN j_miary_dok TEXT");
        }

        //ZAMOWIENIA_POZ
        Index = zamowieniaPozCursor.getColumnIndex("vat_spr_opis");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia_poz ADD COLUMN vat_spr_opis TEXT");
            // Same construction for order lines, built from vat_spr. Rows whose vat_spr is NULL
            // stay NULL here too.
            db.execSQL("UPDATE Zamowienia_poz SET vat_spr_opis =CAST(CAST(vat_spr AS INTEGER) AS TEXT) || " + ' '
                    + '"' + ' ' + '%' + '"');
        }

        //ZAMOWIENIA
        Index = zamowieniaDrukCursor.getColumnIndex("opakowania");
        if (Index == -1) {
            // The 0.0 default gives existing orders 0.0 instead of NULL.
            db.execSQL("ALTER TABLE Zamowienia ADD COLUMN opakowania DOUBLE default 0.0");

        }

        //ZAMÓWIENIA
        Index = zamowieniaCursor.getColumnIndex("data_spr");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia ADD COLUMN data_spr TEXT");
            // Existing orders get data_spr equal to their data value, so both columns start out
            // identical.
            db.execSQL("UPDATE Zamowienia SET data_spr=data");
        }

        //TOWARY
        Index = towaryCursor.getColumnIndex("symbol_dok");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN symbol_dok TEXT");
        }

        //BARKODY
        Cursor barkodyCursor = db.rawQuery("SELECT * FROM Barkody LIMIT 0,1", null);
        // Queried after the possible CREATE of Barkody above, so its column list reflects
        // whichever table is present now.
        Index = barkodyCursor.getColumnIndex("zam_symbol");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Barkody ADD COLUMN zam_symbol TEXT");
        }

        //TOWARY
        Index = towaryCursor.getColumnIndex("czas_dodania_spr");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN czas_dodania_spr DATETIME");

        }

        //TOWARY
        Index = towaryCursor.getColumnIndex("uwagi_dok");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN uwagi_dok TEXT");
        }

        //ZAMOWIENIA_POZ
        Index = zamowieniaPozCursor.getColumnIndex("uwagi");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia_poz ADD COLUMN uwagi TEXT");
        }

        //ZAMOWIENIA
        Index = zamowieniaDrukCursor.getColumnIndex("nowy_kontrah_typ");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia ADD COLUMN nowy_kontrah_typ INTEGER");
            // Every existing order is set to 1. Rows added later hold whatever the inserting code
            // writes, or NULL if it writes nothing.
            db.execSQL("UPDATE Zamowienia SET nowy_kontrah_typ=1");
        }
        Index = zamowieniaDrukCursor.getColumnIndex("nowy_kontrah_email");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Zamowienia ADD COLUMN nowy_kontrah_email TEXT");
            db.execSQL("UPDATE Zamowienia SET nowy_kontrah_email=" + '"' + '"');
        }

        //TOWARY
        Cursor towaryPaczkaCursor = db.rawQuery("SELECT * FROM Towary LIMIT 0,1", null);
        // Queried at this point, after all the Towary ALTERs above, so its column list already
        // includes them.
        Index = towaryPaczkaCursor.getColumnIndex("il_w_paczce");
        if (Index == -1) {
            db.execSQL("ALTER TABLE Towary ADD COLUMN il_w_paczce DOUBLE");
        }

        // These closes run only when every step above succeeded.
        zamowieniaPozCursor.close();
        // towaryOpcjeCursor and zamowieniaUpperCursor are not in this list because each was closed
        // right after its single check.
        towaryCursor.close();
        towaryPaczkaCursor.close();
        kontrahenciCursor.close();
        zamowieniaCursor.close();
        kategorieCursor.close();
        grupyCursor.close();
        kontrahenciUpperCursor.close();
        zamowieniaDrukCursor.close();
        dlugiCursor.close();
        kasaGotCursor.close();
        barkodyCursor.close();
    }
}
