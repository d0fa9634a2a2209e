/*
 * Starts the desktop application and then applies command-line options one at a time. main
 * prepares the event queue, look and feel, popups and shared singletons, then builds the model,
 * the main controller and this object on the dispatch thread. The constructor turns the arguments
 * into an option enumeration and calls handleNextOption, which acts on one option per call. Mode
 * options chain straight to the next one. Open, read-only open and update options stop the chain
 * until the state machine calls stateMachinEnded, so a later option never runs while a project is
 * still loading or calculating.
 */
package com.quasara.peb;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.StaticFormulasInitializer;
import com.quasara.peb.logic.calculation.result.CalculationRecords;
import com.quasara.peb.logic.calculation.result.CalculationResultStructureHandler;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.history.HistoryEventService;
import com.quasara.peb.model.notification.statemachine.CalculStateContext;
import com.quasara.peb.model.notification.statemachine.IObjectContext;
import com.quasara.peb.model.services.ImageService;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.undo.ProjectObserver;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.util.xstream.XStreamConverterInitializer;
import com.quasara.peb.model.util.xstream.XStreamHelperAliasInitializer;
import com.quasara.peb.model.versionning.CommandListener;
import com.quasara.peb.model.versionning.ProjectInformation;
import com.quasara.peb.ui.swing.common.DefaultExceptionHandler;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.component.theme.PebUIDefaults;
import com.quasara.peb.ui.swing.dashboard.DashboardView;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.ui.swing.main.MainFrameController;
import com.quasara.peb.ui.swing.project.StateMachineResultHandler;
import com.quasara.peb.ui.swing.project.StateMachineResultListener;
import com.quasara.peb.ui.swing.replicator.ReplicatorController;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.logging.PebLogging;
import com.quasara.peb.util.settings.ApplicationSettingsUtil;
import com.quasara.peb.util.swing.SwingUtil;
import com.quasara.peb.util.version.ApplicationVersion;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cs.getopt.GetOptElement;
import org.cs.getopt.GetOpts;
import org.cs.getopt.LongOption;

/**
 * Application entry point, handles the command line options.
 */

public class PebApps implements StateMachineResultListener {
 
    /**
     * Log
     */
    private static final Logger log = LogManager.getLogger(PebApps.class);

    /**
     * Long Option implementation
     */
    private Enumeration<GetOptElement> opts = null;
    
    /**
     * Main window controller created in the constructor; each option handler reads the frame, menu
     * bar and tool bar through it.
     */
    private MainFrameController controller;

    /**
     * Option being handled now, shared with stateMachinEnded so it can decide whether the project
     * load or calculation that this option started has finished; it stays null when no arguments
     * were given.
     */
    private GetOptElement currentOption;

    /**
     * Constructor
     * @param args settings from command line
     */
    private PebApps(String[] args) {
        // Create model
        EnergyStructureModel model = EnergyStructureModel.getInstance();

        // Create controller
        controller = new MainFrameController(model);
        
        // Only with arguments does this object register for state-machine results, so loads
        // started later from the GUI never resume the option chain unless options were supplied.
        if (args.length > 0) {
            StateMachineResultHandler.getInstance().registerStateMachineResultListener(this);
            // analyse command line param
            log.info("Analysing arguments ....");

            // With the flag false the long-option table below is used; the else branch parses the
            // compact short-option string instead.
            boolean shortOptions = false;
            if (!shortOptions) {
                // The array length must match the number of entries filled in below.
                LongOption[] options = new LongOption[13];
                options[0] = new LongOption("debug", 'd', false);
                options[1] = new LongOption("trace", 't', false);
                options[2] = new LongOption("help", 'h', false);
                options[3] = new LongOption("convert", 'c', false);
                options[4] = new LongOption("print", 'p', false);
                options[5] = new LongOption("update", 'u', false);
                // Only open and openr take an argument (the true flag); their handlers ignore the
                // option when the argument is null.
                options[6] = new LongOption("open", 'o', true);
                options[7] = new LongOption("openr", 'r', true);
                options[8] = new LongOption("keepsystem", 's', false);
                options[9] = new LongOption("norestriction", 'n', false);
                options[10] = new LongOption("nightlybuild", 'b', false);
                options[11] = new LongOption("alphatesting", 'a', false);
                options[12] = new LongOption("administration", 'w', false);
                opts = new GetOpts(args, options);
            } else {
                opts = new GetOpts(args, "dthznbca:p:u:o:r:");
            }
            // Only the first option is handled here; each later one is scheduled by
            // handleNextOption itself or by stateMachinEnded.
            handleNextOption();
        }
        
        // Runs right after the first option, whether or not any arguments were given.
        GuiContext.instance().getQuickEditController().recreateTable();
    }

