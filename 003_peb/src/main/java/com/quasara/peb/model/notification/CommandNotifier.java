/*
 * Relays executed commands and transaction commits from one shared instance to its listeners,
 * calling them in registration order in the caller's thread.
 */
package com.quasara.peb.model.notification;

import com.quasara.peb.model.action.Command;

import java.util.ArrayList;
import java.util.List;

public class CommandNotifier {

    private final List<ICommandListener> listeners = new ArrayList<ICommandListener>();

    private static final CommandNotifier instance = new CommandNotifier();

    private CommandNotifier() {}

    public static CommandNotifier getInstance() {
        return instance;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice for each event.
     */
    public void addListener(ICommandListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ICommandListener listener) {
        listeners.remove(listener);
    }

    public void commandNotify(Command command) {
        for (ICommandListener listener : listeners) {
            listener.commandExecuted(command);
        }

    }

    public void transactionCommited() {
        for (ICommandListener listener : listeners) {
            listener.transactionCommited();
        }
    }

}
