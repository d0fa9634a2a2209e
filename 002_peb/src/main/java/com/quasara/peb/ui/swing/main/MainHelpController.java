/*
 * Lazily built single holder of the JavaHelp broker for the documentation in the user's configured
 * language. The constructor finds the help set on the class path under help/<user.lang>/ and
 * creates the broker, which getBroker hands to callers. Failures are only logged and leave the
 * broker null; the instance is still cached, so later calls never retry.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.util.PropertiesHandler;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MainHelpController {
    private static final Logger log = LogManager.getLogger(MainHelpController.class);
    static final String helpsetName = "Logiciel PEB - Documentation";
    private static MainHelpController h_instance = null;
    private HelpBroker mainHB;


    private MainHelpController() {
        PropertiesHandler conf = PropertiesHandler.getApplicationProperties();
        String lang = conf.getProperty("user.lang");
        ClassLoader cl = MainHelpController.class.getClassLoader();
        // Locate the help set for the configured user language
        URL url = HelpSet.findHelpSet(cl, "help/" + lang + "/" + helpsetName);
        try {
            HelpSet mainHS = new HelpSet(cl, url);
            mainHB = mainHS.createHelpBroker();
        } catch (HelpSetException e) {
            log.error("Exception caught !", e);
        } catch (Exception ee) {
            log.error("Exception occured !", ee);
        } catch (ExceptionInInitializerError ex) {
            log.error("Could not initialise help !", ex);
        }
    }

    public static MainHelpController instance() {

        if (h_instance == null) {
            h_instance = new MainHelpController();

        }
        return h_instance;
    }

    public HelpBroker getBroker() {
        return mainHB;
    }
}