    /**
     * Application entry point. 
     * Install the application event queue then launch analysis and creation of
     * graphical user interface.
     * @param args strings used on command line
     */
    public static void main(final String[] args) {
        // Pushing the context's queue on top of the system queue routes every later AWT event
        // through it, so this must run before any window is created.
        final EventQueue systemEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        systemEventQueue.push(GuiContext.instance().getEventQueue());

        // Select Default Look&Feel
        new PebUIDefaults();
        
        
        // Echoes each argument with its index to standard output, e.g. "arg[0] -d".
        int i = 0;
        for (String s: args) {
            System.out.println("arg[" + i++ + "] " + s);
        }

        // Disable Swing tool tips when more than one argument is given
        if (args.length > 1) {
            // One argument leaves tool tips on; two or more arguments, e.g. "-d -o file", turn
            // them off.
            GlobalValues.isTipEnabled = false;
        }

        // Register uncaught exception handler
        Thread.setDefaultUncaughtExceptionHandler(DefaultExceptionHandler.getInstance());
        // Logs the default look-and-feel system property, which is null when it is not set.
        log.info("Default LnF : {}", System.getProperty("swing.defaultlaf"));

        // Use heavyweight popups and tool tips
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        // Heavyweight popups and tool tips can still be drawn above heavyweight components.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        ToolTipManager.sharedInstance().setDismissDelay(GlobalValues.ToolTip_DismissDelay);
        
        // Initialize instances
        init();

        // Launch the main application
        SwingUtil.invokeAndWait(() -> new PebApps(args));
        // invokeAndWait blocks until the constructor has run on the dispatch thread, so this line
        // is logged only after the first option has been handled.
        log.info("Launch application : DONE");

    }

