/*
 * Controls the results panel: it builds the ResultView, runs project calculations as a small state
 * machine, and serves the view's buttons (calculate, freeze, unfreeze, detailed report, summary).
 * updateResults(boolean) starts a BEGIN context and hands it to stateMachine; each step builds a
 * success context and a failure context from the incoming one, and later steps come back through
 * updateObject as CalculStateContext notifications until END. A calculation runs CALCUL_STARTED,
 * then BEGIN, then CALCUL_ENDED or CALCUL_ERROR (which may lead to CALCUL_CANCELLED), then END.
 * Auto-calculation is gated by the user preference, a temporary disable flag, the current
 * perspective and GuiContext's calcul-in-progress flag, which BEGIN sets and END clears. The
 * detailed report goes either to a region-specific Excel export or to a Jasper report, and the
 * Excel outcome is shown by an observer that reads the exception stored on this controller.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.logic.administrative.document.DocumentAssembly;
import com.quasara.peb.logic.administrative.document.model.ExcelExport.ExcelDocumentExporter;
import com.quasara.peb.logic.administrative.document.model.ExcelExport.ExcelExportException;
import com.quasara.peb.logic.administrative.document.model.ExcelExport.RBCExcelDocumentExporter;
import com.quasara.peb.logic.administrative.document.model.ExcelExport.RWExcelDocumentExporter;
import com.quasara.peb.logic.administrative.document.model.ExcelExport.VLExcelDocumentExporter;
import com.quasara.peb.logic.calculation.result.CalculationResultStructureHandler;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.logic.calculation.result.services.ResultServices;
import com.quasara.peb.logic.calculation.result.services.ResultServicesException;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceEngine;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.CalculEventHandler;
import com.quasara.peb.model.notification.CalculEventListener;
import com.quasara.peb.model.notification.ModelObserver;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.statemachine.CalculStateContext;
import com.quasara.peb.model.notification.statemachine.IObjectContext;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.report.ReportStructure;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.ui.swing.administrative.document.DocumentViewer;
import com.quasara.peb.ui.swing.administrative.document.documenteditor.ReportStudyEditor;
import com.quasara.peb.ui.swing.common.CommandExecutor;
import com.quasara.peb.ui.swing.common.Controller;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.ui.swing.common.PebPerspective;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.ui.swing.project.StateMachineResultHandler;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.settings.ApplicationSettingsUtil;
import com.quasara.peb.util.swing.SwingUtil;
import com.quasara.peb.util.validation.ValidationException;
import com.sun.pdfview.PDFViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResultController implements Controller, ActionListener,
        IObjectContext, ModelObserver<CalculStateContext> {

    private static final Logger log = LogManager
            .getLogger(ResultController.class);
    private final ResultView resultView;
    private final ResultModel resultModel;
    private final ImgRes imageService;
    /**
     * Protected rather than private, so subclasses can replace the result service or notification
     * singletons this controller calls.
     */
    protected ResultServices resultServices = ResultServices.getInstance();
    protected NotificationsFacade notifier = NotificationsFacade.getInstance();

    /**
     * This boolean is used to know if the ms will do the autocalc. It is
     * false by default.
     */
    private boolean userWantAutocalc = false;
    /**
     * Temporary suppression set by callers through setAutoCalcDisabled, separate from the user's
     * preference; runAutoCalc refuses while it is true, and it is cleared by
     * setAutoCalcDisabled(false) and by every updateResults(boolean) run.
     */
    private boolean autoCalcDisabled = false;

    /**
     * Written through setException while the controller acts as the object context of the Excel
     * export wait screen; ExcelObserver reads it to choose the success or error message and then
     * clears it.
     */
    private Exception exception;

    /**
     * Created on the first Excel export only, so repeated exports share one observer and one
     * registration.
     */
    private ExcelObserver excelObserver;

    public ResultController(ResultModel resultModel, ImgRes imageService) {
        this.resultModel = resultModel;
        this.imageService = imageService;
        // The view gets this controller, so its buttons are routed back to actionPerformed.
        this.resultView = new ResultView(this, this.resultModel, imageService);
        // Subscribes to calculation-state notifications; this is how each context the state
        // machine passes on comes back into updateObject.
        notifier.addObserver(this, CalculStateContext.class);
        // The observer registers itself in its own constructor, so creating it is the only thing
        // the controller does with it.
        new MyModelVersionObserver();

        // Set the autoCalc boolean with the saved properties, if any
        final String autocalc = PropertiesHandler.getApplicationProperties().getProperty("autocalc.enabled");
        // Without the property the preference stays false. Boolean.parseBoolean yields true only
        // for "true" in any letter case, so a stored "yes" also reads as false.
        if (autocalc != null) {
            userWantAutocalc = Boolean.parseBoolean(autocalc);
        }
    }

    /**
     * @return the exeception (if any, null otherwise)
     */
    public Exception getException() {
        return exception;
    }

    /**
     * @param exception
     *        the exception to set
     */
    @Override
    public void setException(Exception exception) {
        this.exception = exception;
    }

    public boolean isCancelled() {
        return false;
    }

    public void setCancelled(boolean cancelled) {
    }

    /**
     * Reacts to model version notifications, which mean the data behind the shown results has
     * changed.
     */
    private class MyModelVersionObserver implements
            ModelObserver<ModelVersion> {

        private MyModelVersionObserver() {
            NotificationsFacade.getInstance().addObserver(this, ModelVersion.class);
        }

        @Override
        public void updateObject(ModelVersion subject) {
            // Printing is switched off because the displayed results may now be stale; the END
            // state turns it back on once a calculation result structure exists.
            resultView.enablePrintAction(false);
            runAutoCalc();
        }
    }

    /**
     * @return the userWantAutocalc
     */
    public boolean isUserWantAutocalc() {
        return userWantAutocalc;
    }

    /**
     * @param userWantAutocalc
     *        the userWantAutocalc to set
     */
    public void setUserWantAutocalc(boolean userWantAutocalc) {
        this.userWantAutocalc = userWantAutocalc;

        // Stored as "true" or "false" in the application properties, the same key the constructor
        // reads at start-up.
        PropertiesHandler.getApplicationProperties().setProperty("autocalc.enabled", Boolean.toString(userWantAutocalc));

        if (userWantAutocalc) {
            // Turning the preference on catches up at once; runAutoCalc still checks the
            // perspective, the disable flag and any running calculation.
            runAutoCalc();
        }
    }

    /**
     * Disables (true) or enables (false) autocalc
     * then runs a calculation if enabling and if the user wants (it may have opted out of autocalc)
     *
     * @param state
     * <ul>
     * <li>true: disables autoCalc</li>
     * <li>false: unset indicator disabling autoCalc and runs a calculation if user wants autoCalc</li>
     */
    public void setAutoCalcDisabled(boolean state) {
        setAutoCalcDisabled(state, true);
    }

    /**
     * Disables (true) or enables (false) autocalc
     * then runs a calculation if indicated and enabling and if the user wants
     *
     * @param state
     * <ul>
     * <li>true: disables autoCalc</li>
     * <li>false: unset indicator disabling autoCalc</li>
     * </ul>
     * @param runCalcOnEnabling
     * <ul>
     * <li>true: runs a calculation if calc is enabled and if the user wants (it may have opted out of autocalc)</li>
     * <li>false: do nothing on enabling</li>
     * </ul>
     */
    public void setAutoCalcDisabled(boolean state, boolean runCalcOnEnabling) {
        // Disabling only sets the flag and never cancels a calculation that is already running.
        autoCalcDisabled = state;
        if (!state && runCalcOnEnabling) {
            runAutoCalc();
        }
    }

    /**
     * Performs an automatic calc if the user wants by calling the method UpdateResult. (check if the user want autocalc is done in this method)
     */
    public void runAutoCalc() {
        // Guards are tried in this order and only the first failing one is logged. Example: in the
        // Encoding perspective with the preference on, the flag clear and no calculation running,
        // updateResults() is called; outside Encoding nothing else is checked.
        final PebPerspective perspective = GuiContext.instance().getMainFrame().getCurrentPerspective();
        if (perspective != PebPerspective.Encoding) {
            log.debug("Auto-Calc requested : perspective " + perspective + " doesn't support Auto-Calc");
        } else if (!userWantAutocalc) {
            log.debug("Auto-Calc requested : user doesn't want autoCalc");
        } else if (autoCalcDisabled) {
            log.debug("Auto-Calc requested : autoCalc disabled");
        } else if (GuiContext.instance().isCalculInProgress()) {
            log.debug("Auto-Calc requested : calcul in progress => ignore the request");
        } else {
            log.info("Auto-Calc requested : run!");
            updateResults();
        }
    }

    /**
     * @return the swing ui component controled by this controller .
     */
    @Override
    public JComponent getUI() {
        return resultView;
    }

    /**
     * Handle user actions on the ui buttons.
     *
     * @param e
     *        The user action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // calculer les resultats
        if (PebAction.ActionUpdateResults.equals(e)) {
            // The checks below are separate ifs, not an else chain, so every action key is
            // compared with the same event.
            updateResults();
        }
        // figé les résultats
        if (PebAction.ActionFreezeResults.equals(e)) {
            freezeResults();
        }
        // dégelé les résultats
        if (PebAction.ActionUnFreezeResults.equals(e)) {
            unFreezeResults();
        }
        // afficher le rapport détaillé
        if (PebAction.ActionPrintDetailedResults.equals(e)) {
            ProjectInformation projectInformation = resultModel.getModel().getProject().getProjectInformation();
            // When the project's report display attribute is set to Excel export, the detailed
            // report becomes a saved spreadsheet; otherwise the full-report flag is set on the
            // project information before the Jasper report is built, so the report includes all
            // sections.
            if (projectInformation.getAttributeValue(ElementAttributes.ORDER_REPORT_DISPLAY) == ElementAttributes.EXCEL_EXPORT) {
               selectSaveExcel();
            } else {
                projectInformation.setFullReport(true);
                viewReportWithWaitScreen();
            }
        }
        // imprimer / exporter le résumé
        if (PebAction.ActionPrintResultsPopUp.equals(e)) {
            ReportStudyEditor.showPopUpReportStudy();
        }
    }

    /**
     * Asks for a target file and starts the Excel export only for a writable path; an existing
     * file is overwritten only after the user confirms. A null name from the dialog ends the
     * method with nothing done.
     */
    private void selectSaveExcel() {
        try {
            // ask file name
            String filename = UITools
                    .showSaveFileDialog(null, ApplicationSettingsUtil.getInstance().getDefaultProjectDir(), new ExcelPebFileFilter());
            
            if (filename != null) {
                if (FileHelper.isPathNotReadOnly(filename)) {
                    File file = new File(filename);
                    if (file.exists()) {
                        // la page sélectionnée existe, on demande confirmation
                        if (UITools
                                .askAction(null,
                                                Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectTitle"),
                                                Messages.getString("ProjectStateMachine.ConfirmReplaceExistingProjectMessage"))) {
                            generateReportExcel(file);
                        }
                    } else {
                        generateReportExcel(file);
                    }
                } else {
                    UITools.showErrorMsg(
                                    null,
                                    Messages.getString("ProjectStateMachine.CantWriteFileTitle"),
                                    Messages.getString("ProjectStateMachine.CantWriteFileMessage"));
                }
            }
        } catch (UserChoiceNeededException e1) {
            // A UserChoiceNeededException from the dialog helpers ends the export attempt; it is
            // only printed and logged.
            System.out.println("error" + e1);
            log.error(e1);
        }
    }

    /**
     * Runs the export behind a wait screen, passing this controller as both object contexts, which
     * lets a failure be stored through setException for ExcelObserver to report.
     */
    private void generateReportExcel(final File file) {
        if (excelObserver == null) {
            excelObserver = new ExcelObserver();
        }
        // Preparation of document
        UITools.doActionWithWaitScreen("SendDocument.preparation.title",
                "SendDocument.preparation.msg", new CommandExecutor() {
                    @Override
                    public void execute() throws Exception {
                        Locale defLocale = null;
                        try {
                            // The current default locale is kept before being replaced, and the
                            // finally block restores it and reloads the bundles even when the
                            // export fails.
                            defLocale = Locale.getDefault();
                            Project project = EnergyStructureModel.getInstance().getProject();
                            final String lang = DocumentService.getInstance().getProjectLanguageCode(project);
                            // Set the locale with the project info, and load the bundles with this project
                            Locale.setDefault(new Locale(lang, defLocale.getCountry()));
                            Messages.loadBundles();

                            ExcelDocumentExporter excelExport;
                            // The exporter is chosen from the project's region flags; a project
                            // that is neither RW nor RB gets the VL exporter.
                            if (project.isRW()) {
                                // WALLONIE
                                excelExport = new RWExcelDocumentExporter(file);
                            } else if (project.isRB()) {
                                // BRUXELLES
                                excelExport = new RBCExcelDocumentExporter(file);
                            } else {
                                // FLANDRE
                                excelExport = new VLExcelDocumentExporter(file);
                            }
                            excelExport.export();
                        } catch (Exception e) {
                            log.error("Failed to create excel-file : " + e);
                            // Wrapping every failure in ExcelExportException is what lets
                            // ExcelObserver tell an export error from success.
                            throw new ExcelExportException(e);
                        } finally {
                            Locale.setDefault(defLocale);
                            Messages.loadBundles();
                        }
                    }

                }, this, this);
    }

    /**
     * Listens for notifications whose subject is a ResultController and tells the user whether the
     * last Excel export worked.
     */
    private class ExcelObserver implements ModelObserver<ResultController> {

        private ExcelObserver() {
            NotificationsFacade.getInstance().addObserver(this,
                    ResultController.class);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void updateObject(ResultController subject) {
            // Only an ExcelExportException counts as an error; no stored exception, or any other
            // type, gives the success message.
            final boolean isError = subject.getException() != null && subject.getException() instanceof ExcelExportException;
            
            String message = Messages.getString((isError) ? "excel.created.error" : "excel.created.succes");
            final int messageType = (isError) ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
            showDialogToFront(message, messageType);
            
            // Cleared after showing so the next export's result is not mixed with this one.
            subject.setException(null);
        }

        private void showDialogToFront(final String message, final int messageType) {
            // The dialog is built on the Swing event thread. setVisible blocks because a
            // JOptionPane dialog is modal, so dispose runs only after the user closes it.
            SwingUtil.invokeInDispatchThreadIfNeeded(() -> {
                JOptionPane optionPane = new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION, null);
                JDialog dialog = optionPane.createDialog(GuiContext.instance().getMainFrame(), Messages.getString("excel.dialog"));
                dialog.setAlwaysOnTop(true); // to show top of all other application
                dialog.toFront(); // to bring it to front
                dialog.setVisible(true);
                dialog.dispose();
            });
        }
    }

    /**
     * Called when element's result update is asked.
     * Updates results through event.
     */
    public void updateResults() {
        // Wraps updateResults(false) so the calculation is started through the worker and
        // event-thread helper rather than directly on the caller's thread.
        UITools.doActionInWorkerAndEdtThread(
                new Runnable() {
                    @Override
                    public void run() {
                        updateResults(false);
                    }
                }, null, true);
    }

    /**
     * Starts a calculation run; initialRun marks the run that follows opening a project and
     * changes what BEGIN does.
     */
    public void updateResults(final boolean initialRun) {
        // Locks on the project object, so two callers cannot start runs on the same project at the
        // same time.
        synchronized (EnergyStructureModel.getInstance().getProject()) {
            CalculEventHandler.instance().notifyCalculEvent(CalculEventListener.CALCUL_STARTED);
            final CalculStateContext calculStateContext = new CalculStateContext(CalculStateContext.State.CALCUL, CalculStateContext.State.BEGIN);
            calculStateContext.setInitialRun(initialRun);
            // Called directly rather than through the notifier, so the BEGIN step runs inside the
            // lock.
            stateMachine(calculStateContext);
            // Starting a run lifts any temporary auto-calc suppression.
            autoCalcDisabled = false;
        }
    }

    /**
     * @return whether the calculation result structure is set
     */
    public boolean isCalculationResultStructureSetted() {
        return resultServices.isCalculationResultStructureSetted(resultModel);
    }

    /**
     * Cell view freeze button pushed.
     */
    public void freezeResults() {
        // disabled the freeze button while updating results
        resultView.enableFreezeAction(false);
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

            @Override
            public void run() {
                try {
                    resultServices.freezeResults(resultModel);
                    resultView.refreshDisplay();
                } catch (ResultServicesException e) {
                    log.warn("ResultController.freezeResults catched a ResultServicesException", e);
                    UITools.showErrorMsg(null,
                            Messages.getString("AbstractElementResultView.freezeResultsErrorTitle"),
                            Messages.getString("AbstractElementResultView.freezeResultsErrorMessage"));
                } finally {
                    // Enable the freeze button now that update is done
                    resultView.enableFreezeAction(true);
                }
            }
        });
    }

    /**
     * Cell to component view unfreeze button pushed.
     */
    public void unFreezeResults() {
        // disabled the unfreeze button while updating results
        resultView.enableFreezeAction(false);
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

            @Override
            public void run() {
                try {
                    resultServices.unFreezeResults(resultModel);
                    resultView.refreshDisplay();
                } catch (ResultServicesException e) {
                    log.warn("ResultController.unFreezeResults catched a ResultServicesException", e);
                    UITools.showErrorMsg(
                        null,
                        Messages.getString("AbstractElementResultView.unFreezeResultsErrorTitle"),
                        Messages.getString("AbstractElementResultView.unFreezeResultsErrorMessage"));
                } finally {
                    // Enable the freeze button now that update is done
                    resultView.enableFreezeAction(true);
                }
            }
        });
    }

    /**
     * Shows detailed report with wait screen.
     */
    private void viewReportWithWaitScreen() {
        // The report is built inside the wait-screen command, so an unknown region's
        // IllegalArgumentException is raised there and not in actionPerformed.
        UITools.doActionWithWaitScreen("SendDocument.preparation.title",
                "SendDocument.preparation.msg", new CommandExecutor() {
                    @Override
                    public void execute() throws Exception {
                        viewReport();
                    }

                }, null, null);
    }

    /**
     * Shows detailed report.
     */
    private void viewReport() {
        // Preparation of file name and loading document
        DocumentAssembly documentAssembly = DocumentAssembly.getInstance();
        String reportKey;
        // we need the model here, for the region and project information
        ElementAttributes region = ProjectModel.getInstance().getModel().getProject().getRegion();
        // select the appropriate report
        switch (region) {
        case WALLONIE : {
            reportKey = "REPORT_RW";
            break;
        }
        case BRUXELLES : {
            reportKey = "REPORT_RBC";
            break;
        }
        case VLAANDEREN : {
            reportKey = "REPORT_VL";
            break;
        }
        default : {
            throw new IllegalArgumentException("Unknown Region : " + region);
        }
        }
        final JasperPrint basePrint = documentAssembly.createJasperPrint(reportKey, 
                                                                         EnergyStructureModel.getInstance().getProject());
        // The false argument is passed to DocumentViewer unchanged; the detailed report and the
        // certificate both use it.
        DocumentViewer.viewReport(basePrint, false);
    }

    /**
     * Shows Certificate with wait screen.
     */
    public void viewCertificateWithWaitScreen(final FunctionalZone functionalZone) {
        // Preparation of document
        UITools.doActionWithWaitScreen("SendDocument.preparation.title", "SendDocument.preparation.msg",
                new CommandExecutor() {
                    @Override
                    public void execute() throws Exception {
                        viewCertificate(functionalZone);
                    }
                }, null, null);
    }

    /**
     * Shows Certificate.
     */
    private void viewCertificate(final FunctionalZone functionalZone) {
        // Preparation of file name and loading document
        DocumentAssembly documentAssembly = DocumentAssembly.getInstance();
        String reportKey;
        // we need the model here, for the region and project information
        ElementAttributes region = ProjectModel.getInstance().getModel().getProject().getRegion();
        // select the appropriate report
        switch (region) {
        case WALLONIE:
        case BRUXELLES:
        case VLAANDEREN:
            reportKey = "CERTIFICATE";
            break;
        default:
            throw new IllegalArgumentException("Unknown Region : " + region);
        }
        // Unlike the detailed report, the certificate is built from the given functional zone, not
        // from the whole project.
        final JasperPrint basePrint = documentAssembly.createJasperPrint(reportKey, functionalZone);
        DocumentViewer.viewReport(basePrint, false);
    }

    public void reset() {
        // Resets the shared result service singleton, which affects every user of ResultServices,
        // not only this controller.
        ResultServices.getInstance().reinit();
    }

    // services calcul des résultats
    @Override
    public void updateObject(CalculStateContext state) {
        // Formula usage is printed once per run, when the step that leads to END arrives, before
        // the state machine handles it.
        if (state.getNextState() == CalculStateContext.State.END) {
            FormulaResultHolder.printFormulaUsage();
        }
        stateMachine(state);
    }

    /**
     * Handles one step of a calculation run, chosen by the context's next state; only target state
     * CALCUL is handled, and other target states or unlisted next states do nothing.
     */
    public void stateMachine(CalculStateContext state) {
        log.debug(state.getTargetState() + "::" + state.getNextState());
        // Both outgoing contexts are copies of the incoming one; the failure copy defaults to
        // EXCEPTION, and BEGIN overrides that with CALCUL_ERROR.
        CalculStateContext contextOk = new CalculStateContext(state);
        CalculStateContext contextFailed = new CalculStateContext(state);
        contextFailed.setNextState(CalculStateContext.State.EXCEPTION);
        CalculationResultStructure calculationResultStructure = null;
        ExigenceResultStructure exigenceResultStructure = null;
        CalculationResultStructure savedCalculationResultStructure = null;
        ReportStructure reportStructure = null;
        // The project's four result structures are read here, when this step starts;
        // CALCUL_CANCELLED writes these same references back to the project.
        if (resultModel.getModel().getProject() != null) {
            calculationResultStructure = resultModel.getModel().getProject().getCalculationResultStructure();
            savedCalculationResultStructure = resultModel.getModel().getProject().getSavedCalculationResultStructure();
            exigenceResultStructure = resultModel.getModel().getProject().getExigenceResultStructure();
            reportStructure = resultModel.getModel().getProject().getReportStructure();
        }
        switch (state.getTargetState()) {
        case CALCUL:
            switch (state.getNextState()) {
            case BEGIN:
                // translate state to calcul here an run it in accord to mode
                contextOk.setNextState(CalculStateContext.State.CALCUL_ENDED);
                contextOk.setInitialRun(state.isInitialRun());
                contextFailed.setNextState(CalculStateContext.State.CALCUL_ERROR);
                contextFailed.setInitialRun(state.isInitialRun());
                // Right after a project is loaded with "update on loading" off, only the
                // requirements (exigences) are recomputed and the full calculation is skipped.
                // Example: opening a project with that setting off gives initialRun true, so
                // ExigenceEngine runs and the calculation flag is left untouched.
                if (state.isInitialRun() && !ApplicationSettingsUtil.getInstance().isUpdateOnLoading()) {
                    // exigence
                    UITools.doActionWithCancelWaitScreen("CalculStateMachine.exigence.title", "CalculStateMachine.exigence.running",
                            new CommandExecutor() {

                                @Override
                                public void execute() throws Exception {
                                    ExigenceEngine.getInstance().updateAllExigence();
                                }
                            }, contextOk, contextFailed);
                } else {
                    // calcul
                    resultView.enableUpdateAction(false);
                    GuiContext.instance().setCalculInProgress(true);
                    DataManager.getInstance().cleanEverything();
                    // The success context (CALCUL_ENDED) and the failure context (CALCUL_ERROR)
                    // both carry the initialRun flag so later steps still know the run followed a
                    // load.
                    UITools.doActionWithCancelWaitScreen("CalculStateMachine.calcul.title", "CalculStateMachine.calcul.running",
                            new CommandExecutor() {

                                @Override
                                public void execute() throws Exception {
                                    resultServices.updateResults();
                                }
                            }, contextOk, contextFailed);
                }
                break;
            case CALCUL_ENDED:
                contextOk.setNextState(CalculStateContext.State.END);
                // The CALCUL_ENDED event is fired before the display is refreshed, and the END
                // context is then sent to finish the run.
                CalculEventHandler.instance().notifyCalculEvent(CalculEventListener.CALCUL_ENDED);
                resultView.refreshDisplay();
                notifier.notify(contextOk);
                // After the first run on a freshly opened project, the project is re-notified and
                // the energy tree is expanded down to the walls (parois).
                if (state.isInitialRun()) {
                    log.debug("calculation ended and the project was in initialRun");
                    Project p = EnergyStructureModel.getInstance().getProject();
                    NotificationsFacade.getInstance().notify(p);
                    log.debug("Expand tree since the project has just been opened (PEB-435)");
                    GuiContext.instance().getStructureController().getUI().getEnergyTree().expandTreeToParois(p);
                }
                // The handler is told the run has ended using the incoming CALCUL_ENDED context,
                // so it still carries the initialRun flag.
                StateMachineResultHandler.getInstance().notifyStateMachineEnded(state);
                break;
            case CALCUL_ERROR:
                contextOk.setNextState(CalculStateContext.State.CALCUL_ENDED);
                contextOk.setInitialRun(state.isInitialRun());
                // A cancelled run goes to CALCUL_CANCELLED and shows no error dialog.
                if (state.isCancelled()) {
                    contextOk.setNextState(CalculStateContext.State.CALCUL_CANCELLED);
                    notifier.notify(contextOk);
                } else {
                    Exception e = null;
                    if (state.getException() != null) {
                        e = state.getException();
                        log.error("Exception caught!", e);
                    }
                    log.error("ResultController.updateResults catched a ResultServicesException", state.getException());
                    // Validation problems get a warning that shows the ValidationException itself;
                    // every other failure gets the generic update error message.
                    if (e instanceof ValidationException) {
                        log.warn(e);
                        UITools.showWarnMsg(
                                        null, Messages.getError("validation_error", new Object[] {}), (ValidationException) e);
                    } else {
                        UITools.showErrorMsg(
                                        null,
                                        Messages.getString("AbstractElementResultView.updateErrorTitle"),
                                        Messages.getString("AbstractElementResultView.updateErrorMessage"));
                    }
                    // After an error the run still passes through CALCUL_ENDED, so the display is
                    // refreshed and END re-enables the buttons.
                    notifier.notify(contextOk);
                }
                break;
            case CALCUL_CANCELLED:
                // Marks the handler as cancelled and puts back the structures read when this step
                // began, then finishes the run through END.
                CalculationResultStructureHandler.getInstance().setCancel(true);
                resultModel.getModel().getProject().setCalculationResultStructure(calculationResultStructure);
                resultModel.getModel().getProject()
                        .setSavedCalculationResultStructure(savedCalculationResultStructure);
                resultModel.getModel().getProject().setReportStructure(reportStructure);
                resultModel.getModel().getProject().setExigenceResultStructure(exigenceResultStructure);
                contextOk.setNextState(CalculStateContext.State.END);
                notifier.notify(contextOk);
                break;
            case END:
                // The update button always comes back; freeze and print only when the project has
                // a calculation result structure.
                resultView.enableUpdateAction(true);
                // if project has not yet calculation result, then freeze and print buttons should be disabled
                if (resultModel.getModel().getProject() != null
                                && resultModel.getModel().getProject().getCalculationResultStructure() != null) {
                    resultView.enableFreezeAction(true);
                    resultView.enablePrintAction(true);
                    if (resultView.getAbstractElement() != null) {
                        // Re-notifies the element shown in the view so anything observing it can
                        // refresh with the new results.
                        NotificationsFacade.getInstance().notify(resultView.getAbstractElement());
                    }
                }
                // Cleared last, so auto-calc stays blocked until the buttons have been restored.
                GuiContext.instance().setCalculInProgress(false);
                break;
            case EXCEPTION:
                // Reached only through a context whose next state is EXCEPTION under target
                // CALCUL.
                handleExceptions(state);
                break;
            default:
            }
            break;
        default:
        }
    }

    private void handleExceptions(CalculStateContext state) {
        // Placeholder used only for the log when the context carries no exception; the user always
        // sees the same generic error dialog.
        Exception e = new Exception("no exception found in context of project state machine, but exception state was used !");
        if (state.getException() != null) {
            e = state.getException();
        }
        log.error("Exception catched when trying in state machine for results", e);
        UITools.showErrorMsg(
                        null,
                        Messages.getString("AbstractElementResultView.updateErrorTitle"),
                        Messages.getString("AbstractElementResultView.updateErrorMessage"));
    }

    /**
     * Asks the user only when the results are out of date; when they are current it returns false
     * with no dialog. Only an explicit Yes returns true, so No or closing the dialog both give
     * false.
     */
    public static boolean askIfResultsNeedToBeUpdated() {
        boolean updateResults = false;
        if (!ResultServices.getInstance().isResultsUpdated()) {
            int option = JOptionPane.showOptionDialog(
                            GuiContext.instance().getMainFrame(), Messages
                                            .getString("ResultController.UpdateResultsMessage"),
                            Messages.getString("ResultController.UpdateResultsTitle"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ImgRes.getInstance()
                                            .getSvgIcon(PEBIcon.PEB.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE),
                            UITools.YES_NO_OPTIONS, UITools.NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                log.debug("Question : ("
                                + Messages.getString("ResultController.UpdateResultsMessage")
                                + ") returned true");
                updateResults = true;
            } else {
                log.debug("Question : ("
                                + Messages.getString("ResultController.UpdateResultsMessage")
                                + ") returned false");
                updateResults = false;
            }
        }
        return updateResults;
    }

    /**
     * A synchronous U-value calculation for a single wall, run on the caller's thread with no wait
     * screen; any element that is not a Paroi is ignored.
     */
    public void updateResults(AbstractElement element) {
        if (element instanceof Paroi) {
            // Repeats what the state machine does in BEGIN, CALCUL_ENDED and END, but in one pass:
            // started event, flag and button lock, clean data, compute, ended event, refresh,
            // unlock.
            CalculEventHandler.instance().notifyCalculEvent(CalculEventListener.CALCUL_STARTED);
            resultView.enableUpdateAction(false);
            GuiContext.instance().setCalculInProgress(true);
            DataManager.getInstance().cleanEverything();
            resultServices.updateUValue((Paroi) element);
            CalculEventHandler.instance().notifyCalculEvent(CalculEventListener.CALCUL_ENDED);
            resultView.refreshDisplay();
            resultView.enableUpdateAction(true);
            // if project has not yet calculation result, then freeze and print buttons should be disabled
            if (resultModel.getModel().getProject() != null
                            && resultModel.getModel().getProject().getCalculationResultStructure() != null) {
                resultView.enableFreezeAction(true);
                resultView.enablePrintAction(true);
                if (resultView.getAbstractElement() != null) {
                    NotificationsFacade.getInstance().notify(resultView.getAbstractElement());
                }
            }
            GuiContext.instance().setCalculInProgress(false);
        }
    }

    public void showPDFFrame(final String filename) {
        // Builds the viewer on the event thread; any failure, such as an unreadable file, is only
        // logged and no dialog appears.
        SwingUtil.invokeInDispatchThreadIfNeeded(new Runnable() {

            @Override
            public void run() {
                try {
                    // A non-modal dialog owned by the main frame, so the PDF can stay open while
                    // the user keeps working.
                    JDialog frame = new JDialog(GuiContext.instance().getMainFrame(), "", false);
                    PDFViewer viewer = new PDFViewer(true);
                    viewer.doOpen(filename);
                    // The viewer's content pane and menu bar are moved into the dialog and the
                    // dialog is packed before the viewer's own window is disposed.
                    frame.setContentPane(viewer.getContentPane());
                    frame.setJMenuBar(viewer.getJMenuBar());
                    frame.setTitle("Resultat");
                    frame.pack();
                    frame.setResizable(true);
                    viewer.dispose();
                    frame.setVisible(true);
                    // Centring happens after the dialog is shown, using the size set by pack.
                    UITools.centerFrame(frame);
                } catch (Exception ex) {
                    log.error("Exception caught!", ex);
                }
            }
        });
    }
}
