/*
 * Builds the app's start screen, shown as a grid of tiles or as a list depending on
 * AppSettings.mainMenuType. onCreate loads AppSettings first, then picks the window style, binds
 * views and listeners, requests permissions, schedules a background job and does one-time
 * first-run work. onStart then recounts goods, customers, today's orders, cash receipts and route
 * visits from the database and writes them into the tiles or rebuilds the list. The static helpers
 * at the end take the activity as a parameter and open a new document, the lists or the
 * configuration screen. State is shared through static AppSettings fields, such as interruptFlag,
 * which blocks starting a second document while one is in progress.
 */
package pl.sj.mph.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import app.database.DatabaseManager;
import app.database.MixedListAdapter;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.invoice.PhonePermissionHelper;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.konfiguracja.KonfiguracjaActivity;
import pl.sj.mph.model.ListaZIkonaModel;
import pl.sj.mph.mph.R;
import pl.sj.mph.services.UpdateDaneScheduleReceiver;
import pl.sj.mph.services.UpdateDaneScheduleReceiverNew;
import pl.sj.mph.services.UpdateDaneService;

public class MainActivity extends Activity implements ExportColumnNames {

	// Variables
	public static final int DEFAULT_MODE = 0;
	/**
	 * Only one of these two containers is visible at a time; onStart picks it from mainMenuType on
	 * every start.
	 */
	private LinearLayout listContainer, tilesContainer;
	/**
	 * Used only in list mode; its adapter shows menuItems, which onStart clears and refills.
	 */
	private ListView menuList;
	private TextView appNameText;

	// Tiles & text views
	private RelativeLayout newOrderTile, routeTile, ordersTile, cashTile, customersTile, goodsTile, syncTile,
			settingsTile;
	/**
	 * Tile captions that onStart overwrites with fresh counts each time the screen becomes
	 * visible.
	 */
	private TextView routeText, ordersText, cashText, customersText, goodsText, syncText, syncActionText;

	// Others
	ArrayList<ListaZIkonaModel> menuItems;
	/**
	 * Recreated in every onStart and shared by the DAO objects built there.
	 */
	private DatabaseManager dbHelper;
	private DatabaseAccess salesStats;
	ProgressDialog progressDialog;
	/**
	 * Created in onCreate and also receives the results in onRequestPermissionsResult, so it must
	 * exist before any permission dialog can answer.
	 */
	PhonePermissionHelper permissionHelper;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because every branch below reads AppSettings fields such as
		// mainMenuType, nip, docType and wasShortcut.
		AppSettings.loadSettings(this.getApplicationContext());