    /**
     * Takes one option from the enumeration and acts on it. Mode options set a global flag, change
     * the title and then schedule the next call. Open, read-only open and update start
     * asynchronous work and do not schedule anything; stateMachinEnded resumes the chain. Once the
     * enumeration is empty the chain stops.
     */
    private void handleNextOption() {
        boolean invokeNext = false;

        // An empty enumeration simply ends the chain.
        if (opts.hasMoreElements()) {
            // Get next option
            currentOption = opts.nextElement();
            // Logs each parsed option so the order in which options were handled can be traced.
            log.info("Short Option: {}, Long Option: {}, Argument: {}, Required: {}",
                     currentOption.getShortOption(),
                     currentOption.getLongOption(), 
                     currentOption.getArgument(),
                     currentOption.isRequiredArgument());

            // action option
            if (currentOption.getShortOption() == 'z') {
                // The z option only moves on to the next option.
                invokeNext = true;
            } else if (currentOption.getShortOption() == 'd') {
                // Activate the debug mode
                GlobalValues.isDebugAvailable = true;
                log.info("DEBUG mode activated");
                // Title suffixes stack. For example, "-d -n" first gives "<title> <version> -
                // DEBUG MODE" when the title is empty, and then adds " - NO RESTRICTION MODE" to
                // that.
                String title = ((JFrame) controller.getUI()).getTitle();
                if (title.isEmpty()) {
                    title = Messages.getString("MainFrame.FrameTitle") + " " + ApplicationVersion.getVersion() + " - DEBUG MODE";
                } else {
                    title += " - DEBUG MODE";
                }
                // Custom-file logging is chosen only when the external_logging_file_path system
                // property is set.
                if (System.getProperty("external_logging_file_path") != null) {
                    PebLogging.setLoggingLevel(PebLogging.PebLoggingLevel.CustomFile);
                }
                ((JFrame) controller.getUI()).setTitle(title);
                ((MainFrame) controller.getUI()).getMainMenuBar().setDebugVisible(true);
                // Debug mode only changes flags and UI, so the next option can follow at once.
                invokeNext = true;
            } else if (currentOption.getShortOption() == 's') {
                // Sets only a global flag; nothing is shown in the UI.
                GlobalValues.isDontDeleteSystems = true;
                invokeNext = true;

            } else if (currentOption.getShortOption() == 't') {
                // Display trace level messages
                // Display System Properties
                printSystemProperties();
                // Full logging is switched on after the properties have been printed.
                PebLogging.setLoggingLevel(PebLogging.PebLoggingLevel.Full);
                invokeNext = true;

            } else if (currentOption.getShortOption() == 'o' && currentOption.getArgument() != null) {
                // Open project
                String path = currentOption.getArgument();

                // Remove double quotes (ie needed if the path contains a space)
                if (path.startsWith("\"")) {
                    // Drops the first and last characters, e.g. "\"C:\\a b.peb\"" becomes C:\a
                    // b.peb.
                    path = path.substring(1, path.length() - 1);
                }

                // No next option is scheduled here; stateMachinEnded continues the chain once the
                // load, and perhaps the calculation, has ended.
                controller.getPebProjectHolderController().loadProject(path);

            } else if (currentOption.getShortOption() == 'r' && currentOption.getArgument() != null) {
                // Open project in read-only
                String path = currentOption.getArgument();

                // Remove double quotes (ie needed if the path contains a space)
                if (path.startsWith("\"")) {
                    // The quotes are removed in the same way as for the open option.
                    path = path.substring(1, path.length() - 1);
                }

                // The read-only load likewise waits for the calculation context to end in
                // stateMachinEnded.
                controller.getPebProjectHolderController().loadProjectInReadOnly(path);

            } else if (currentOption.getShortOption() == 'u') {
                // Update Project            
                GuiContext.instance().getResultController().updateResults(true);

            } else if (currentOption.getShortOption() == 'n') {
                // Active the NO_RESTRICTION Mode
                GlobalValues.isNoRestriction = true;
                // Done the same way as debug mode: a global flag, a title suffix and a menu item
                // shown.
                log.info("NO RESTRICTION mode activated");
                String title = ((JFrame) controller.getUI()).getTitle();
                if (title.isEmpty()) {
                    title = Messages.getString("MainFrame.FrameTitle") + " " + ApplicationVersion.getVersion() + " - NO RESTRICTION MODE";
                } else {
                    title += " - NO RESTRICTION MODE";
                }
                ((JFrame) controller.getUI()).setTitle(title);
                ((MainFrame) controller.getUI()).getMainMenuBar().setNoRestrictionModeVisible(true);
                invokeNext = true;
            } else if (currentOption.getShortOption() == 'w') {
                // Active the ADMINISTRATION Mode
                GlobalValues.isAdministration = true;
                // Besides the title and flag, administration mode adds the certification data tab
                // to the dashboard and shows its entries in both the menu bar and the tool bar.
                log.info("ADMINISTRATION-MODE activated");
                String title = ((JFrame) controller.getUI()).getTitle();
                if (title.isEmpty()) {
                    title = Messages.getString("MainFrame.FrameTitle") + " " + ApplicationVersion.getVersion() + " - ADMINISTRATION MODE";
                } else {
                    title += " - ADMINISTRATION MODE";
                }
                ((JFrame) controller.getUI()).setTitle(title);
                ((DashboardView)GuiContext.instance().getDashboardController().getUI()).addCertificationDataTab();
                ((MainFrame) controller.getUI()).getMainMenuBar().setAdministrationModeVisible(true);
                ((MainFrame) controller.getUI()).getMainToolBar().setAdministrationModeVisible(true);
                invokeNext = true;

            } else if (currentOption.getShortOption() == 'b') {
                // Active the Nightly Build Mode
                GlobalValues.isNightlyBuild = true;
                // The nightly-build suffix is added to the title in the same stacking way.
                log.info("NIGHTLY BUILD Version");
                String title = ((JFrame) controller.getUI()).getTitle();
                if (title.isEmpty()) {
                    title = Messages.getString("MainFrame.FrameTitle") + " " + ApplicationVersion.getVersion() + " - NIGHTLY BUILD : TEST ONLY";
                } else {
                    title += " - NIGHTLY BUILD : TEST ONLY";
                }
                ((JFrame) controller.getUI()).setTitle(title);
                invokeNext = true;

            } else if (currentOption.getShortOption() == 'a') {
                // Active the Alpha Testing Mode
                GlobalValues.isAlphaTesting = true;
                // Alpha testing changes only the flag and the title; no menu entry is shown.
                String title = ((JFrame) controller.getUI()).getTitle();
                if (title.isEmpty()) {
                    title = Messages.getString("MainFrame.FrameTitle") + " " + ApplicationVersion.getVersion() + " - ALPHA TESTING MODE";
                } else {
                    title += " - ALPHA TESTING MODE";
                }
                ((JFrame) controller.getUI()).setTitle(title);
                invokeNext = true;

            } else {
                // An open or openr option with a null argument also ends up here and is reported
                // as not implemented; the chain still continues.
                System.err.println("Option : " + currentOption.getLongOption() + " is not implemented");
                invokeNext = true;
            }

            // Handlers that start a project load or calculation leave this false and rely on
            // stateMachinEnded instead.
            if (invokeNext) {
                // Ensure that next command is not done before the loading project in progress is ended.
                SwingUtil.invokeInDispatchThreadIfNeeded(this::handleNextOption);
            }
        }
    }

