package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.systems.IElementGroupContainer;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.AbstractController;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.util.IdentifierTools;
import com.quasara.peb.model.util.NamingTools;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;

/**
 * Base duplicator. getCopy builds a detached copy of an element; doCopyAction wraps it in an
 * undoable command that attaches the copy to the container.
 */
public abstract class AbstractDuplicator<COPY extends AbstractElement, CONTAINER extends IElement> implements Duplicator<COPY> {

    private static final Logger log = LogManager.getLogger(AbstractDuplicator.class);

    CONTAINER container;

    AbstractDuplicator(CONTAINER container) {
        this.container = container;
    }

    @Override
    public COPY getCopy(COPY original) {
        COPY copy = null;
        // Group state is read from the container, so the same duplicator copies differently inside
        // an element group or a grouped element.
        if (isGroupedElementOrElementGroup()) {
            copy = createNewGroupElement(original);
        } else {
            if (original.isEPBD()) {
                // For EPBD originals the subclass must override createNewElementEPBD. The default
                // returns null, and the null is used without a check.
                copy = createNewElementEPBD();
            } else {
                copy = createNewElement();
            }
        }

        AbstractElementUtil.copyAbstractElement(original, copy, isGroupedElementOrElementGroup());

        // Spring copies only the properties declared on AbstractElement here, after
        // copyAbstractElement has set up the copy.
        BeanUtils.copyProperties(original, copy, AbstractElement.class); // Specific copy later with pastespace
        // dedicated function
        if (AbstractSystem.class.isAssignableFrom(original.getClass())) {
            // Systems also get the properties declared on AbstractSystem.
            BeanUtils.copyProperties(original, copy, AbstractSystem.class);
        }
        // setLinks runs before naming and before sub-elements are duplicated. At that point the
        // copy's duplicated collections and single sub-elements are not yet filled.
        setLinks(original, copy); // Some classes also need to set links on their copy
        if (isGroupedElementOrElementGroup()) {
            // Group members take the next generated name directly. Other copies are named through
            // the "PasteSpace.Name" message with the next name and the original name.
            copy.setName(NamingTools.getInstance().getNextName(original.getClass()));
        } else {
            copy.setName(Messages.getString("PasteSpace.Name", NamingTools.getInstance().getNextName(original.getClass()), original.getName()));
        }
        duplicateCollectionElements(original, copy); // duplicate all sub-elements stored in a collection< of original by the
        // appropriate
        // Duplicator, and set their copy on the matching list of copy
        duplicateSingleElements(original, copy); // duplicate all sub-elements of original by the appropriate Duplicator,
        // and set
        // their copy on the matching property of copy
        IdentifierTools.getInstance().cleanIdentifier(copy);
        // Identifiers are cleaned last, after all sub-elements have been duplicated.
        IdentifierTools.getInstance().cleanBimIdentifier(copy);
        return copy;
    }

    private boolean isGroupedElementOrElementGroup() {
        return container.isElementGroup() || container.isGroupedElement();
    }

    /**
     * Throws unless overridden, so copying inside a group fails for duplicators that do not
     * provide this.
     */
    COPY createNewGroupElement(COPY original) {
        throw new NotImplementedException("GroupElement duplicator not implemented for group " + container);
    }

    @Override
    public void doCopyAction(final COPY original, final boolean displayDuplicate) {
        log.info("Start copy of : " + original.getClass().getSimpleName());
        // Commit runs in finally, so the transaction is always closed, even when building or
        // adding the command throws.
        AbstractController.actions.startTransaction("copy action");

        try {
            SimpleCommand duplicateCommand = new SimpleCommand("Duplicate") {

                COPY copy;

                @Override
                public void execute() {
                    // The copy is made once in execute. redo re-adds the same instance, so undo
                    // and redo keep the copy's identity.
                    copy = getCopy(original);
                    // The original's simple class name is passed as the property name that selects
                    // the container's list.
                    addCopyToCollectionOnContainer(copy, original.getClass().getSimpleName());
                    if (copy instanceof IElementGroupContainer)
                        ((IElementGroupContainer) copy).getElementGroup().recreateDuplicates();
                    if (needsUpdateAndNotify()) {
                        updateAndNotify();
                    }
                    // On execute the copy is displayed when requested; otherwise the container is
                    // displayed if the subclass allows it.
                    if (displayDuplicate) {
                        RequestDisplayHandler.getInstance().deferredRequestDisplay(copy);
                    } else if (isDisplayContainerForDuplicate()) {
                        RequestDisplayHandler.getInstance().deferredRequestDisplay(container);
                    }

                }

                @Override
                public void undo() {
                    removeCopyFromCollectionOnContainer(copy);
                    if (needsUpdateAndNotify()) {
                        updateAndNotify();
                    }
                    if (isDisplayContainerForDuplicate()) {
                        RequestDisplayHandler.getInstance().deferredRequestDisplay(container);
                    }
                }

                @Override
                public void redo() {
                    addCopyToCollectionOnContainer(copy, original.getClass().getSimpleName());
                    if (needsUpdateAndNotify()) {
                        updateAndNotify();
                    }
                    if (isDisplayContainerForDuplicate()) {
                        // On redo nothing is displayed when isDisplayContainerForDuplicate is
                        // false, even if displayDuplicate is true.
                        RequestDisplayHandler.getInstance().deferredRequestDisplay(displayDuplicate ? copy : container);

                    }
                }
            };

            AbstractController.actions.addCommand(duplicateCommand);
        } finally {
            AbstractController.actions.commitTransaction();
        }

    }

