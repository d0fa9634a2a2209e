/*
 * Turns each project command from the GUI, such as new, open, save, close and exit, into a
 * ProjectStateContext and hands it to the shared ProjectStateMachine singleton. Each context pairs
 * the requested operation with the first step to run, and extra data such as a file path is set on
 * it before the machine is called. Whether a project is open is judged only by whether the machine
 * holds a project holder.
 */
package com.quasara.peb.ui.swing.project;

import com.quasara.peb.model.handling.EnergyStructureModelReadWrite;
import com.quasara.peb.ui.swing.administrative.document.bim.BimCreateProject;
import com.quasara.peb.ui.swing.common.Guis;
import com.quasara.peb.ui.swing.common.UITools;
import com.quasara.peb.ui.swing.elementattribute.editor.AEAttributeEditor;
import com.quasara.peb.ui.swing.main.MainFrame;
import com.quasara.peb.ui.swing.project.projectmgmt.ProjectStateContext;
import com.quasara.peb.ui.swing.project.projectmgmt.ProjectStateContext.State;
import com.quasara.peb.ui.swing.project.projectmgmt.ProjectStateMachine;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PebProjectHolderController  {
    private static final Logger log = LogManager.getLogger(PebProjectHolderController.class);

    /**
     * Singleton, so every controller instance drives the same machine and sees the same project
     * holder.
     */
    protected ProjectStateMachine projectStateMachine = ProjectStateMachine.getInstance();

    public PebProjectHolderController(EnergyStructureModelReadWrite model, MainFrame frame)  {

        // The machine needs the model and frame before any command reaches it; constructing
        // another controller calls init again on the same shared instance.
        projectStateMachine.init(model, frame);
    }

    /**
     * Both arguments are message-key suffixes, not text: a message "open.failed" is looked up as
     * "SharedProjectHolderController.open.failed". The message is logged at debug level and shown
     * in an error dialog with no parent component.
     */
    protected void showErrorMsg(String title, String message) {
        log.debug("ERROR MESSAGE : "+Messages.getString("SharedProjectHolderController."+message));
        UITools.showErrorMsg(null, Messages.getString("SharedProjectHolderController."+title), Messages.getString("SharedProjectHolderController."+message));
    }
    
    // -------------- Controller methods ---------------//

    public void newProject() {
         ProjectStateContext context = new ProjectStateContext(State.NEW, State.ASK_FOR_PATH);
         projectStateMachine.stateMachine(context);
    }

    public void newProjectBim() {
        ProjectStateContext context = new ProjectStateContext(State.NEW_BIM, State.ASK_FOR_PATH);
        projectStateMachine.stateMachine(context);
    }
    
    /**
     * With no project open, a new BIM project is started through the state machine; otherwise
     * BimCreateProject.initBimImport(false) is called directly, without going through the machine.
     */
    public void startBimImport() {
        if (isProjectClosed()) {
            newProjectBim();
        } else {
            BimCreateProject.initBimImport(false);
        }
    }
    
    public void loadProject() {
        ProjectStateContext context = new ProjectStateContext(State.OPEN, State.ASK_FOR_PATH);
        projectStateMachine.stateMachine(context); 
    }

    public void loadProject(String path) {
        ProjectStateContext context = new ProjectStateContext(State.OPEN, State.OPEN);
        // With a project already open, the run first checks whether to open the file in a new
        // instance instead of going straight to OPEN; the path is set on the context before the
        // run starts.
        if (!isProjectClosed()) {
            context.setNextState(State.CHECK_OPENING_IN_NEW_INSTANCE);
        }
        context.setPath(path);
        projectStateMachine.stateMachine(context); 
    }

    public void loadProjectAndUpdateResult(String path) {
        // Starts at OPEN_FILE, skipping the OPEN step and the open-project check that
        // loadProject(String) makes.
        ProjectStateContext context = new ProjectStateContext(State.OPEN, State.OPEN_FILE);
        context.setPath(path);
        projectStateMachine.stateMachine(context); 
    }

    public void loadProjectInReadOnly(String path) {
        ProjectStateContext context = new ProjectStateContext(State.OPEN, State.FORCE_OPEN_READ_ONLY_FILE);
        context.setPath(path);
        projectStateMachine.stateMachine(context); 
    }

    public void saveProject() {
        log.debug("saveProject");
        // Save starts by checking whether results need recalculating; saveProjectAs differs only
        // in this starting step.
        ProjectStateContext context = new ProjectStateContext(State.SAVE, State.CHECK_NEEDS_RECALCULATE_FOR_SAVE);
        projectStateMachine.stateMachine(context); 
    }

     public void saveProjectAs() {
        log.debug("saveProjectAs");
        ProjectStateContext context = new ProjectStateContext(State.SAVE, State.CHECK_NEEDS_RECALCULATE_FOR_SAVE_AS);
        projectStateMachine.stateMachine(context); 
    }

    public void closeWithoutSavingProject() {
        log.debug("closeWithoutSavingProject");
        ProjectStateContext context = new ProjectStateContext(State.CLOSE, State.CLOSE);
        projectStateMachine.stateMachine(context); 
    }

    public void saveAndCloseProject() {
        log.debug("saveAndCloseProject");
        ProjectStateContext context = new ProjectStateContext(State.CLOSE, State.SAVE);
        projectStateMachine.stateMachine(context); 
    }

    public void closeProject() {
        log.debug("closeProject");
        ProjectStateContext context = new ProjectStateContext(State.CLOSE, State.CHECK_NEEDS_CLOSING);
        projectStateMachine.stateMachine(context); 
        // These run after the state machine call returns, whatever state it reached, releasing
        // cached GUIs and the current attribute editor.
        Guis.free();
        Guis.clearAll();
        AEAttributeEditor.instance().freeCurrentEditor();
    }

    public void exitAndCloseWithoutSavingProject() {
        log.debug("exitAndCloseWithoutSavingProject");
        ProjectStateContext context = new ProjectStateContext(State.EXIT, State.CLOSE);
        projectStateMachine.stateMachine(context); 
    }

    public void exitAndSaveAndCloseProject() {
        log.debug("exitAndSaveAndCloseProject");
        // Starts from the same recalculation check as a plain save, while
        // exitAndCloseWithoutSavingProject starts directly at CLOSE.
        ProjectStateContext context = new ProjectStateContext(State.EXIT, State.CHECK_NEEDS_RECALCULATE_FOR_SAVE);
        projectStateMachine.stateMachine(context); 
    }

    public void exit() {
        log.debug("exit");
        ProjectStateContext context = new ProjectStateContext(State.EXIT, State.EXIT);
        projectStateMachine.stateMachine(context); 
    }

    public boolean isProjectClosed() {
        // A null holder counts as closed; any non-null holder counts as open.
        if (projectStateMachine.getPebProjectHolder() == null) {
            return true;
        } else {
            return false;
        }
    }

}