    /**
     * Writes every JVM system property to the log as key=value, one line per property; called by
     * the trace option.
     */
    private static void printSystemProperties() {
        Properties prop = System.getProperties();
        for (Object o : prop.keySet()) {
            log.info("{}={}", o, prop.get(o));
        }
    }

    /**
     * Used to initialize some static attribute in application
     */
    public static void init() {
        // Called from main before the constructor, so the services, formula structures, XStream
        // aliases and converters, and singletons exist before the model and controller are built.
        log.info("Loading static resources");
        //Access controller
        ServicesFacade.getInstance();

        //Set the project information
        Messages.setProjectInformation(new ProjectInformation());

        //Initialisations of the static structures
        StaticFormulasInitializer.init();
        
        //Initialize the aliases/properties of the version management
        XStreamHelperAliasInitializer.init();
        // The converters are set up after the aliases.
        XStreamConverterInitializer.init();
        //Create the singletons
        CommandListener.getInstance();
        // Each getInstance call here creates its singleton now, ahead of any GUI code.
        ProjectObserver.getInstance();
        ExigenceEngine.getInstance();
        EditorContextHandler.getInstance();
        ReplicatorController.getInstance();
        HistoryEventService.getInstance();
        ImageService.getInstance();
        
        //Touch the instances
        FormulaVersionHelper.touch();
        // Only the instance is fetched here.
        CalculationRecords.getInstance();
        CalculationResultStructureHandler.getInstance();
    }

    /**
     * Called for each state-machine result while options are being processed. It resumes the
     * option chain only when the state machine started by the current option has finished. For
     * other current options it does nothing, because those options have already scheduled the next
     * one themselves.
     */
    @Override
    public void stateMachinEnded(IObjectContext ctx) {
        //Now that project is loaded analyse next options
        if (currentOption != null) {
            // When the context does not match what the current option waits for, the chain stays
            // paused until a later callback.
            boolean readyToContinue = false;
            if (currentOption.getShortOption() == 'o') {
                //if update on opening is not requested, don't wait for calcul
                //after view is ready.
                if (!ApplicationSettingsUtil.getInstance().isUpdateOnLoading() || ctx instanceof CalculStateContext) {
                    // With update-on-loading off, any ended context is enough after an open; with
                    // it on, the chain waits for the calculation context.
                    readyToContinue = true;
                }
            } else if (currentOption.getShortOption() == 'r'
                    && ctx instanceof CalculStateContext) {
                // Read-only open always waits for the calculation to end.
                readyToContinue = true;
            } else if (currentOption.getShortOption() == 'u'
                    && ctx instanceof CalculStateContext) {
                // The update option waits for its result calculation to end.
                readyToContinue = true;
            }

            // The next option is queued on the dispatch thread rather than run from inside this
            // callback.
            if (readyToContinue) {
                // Ensure that next command is not done before the loading project in progress is ended.
                SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {
                    @Override
                    public void run() {
                        // Handles the next option, which may again wait here for the state
                        // machine.
                        handleNextOption();
                    }
                });
            }
        }
    }

}
