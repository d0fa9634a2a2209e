/*
 * Holds the working data that one run of the project state machine passes between steps: the state
 * to reach, the state to run next, the state recorded when an exception occurred, a file path, the
 * exception itself and a cancel flag. Every field is a plain get/set pair with no checks, and
 * toString reports only the three State values.
 */
package com.quasara.peb.ui.swing.project.projectmgmt;

import com.quasara.peb.model.notification.statemachine.IObjectContext;

public class ProjectStateContext implements IObjectContext {

    private State targetState;
    private State nextState;
    private State stateBeforeException;

    private String path;

    private Exception exception;

    /**
     * Starts false and changes only through setCancelled.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Copies only the three State fields, so the copy starts with a null path, no exception and
     * cancelled false; callers that need those values must set them again.
     */
    public ProjectStateContext(ProjectStateContext context) {
        targetState = context.getTargetState();
        nextState = context.getNextState();
        stateBeforeException = context.getStateBeforeException();
    }

    /**
     * Leaves path, exception and stateBeforeException null and cancelled false.
     */
    public ProjectStateContext(ProjectStateContext.State targetState, ProjectStateContext.State nextState) {
        this.targetState = targetState;
        this.nextState = nextState;
    }

    public enum State {
        ASK_FOR_PATH,

        CHECK_NEEDS_SAVING,
        CHECK_NEEDS_CLOSING,
        CHECK_OPENING_IN_NEW_INSTANCE,
        CHECK_NEEDS_RECALCULATE_FOR_SAVE,
        CHECK_NEEDS_RECALCULATE_FOR_SAVE_AS,
        RECALCULATE_FOR_SAVE,
        RECALCULATE_FOR_SAVE_AS,
        NEW,
        NEW_BIM,
        CREATE,
        OPEN,
        OPEN_READ_ONLY,
        VALIDATE,
        CHECK_WARN_NO_MD5,
        CHECK_NEEDS_CONVERSION,
        ASK_FOR_CONVERT_PATH,
        CONVERT,
        CHECK_NO_VALIDATION_ERRORS,
        LOAD_FILE,
        FORCE_OPEN_READ_ONLY_FILE,
        OPEN_FILE,
        OPEN_FILE_READ_ONLY,
        SAVE,
        SAVE_AS,
        CLOSE,
        CLOSED,

        POPUP_SHOW,

        END,
        EXCEPTION,
        EXIT,
        TARGET_NO_OP;

    }

    public State getTargetState() {
        return targetState;
    }

    @Override
    public String toString() {
        return "Target state is: " + targetState + ", next state is: " + nextState + " and stateBeforeException is: "
                + stateBeforeException;
    }

    public void setTargetState(ProjectStateContext.State targetState) {
        this.targetState = targetState;
    }

    public State getNextState() {
        return nextState;
    }

    public void setNextState(ProjectStateContext.State nextState) {
        this.nextState = nextState;
    }

    public State getStateBeforeException() {
        return stateBeforeException;
    }

    /**
     * Stores whatever state the caller passes as the current one, and it stays until another call
     * replaces it.
     */
    public void setStateBeforeException(ProjectStateContext.State currentState) {
        stateBeforeException = currentState;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public void setException(Exception exception) {
        this.exception = exception;
    }

}
