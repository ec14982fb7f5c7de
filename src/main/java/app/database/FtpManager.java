package app.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import app.invoice.AppSettings;

/**
 * FTP access for sync, sending documents, reports, photos and backup. The six settings edited in
 * KonfiguracjaFTPActivity are kept in the preferences file PREF_FTP under the keys the activity
 * uses for its state. Transfers are binary and passive. The catalogue defaults to the device id.
 */
public class FtpManager {

	public FTPClient client;
	private Context context;
	// Directory the server gives after login; relative catalogues are taken from here.
	private String homeDirectory = "";

	public FtpManager() {
	}

	public FtpManager(Context context) {
		this.context = context;
	}

	/**
	 * Fills each non-null buffer with the stored value.
	 */
	public void loadPreferences(StringBuffer server, StringBuffer user, StringBuffer password, StringBuffer port, StringBuffer catalog, StringBuffer imagesCatalog) {
		SharedPreferences prefs = context.getSharedPreferences("PREF_FTP", Context.MODE_PRIVATE);
		StringBuffer[] buffers = { server, user, password, port, catalog, imagesCatalog };
		String[] keys = { "ADRES_FTP", "USER_FTP", "PAS_FTP", "PORT_FTP", "KAT_FTP", "KAT_FTP_ZDJ" };
		for (int i = 0; i < buffers.length; i++) {
			if (buffers[i] == null) continue;
			buffers[i].setLength(0);
			buffers[i].append(prefs.getString(keys[i], i == 4 ? AppSettings.ftpHost.toString() : ""));
		}
	}

	public void saveSettings(String server, String user, String password, String port, String catalog, String imagesCatalog) {
		SharedPreferences.Editor ed = context.getSharedPreferences("PREF_FTP", Context.MODE_PRIVATE).edit();
		ed.putString("ADRES_FTP", server);
		ed.putString("USER_FTP", user);
		ed.putString("PAS_FTP", password);
		ed.putString("PORT_FTP", port);
		ed.putString("KAT_FTP", catalog);
		ed.putString("KAT_FTP_ZDJ", imagesCatalog);
		ed.commit();
	}

	/**
	 * Connects, logs in and enters both catalogues; the exception text is shown to the user.
	 */
	public void testConnection(Context context, String host, String user, String password, int port, String catalog, String imagesCatalog) throws Exception {
		this.context = context;
		if (!connect(port, host, user, password)) {
			String reply = client.getReplyString();
			disconnect();
			throw new Exception("Błąd logowania do serwera FTP\n" + (reply == null ? "" : reply.trim()));
		}
		try {
			if (!openDirectory(catalog))
				throw new Exception("Brak katalogu na serwerze FTP: " + catalog);
			if (imagesCatalog.length() > 0 && !openDirectory(imagesCatalog))
				throw new Exception("Brak katalogu zdjęć na serwerze FTP: " + imagesCatalog);
		} finally {
			disconnect();
		}
	}

