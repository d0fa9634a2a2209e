package com.quasara.peb.ui.swing.component.data.table;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.ui.swing.common.PebAction;
import com.quasara.peb.util.Messages;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * The command to run a button or a menu item
 */
public class TableCommand extends SimpleCommand implements Command {

	/*
	 * The pebAction wrapped
	 */
	protected PebAction pebAction = null;

	/*
	 *  The cmd name
	 */
	String cmdName = null;
	
	/**
	 *
	 * @param command the command name
	 */
	public TableCommand(String command) {
		super();
		cmdName = command;
	}


	/**
	 *
	 * @param pebAction the wrapped action
	 */
	public TableCommand(PebAction pebAction) {
		super();
		this.pebAction = pebAction;
	}

	public String getDescription() {
		// A wrapped action takes precedence; cmdName is used only when no action is wrapped.
		if (pebAction != null) {
			return pebAction.getDesc();
		} else {
			return Messages.getStringTip(cmdName);
		}
	}

	/**
	 * By default this does nothing; the entity overload delegates here.
	 */
	@Override
	public void execute() {
	}

	/**
	 *
	 * @param entity the selected entity
	 */
	public void execute(Object entity) {
		// The base version ignores the entity.
		execute();

	}

	public void undo() {
		// implemented in specialized classes
	}

	public ImageIcon getIcon() {
	    if (pebAction != null) {
            return pebAction.getIcon();
	    }
	    return null;
	}

	/**
	 * Checks whether the given event was triggered by this command
	 */
	public boolean equals(final ActionEvent e1) {

	    if (pebAction != null) {
	        return pebAction.equals(e1);
	    }

		return cmdName.compareTo(e1.getActionCommand()) == 0;
	}

	public String getText() {
        if (pebAction != null) {
            return pebAction.getText();
        }

		return Messages.getString(cmdName);
	}

	public String getActionCommand() {
		return cmdName;
	}

	public PebAction getPebAction() {
		return pebAction;
	}

	/**
	 * Default handling is command shown on client
	 */
	public boolean isVisible() {
		return true;
	}

	/**
	 * Default handling is no command can be disabled
	 */
    public boolean isCommandEnabled(Object selectedObject){
        return true;
    }

}
