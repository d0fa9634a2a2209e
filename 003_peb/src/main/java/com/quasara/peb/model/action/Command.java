/*
 * Action contract run by ActionsFacade; context update defaults to required.
 */
package com.quasara.peb.model.action;

public interface Command {
    void execute();

    void undo();

    void redo();

    String getDescription();

    default boolean needsContextUpdate(){
        return true;
    }
}
