/*
 * Manages the application's one database connection and the state around it: whether the local or
 * remote server is in use, whether the global and project libraries are loaded, and whether an
 * operation is running. startServer connects and loads the Spring context, and switchServer flips
 * between local and remote. connectionProblem falls back to local or disconnects, and tearDown
 * shuts the local server down only when DatabaseToken finds no other process holding a port.
 * Connection settings come from DbPropertiesService, which reads the localDB flag here, so that
 * flag must be set before each connection attempt. State changes are published through
 * NotificationsFacade.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.epbd.EPBDVersion;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.SpringUtil;
import com.quasara.peb.util.swing.SwingUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hsqldb.lib.tar.DbBackupMain;
import org.hsqldb.lib.tar.TarMalformatException;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;

/**
 * This singleton provides many functions to manipulate the state of the database
 * and its current status. This is the GO-TO object providing the current state
 * and the actions available on the DB in almost any place of the application.
 */
public class DatabaseServices {

    private static final Logger log = LogManager.getLogger(DatabaseServices.class);

    /**
     * Set by createConnection and null until the first successful connection; tearDown closes it
     * but does not reset it to null.
     */
    private Connection connection = null;

    /**
     * Created eagerly when the class loads, so the constructor reads the remoteDB.enable property
     * at that moment.
     */
    public static final DatabaseServices instance = new DatabaseServices();

    /**
     * Created anew on each startServer call; released on a failed start, on a local connection
     * problem and inside isDbShutDownAllowed.
     */
    private DatabaseToken token;
    private boolean enabled;
    /**
     * Set by startServer, switchServer and tearDown, so a second request arriving during one of
     * them returns early instead of overlapping.
     */
    private boolean busy = false;
    private boolean lockedForExport = false;
    private boolean lockedForImport = false;
    private boolean connected = false;
    private boolean projectLibraryConnected = false;
    /**
     * Starts true; DbPropertiesService reads it to choose between the database properties (local)
     * and the application properties (remote).
     */
    private boolean localDB = true;
    private EPBDVersion epbdVersion;
    /**
     * Which library Spring currently serves: true for the project library, false for the global
     * one.
     */
    private boolean projectLibraryContext = false;

    private boolean isInitialized = false;

    private DatabaseServices() {
        // Boolean.parseBoolean gives false when the property is absent or holds any text other
        // than "true" in any case.
        enabled = Boolean.parseBoolean(PropertiesHandler.getApplicationProperties().getProperty("remoteDB.enable"));
    }

    public static DatabaseServices getInstance() {
        return instance;
    }

    /**
     * @return always false
     */
    public boolean isReadOnly() {
        return false;
    }

    public boolean setEnabled(boolean enabled) {
        // Disabling is refused while connected to the remote server; the flag stays unchanged and
        // listeners are not notified.
        if (!enabled && connected && !localDB) {
            return false;
        }
        this.enabled = enabled;
        NotificationsFacade.getInstance().notify(this);
        return true;
    }

    public boolean startServer() {
        log.info("User requested start of DB to {}", localDB ? "local" : "remote");
        if (busy) {
            log.warn("DatabaseServices is busy - startServer cancelled");
            // A request made while another operation runs is reported as success, not failure, so
            // callers do not treat it as an error.
            return true;
        }
        busy = true;
        // The new token claims a free port in the DatabaseToken pool, which marks this process as
        // a user of the shared server.
        token = new DatabaseToken();

        try {
            // The global library context is selected before connecting, so Spring loads into it.
            switchLibraryContext(false);
            createConnection();
            SpringUtil.getInstance().load(localDB, false);
            connected = true;
            // Listeners are notified on the Swing event thread because they may update the UI.
            SwingUtil.invokeInDispatchThreadIfNeeded(() -> NotificationsFacade.getInstance().notify(getInstance()));
            return true;
        } catch (Exception e) {
            log.error("Error connecting to DB", e);
            // Frees the port claimed above, so this process no longer counts as a user when
            // another process checks whether the server can stop.
            token.release();
            return false;
        } finally {
            busy = false;
        }
    }

