package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.util.AttribTools;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Interface providing methods to copy an {@link AbstractElement}.
 *
 */
public interface Duplicator<COPY extends AbstractElement> {
    /**
     * @return the new object created.
     */
    public COPY getCopy(COPY original);

    /**
     * Initialize copy: sets links to other objects and copies attributes values.
     */
    public default void doCopyAction(COPY original) {
        // The short form never updates or notifies; it always passes false.
        doCopyAction(original, false);
    }

    /**
     * Copies from the original into a new element; updateAndNotify is false when called through
     * the one-argument form.
     */
    public void doCopyAction(COPY original, boolean updateAndNotify);

    /**
     * Duplicates the collection elements of each class returned by {@link #getClassesToDuplicateCollectionElements()},
     * taking these elements from the original element.
     */
    public default void duplicateCollectionElements(COPY original, COPY copy) {
        // Classes are processed in list order; with the default empty list nothing is duplicated.
        for (Class<? extends AbstractElement> classToDuplicate : getClassesToDuplicateCollectionElements()) {
            duplicateCollectionElement(original, copy, classToDuplicate);
        }
    }

    public default List<Class<? extends AbstractElement>> getClassesToDuplicateCollectionElements() {
        return Collections.emptyList();
    }

    /**
     * Duplicates the elements of the given class into the copy,
     * taking these elements from the original element.
     */
    public default void duplicateCollectionElement(COPY original, COPY copy, Class<? extends AbstractElement> classToDuplicate) {
        Collection<? extends AbstractElement> collectionToDuplicate = AttribTools.getElements(original, classToDuplicate);
        for (AbstractElement origCollectionElement : collectionToDuplicate) {
            // The duplicator is looked up by the element's runtime class, with the copy as
            // container, so each copy lands in the new parent. Elements with no registered
            // duplicator are skipped.
            Duplicator duplicator = DuplicatorFactory.getDuplicator(origCollectionElement.getClass(), copy);
            if (duplicator != null) {
                // Collection elements are copied without update or notification.
                duplicator.doCopyAction(origCollectionElement);
            }
        }
    }

    /**
     * Duplicates the elements held by each property returned by {@link #getPropertyNamesToDuplicateSingleElements()},
     * taking these elements from the original property values.
     */
    public default void duplicateSingleElements(COPY original, COPY copy) {
        for (String propertyName : getPropertyNamesToDuplicateSingleElements()) {
            duplicateSingleElement(original, copy, propertyName);
        }
    }

    public default List<String> getPropertyNamesToDuplicateSingleElements() {
        return Collections.emptyList();
    }

    /**
     * Duplicates the element held by the given property of the original element
     * into the duplicated parent.
     */
    public default void duplicateSingleElement(COPY original, COPY duplicatedParent, String propertyName) {
        // Spring's BeanWrapper reads the property, so propertyName must name a readable bean
        // property of original, or Spring throws. The cast fails if the value is not an
        // AbstractElement.
        BeanWrapper beanWrapper = PropertyAccessorFactory.forBeanPropertyAccess(original);
        AbstractElement toDuplicate = (AbstractElement) beanWrapper.getPropertyValue(propertyName);

        // A null property value leaves nothing to duplicate.
        if (toDuplicate != null) {
            Duplicator duplicator = DuplicatorFactory.getDuplicator(toDuplicate.getClass(), duplicatedParent);
            if (duplicator != null) {
                // Uses doCopyActionForSingleElement, which does nothing by default. A single
                // element is therefore copied only when the resolved duplicator overrides it.
                duplicator.doCopyActionForSingleElement(toDuplicate, propertyName);
            }
        }
    }

    /**
     * Initialize copy for single element indicated by its property name:
     * sets links to other objects and copies attributes values.<br/>
     * This method is overridden in case of a single element needs a specific copy process, rather than the standard doCopyAction.
     */
    public default void doCopyActionForSingleElement(COPY origToDuplicate, String propertyName) {
        // do nothing by default
    }

    /**
     * @return the container of the duplicated elements.
     */
    public IElement getContainer();
}
