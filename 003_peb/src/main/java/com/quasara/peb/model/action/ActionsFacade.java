/*
 * Routes model edits through one singleton that runs a Command, announces it through
 * CommandNotifier and, unless undo recording is off, wraps it as an UndoableEdit in
 * UndoTransactionManager. Outside a transaction each addCommand opens and commits its own undo
 * step. Between startTransaction and the matching commitTransaction, all edits join one step.
 * Nested starts only count depth, so starts and commits must pair.
 */
package com.quasara.peb.model.action;

import com.quasara.peb.model.notification.CommandNotifier;
import com.quasara.peb.model.undo.UndoTransactionManager;

import javax.swing.undo.UndoableEdit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Undo/Redo facade
 */
public class ActionsFacade {

    private final static Logger log = LogManager.getLogger(ActionsFacade.class);

    private final static ActionsFacade cmd_instance = new ActionsFacade();

    /**
     * Static, so it is shared by all callers; it is set by recorded commands and by
     * Administration's list edits.
     */
    private static boolean changed = false;
    /**
     * When set, commands are executed without being recorded on the UNDO/REDO stack
     */
    private boolean skipUndo = false;
    private boolean localTransaction = true;


    /**
     * Nesting depth of startTransaction calls: only the first start opens, and only the commit
     * that brings it back to 0 closes. Example: two starts give 2, the first commit leaves 1 and
     * returns, the second reaches 0 and commits.
     */
    private int levelUndo=0;
    public void setSkipUndo(boolean skipUndo) {
        this.skipUndo = skipUndo;
    }

    /*
    Use for batch processing to avoid  1 action => 1 transaction
     */
    public void setLocalTransaction(boolean localTransaction) {
        this.localTransaction=localTransaction;
    }

    public void startTransaction(String msg){
        localTransaction=false;
        levelUndo++;
        if (levelUndo>1){
            log.debug("joining a transaction - level is : [{}] ",levelUndo);
            return;
        }
        UndoTransactionManager.instance().open();
        UndoTransactionManager.instance().setTransactionPresentationName(msg);


    }

    public void commitTransaction(){
        // An unmatched commit is forced to level 1 so the decrement below lands on 0 and still
        // commits.
        if (levelUndo<=0){
            log.error("error in the undo/redo transaction => resetting level!");
            levelUndo=1;
        }
        levelUndo--;

        if (levelUndo>0){
            log.debug("end of a joined transaction - level is : [{}] ",levelUndo);
            return;
        }

        localTransaction=true;
        UndoTransactionManager.instance().commit();
    }
    private ActionsFacade() {}

    public static ActionsFacade instance() { return cmd_instance; }

    public static void setChanged(boolean changed) {ActionsFacade.changed = changed;}

    public void addCommand(Command command) {
        command.execute();
        CommandNotifier.getInstance().commandNotify( command);
        // Skipped commands still run and notify, but they never enter undo history or set changed.
        if (skipUndo) return;

        if (localTransaction) UndoTransactionManager.instance().open();
        UndoableEdit commandAdapter = new CommandAdapter(command);
        UndoTransactionManager.instance().addEnergeticEdit(commandAdapter);
        if (localTransaction)UndoTransactionManager.instance().commit();

        setChanged(true);
    }

    /**
     * Resets the transaction state
     */
    public void reset()
    {
        localTransaction=true;
        skipUndo=false;
        levelUndo=0;
    }

    public static boolean isChanged() {
        return changed;
    }



}
