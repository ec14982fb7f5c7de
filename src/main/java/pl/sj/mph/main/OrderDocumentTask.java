package pl.sj.mph.main;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.invoice.AppSettings;
import app.database2.SalesDao;
import app.util.ProgressHelper;
import app.dialog.OrderPdfWriter;
import app.dialog.OrderPdfWriter2;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

final class OrderDocumentTask extends AsyncTask {

	OrderDocumentTask(SzczegolyZamowieniaActivity activity, Zamowienia zamowienie, ArrayList pozycje, Context appContext, Context context, int operation) {
        this.activity = activity;
		this.order = zamowienie;
		this.items = pozycje;
		this.context = context;
		this.operation = operation;
		customer = null;
	}

	final SzczegolyZamowieniaActivity activity;
	Zamowienia order;
	ArrayList items;
	int operation;
	Kontrahenci customer;
	Context context;
	String pdfPath;

	protected final Object doInBackground(final Object[] aobj) {
		String as[] = (String[]) aobj;

		try {
			// The shared text is emptied first; onPostExecute shows its content when no PDF path
			// was produced.
			AppSettings.cacheText.setLength(0);
			// orders for this tax number use the alternative PDF layout
			if (order.getPrintCount()==0&&AppSettings.nip.toString().replaceAll("\\D+","").compareTo("5170422783")==0) {
				pdfPath = new OrderPdfWriter2().buildPdf(activity.getApplicationContext(), items, order);
			} else {
				pdfPath = new OrderPdfWriter().generate(activity.getApplicationContext(), items, order);
			}
			if (operation == 1) {
				// Single quotes are doubled for the SQL literal, so O'Neil becomes 'O''Neil'.
				String queryCondition = "_id_zew='" + String.valueOf(order.getStatusText()).replace("'", "''") + "'";
				customer = new SalesDao(null, activity.getApplicationContext()).findClient(queryCondition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected final void onPostExecute(Object obj) {
		String result = (String) obj;

		activity.progressDialog.dismiss();
		ProgressHelper.unlockOrientation(activity);

		if(pdfPath==null){
			String tekst;
			tekst=AppSettings.cacheText.toString();
			AppSettings.showError(context,tekst);
		}else if (operation==0) {
			File a = new File(pdfPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Uri uri;
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(activity.getApplicationContext(), "pl.sj.mph.mph.fileprovider", a);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}else{
				uri = Uri.fromFile(a);
			}
			intent.setDataAndType(uri, "application/pdf");
			PackageManager pm = activity.getPackageManager();
			// Checking for a handler first avoids ActivityNotFoundException when no PDF viewer is
			// installed.
			List list = pm.queryIntentActivities(intent, 0);
			if(list.size()>0) {
				activity.startActivity(intent);
			}else{
				Toast.makeText(activity.getApplicationContext(),"Brak zainstalowanych programów do otwarcia PDF'a",Toast.LENGTH_LONG).show();
			}
		}else if(operation==1) {

			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				File a= new File(pdfPath);
				uri = FileProvider.getUriForFile(activity.getApplicationContext(), "pl.sj.mph.mph.fileprovider", a);
				emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}else{
				uri = Uri.parse("file://" + pdfPath);
			}
			emailIntent.setType("application/pdf");
			// set the address
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{customer.getWebsite() });
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

			String temat;
			// A print count of 0 means order wording; anything else uses invoice wording, matching
			// the body text below.
			if (order.getPrintCount()==0) {
				temat="Zamówienie nr " + order.getOrderNumber();
			}else{
				temat="Faktura VAT nr " + order.getOrderNumber();
			}
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, temat);

			// Non-empty company lines are joined by newlines with none leading or trailing: "A",
			// "", "B", "" gives "A\nB".
			StringBuffer buffer = new StringBuffer();
			if (AppSettings.getCompanyLine(0).length() > 0) {
				buffer.append(AppSettings.getCompanyLine(0));
			}
			if (AppSettings.getCompanyLine(1).length() > 0) {
				if (buffer.length() > 0) {
					buffer.append("\n");
				}
				buffer.append(AppSettings.getCompanyLine(1));
			}
			if (AppSettings.getCompanyLine(2).length() > 0) {
				if (buffer.length() > 0) {
					buffer.append("\n");
				}
				buffer.append(AppSettings.getCompanyLine(2));
			}
			if (AppSettings.getCompanyLine(3).length() > 0) {
				if (buffer.length() > 0) {
					buffer.append("\n");
				}
				buffer.append(AppSettings.getCompanyLine(3));
			}
			if (order.getPrintCount()==0) {
				// The amount is getTotalWeight() plus getTotalQuantity(), formatted with the
				// default locale. With a Polish locale, 1234.5 prints as "1234,50".
				emailIntent.putExtra(Intent.EXTRA_TEXT, "W załączeniu zamówienie numer " + order.getOrderNumber() + " dla firmy " + order.getClientCode() + " na łączną kwotę " + String.format("%.2f", order.getTotalWeight() + order.getTotalQuantity()) + "zł.\n\n\n\n" + buffer.toString());
			}else{
				emailIntent.putExtra(Intent.EXTRA_TEXT, "W załączeniu faktura numer " + order.getOrderNumber() + " dla firmy " + order.getClientCode() + " na łączną kwotę " + String.format("%.2f", order.getTotalWeight() + order.getTotalQuantity()) + "zł.\n\n\n\n" + buffer.toString());
			}
			try {
				activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
			}catch (ActivityNotFoundException rex){
				android.widget.Toast.makeText(activity, R.string.brak_programow_do_wysylania, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(activity.getApplicationContext(),"Nieznany typ operacji: " + operation,Toast.LENGTH_LONG).show();
		}
	}

	protected final void onPreExecute() {
		ProgressHelper.lockOrientation(activity);
		// The dialog is kept on the activity so onPostExecute can dismiss it. It cannot be
		// cancelled, so the user waits for the task.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle("Generowanie pliku PDF...");
		activity.progressDialog.setMessage(activity.getString(R.string.prosze_czekac));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}
}
