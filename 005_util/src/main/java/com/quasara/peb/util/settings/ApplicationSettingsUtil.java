/*
 * Reads and writes application settings in the shared application properties, through one eagerly
 * created instance. Each getter reads its property on every call and falls back to a default when
 * the property is missing, so values written by the setters show up at once. Read-write connection
 * credentials are stored as pairs of username and password properties that share a numeric id
 * suffix.
 */
package com.quasara.peb.util.settings;

import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.PebProperty;
import com.quasara.peb.util.PropertiesHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApplicationSettingsUtil {

    public static final String PEB_FILE_SUFFIX = ".peb";
    private static ApplicationSettingsUtil instance = new ApplicationSettingsUtil();

    private ApplicationSettingsUtil() {
    }

    public static ApplicationSettingsUtil getInstance() {
        return instance;
    }

    /**
     * @return the applicationTempPath
     */
    public String getApplicationTempPath() {
        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
        String tempDirectoryName = propertiesHandler.getProperty("application_temp_directory");
        // A missing or empty application_temp_directory falls back to temp, and the returned path
        // always ends with a separator.
        if (tempDirectoryName == null || tempDirectoryName.equals("")) {
            tempDirectoryName = "temp";
        }

        return GlobalValues.apps_config_out_dir + File.separator + tempDirectoryName + File.separator;
    }

    /**
     * @return the defaultProjectDir
     */
    public String getDefaultProjectDir() {
        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
        String defaultPath = propertiesHandler.getProperty("save.defaultProjectsDir");
        // When unset, the default under the output directory is written back to the properties.
        // mkdirs runs on every call, so the directory exists after a return.
        if (defaultPath == null || defaultPath.equals("")) {
            defaultPath = GlobalValues.apps_config_out_dir + File.separator + "projects" + File.separator;
            getInstance().setDefaultProjectDir(defaultPath);
        }
        File out = new File(defaultPath);
        out.mkdirs();
        return defaultPath;
    }


    public boolean isSaveEpbsEpbaRelativeToPebFile() {
        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
        String value = propertiesHandler.getProperty(PebProperty.save_epbs_epba_relative_to_peb_file);
        // Only the exact string false disables this, so a missing value or FALSE counts as
        // enabled.
        return value != null ? !value.equals("false") : true;
    }

    /**
     * Setter for the default project directory
     * @param defaultProjectDir default project directory
     */
    public void setDefaultProjectDir(String defaultProjectDir) {
        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
        propertiesHandler.setProperty("save.defaultProjectsDir", defaultProjectDir);
    }

    public Boolean isSavingCheckEnabledAtClosing() {
        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
        String value = propertiesHandler.getProperty("save.checkSaveAtClosing");
        // Same rule: only the exact lowercase false turns the closing check off.
        if (value != null && value.equals("false")) {
            return false;
        } else {
            return true;
        }
    }

    public Boolean isUpdateOnLoading() {
        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
        String value = propertiesHandler.getProperty("save.updateOnLoading");
        // Same rule: only the exact lowercase false turns update-on-loading off.
        if (value != null && value.equals("false")) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isAutomaticUpdateEnabled() {
        // Read from the local properties, not the application ones; a missing value means off, and
        // Boolean.valueOf accepts true in any letter case.
        PropertiesHandler propertiesHandler = PropertiesHandler.getLocalApplicationProperties();
        String value = propertiesHandler.getProperty(PebProperty.automatic_update.tag());
        return value == null ? Boolean.FALSE : Boolean.valueOf(value);
    }

    public Map<String, String> getRwConnexionData() {
        Map<String, String> rwConnexionData = new HashMap<>();

        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();
        // Each property whose name contains the username tag is one entry. The rest of that name
        // is the id that locates the matching password. A user name stored under two ids keeps
        // whichever password is read last.
        for (String propertyName : propertiesHandler.getProperties()) {
            if (propertyName.contains(PebProperty.rw_connexion_username.tag())) {
                String userId = propertyName.replaceAll(PebProperty.rw_connexion_username.tag(), "");
                String userName = propertiesHandler.getProperty(propertyName);
                String userPassword = propertiesHandler.getProperty(PebProperty.rw_connexion_password.tag() + userId);
                rwConnexionData.put(userName, userPassword);
            }
        }
        return rwConnexionData;
    }

    public void setPropertiesRwUserConnexionData(String userName, String userPassword) {
        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();

        Map<String, String> rwConnexionData = getRwConnexionData();
        // Starts one past the entry count and steps over taken ids. Surviving ids 1 and 3 give a
        // count of 2, so it starts at 3, finds 3 taken, and settles on 4.
        int intUserId = rwConnexionData.size() + 1;
        // skip ids still in use after earlier removals
        while (propertiesHandler.getProperty(PebProperty.rw_connexion_username.tag() + intUserId) != null) {
            intUserId++;
        }
        String userId = String.valueOf(intUserId);

        // An existing user keeps the id taken from the property whose value equals the name. Both
        // of that id's keys are then overwritten instead of a new pair being added.
        if (rwConnexionData.containsKey(userName)) {
            for (String propertyName : propertiesHandler.getProperties()) {
                if (userName.equals(propertiesHandler.getProperty(propertyName))) {
                    userId = propertyName.replaceAll(PebProperty.rw_connexion_username.tag(), "");
                }
            }
        }

        propertiesHandler.setProperty(PebProperty.rw_connexion_username.tag() + userId, userName);
        propertiesHandler.setProperty(PebProperty.rw_connexion_password.tag() + userId, userPassword);
    }

    public void removePropertiesRwUserConnexionData(String userName) {
        PropertiesHandler propertiesHandler = PropertiesHandler.getApplicationProperties();

        String userId = null;
        for (String propertyName : propertiesHandler.getProperties()) {
            if (userName.equals(propertiesHandler.getProperty(propertyName))) {
                userId = propertyName.replaceAll(PebProperty.rw_connexion_username.tag(), "");
            }
        }

        // An unknown name leaves the properties unchanged; otherwise both keys of that id are
        // removed.
        if (userId != null) {
            propertiesHandler.remove(PebProperty.rw_connexion_username.tag() + userId);
            propertiesHandler.remove(PebProperty.rw_connexion_password.tag() + userId);
        }
    }

}
