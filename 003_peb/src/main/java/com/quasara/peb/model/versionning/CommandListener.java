/*
 * Single listener that queues notification and display requests while commands run, then releases
 * them when a transaction commits. On commit it bumps the model version, notifies each queued
 * object once, sends the last display request, notifies the model version itself and flags the
 * actions as changed. If no project or model version exists at commit time, the queue is kept for
 * a later commit or a reset().
 */
package com.quasara.peb.model.versionning;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.CommandNotifier;
import com.quasara.peb.model.notification.ICommandListener;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;

import java.util.HashSet;
import java.util.Set;

public class CommandListener implements ICommandListener{

    // singleton
    private static final CommandListener instance = new CommandListener();
    private final Set<Object> deferredObjectToNotified = new HashSet<>(); // a set, so each object is notified once per commands batch
    private Object deferredObjectToDisplay;
    private EditorContext[] deferredObjectContexts;

    /**
     * Registering here ties the listener to the command notifier as soon as the class loads,
     * through the eagerly created instance.
     */
    private CommandListener() {
        CommandNotifier.getInstance().addListener(this);
    }

    public static CommandListener getInstance() {
        return instance;
    }

    @Override
    public void commandExecuted(Command command) {
        // nothing to do
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void transactionCommited() {
        ModelVersion modelVersion = null;
        final Project project = EnergyStructureModel.getInstance().getProject();
        if (project != null) {
            modelVersion = project.getModelVersion();
        }
        if (modelVersion != null) {
            // The version is incremented before any notification, so listeners already see the new
            // value.
            modelVersion.increment();
            for (Object o : deferredObjectToNotified) {
                NotificationsFacade.getInstance().notify(o);
            }
            deferredObjectToNotified.clear();
            if (deferredObjectToDisplay != null) {
                // A call to addToDeferredRequestDisplay with no contexts passes an empty array,
                // not null, so this branch is taken in that case too.
                if (deferredObjectContexts != null) {
                    RequestDisplayHandler.getInstance().requestDisplay(deferredObjectToDisplay, deferredObjectContexts);
                } else {
                    RequestDisplayHandler.getInstance().requestDisplay(deferredObjectToDisplay);
                }
            }
            deferredObjectToDisplay = null;
            deferredObjectContexts = null;
            NotificationsFacade.getInstance().notify(modelVersion);
            ActionsFacade.setChanged(true);
        }
    }

    public void addToDeferredNotifications(Object o) {
        deferredObjectToNotified.add(o);
    }

    public void addToDeferredRequestDisplay(Object o, EditorContext... contexts) {
        // Only the latest display request is kept; an earlier one is overwritten.
        deferredObjectToDisplay = o;
        deferredObjectContexts = contexts;
    }

    public void reset() {
        deferredObjectToNotified.clear();
        deferredObjectToDisplay = null;
        deferredObjectContexts = null;
    }
}
