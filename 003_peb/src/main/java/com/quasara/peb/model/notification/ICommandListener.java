/*
 * Callbacks for each executed command and for each committed transaction.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.model.action.Command;

public interface ICommandListener {

	public void commandExecuted(Command command);

	public void transactionCommited();
}