    /**
     * Subclasses return false to skip the context refresh and the notifications after execute,
     * undo and redo.
     */
    protected boolean needsUpdateAndNotify() {
        return true;
    }

    /**
     * Duplicates an element and affect the generated copy to the corresponding property on the container
     * The duplication is made with a command to allow undo/redo actions
     *
     * @param original     the object to duplicate
     * @param propertyName the property name to store the copy object
     */
    @Override
    public void doCopyActionForSingleElement(final COPY original, final String propertyName) {
        log.info("Start copy of : " + original.getClass().getSimpleName());
        AbstractController.actions.startTransaction("copy action");

        try {
            SimpleCommand duplicateCommand = new SimpleCommand("Duplicate") {

                COPY copy;

                @Override
                public void execute() {
                    copy = getCopy(original);
                    addCopyToElementOnContainer(copy, propertyName);
                    if (copy instanceof IElementGroupContainer)
                        ((IElementGroupContainer) copy).getElementGroup().recreateDuplicates();
                }

                @Override
                public void undo() {
                    // Undo sets the property to null rather than restoring any earlier value.
                    // Neither this command nor redo sends notifications or display requests.
                    addCopyToElementOnContainer(null, propertyName);
                }

                @Override
                public void redo() {
                    addCopyToElementOnContainer(copy, propertyName);
                }
            };

            AbstractController.actions.addCommand(duplicateCommand);
        } finally {
            AbstractController.actions.commitTransaction();
        }
    }

    private void addCopyToElementOnContainer(COPY copy, String propertyName) {
        AttribTools.setElement(container, copy, propertyName);
    }

    /**
     * Called from getCopy while the copy is not yet attached to the container.
     */
    protected void setLinks(COPY original, COPY copy) {
        // Nothing to do by default
    }

    /**
     * Adds a copy to a container list of copies
     *
     * @param copy         The copy instance
     * @param propertyName The name of the property in the container
     */
    private void addCopyToCollectionOnContainer(COPY copy, String propertyName) {
        AttribTools.addElementToList(container, copy, propertyName);
    }

    /**
     * Removes a list of objects (the copy object) contain on the parent from the container which is the property of the parent
     *
     * @param copy The copy object
     */
    private void removeCopyFromCollectionOnContainer(COPY copy) {
        AttribTools.removeElementFromList(container, copy);
    }

    /**
     * Creates an empty object of the same type of "original" (see getCopy method), needed to know the concreate class to
     * instantiate in this generic class
     *
     * @return Instance of the object to copy without any copied attributes
     */
    abstract COPY createNewElement();

    /**
     * Creates an empty object of the same type of "original" (in this case having EPBD attributes) (see getCopy method)
     *
     * @return Instance of the object to copy without any copied attributes
     */
    COPY createNewElementEPBD() {
        // Nothing to do by default
        return null;
    }

    /**
     * Subclasses return false to stop the container being redisplayed after undo, redo, and
     * execute without displayDuplicate.
     */
    protected boolean isDisplayContainerForDuplicate() {
        return true;
    }

    /**
     * Order: refresh the editor context, notify child observers of the container, fire an
     * attribute change with a null attribute, then the project hook.
     */
    protected void updateAndNotify() {
        EditorContextHandler.refreshContext();
        NotificationsFacade.notifyChildObserver(getContainer());
        AttributeChangeHandler.instance().notifyAttributeChangeListener(getContainer(), null);
        notifyProjectIfNeeded();
    }

    protected void notifyProjectIfNeeded() {
        // Nothing to do by default
    }

    @Override
    public CONTAINER getContainer() {
        return container;
    }

}