    /**
     * Switch database server from local to remote and remote to local
     *
     */
    public boolean switchServer() {
        log.info("User requested switch of DB from {} to {}", localDB ? "local" : "remote", !localDB ? "local" : "remote");
        if (busy) {
            log.warn("DatabaseServices is busy - switchServer cancelled");
            return true;
        }
        busy = true;
        try {
            // The flag flips before connecting because createConnection reads URL, driver and
            // credentials through DbPropertiesService, which picks its properties by this flag.
            localDB = !localDB;
            createConnection();
            SpringUtil.getInstance().switchDB(localDB);
            NotificationsFacade.getInstance().notify(this);
            return true;
        } catch (Exception e) {
            // Restores the previous server; after the revert, localDB true means the failed
            // attempt was to the remote one.
            localDB = !localDB;
            if (localDB) {
                log.error("Error switching to DB remote", e);
                return false;
            } else {
                log.error("Error switching to DB local", e);
                return false;
            }
        } finally {
            busy = false;
        }
    }

    /**
     * Stop the database and closing connection.
     */
    public void tearDown() {
        if (!connected) {
            log.info("DB tearDown requested but application is not connected");
            return;
        }

        if (busy) {
            log.warn("DatabaseServices is busy - tearDown cancelled");
            return;
        }

        // SHUTDOWN only runs against the local server, so a remote session first reconnects
        // locally; if that fails, tearDown returns with connected still true.
        if (!localDB) {
            log.info("Switch to localDB before tearDown");
            localDB = !localDB;
            try {
                createConnection();
            } catch (Exception e) {
                log.error("Error switching to DB local", e);
                return;
            }
        }

        // Set only after the remote check, so the early return above never leaves busy on.
        busy = true;

        Statement st;

        try {
            // This call also releases this process's token, so it runs once per tearDown.
            if (isDbShutDownAllowed()) {
                if (connection == null) {
                    try {
                        createConnection();
                    } catch (Exception e) {
                        log.error("Error connecting to DB", e);
                    }
                }
                st = connection.createStatement();
                st.execute("SHUTDOWN");
                connection.close();
                log.info("DB stopped");
            } else {
                // Other processes still hold tokens, so only this connection closes and the server
                // keeps running.
                if (connection != null) {
                    connection.close();
                }
                log.warn("DB not stopped - Other instances are using it");
            }
        } catch (SQLException e) {
            log.error("Exception caught!", e);
        } finally {
            busy = false;
            // Cleared even when shutdown fails, so later calls see the application as
            // disconnected.
            connected = false;
        }

    }

    public boolean isDbShutDownAllowed() {
        // release closes this process's token socket and returns true only when every port in the
        // pool is then free, meaning no other process holds one.
        if (token.release()) {
            Path launcherPath = Paths.get(System.getProperty("user.dir")).resolve("launcher.jar");
            // A locked launcher.jar in the working directory also blocks shutdown.
            if (FileHelper.isFileLocked(launcherPath)) {
                return false;
            }
            // Shutdown is on by default; only the system property dbshutdown=false, in any case,
            // turns it off.
            return !System.getProperty("dbshutdown", "true").equalsIgnoreCase("false");
        }
        return false;
    }

    private void createConnection() throws Exception {
        log.info("Establishing connection on port : {}", DbPropertiesService.getInstance().getPort());
        // Loads the configured driver class before DriverManager is asked for a connection.
        ReflectionUtils.instantiateClassUsingDefaultConstructor(Class.forName(DbPropertiesService.getInstance().getDriverClassName()));
        // DriverManager's login timeout is JVM-wide, so this value, taken from the current
        // server's properties, also applies to later logins.
        DriverManager.setLoginTimeout(DbPropertiesService.getInstance().getTimeOut());
        connection = DriverManager.getConnection(DbPropertiesService.getInstance().getUrl(), DbPropertiesService.getInstance().getUsername(), DbPropertiesService.getInstance().getPassword());
        log.info("Connection established on port :{}", DbPropertiesService.getInstance().getPort());
    }