	/**
	 * Connects and logs in; port 0 stands for 21. Returns false when the server refuses.
	 */
	public boolean connect(int port, String host, String user, String password) throws Exception {
		client = new FTPClient();
		client.setControlEncoding("UTF-8");
		client.connect(host, port == 0 ? 21 : port);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user, password))
			return false;
		client.enterLocalPassiveMode();
		client.setFileType(FTP.BINARY_FILE_TYPE);
		homeDirectory = client.printWorkingDirectory();
		return true;
	}

	public boolean connect() {
		return connectWithPreferences();
	}

	public boolean openMainDirectory() {
		return connectWithPreferences();
	}

	/**
	 * Connects with the stored settings and enters the catalogue. Any failure gives false.
	 */
	public boolean connectWithPreferences() {
		StringBuffer server = new StringBuffer(), user = new StringBuffer(), password = new StringBuffer(),
				port = new StringBuffer(), catalog = new StringBuffer();
		loadPreferences(server, user, password, port, catalog, null);
		try {
			int portNumber = port.length() == 0 ? 21 : Integer.parseInt(port.toString().trim());
			if (connect(portNumber, server.toString(), user.toString(), password.toString()) && openDirectory(catalog.toString()))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		disconnect();
		return false;
	}

	/**
	 * Enters a directory given from the login directory (or absolute); empty stays there.
	 */
	public boolean openDirectory(String directory) throws Exception {
		if (directory.startsWith("/"))
			return client.changeWorkingDirectory(directory);
		return client.changeWorkingDirectory(homeDirectory) && (directory.length() == 0 || client.changeWorkingDirectory(directory));
	}

	public boolean changeDirectory(String directory) throws Exception {
		return client.changeWorkingDirectory(directory);
	}

	public void setBinaryMode() {
		try {
			client.setFileType(FTP.BINARY_FILE_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean uploadFile(String localPath, String remoteName) throws Exception {
		InputStream in = new FileInputStream(localPath);
		try {
			return client.storeFile(remoteName, in);
		} finally {
			in.close();
		}
	}

	/**
	 * Sends a file of the app's internal files directory.
	 */
	public boolean uploadFile(String internalName, String remoteName, Context context) throws Exception {
		return uploadFile(context.getFileStreamPath(internalName).getAbsolutePath(), remoteName);
	}

	public boolean uploadFromInternal(String internalName, String remoteName, Context context) throws Exception {
		return uploadFile(internalName, remoteName, context);
	}

	/**
	 * Size of a file in the current directory, or -1 when the server gives none.
	 */
	public long getRemoteFileSize(String remoteName) {
		try {
			String size = client.getSize(remoteName);
			if (size != null)
				return Long.parseLong(size.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public long getFileSize(String remoteName) {
		return getRemoteFileSize(remoteName);
	}

	/**
	 * The server's spelling of a file name, matched without regard to case, or null. A name not
	 * found in the current directory is looked for in the images catalogue, which it then enters.
	 */
	public String findFileName(String name) {
		try {
			String found = findInCurrentDirectory(name);
			if (found != null)
				return found;
			StringBuffer imagesCatalog = new StringBuffer();
			loadPreferences(null, null, null, null, null, imagesCatalog);
			if (imagesCatalog.length() > 0 && openDirectory(imagesCatalog.toString()))
				found = findInCurrentDirectory(name);
			return found;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String findInCurrentDirectory(String name) throws Exception {
		String[] names = client.listNames();
		if (names != null) {
			for (String remote : names) {
				remote = remote.substring(remote.lastIndexOf('/') + 1);
				if (remote.equalsIgnoreCase(name))
					return remote;
			}
		}
		return null;
	}

	public boolean downloadToFile(String remoteName, String localPath) throws Exception {
		OutputStream out = new FileOutputStream(localPath);
		try {
			return client.retrieveFile(remoteName, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Copies a remote file into the app's internal files directory.
	 */
	public boolean downloadToInternal(Context context, String remoteName, String localName) {
		try {
			return downloadToFile(remoteName, context.getFileStreamPath(localName).getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean downloadFile(String remoteName, String localName, Context context) {
		return downloadToInternal(context, remoteName, localName);
	}

	public void disconnect() {
		if (client == null) return;
		try {
			if (client.isConnected()) {
				try {
					client.logout();
				} finally {
					client.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First run: sends a short log (version, device id, date and time) named after the device id
	 * into the catalogue, with the stored settings.
	 */
	public boolean uploadLogFile(Context context) throws Exception {
		this.context = context;
		String logName = AppSettings.ftpHost.toString() + ".log";
		OutputStream out = context.openFileOutput(logName, Context.MODE_PRIVATE);
		out.write(("120\n" + AppSettings.ftpHost + ";" + AppSettings.today() + ";" + AppSettings.now() + ";\n").getBytes("UTF-8"));
		out.close();
		if (!connectWithPreferences())
			return false;
		try {
			return uploadFile(logName, logName, context);
		} finally {
			disconnect();
		}
	}
}