		// Tile mode runs portrait and full screen with no title bar; requestWindowFeature must
		// come before setContentView, otherwise Android throws.
		if (AppSettings.mainMenuType == DEFAULT_MODE) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.funkcje_glowne);

		// List <-> tiles view
		listContainer = (LinearLayout) findViewById(R.id.ll_list);
		tilesContainer = (LinearLayout) findViewById(R.id.ll_tiles);

		// Global options
		this.menuList = (ListView) this.findViewById(R.id.lvOpcjeGlowne);

		if (this.menuItems == null)
			this.menuItems = new ArrayList<ListaZIkonaModel>();
		// The adapter holds the same menuItems list object, so onStart can clear and refill it and
		// only needs to invalidate the views.
		MixedListAdapter adapter = new MixedListAdapter(this, this.menuItems, 0);
		this.menuList.setAdapter(adapter);
		this.menuList.setOnItemClickListener(new ListItemClickListener(4, this));

		// TextView
		appNameText = (TextView) findViewById(R.id.tv_app_name);

		// Tiles related
		newOrderTile = (RelativeLayout) findViewById(R.id.rl_nowe_zamowienie);
		routeTile = (RelativeLayout) findViewById(R.id.rl_trasowka);
		ordersTile = (RelativeLayout) findViewById(R.id.rl_zamowienia);
		cashTile = (RelativeLayout) findViewById(R.id.rl_kasa_got);
		customersTile = (RelativeLayout) findViewById(R.id.rl_kontrahenci);
		goodsTile = (RelativeLayout) findViewById(R.id.rl_towary);
		syncTile = (RelativeLayout) findViewById(R.id.rl_synchronizacja);
		settingsTile = (RelativeLayout) findViewById(R.id.rl_konfiguracja);

		// Text views
		routeText = (TextView) findViewById(R.id.tv_trasowka);
		ordersText = (TextView) findViewById(R.id.tv_zamowienia);
		cashText = (TextView) findViewById(R.id.tv_kasa_got);
		customersText = (TextView) findViewById(R.id.tv_kontrahenci);
		goodsText = (TextView) findViewById(R.id.tv_towary);
		syncText = (TextView) findViewById(R.id.tv_synchronizacja);
		syncActionText = (TextView) findViewById(R.id.tv_wykonaj_synchronizacje);

		// Different caption for the curtain documents variant
		boolean isFirany = android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7772077839") == 0;
		// When the check above returns zero, only the new-order tile's caption changes here;
		// handleNewDocument repeats the same check to choose its dialog.
		if (isFirany) {
			TextView temp = (TextView) findViewById(R.id.tv_nowe_zamowienie);
			if (temp != null)
				temp.setText("Nowy dokument");
		}

		// Eight tiles share two listener classes; each listener receives this activity and an
		// index from 0 to 3, so a tile is identified by its class plus its index.
		this.newOrderTile.setOnClickListener(new MainMenuClickListener(this, 0));
		this.routeTile.setOnClickListener(new MainActionClickListener(this, 0));
		this.ordersTile.setOnClickListener(new MainMenuClickListener(this, 1));
		this.cashTile.setOnClickListener(new MainActionClickListener(this, 1));
		this.customersTile.setOnClickListener(new MainMenuClickListener(this, 2));
		this.goodsTile.setOnClickListener(new MainActionClickListener(this, 2));
		this.syncTile.setOnClickListener(new MainMenuClickListener(this, 3));
		this.settingsTile.setOnClickListener(new MainActionClickListener(this, 3));

		if (AppSettings.mainMenuType != DEFAULT_MODE)
			this.setTitle(this.getResources().getString(R.string.menu_glowne_title));

		// Build date / version name
		String currentDate = "N/A";
		try {
			// The build date comes from a fixed millisecond timestamp; if formatting throws, "N/A"
			// stays.
			currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1713767111149L));
		} catch (Exception ex) {
		}
		Context appContext = this.getApplicationContext();
		// The buffer is created lazily, then cleared, so it ends up holding exactly "date /
		// version"; versionName stays "???" if the package lookup fails.
		if (AppSettings.unusedText == null)
			AppSettings.unusedText = new StringBuffer();
		AppSettings.unusedText.setLength(0);
		AppSettings.unusedText.append(currentDate);
		AppSettings.unusedText.append(" / ");
		String versionName = "???";
		try {
			versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
		}
		AppSettings.unusedText.append(versionName);

		this.permissionHelper = new PhonePermissionHelper(this, this.getApplicationContext());
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		// On API 23 and above, without the accounts permission, every permission is requested
		// through the helper and the device id is not stored in ftpHost during this create.
		if (currentApiVersion > android.os.Build.VERSION_CODES.LOLLIPOP_MR1
				&& !this.permissionHelper.hasAccountsPermission()) {
			this.permissionHelper.requestAllPermissions();
		} else {
			String deviceId = AppSettings.getDeviceId(this.getApplicationContext());
			if (AppSettings.ftpHost == null)
				AppSettings.ftpHost = new StringBuffer();
			AppSettings.ftpHost.setLength(0);
			AppSettings.ftpHost.append(deviceId);
		}

		// Remove leftover temp file
		File backupCheck = new File(Environment.getExternalStorageDirectory() + "/ins.tmp");
		// Deletes any ins.tmp left in the external storage root on each create.
		if (backupCheck.exists()) {
			backupCheck.delete();
		}

		// Title bar
		if (AppSettings.mainMenuType != DEFAULT_MODE)
			this.setTitle(this.getResources().getString(R.string.app_name));
		else
			this.appNameText.setText(this.getResources().getString(R.string.app_name));

		// First launch in demo mode
		if (AppSettings.isDemo()) {
			// The flag is written as 1 before the setup task starts, so DatabaseSetupTask runs
			// only once per app data, even if the task later fails.
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("PREF_INNE", MODE_PRIVATE);
			int prefFlagZaloguj = prefs.getInt("PREF_ZALOGUJ_PROGRAM", 0);
			if (AppSettings.isDemo() && prefFlagZaloguj != 1) {
				SharedPreferences prefWasLaunched = getApplicationContext().getSharedPreferences("PREF_INNE",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = prefWasLaunched.edit();
				editor.putInt("PREF_ZALOGUJ_PROGRAM", 1);
				editor.commit();
				new DatabaseSetupTask(MainActivity.this).execute();
			}
		}

		Intent alarmService = new Intent(this, UpdateDaneService.class);
		IntentFilter intentFilter = new IntentFilter("pl.sj.mph.services.MyScheduleReceiver");
		UpdateDaneScheduleReceiver receiver = new UpdateDaneScheduleReceiver();

		// Schedule the data update job
		if (currentApiVersion >= 21) {
			ComponentName serviceName = new ComponentName(this, UpdateDaneScheduleReceiverNew.class);
			// Job id 22 with a minimum delay of 15 s, any network, and persistence across reboots;
			// scheduling again under the same id replaces the pending job, so calling this on
			// every create does not stack jobs.
			JobInfo.Builder builder = new JobInfo.Builder(22, serviceName);
			builder.setMinimumLatency(15 * 1000);
			builder.setRequiresCharging(false);
			builder.setRequiresDeviceIdle(false);
			builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
			builder.setPersisted(true);
			JobScheduler scheduler = (JobScheduler) this.getSystemService("jobscheduler");
			if (scheduler == null) {
				Log.e("WWWW", "No scheduler. Can't schedule log upload job.");
			} else {
				Log.d("WWWW", "(Re)scheduling log upload job");
				scheduler.schedule(builder.build());
			}
		}

		// Shortcut
		if (AppSettings.wasShortcut == 0) {
			// Sends the launcher's install-shortcut broadcast once, then stores wasShortcut = 1 in
			// PREF_BYL_SKROT so later creates skip this block.
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.app_name));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(getApplicationContext(), MainActivity.class));
			shortcutIntent.putExtra("duplicate", false);
			this.sendBroadcast(shortcutIntent);
			SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("PREF_BYL_SKROT",
					MODE_PRIVATE);
			AppSettings.wasShortcut = 1;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("PREF_BYL_SKROT_LISTA", AppSettings.wasShortcut);
			editor.commit();
		}

		// Permissions
		boolean hasPermission = true;
		// Below API 23 permissions are granted at install time, so hasPermission stays true and
		// nothing is requested.
		if (currentApiVersion > android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
			hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED);
		if (!hasPermission) {
			Context tmpContext = this.getApplicationContext();
			String[] permList;
			try {
				// Requests every permission declared by the app under request code 101; the answer
				// reaches onRequestPermissionsResult.
				permList = tmpContext.getPackageManager()
						.getPackageInfo(tmpContext.getPackageName(), PackageManager.GET_PERMISSIONS)
						.requestedPermissions;
			} catch (PackageManager.NameNotFoundException e) {
				// The app's own package is always installed while it runs, so this lookup can only
				// fail on a broken system.
				throw new RuntimeException("This should have never happened.", e);
			}
			ActivityCompat.requestPermissions(this, permList, 101);
		}
	}

	@Override
	public final void onStart() {
		super.onStart();

		Context appContext = this.getApplicationContext();
		// These buffers are not null-checked here, so AppSettings must already have created them;
		// each gets a path ending in "/", the database directory and the files directory.
		AppSettings.tempBuffer.setLength(0);
		AppSettings.tempBuffer.append(appContext.getDatabasePath("database.db").getParent() + "/");
		AppSettings.synchLog.setLength(0);
		AppSettings.synchLog.append(appContext.getFilesDir().getPath() + "/");

		this.dbHelper = new DatabaseManager(this.getApplicationContext());
		SalesDao salesDao = new SalesDao(this.dbHelper, this.getApplicationContext());
		// Counts are read on every start, so returning from another screen shows fresh numbers;
		// the order and cash counts use today as both the start and the end date.
		int stock = salesDao.countGoods();
		int customers = new SalesDao(this.dbHelper, this.getApplicationContext()).countClients();

		this.salesStats = new DatabaseAccess(this.dbHelper, this.getApplicationContext());
		int salesCount = this.salesStats.countOrdersBetween(AppSettings.today(), AppSettings.today());
		int cashCount = new DatabaseAccess(this.dbHelper, this.getApplicationContext()).countCashReceiptsBetween(
				AppSettings.today(), AppSettings.today());
		int routeCount = new SalesDao(this.dbHelper, this.getApplicationContext())
				.countRouteByDay(AppSettings.getTodayWeekday());
		int routeContractorCount = this.salesStats.countClientsWithOrdersToday(AppSettings.getTodayWeekday());

		if (AppSettings.mainMenuType == DEFAULT_MODE) {
			listContainer.setVisibility(View.INVISIBLE);
			tilesContainer.setVisibility(View.VISIBLE);

			// Dashboard
			String weekDay = this.getResources().getStringArray(R.array.dni_tygodnia)[AppSettings.getTodayWeekday()];

			// Route
			String salesRouteText = String.format("%s %d/%d", weekDay, routeContractorCount, routeCount);
			routeText.setText(salesRouteText);

			// Orders
			String ordersTodayText = "Dzisiaj: " + String.valueOf(salesCount);
			ordersText.setText(ordersTodayText);

			// Cash
			String cashTodayText = "Dzisiaj: " + String.valueOf(cashCount);
			cashText.setText(cashTodayText);

			// Customers
			String customersText = "Ilość: " + String.valueOf(customers);
			this.customersText.setText(customersText);

			// Goods
			String goodsText = "Ilość: " + String.valueOf(stock);
			this.goodsText.setText(goodsText);

			// Last update date
			String syncText = AppSettings.getSyncLastDate(this.getApplicationContext());
			this.syncText.setText(syncText);

			// Flashing message for synch
			if (AppSettings.showNewDataInfo == 1 && AppSettings.optionEnabled) {
				syncActionText.setVisibility(View.VISIBLE);
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(700);
				anim.setStartOffset(20);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(Animation.INFINITE);
				syncActionText.startAnimation(anim);
			} else {
				syncActionText.clearAnimation();
				syncActionText.setVisibility(View.INVISIBLE);
			}

		} else {
			listContainer.setVisibility(View.VISIBLE);
			tilesContainer.setVisibility(View.INVISIBLE);
			// Cleared first so repeated onStart calls do not duplicate entries; the last
			// constructor argument numbers the entries 0 to 7 in display order.
			this.menuItems.clear();

			// New order

			ListaZIkonaModel newOrder = new ListaZIkonaModel("Nowa sprzedaż", "Wystaw nowy dokument",
					R.drawable.nowy_dokument, 0);
			this.menuItems.add(newOrder);

			// Route
			String weekDay = this.getResources().getStringArray(R.array.dni_tygodnia)[AppSettings.getTodayWeekday()];
			String salesRouteText = String.format("%s %d/%d", weekDay, routeContractorCount, routeCount);
			ListaZIkonaModel salesRoute = new ListaZIkonaModel("Trasówka", salesRouteText,
					R.drawable.trasowka, 1);
			this.menuItems.add(salesRoute);

			// Orders
			String ordersTodayText = "Wystawione dzisiaj: " + String.valueOf(salesCount);
			ListaZIkonaModel orders = new ListaZIkonaModel("Sprzedaż", ordersTodayText,
					R.drawable.zamowienia, 2);
			this.menuItems.add(orders);

			// Goods
			String goodsText = "Ilość towarów: " + String.valueOf(stock);
			ListaZIkonaModel goods = new ListaZIkonaModel("Towary", goodsText,
					R.drawable.towary, 3);
			this.menuItems.add(goods);

			// Customers
			String customersText = "Ilość kontrahentów: " + String.valueOf(customers);
			ListaZIkonaModel customersOption = new ListaZIkonaModel("Kontrahenci",
					customersText, R.drawable.kontrahenci, 4);
			this.menuItems.add(customersOption);

			// Cash
			String cashTodayText = "Wystawione dzisiaj: " + String.valueOf(cashCount);
			ListaZIkonaModel cash = new ListaZIkonaModel("Kasa gotówkowa", cashTodayText,
					R.drawable.dlugi, 5);
			this.menuItems.add(cash);

			// Sync
			String syncText = "Ostatnia synchronizacja: " + AppSettings.getSyncLastDate(this.getApplicationContext());
			ListaZIkonaModel sync = new ListaZIkonaModel("Synchronizacja", syncText,
					R.drawable.synchronizacja, 6);
			this.menuItems.add(sync);

			// Options
			ListaZIkonaModel options = new ListaZIkonaModel("Konfiguracja",
					"Ustawienia systemowe", R.drawable.konfiguracja, 7);
			this.menuItems.add(options);

			// Redraws the rows from the refilled list; no new adapter is needed because the
			// adapter shares menuItems.
			menuList.invalidateViews();
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		this.permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
	}

	/**
	 * interruptFlag blocks re-entry while a document is being started. It is set to 1 before any
	 * dialog opens and is cleared in this method only for an invalid document type. A second tap
	 * while it is 1 only shows the busy toast.
	 */
	static void handleNewDocument(MainActivity mainActivity) {
		if (AppSettings.interruptFlag != 1) {
			AppSettings.interruptFlag = 1; // start
			int docType = AppSettings.docType;

			if (docType == 0) {
				// Choose document type
				boolean isFirany = android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7772077839") == 0;
				if (isFirany) {
					// The three buttons are told apart by listener class and index: PW gets a
					// choice listener with 1, RW an option listener with 1, and WZ a choice
					// listener with 2.
					final Dialog dialog = new Dialog(mainActivity);
					dialog.setContentView(R.layout.jaki_dokument_firany_set);
					dialog.setTitle("Nowy dokument");
					dialog.setCancelable(true);
					// Cancelling the dialog goes through a listener rather than leaving
					// interruptFlag at 1, which would block every later new-document tap.
					dialog.setOnCancelListener(new CancelResetListener());

					// PW
					SJImageButton docTypeButton = (SJImageButton) dialog.findViewById(R.id.btnPW);
					docTypeButton.showLeftImage(R.drawable.nowy_dokument, "Przychód wew.");
					docTypeButton.setOnClickListener(new MainChoiceListener(mainActivity, dialog, 1));

					// RW
					docTypeButton = (SJImageButton) dialog.findViewById(R.id.btnRW);
					docTypeButton.showLeftImage(R.drawable.nowy_dokument, "Rozchód wew.");
					docTypeButton.setOnClickListener(new MainOptionListener(mainActivity, dialog, 1));

					// WZ
					docTypeButton = (SJImageButton) dialog.findViewById(R.id.btnWZ);
					docTypeButton.showLeftImage(R.drawable.nowy_dokument, "Wydanie zew.");
					docTypeButton.setOnClickListener(new MainChoiceListener(mainActivity, dialog, 2));

					dialog.show();
				} else {
					final Dialog dialog = new Dialog(mainActivity);
					dialog.setContentView(R.layout.jaki_dokument_spr);
					dialog.setTitle("Nowa sprzedaż");
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new CancelListener(0, mainActivity));

					SJImageButton docTypeButton = (SJImageButton) dialog.findViewById(R.id.btnZamowienie);
					docTypeButton.showLeftImage(R.drawable.nowy_dokument, mainActivity.getResources().getString(R.string.zamowienie));
					docTypeButton.setOnClickListener(new MainOptionListener(mainActivity, dialog, 0));

					docTypeButton = (SJImageButton) dialog.findViewById(R.id.btnFaktura);
					docTypeButton.showLeftImage(R.drawable.nowy_dokument, mainActivity.getResources().getString(R.string.faktura));
					docTypeButton.setOnClickListener(new MainChoiceListener(mainActivity, dialog, 0));

					dialog.show();
				}
			} else if (docType == 1) {
				// Document types 1 and 2 skip the dialog and start the export directly; they
				// differ only in the second argument, 0 or 1.
				AppSettings.startExport(1, 0, mainActivity,
						mainActivity.getApplicationContext());
			} else if (docType == 2) {
				AppSettings.startExport(1, 1, mainActivity,
						mainActivity.getApplicationContext());
			} else // Error
			{
				AppSettings.interruptFlag = 0;
				Toast.makeText(mainActivity.getApplicationContext(),
						"Niepoprawny parametr: " + AppSettings.docType, Toast.LENGTH_SHORT)
						.show();
			}
		} else // System busy
		{
			Toast.makeText(mainActivity.getApplicationContext(),
						mainActivity.getResources().getString(R.string.system_w_trakcie_pracy),
						Toast.LENGTH_SHORT).show();
		}
	}

	static void openOrderList(MainActivity mainActivity) {
		// Each list opener writes an empty search text before starting its screen, so the list
		// opens unfiltered; commit writes it synchronously, before the new activity reads it.
		Intent listIntent = new Intent(mainActivity.getApplicationContext(), ListaZamowienActivity.class);
		SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("PREF_KONFIG_LISTA_ZAM_ACTIVITY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PREF_WYSZUKIWANIE_ZAM_ET", "");
		editor.commit();
		mainActivity.startActivity(listIntent);
	}

	static void openCashList(MainActivity mainActivity) {
		Intent listIntent = new Intent(mainActivity.getApplicationContext(), KasaGotActivity.class);
		SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("PREF_KONFIG_LISTA_KP_ACTIVITY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PREF_WYSZUKIWANIE_KP_ET", "");
		editor.commit();
		mainActivity.startActivity(listIntent);
	}

	static void openCustomerList(MainActivity mainActivity) {
		Intent listIntent = new Intent(mainActivity.getApplicationContext(), ListaKontrahentowActivity.class);
		SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("PREF_KONFIG_LISTA_KONTRAH_ACTIVITY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PREF_WYSZUKIWANIE_KONTRAH_ET", "");
		editor.commit();
		mainActivity.startActivity(listIntent);
	}

	static void openGoodsList(MainActivity mainActivity) {
		Intent listIntent = new Intent(mainActivity.getApplicationContext(), ListaTowarowActivity.class);
		SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("PREF_KONFIG_LISTA_TOW_ACTIVITY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PREF_WYSZUKIWANIE_TOW_ET", "");
		editor.commit();
		mainActivity.startActivity(listIntent);
	}

	static void openSettings(MainActivity mainActivity) {
		// A configLock of 1 blocks the configuration screen with a toast; any other value opens
		// it.
		if (AppSettings.configLock == 1) {
			Toast.makeText(mainActivity.getApplicationContext(), "Zakaz dostępu do konfiguracji!", Toast.LENGTH_LONG).show();
		} else {
			Intent configIntent = new Intent(mainActivity.getApplicationContext(), KonfiguracjaActivity.class);
			mainActivity.startActivity(configIntent);
		}
	}
}
