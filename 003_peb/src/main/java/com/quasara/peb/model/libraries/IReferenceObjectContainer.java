/*
 * Lets an object holding a ReferenceObject react to child changes by marking that reference as out
 * of sync with the project and broadcasting it through NotificationsFacade. Attribute-keyed
 * changes pass through a filter. Field-named changes are ignored for the fields name and
 * attachment. Implementations supply getReference and setReference, and a null reference turns
 * every notification into a no-op.
 */
package com.quasara.peb.model.libraries;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IChildObserver;
import com.quasara.peb.model.notification.NotificationsFacade;

public interface IReferenceObjectContainer extends IChildObserver {

    ReferenceObject getReference();

    void setReference(ReferenceObject referenceObject);

    @Override
    default void notifyChildChanged(AbstractElement element, IElementAttributes key, Object value, Source source) {
        ReferenceObject reference = getReference();
        if (reference != null) {
            // A change counts when the hook agrees and one of three things holds: it came from the
            // EPBD source, the element is not an IConvertable, or the element's converter lists
            // the key among its converted attributes. So a non-EPBD change to an IConvertable on
            // an attribute its converter does not convert leaves the reference synchronised.
            if (isConsideredAsChanged(element, key)
                    && (source == Source.EPBD || !IConvertable.class.isInstance(element)
                    || ((IConvertable) element).getConverter().getConvertedAttributes().contains(key))) {
                reference.setSynchronisedFalse();

                NotificationsFacade.getInstance().notify(reference);
            }
        }
    }

    /**
     * Hook for implementations to exclude some element/attribute pairs. The default treats every
     * change as relevant.
     */
    default boolean isConsideredAsChanged(AbstractElement element, IElementAttributes key) {
        return true;
    }

    @Override
    default void notifyChildChanged(AbstractElement element, String field, Object value, Source source) {
        notifyReference(field);
    }

    /**
     * Changes to the name and attachment fields do not desynchronise the reference. Every other
     * field name, including null, does.
     */
    default void notifyReference(String field) {
        if (!"name".equals(field) && !"attachment".equals(field)) {
            notifyReference();
        }
    }

    default void notifyReference() {
        ReferenceObject reference = getReference();
        if (reference != null) {
            reference.setSynchronisedFalse();
            NotificationsFacade.getInstance().notify(reference);
        }
    }
}
