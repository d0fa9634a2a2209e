/*
 * Builds JDBC connection settings from property files and picks the source on every call: the
 * database properties while DatabaseServices uses the local server, the application properties
 * while it uses the remote one. Port, project database name, project directory and project URL
 * always come from the database properties. One instance is created when the class loads and
 * shared.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DbPropertiesService {

    private DbPropertiesService() {

    }

    private PropertiesHandler getProperties() {
        return DatabaseServices.getInstance().isLocalDB() ? PropertiesHandler.getDatabaseProperties() : PropertiesHandler.getApplicationProperties();
    }

    private static DbPropertiesService instance = new DbPropertiesService();

    /**
     * Fixed when the class loads, so each running process gets its own project database directory;
     * the value is a timestamp of that moment.
     */
    private static final String instanceDiscriminator = LocalDateTime.now().format(DateTimeFormatter.ofPattern("YYYY-MM-dd.hh-mm-ss"));

    public static DbPropertiesService getInstance() {
        return instance;
    }

    public String getDriverClassName() {
        return getProperties().getProperty("db.driver");
    }

    public String getUrl() {
        // For example, address localhost, port 9001, name peb and DB version 10 give the server
        // prefix followed by localhost:9001/peb10.
        return getProperties().getProperty("db.url.server")
               + getProperties().getProperty("db.url.address")
               + ":"
               + getPort()
               + "/"
               + getProperties().getProperty("db.server.dbname")
               + ApplicationVersion.getDBVersion()
                                   .getStringVersion();
    }

    public String getUrl(String ip, int port) {
        return getProperties().getProperty("db.url.server")
               + ip
               + ":"
               + port
               + "/"
               + getProperties().getProperty("db.server.dbname")
               + ApplicationVersion.getDBVersion()
                                   .getStringVersion();
    }

    public int getPort() {
        // Always read from the database properties, so the local and remote URLs built by getUrl
        // share this port.
        return Integer.valueOf(PropertiesHandler.getDatabaseProperties().getProperty("db.server.port"));
    }

    public String getUsername() {
        return getProperties().getProperty("db.username");
    }

    public String getPassword() {
        return getProperties().getProperty("db.password");
    }

    public int getTimeOut() {
        return Integer.valueOf(getProperties().getProperty("db.server.timeout"));
    }

    public int getSocketPoolStart() {
        return Integer.valueOf(getProperties().getProperty("db.server.socketPool.start"));
    }

    public int getSocketPoolSize() {
        return Integer.valueOf(getProperties().getProperty("db.server.socketPool.size"));
    }

    public String getProjectDBName() {
        return PropertiesHandler.getDatabaseProperties().getProperty("projectdb.name");
    }

    public String getProjectDatabaseFileDirectory() {
        // Ends with a separator so getProjectUrl can append the database name directly.
        return GlobalValues.apps_config_out_dir + File.separator + PropertiesHandler.getDatabaseProperties().getProperty("projectdb.directory") + File.separator + instanceDiscriminator + File.separator;
    }

    public String getProjectUrl() {
        return PropertiesHandler.getDatabaseProperties().getProperty("db.url.file") + getProjectDatabaseFileDirectory() + getProjectDBName();
    }
}
