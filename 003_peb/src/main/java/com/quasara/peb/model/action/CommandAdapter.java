/*
 * Wraps a Command as a Swing UndoableEdit so UndoTransactionManager can store it. Undo and redo
 * delegate to the command and then notify CommandNotifier, just as ActionsFacade notifies after
 * execute. The edit's label is the command description.
 */
package com.quasara.peb.model.action;

import com.quasara.peb.model.notification.CommandNotifier;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class CommandAdapter extends AbstractUndoableEdit implements UndoableEdit {
    Command command;
    CommandNotifier commandNotifier = CommandNotifier.getInstance();

    public CommandAdapter(Command command) {
        this.command = command;
    }

    public void redo() throws CannotRedoException {
        command.redo();
        commandNotifier.commandNotify( command);
    }

    public void undo() throws CannotUndoException {
        command.undo();
        commandNotifier.commandNotify( command);
    }

    public String getPresentationName() {
        return command.getDescription();
    }

}
