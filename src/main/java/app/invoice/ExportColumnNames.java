/*
 * Constant arrays of label strings and data column names, grouped into one list per kind of
 * record. Interface fields are implicitly public static final, but final fixes only the array
 * reference, so the contents and order of each array are shared by every user, including classes
 * that implement this interface, such as PhonePermissionHelper.
 */
package app.invoice;

/**
 * Stałe z nazwami etykiet i kolumn danych.
 */
public interface ExportColumnNames {
	/**
	 * Etykiety cen.
	 */
	String[] priceLabels = new String[]{"CENA0", "CENA1", "CENA2", "CENA3", "CENA4", "CENA5",
	"CENA6", "CENA7", "CENA8", "CENA9"};

	/**
	 * Etykiety kodów KOD_W.
	 */
	String[] warehouseCodeLabels = new String[]{"KOD_W0", "KOD_W1", "KOD_W2", "KOD_W3", "KOD_W4",
	"KOD_W5", "KOD_W6", "KOD_W7", "KOD_W8", "KOD_W9"};

	/**
	 * Etykiety NF.
	 */
	String[] nfLabels = {"NF_L1", "NF_L2", "NFL3", "NFL4"};

	/**
	 * Etykiety KB.
	 */
	String[] kbLabels = {"KB_L1", "KB_L2"};

	/**
	 * Etykiety statusów (Nowy i Wysłano).
	 */
	String[] statusNewLabels = {"Nowy", "Wysłano"};

	/**
	 * Etykiety metody płatności.
	 */
	String[] paymentMethodLabels = {"Gotówką", "Przelewem", "Kartą"};

	/**
	 * The cena_spr_n_ and cena_spr_b_ series and narzut_min_ run from 1 to 10, while priceLabels
	 * runs from CENA0 to CENA9. Several columns have an _upper twin (nazwa, symbol, indeks, opis),
	 * and the list holds both _id and _id_zew.
	 */
	String[] productFields = new String[]{"nazwa", "symbol", "indeks", "jm_towaru", "stan", "vat_z", "vat_s"
	, "cena_zak_n", "cena_zak_b", "cena_spr_n_1", "cena_spr_n_2", "cena_spr_n_3", "cena_spr_n_4", "cena_spr_n_5"
	, "cena_spr_n_6", "cena_spr_n_7", "cena_spr_n_8", "cena_spr_n_9", "cena_spr_n_10", "cena_spr_b_1", "cena_spr_b_2"
	, "cena_spr_b_3", "cena_spr_b_4", "cena_spr_b_5", "cena_spr_b_6", "cena_spr_b_7", "cena_spr_b_8", "cena_spr_b_9"
	, "cena_spr_b_10", "narzut_min_1", "narzut_min_2", "narzut_min_3", "narzut_min_4", "narzut_min_5", "narzut_min_6"
	, "narzut_min_7", "narzut_min_8", "narzut_min_9", "narzut_min_10", "stan_min", "stan_max", "symbol_dost"
	, "nazwa_kas", "grupa_t", "kategoria_t", "pkwiu", "klucz", "il_j_przel", "jed_j_przel", "blokady", "opis"
	, "tandem", "il_spr", "upust", "cena_spr_n", "cena_spr_b", "_id", "_id_zew", "opcje_poz_zam", "nazwa_upper"
	, "symbol_upper", "indeks_upper", "opis_upper", "il_spr_barkody", "nazwa_ind", "vat_z_opis", "vat_s_opis"
	, "j_miary_dok", "symbol_dok", "czas_dodania_spr", "uwagi_dok", "il_w_paczce"};

	/**
	 * Names keep their mixed case as written (Typ, Typ_opis, Identyfikator_dc), and nazwa, symbol
	 * and adres each have an _upper twin.
	 */
	String[] contractorFields = new String[]{"symbol", "nazwa", "adres", "bank_konto", "Typ"
	, "Typ_opis", "nip", "nip_bk", "sposob_pl", "sposob_pl_opis", "termin_pl", "nazwisko_kontr", "prop_procent"
	, "prop_cena", "winien", "ma", "stan", "_limit", "informacje_1", "informacje_2", "informacje_3", "data_pom"
	, "ilosc_1", "ilosc_2", "kwota_1", "kwota_2", "nr_konta", "rejestracja", "id_centrali", "opcje_kontr" 
	, "strefa_dostaw_bistro", "Identyfikator_dc", "_id", "_id_zew", "_id_platnika_zew", "symbol_upper", "nazwa_upper"
	, "adres_upper", "email"};

	/**
	 * Both spellings, konrah in most names and kontrah in _id_kontrah_zew, appear as written, so
	 * any lookup must match each one character for character.
	 */
	String[] documentFields = new String[]{"nr_dok", "symbol_konrah", "nazwa_konrah", "adres_konrah"
	, "nip_konrah", "typ_dok", "data", "zaplacono", "pozostalo", "sposob_pl", "sposob_pl_opis", "termin_pl"
	, "brutto_og", "netto_og", "vat_og", "uwagi", "id_ph", "opcje_kontr", "status", "_id", "_id_kontrah_zew"
	, "_id_platnika_zew", "nazwa_konrah_upper", "byl_druk", "jaki_dok", "n_czy_b", "opakowania", "data_spr", "nowy_kontrah_typ"
	, "nowy_kontrah_email"};

	/**
	 * Shares typ_dok, data, uwagi, id_ph, opcje_kontr, status, byl_druk and _id with
	 * documentFields, but spells the contractor columns with kontrah.
	 */
	String[] cashOrderFields = new String[]{"nr_kp", "tresc", "symbol_kontrah", "nazwa_kontrah"
	, "adres_kontrah", "nip_kontrah", "typ_dok", "data", "wplata", "uwagi", "id_ph", "opcje_kontr"
	, "status", "byl_druk", "_id", "_id_kontrah_zew", "nazwa_kontrah_upper", "_id_kontrah"};

