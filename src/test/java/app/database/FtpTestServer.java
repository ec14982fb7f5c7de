package app.database;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * A real FTP server (Apache ftpserver-core) for tests: 127.0.0.1, a free port, passive data
 * connections on loopback, one user ("mph"/"mph") whose home is a temp directory with write
 * permission. configure() points the app at it the way the FTP settings screen does.
 */
public final class FtpTestServer {
    public static final String USER = "mph";
    public static final String PASSWORD = "mph";
    public final File home;
    public final int port;
    private final FtpServer server;

    public FtpTestServer() throws Exception {
        home = Files.createTempDirectory("ftp-home").toFile();
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassivePorts("0");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        serverFactory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
        port = serverFactory.getListener("default").getPort();
    }

    /** A file under the user's home ("catalogue/name"), its directories created. */
    public File file(String path) {
        File file = new File(home, path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Writes a text file (UTF-8) under the home. */
    public File write(String path, String text) throws Exception {
        File file = file(path);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Saves the app's FTP settings for this server, as KonfiguracjaFTPActivity's Zapisz does. */
    public void configure(Context context, String password, String catalog, String imagesCatalog) {
        new FtpManager(context).saveSettings("127.0.0.1", USER, password, String.valueOf(port), catalog, imagesCatalog);
    }

    public void stop() {
        server.stop();
    }
}
