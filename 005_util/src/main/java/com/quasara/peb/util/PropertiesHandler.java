/*
 * Keeps three shared property sets, each built once in the static initializer and reached through
 * its own static getter. Two of them read defaults from a classpath resource and place a user
 * layer on top, read from a "user_"-prefixed file in a user directory, so a key missing from the
 * user layer falls back to its default. The third reads a single file from the working directory
 * and has no classpath defaults. Lookups always go through the user layer. setProperty,
 * setProperties and remove rewrite the whole user file at once, while setDefaultProperty changes
 * memory only.
 */
package com.quasara.peb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertiesHandler {

    private final static Logger log = LogManager.getLogger(PropertiesHandler.class);

    /**
     * For the two-level instances this is "user_" plus the resource name. For the
     * working-directory instance it is the bare name, so saving overwrites the same file that was
     * read.
     */
    private String userResourceFileName;
    private String defaultConfigurationPath;
    /**
     * Directory where the user file is read and saved. It is "/" when no user path is passed.
     */
    private String userConfigurationPath;
    /**
     * Classpath defaults, used as the fallback table of the user layer. It stays empty for the
     * working-directory instance.
     */
    private Properties defaultProperties;
    private Properties userProperties;
    private static PropertiesHandler configInstance;

    private static PropertiesHandler db_properties;

    private static PropertiesHandler appProperties;


    public static PropertiesHandler getLocalApplicationProperties() {
        return appProperties;
    }


    public static PropertiesHandler getApplicationProperties() {
        return configInstance;
    }

    public static PropertiesHandler getDatabaseProperties() {
        return db_properties;
    }

    static {
        // Defaults come from "/conf/apps.properties" on the classpath. The user copy
        // "user_apps.properties" lives under GlobalValues.apps_config_out_dir.
        configInstance = new PropertiesHandler("apps.properties", "/conf/", GlobalValues.apps_config_out_dir);
        // No user path is given, so "user_db.properties" is looked up and saved under the
        // directory "/".
        db_properties = new PropertiesHandler("db.properties", "/");
        // Uses the single-argument constructor, which reads "app.properties" from the working
        // directory.
        appProperties = new PropertiesHandler("app.properties");
    }

    private PropertiesHandler(String resourceFileName, String defaultConfigurationPath, String... userConfigurationPaths) {

        log.info("creating propertiesHandler with resourceFileName: : [{}], defaultConfigurationPath : [{}] and userConfigurationPaths : [{}]", resourceFileName, defaultConfigurationPath, userConfigurationPaths);
        this.defaultConfigurationPath = defaultConfigurationPath;
        // Only the first user path is used; any further ones are ignored.
        this.userConfigurationPath = userConfigurationPaths.length > 0 ? userConfigurationPaths[0] : "/";
        this.userResourceFileName = "user_" + resourceFileName;
        this.defaultProperties = new SortedProperties();

        try {
            // The resource path is a plain concatenation, so defaultConfigurationPath must end
            // with "/" for the name to resolve.
            InputStream in = getClass().getResourceAsStream(defaultConfigurationPath + resourceFileName);
            this.defaultProperties.load(in);
            in.close();

            // Building the user layer on the defaults makes getProperty fall back to the defaults
            // for any key the user file lacks.
            this.userProperties = new SortedProperties(this.defaultProperties);
            File userFile = new File(this.userConfigurationPath + File.separator + this.userResourceFileName);
            // postLoadAction runs only when a user file already exists. The first save creates
            // that file.
            if (userFile.exists()) {
                in = new FileInputStream(userFile);
                this.userProperties.load(in);
                in.close();

                postLoadAction();
            }
        } catch (Exception e) {
            // Any failure, including a missing classpath resource, is only logged and construction
            // still completes.
            log.error("Exception caught when reading file " + defaultConfigurationPath + resourceFileName, e);
        }
    }


    /**
     * Because the lookups read the user layer with its default fallback, a key counts as missing
     * only when neither file has it. setDefaultProperty does not save, so the setProperty on the
     * flag is what writes the copied server addresses to disk.
     */
    private void postLoadAction() {
        // check if this is the first launch:
        String value = this.getProperty(PebProperty.updateserver_address_need_to_be_set.tag());
        // if this is the case initialize the update server addresses with their default values
        if (value == null || value.equals("true")) {
        	this.setDefaultProperty(PebProperty.updateserver_address_rw);

        	this.setDefaultProperty(PebProperty.updateserver_address_rbc);
        	this.setDefaultProperty(PebProperty.updateserver_address_vl);
            this.setProperty(PebProperty.updateserver_address_need_to_be_set, "false");
        }

        String fullSwingMode = this.getProperty(PebProperty.ui_full_swing_mode.tag());
        if (fullSwingMode == null){
            // The setProperty calls at this line and at 98 each rewrite the user file, and only
            // when the key is absent from both layers.
            this.setProperty(PebProperty.ui_full_swing_mode, "true");
        }
        String uiThemeName = this.getProperty(PebProperty.ui_theme_name.tag());
        if(uiThemeName == null){
            this.setProperty(PebProperty.ui_theme_name, "ui.light.theme");
        }
    }

    /**
     * Reads the single file from the directory given by the "user.dir" system property. When the
     * file is missing, an empty table is used and an error is logged.
     */
    private PropertiesHandler(String resourceFileName) {
        try {
            final Path installationDir = Paths.get(System.getProperty("user.dir"));

            this.defaultProperties = new SortedProperties();

            File propertiesFile = new File(installationDir+File.separator + resourceFileName);
            this.userConfigurationPath = propertiesFile.getPath();
            // Strips the file name to keep only its directory, which saveUserProperty later
            // recreates and writes into.
            this.userConfigurationPath = this.userConfigurationPath.substring(0, this.userConfigurationPath.lastIndexOf(File.separator));
            this.userResourceFileName = resourceFileName;


            if (propertiesFile.exists()) {
                InputStream in = new FileInputStream(propertiesFile);
                // This table has no defaults chain, so every value must come from the file itself.
                this.userProperties = new Properties();
                this.userProperties.load(in);
                in.close();
            }else {
                log.error("app.properties file not found. Use empty property file !");
                this.userProperties = new Properties(this.defaultProperties);
            }
        } catch (Exception e) {
            log.error("error during property import", e);

        }
    }

    public String getProperty(String key) {

        return this.userProperties.getProperty(key);
    }

    public String getProperty(PebProperty key) {

        return this.userProperties.getProperty(key.tag());
    }

    public Object setProperty(PebProperty key, String value) {

        return setProperty(key.tag(), value);
    }

    public Object setProperty(String key, String value) {

        // Properties.setProperty returns the previous value held in the user layer itself, not an
        // inherited default, so the result is null for a key that only had a default.
        Object previousValue = this.userProperties.setProperty(key, value);
        // Saves after every single change, so a batch of calls rewrites the file once per call.
        // Use setProperties for many keys.
        saveUserProperty();

        return previousValue;
    }

    /**
     * Sets all entries and then saves once. If an entry throws, for example on a null value, which
     * Properties rejects, the remaining entries are skipped, but the ones already set are still
     * saved.
     */
    public void setProperties(Map<String, String> properties) {
    	try {
    		for (Object o : properties.keySet())
                this.userProperties.setProperty((String) o, properties.get(o));
    	} catch (Exception e){
    		log.error("Exception caught!", e);
    	}
    	saveUserProperty();
    }

    public Object remove(String key) {

        // Removes the key from the user layer only. A key that has a default still returns that
        // default afterwards.
        Object previousValue = this.userProperties.remove(key);
        saveUserProperty();

        return previousValue;
    }

    /**
     * Deletes the user file and resets the user layer to the defaults. Nothing is written back
     * until the next saving setter.
     */
    public void removeUserPropertyFile() {

        File userFile = new File(this.userConfigurationPath + File.separator + this.userResourceFileName);
        if (userFile.exists())
            userFile.delete();

        // reset user properties
        this.userProperties = new SortedProperties(this.defaultProperties);
    }

    /**
     * Recreates the user directory if needed and overwrites the user file. Properties.store writes
     * only the entries of the user layer, never its defaults table, so the file keeps only
     * overrides and values set explicitly. IO failures are only logged.
     */
    private void saveUserProperty() {
        try {
            File userDir = new File(this.userConfigurationPath);
            userDir.mkdirs();

            File userFile = new File(userDir.getPath() + File.separator + this.userResourceFileName);

            FileOutputStream out = new FileOutputStream(userFile);
            this.userProperties.store(out, "---No Comment---");
            out.close();
        } catch (IOException e) {
            log.error("Exception caught!", e);
        }
    }

    public String[] getProperties() {

        // size and keySet of Properties ignore the defaults table, so keys that come only from the
        // defaults are not returned.
        String[] ret = new String[this.userProperties.size()];
        int i = 0;
        for (Object o : this.userProperties.keySet())
            ret[i++] = (String) o;

        return ret;
    }

    /**
     * Copies the default value into the user layer without saving. If the key has no default,
     * Properties.setProperty receives null and throws NullPointerException.
     */
    public void setDefaultProperty(PebProperty key) {

        this.userProperties.setProperty(key.tag(), this.defaultProperties.getProperty(key.tag()));
    }

}