    public boolean testSocketConnection(String ip, int port, int timeout) {
        boolean socketTest = false;
        try (Socket socket = new Socket()) {

            SocketAddress socketAddress = new InetSocketAddress(ip, port);
            // timeout is in seconds: a value of 5 becomes 5000 ms for both the log and the connect
            // call.
            log.info("Test Socket Connection : Socket connection on {} (timeout = {}ms)", socketAddress, (timeout * 1000));
            socket.connect(socketAddress, timeout * 1000);
            socketTest = true;
            log.info("Test Socket Connection : Socket connection ok");

        } catch (IOException e) {
            log.info("Test Socket Connection : Socket connection error");
            log.debug(e);
        }

        // False on refusal, an unknown host or a timeout, since the socket reports each of these
        // as an IOException.
        return socketTest;
    }

    public boolean testConnection(String ip, int port, String login, String password) {
        boolean previousStatus = localDB;
        try {
            // localDB is forced to false so DbPropertiesService reads the driver, timeout and URL
            // prefix from the remote settings; the finally block restores it whatever happens.
            localDB = false;
            log.info("Test connection to Remote DB ({}, {}, {})", DbPropertiesService.getInstance().getUrl(ip, port), login, "********");
            ReflectionUtils.instantiateClassUsingDefaultConstructor(Class.forName(DbPropertiesService.getInstance().getDriverClassName()));
            DriverManager.setLoginTimeout(DbPropertiesService.getInstance().getTimeOut());
            // Uses the given address and credentials rather than the stored ones; whether this
            // call succeeds alone decides the result.
            java.sql.DriverManager.getConnection(DbPropertiesService.getInstance().getUrl(ip, port), login, password);

            log.info("Test connection to Remote DB : success");
            return true;
        } catch (Exception e) {
            log.info("Test connection to Remote DB : failed", e);
            return false;
        } finally {
            localDB = previousStatus;
        }
    }

    public boolean connectionProblem(Throwable e) {
        // While another operation runs, the problem is ignored and reported as handled.
        if (busy) {
            log.warn("DatabaseServices is busy - connectionProblem ignored");
            return true;
        }
        // When working with the remote DB, fall back by switching server
        if (!localDB) {
            // A remote failure falls back to the local server, and switchServer's result is
            // returned.
            return switchServer();
        } else {
            // On the local server there is nothing to fall back to: the Spring context is
            // unloaded, the token released and the state marked disconnected.
            SpringUtil.getInstance().unload(false);
            token.release();
            connected = false;
            NotificationsFacade.getInstance().notify(this);
            return false;
        }
    }

    public boolean switchLibraryContext(boolean projectLibraryContext) {

        // Stored before the Spring switch, so isOtherLibraryLoaded follows the requested context
        // even when the switch returns false.
        this.projectLibraryContext = projectLibraryContext;
        boolean switched;
        if (projectLibraryContext) {
            switched = SpringUtil.getInstance().switchToProject();
        } else {
            switched = SpringUtil.getInstance().switchToGlobal();
        }
        NotificationsFacade.getInstance().notify(this);
        return switched;
    }

    @SuppressWarnings("resource")
    public void loadProjectLibrary(File file) {
        String ext = "--extract";
        String overWrite = "--overwrite";
        String backup_tar = file.getPath();
        String dest = DbPropertiesService.getInstance().getProjectDatabaseFileDirectory();
        // Arguments for HSQLDB's backup tool: extract the archive at the given path into dest,
        // replacing existing files.
        String batchCmd[] = { ext, overWrite, backup_tar, dest };
        try {
            // dest must exist before extraction; forceMkdir also creates any missing parent
            // directories.
            FileUtils.forceMkdir(new File(dest));
            DbBackupMain.main(batchCmd);
        } catch (IOException | TarMalformatException e) {
            log.error(e);
        }

        // Runs even when extraction failed, after which the project library is still flagged as
        // connected.
        SpringUtil.getInstance().load(getInstance().isLocalDB(), true);
        projectLibraryConnected = true;
        SwingUtil.invokeInDispatchThreadIfNeeded(() -> NotificationsFacade.getInstance().notify(getInstance()));
    }

    public void initializeProjectLibrary() {
        try {
            // Starts an empty project library in this process's directory; a failure to create the
            // directory is only logged.
            FileUtils.forceMkdir(new File(DbPropertiesService.getInstance().getProjectDatabaseFileDirectory()));
        } catch (IOException e) {
            log.error(e);
        }
        SpringUtil.getInstance().load(getInstance().isLocalDB(), true);
        projectLibraryConnected = true;
        SwingUtil.invokeInDispatchThreadIfNeeded(() -> NotificationsFacade.getInstance().notify(getInstance()));
    }

