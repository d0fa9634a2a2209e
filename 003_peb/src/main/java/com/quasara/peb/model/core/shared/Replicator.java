/*
 * Wraps a reference replicable element and records its runtime class. Model elements point back to
 * a replicator through getReplicator. This class finds its attached elements by scanning the
 * plot's buildings, and optionally the shared systems node, for elements whose replicator equals
 * this one. A change notification from a child queues this replicator with the notifications
 * facade, but only when something is attached. propagate then calls SharedSystemsService.propagate
 * for each attached element while it holds the project's monitor, refreshes the editor context,
 * and commits a transaction holding a follow-up notification command.
 */
package com.quasara.peb.model.core.shared;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.ClickCommand;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.IChildObserver;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.util.measurement.Chrono;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * A replicator is a object that contains a reference object of AbstractReplicableElement and this object also contains the class of the reference.
 * </br>
 * The main utility of this class is to hold abstract replicable element as a reference and to trigger the replication on every attached elements of the reference.
 * </br>
 * Every system representation model that extends AbstractReplicableElement should be handled by a Replicator
 * <p>
 */

public class Replicator<T extends AbstractReplicableElement> extends AbstractEnvelope implements IChildObserver {
// ------------------------------ FIELDS ------------------------------

    private T reference;

    /**
     * This is the exact runtime class of the reference, not T. getAttachedElements compares
     * classes with ==, so an attached element whose class is a subclass of the reference's class
     * is left out.
     */
    private Class<T> clazz;

// --------------------------- CONSTRUCTORS ---------------------------

    public Replicator(T reference) {
        this.reference = reference;
        this.clazz = (Class<T>) reference.getClass();
        // addSystem registers the reference in the envelope, and doOperation later reaches it
        // through getSystems of the reference's class.
        addSystem(reference);
    }

// -------------------------- PUBLIC METHODS --------------------------

    public T getReference() {
        return reference;
    }

    public Class getClazz() {
        return clazz;
    }

    @Override
    public void notifyChildChanged(AbstractElement element, IElementAttributes key, Object value, Source source) {
        // Both notifyChildChanged overloads react the same way and ignore the changed key and
        // value.
        deferPropagate();
    }

    public void setReferenceAndClazz(T reference) {
        // Unlike the constructor, this setter does not call addSystem; it only replaces the
        // reference and its recorded class.
        this.reference = reference;
        this.clazz = (Class<T>) reference.getClass();
    }

    @Override
    public void notifyChildChanged(AbstractElement element, String field, Object value, Source source) {
        deferPropagate();
    }

    /**
     * Hands this replicator to the notifications facade when it has attached elements
     */
    private void deferPropagate() {
        // The whole plot and the shared node are scanned on every notification, and nothing is
        // queued when no element is attached.
        if (!getAllAttachedElements(true).isEmpty()) {
            log.info("Propagate requested for " + this);
            NotificationsFacade.getInstance().notify(this);
        }
    }

    /**
     * Propagates this replicator to every element whose replicator is this object,
     * including the elements of the shared installations, while holding the project lock.
     * <p>
     * Afterwards the editor context is refreshed and the notifications are queued in a transaction.
     */

    public void propagate() {
        // The timer records a named slice after each step and reports its summary only when the
        // queued command runs.
        Chrono chrono = Chrono.at(getClass())
                .measure("Shared System Replication")
                .start();
        try {
            chrono.slice("before everything");
            // Other code that synchronizes on the same project object waits until every attached
            // element has been propagated.
            synchronized (EnergyStructureModel.getInstance().getProject()) {
                log.info("Lock project");
                try {
                    // The attached elements are collected once, before the loop starts.
                    for (
                            AbstractReplicableElement installation : getAllAttachedElements(true)) {
                        SharedSystemsService.propagate(this, installation);
                        chrono.slice(installation.getName() + "- propagate finished");
                    }
                } finally {
                    // The editor context is refreshed even if a propagate call throws.
                    EditorContextHandler.refreshContext();
                }
                log.info("Releasing Lock on project");
            }
        } finally {
            // The outer finally commits this transaction even when propagation fails, so the
            // deferred notifications are still queued.
            ActionsFacade.instance().startTransaction("notifications");
            ActionsFacade.instance().addCommand(new ClickCommand() {
                @Override
                public void execute() {
                    chrono.slice("after refresh context");
                    NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                    chrono.slice("after notify EnergyStructureModel");
                    // Inside the anonymous class, this is the ClickCommand instance, not the
                    // Replicator.
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(this, null);
                    chrono.stop("All operation completed").report().summarizeToLog();
                }
            });
            ActionsFacade.instance().commitTransaction();
        }
    }

    @Override
    public AbstractElement getParent() {
        // Replicators have no parent, so code that walks up the tree must not call this on a
        // replicator.
        throw new RuntimeException("should not be called");
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        Object ret = super.doOperation(operation, params);
        doOperationOnCollection(operation, ret, getSystems(reference.getClass()));
        return ret;
    }

    @SuppressWarnings("unchecked")
    public List<AbstractReplicableElement> getAllAttachedElements(boolean includeSharedInstallations) {
        List<AbstractReplicableElement> toReturn = new ArrayList<>();
        for (Building building : EnergyStructureModel.getInstance().getPlot().getBuildings()) {
            for (AbstractReplicableElement installation : AbstractElementUtil.getAllElement(building,
                    AbstractReplicableElement.class)) {
                // This replicator's equals decides the match; for a NullReplicator, any element
                // whose replicator is also a NullReplicator counts as attached.
                if (this.equals(installation.getReplicator())) {
                    toReturn.add(installation);
                }
            }
        }
        // Only deferPropagate and propagate pass true; getAttachedElements and hasAttachedElements
        // look at buildings only.
        if(includeSharedInstallations){
            SharedSystemsNode sharedSystemsNode = EnergyStructureModel.getInstance().getPlot().getSharedSystemsNode();
            for (AbstractReplicableElement installation : AbstractElementUtil.getAllElement(sharedSystemsNode,
                    AbstractReplicableElement.class)) {
                if (this.equals(installation.getReplicator())) {
                    toReturn.add(installation);
                }
            }
        }
        return toReturn;
    }

    @SuppressWarnings("unchecked")
    public List<T> getAttachedElements() {
        List<T> toReturn = new ArrayList<>();
        List<AbstractReplicableElement> allAttachedElements = getAllAttachedElements(false);
        for (AbstractReplicableElement element : allAttachedElements) {
            if (element.getClass() == clazz) {
                toReturn.add((T) element);
            }
        }
        return toReturn;
    }

    public boolean hasAttachedElements() {
        // Shared installations are not counted here, so this may return false while propagate
        // still finds elements under the shared node.
        return !getAllAttachedElements(false).isEmpty();
    }

    @Override
    public String getName() {
        // The name comes from the reference, so a NullReplicator shows "--".
        return getReference().getName();
    }
}