	/**
	 * This list uses id and id_zam with no leading underscore, unlike the _id used in the other
	 * lists.
	 */
	String[] itemFields = new String[]{"nazwa_towaru", "symbol_towaru", "jmiary", "vat_spr"
	, "ilosc", "cena_n_przed_upustem", "cena_b_przed_upustem", "wart_n_przed_upustem"
	, "wart_b_przed_upustem", "upust", "cena_n_po_upuscie", "cena_b_po_upuscie", "wart_n_po_upuscie"
	, "wart_b_po_upuscie", "cena_z_n", "cena_z_b", "wart_z_n", "wart_z_b", "zysk", "id_zam", "id", "id_tow_zew"
	, "opcje", "blokady", "nazwa_towaru_1", "nazwa_towaru_2", "nazwa_towaru_3", "vat_spr_opis", "uwagi"};
	
	/**
	 * Every entry carries the Dlugi. table prefix except pozostalo, which is unprefixed.
	 */
	String[] debtFields = new String[]{"Dlugi.symbol_kontrah", "Dlugi.tytulem", "Dlugi.typ_dokumentu"
	, "Dlugi.termin_platnosci", "Dlugi.data_powstania", "Dlugi.wartosc_dlugu", "pozostalo"
	, "Dlugi.id_zew_kontrah", "Dlugi.id_zew_dlugu", "Dlugi.id_kontrah", "Dlugi._id", "Dlugi.regulacja"
	, "Dlugi.wart_regulacji"};

	/**
	 * All entries are qualified with the Cennik_ind. prefix.
	 */
	String[] priceListFields = new String[]{"Cennik_ind.id_kontrah_zew", "Cennik_ind.id_towar_zew"
	, "Cennik_ind.nazwa_towaru", "Cennik_ind.cena_n", "Cennik_ind.cena_b", "Cennik_ind.vat", "Cennik_ind.data_od"
	, "Cennik_ind.data_do", "Cennik_ind._id"};

	/**
	 * Mixes Kontrahenci. columns and Trasowka. columns in one list, each qualified by its own
	 * table name.
	 */
	String[] customerFields = new String[]{"Kontrahenci.nazwa", "Kontrahenci.symbol", "Kontrahenci.nip"
	, "Kontrahenci.stan", "Kontrahenci._id_zew", "Trasowka.byl_dok", "Trasowka._id"};

	/**
	 * Unprefixed names: contractor and group external ids, upust, cena and _id.
	 */
	String[] groupPriceFields = new String[]{"id_kontrah_zew", "id_grupy_zew", "upust", "cena", "_id"};

	/**
	 * Holds three numbered slots each of string, double and int, after uwagi and before the
	 * contractor and row ids.
	 */
	String[] genericFields = new String[]{"uwagi", "string1", "string2", "string3", "double1", "double2"
	, "double3", "int1", "int2", "int3", "id_zew_kontrah", "id_kontrah", "_id"};

	/**
	 * Mixes a Zamowienia header column and its _id with Zamowienia_poz line columns.
	 */
	String[] orderFields = new String[]{"Zamowienia.data", "Zamowienia_poz.ilosc", "Zamowienia_poz.jmiary"
	, "Zamowienia_poz.cena_n_po_upuscie", "Zamowienia_poz.cena_b_po_upuscie", "Zamowienia_poz.upust", "Zamowienia._id"};

	/**
	 * Every entry is qualified with the Kp_poz. prefix.
	 */
	String[] cashRegisterFields = new String[]{"Kp_poz.data_powstania", "Kp_poz.tytulem", "Kp_poz.winien"
	, "Kp_poz.regulacja", "Kp_poz.id_zew_dlugu", "Kp_poz.id_dlugu", "Kp_poz.id_kp", "Kp_poz._id"};

	/**
	 * Three name columns, then the quantity, unit, net price, VAT and _id, all under the
	 * Wpisy_reczne. prefix.
	 */
	String[] manualEntryFields = new String[]{"Wpisy_reczne.nazwa1", "Wpisy_reczne.nazwa2", "Wpisy_reczne.nazwa3"
	, "Wpisy_reczne.ilosc", "Wpisy_reczne.jmiary", "Wpisy_reczne.cena_n", "Wpisy_reczne.vat", "Wpisy_reczne._id"};

	/**
	 * All entries carry the Barkody. prefix, and barkod has a barkod_upper twin.
	 */
	String[] barcodeFields = new String[]{"Barkody.barkod", "Barkody.mnoznik", "Barkody.kod_docelowy"
	, "Barkody.stan_pocz", "Barkody.cena_sp_n", "Barkody.cena_sp_b", "Barkody.opis", "Barkody.opcje"
	, "Barkody.plu", "Barkody.pozycja", "Barkody.il_spr", "Barkody.upust", "Barkody.zam_cena_spr_n", "Barkody.zam_cena_spr_b"
	, "Barkody.opcje_poz_zam", "Barkody.id_zew_towaru", "Barkody._id", "Barkody.barkod_upper", "Barkody.zam_symbol"};

	/**
	 * Every entry is qualified with the Towary_dowiazane. prefix.
	 */
	String[] linkedGoodsFields = new String[]{"Towary_dowiazane.id_zew_tow_zr", "Towary_dowiazane.symbol_tow_doc"
	, "Towary_dowiazane.nr_mag_tow_doc", "Towary_dowiazane.mnoznik", "Towary_dowiazane._id"};

}
