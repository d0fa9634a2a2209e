/*
 * Switches the application's Log4j levels between predefined profiles and provides stack-trace
 * helpers for diagnostics. setLoggingLevel maps each profile to levels on the main package and on
 * selected classes or packages. It then stores the profile in a static field that getCurrentLevel
 * reads back. getCallingFormulas inspects the current thread's stack, and getStackTraceString
 * renders an exception and its causes as text.
 */
package com.quasara.peb.util.logging;

import com.quasara.peb.util.FileHelper;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.core.config.Configurator;

public class PebLogging {

    /**
     * Starts at Nothing, but no levels are applied until setLoggingLevel is called.
     */
    private static PebLoggingLevel currentLevel = PebLoggingLevel.Nothing;

    /**
     * Names the system property that holds the path of a Log4j configuration file loaded by the
     * CustomFile profile.
     */
    public static final String SYSTEM_PROPERTY_EXTERNAL_LOGGING_FILE_PATH = "external_logging_file_path";

    private static final String FORMULA_TRACER_CLASS = "com.quasara.peb.logic.calculation.FormulaTracer";
    private static final String PEB_MAIN_PACKAGE = "com.quasara.peb";

    public static void setLoggingLevel(PebLoggingLevel level){
        switch (level) {
            case Nothing:
                Log4jLevelChanger.setLogLevel(PEB_MAIN_PACKAGE,org.apache.logging.log4j.Level.ERROR );
                Log4jLevelChanger.setLogLevel(FORMULA_TRACER_CLASS,org.apache.logging.log4j.Level.ERROR );
                break;
            case Formulas:
                // The package stays at ERROR while the more specific FormulaTracer logger
                // overrides it, so only formula tracing emits debug output.
                Log4jLevelChanger.setLogLevel(PEB_MAIN_PACKAGE, org.apache.logging.log4j.Level.ERROR );
                Log4jLevelChanger.setLogLevel(FORMULA_TRACER_CLASS,org.apache.logging.log4j.Level.DEBUG );
                break;
            case Full:
                Log4jLevelChanger.setLogLevel(FORMULA_TRACER_CLASS,org.apache.logging.log4j.Level.ERROR );
                Log4jLevelChanger.setLogLevel(PEB_MAIN_PACKAGE, org.apache.logging.log4j.Level.DEBUG );
            case CustomFile:
                String externalLoggingFilePath = System.getProperty(SYSTEM_PROPERTY_EXTERNAL_LOGGING_FILE_PATH);
                if(externalLoggingFilePath != null) {
                    // Replaces the whole running configuration with the file's, so levels set
                    // earlier are superseded by whatever that file defines. When the property is
                    // absent nothing changes here.
                    Configurator.reconfigure(Paths.get(externalLoggingFilePath).toUri());
                }
                break;
            case Save_load:
                Log4jLevelChanger.setLogLevel(PEB_MAIN_PACKAGE, org.apache.logging.log4j.Level.ERROR );
                Log4jLevelChanger.setLogLevel(FORMULA_TRACER_CLASS, org.apache.logging.log4j.Level.ERROR );
                Log4jLevelChanger.setLogLevel("com.quasara.peb.logic.result.services", org.apache.logging.log4j.Level.ERROR );
                Log4jLevelChanger.setLogLevel("com.quasara.peb.ui.tools.UITools", org.apache.logging.log4j.Level.ERROR );
                // In this profile only the project model, the file utilities and FileHelper get
                // DEBUG, while result services and UI tools are held at ERROR explicitly.
                Log4jLevelChanger.setLogLevel("com.quasara.peb.common_model.project", org.apache.logging.log4j.Level.DEBUG );
                Log4jLevelChanger.setLogLevel("com.quasara.peb.util.file", org.apache.logging.log4j.Level.DEBUG );
                Log4jLevelChanger.setLogLevel(FileHelper.class, org.apache.logging.log4j.Level.DEBUG );
                break;
        }
        currentLevel = level;
    }

    /**
     * Returns class names from the current call stack whose names fit the formula pattern,
     * innermost first. A class is listed once per matching frame, so recursion or several methods
     * of the same class produce repeats.
     */
    public static String[] getCallingFormulas(){
        List<String> formulas = new ArrayList<>();
        Throwable t = new Throwable();
        StackTraceElement[] stackTrace = t.getStackTrace();

        for(int i = 0; i < stackTrace.length; i++){
            // String.matches must match the whole name, and the unescaped dots match any
            // character. For example, "com.quasara.peb.logic.calculation.FormulaTracer" matches.
            if(stackTrace[i].getClassName().matches("com.quasara.peb.logic.*Formula.*" )){
                formulas.add(stackTrace[i].getClassName());
            }
        }
        return formulas.toArray(new String[formulas.size()]);
    }

    /**
     * Writes the message and frames, then appends each cause the same way under a "Cause:" header.
     * Null input returns null.
     */
    public static String getStackTraceString(Throwable e) {
        if (e != null) {
            StringBuffer ret = new StringBuffer();
            ret.append("Message: ").append(e.getMessage()).append("\n");
            for (StackTraceElement ste : e.getStackTrace()) {
                ret.append(ste.toString()).append("\n");
            }
            // The self-reference check stops the recursion when an exception names itself as its
            // own cause.
            if (e.getCause() != null && e.getCause() != e) {
                ret.append("Cause:\n").append(getStackTraceString(e.getCause()));
            }
            return ret.toString();
        } else {
            return null;
        }
    }

    public static PebLoggingLevel getCurrentLevel() {
        return currentLevel;
    }

    public enum PebLoggingLevel{
        Nothing,
        Formulas,
        Full,
        Graphics_UI,
        Save_load,
        CustomFile
    }
}