    public File saveProjectLibrary() {
        try {
            ReflectionUtils.instantiateClassUsingDefaultConstructor(Class.forName(DbPropertiesService.getInstance().getDriverClassName()));
            Connection projectDBConnection = java.sql.DriverManager.getConnection(DbPropertiesService.getInstance().getProjectUrl(), DbPropertiesService.getInstance().getUsername(),
                    DbPropertiesService.getInstance().getPassword());
            Statement statement = projectDBConnection.createStatement();
            // Each call makes a new temporary directory to hold the archive, named after the
            // project database with a .tar.gz suffix; the caller gets this file, or null on any
            // failure.
            Path tempPath = Files.createTempDirectory(null).resolve(DbPropertiesService.getInstance().getProjectDBName() + ".tar.gz");
            // Quotes in the path are doubled so they stay inside the SQL string literal
            statement.execute("BACKUP DATABASE TO '" + tempPath.toString().replace("'", "''") + "'");
            projectDBConnection.close();
            return tempPath.toFile();
        } catch (ClassNotFoundException | SQLException | IOException e) {
            log.error("Cannot save project database", e);
            return null;
        }
    }

    public void clearProjectLibrary() {
        try {
            ReflectionUtils.instantiateClassUsingDefaultConstructor(Class.forName(DbPropertiesService.getInstance().getDriverClassName()));
            Connection projectDBConnection = java.sql.DriverManager.getConnection(DbPropertiesService.getInstance().getProjectUrl(), DbPropertiesService.getInstance().getUsername(),
                    DbPropertiesService.getInstance().getPassword());
            Statement statement = projectDBConnection.createStatement();
            // Empties every table and resets identity counters, then SHUTDOWN closes the file
            // database before its directory is deleted.
            statement.execute("TRUNCATE SCHEMA PUBLIC RESTART IDENTITY AND COMMIT NO CHECK");
            statement.execute("SHUTDOWN");
            projectDBConnection.close();
            SpringUtil.getInstance().unload(true);
            FileUtils.deleteDirectory(new File(DbPropertiesService.getInstance().getProjectDatabaseFileDirectory()));
        } catch (ClassNotFoundException | SQLException | IOException e) {
            log.error("Cannot clear project database", e);
        }

        // These resets run even if clearing failed, returning the application to the global
        // library.
        projectLibraryConnected = false;
        switchLibraryContext(false);
        SwingUtil.invokeInDispatchThreadIfNeeded(() -> NotificationsFacade.getInstance().notify(getInstance()));
    }

    public boolean isOtherLibraryLoaded() {
        // Reports on the library not currently in use: in project context, whether the global
        // server is connected; otherwise, whether the project library is.
        return projectLibraryContext ? connected : projectLibraryConnected;
    }

    public boolean areBothLibraryLoaded() {
        return connected && projectLibraryConnected;
    }

    public List<Resource> getScripts() {
        // The migration script is read from the classpath and returned in a single-element list
        // that cannot be modified.
        return Collections.singletonList(new InputStreamResource(DatabaseServices.class.getClassLoader().getResourceAsStream("script/migration_9.6.sql")));
    }

    public boolean isLockedForImportExport() {
        // True while either an import or an export holds the lock.
        return lockedForExport || lockedForImport;
    }

    public Connection getConnection() {
        return connection;
    }

    public DatabaseToken getToken() {
        return token;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isLockedForExport() {
        return lockedForExport;
    }

    public boolean isLockedForImport() {
        return lockedForImport;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isProjectLibraryConnected() {
        return projectLibraryConnected;
    }

    public boolean isLocalDB() {
        return localDB;
    }

    public EPBDVersion getEpbdVersion() {
        return epbdVersion;
    }

    public boolean isProjectLibraryContext() {
        return projectLibraryContext;
    }

    public void setLockedForExport(boolean lockedForExport) {
        this.lockedForExport = lockedForExport;
    }

    public void setLockedForImport(boolean lockedForImport) {
        this.lockedForImport = lockedForImport;
    }

    public void setEpbdVersion(EPBDVersion epbdVersion) {
        this.epbdVersion = epbdVersion;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void setInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

}
