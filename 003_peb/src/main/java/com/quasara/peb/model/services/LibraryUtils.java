package com.quasara.peb.model.services;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.dao.IEntity;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LibraryUtils
{

    protected static final Logger log = LogManager.getLogger(LibraryUtils.class);

    /**
     * Gives entityNew the id and version of entity; entity itself is left unchanged.
     */
    public static void syncEntities(IEntity entityNew, IEntity entity)
    {
        entityNew.setId(entity.getId());
        entityNew.setVersion(entity.getVersion());
    }

    /**
     * Clearing the id makes Hibernate treat the entity as new. Reference libraries also drop their
     * own identifier.
     */
    public static void cleanEntityForHibernate(IEntity entity)
    {
        entity.setId(null);

        if (entity instanceof IReferenceLibrary)
        {
            IReferenceLibrary referenceLibrary = (IReferenceLibrary) entity;
            referenceLibrary.resetIdentifier();
        }
    }

    /**
     * Indicates that the modification can be applied to library element.
     * Libraries can be edited only in administration module.
     *
     * @param element contextHolder to modify
     * @return true if there is no context or the first context is a library definition
     */
    public static boolean isInLibraryContext(IContextHolder element)
    {
        // An element with no context is treated as editable as a library and only logged.
        if (element.getContexts().isEmpty())
        {
            log.info(" no context for " + element);
            return true;
        }
        // Only the first context is consulted; it must be an EditorContext or the cast throws.
        return (element.getContexts().get(0)).isLibraryDefinition();
    }
}
