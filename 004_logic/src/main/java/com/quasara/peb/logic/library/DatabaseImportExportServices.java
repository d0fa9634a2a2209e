/*
 * Hooks run around library saves and validation. preSaveChanges clears and recalculates U for a
 * user paroi and re-sets a user material's reference name through its setter, ignoring any
 * exception. preApplyValidations checks each Producer in the synchronised set against the entity.
 */
package com.quasara.peb.logic.library;

import com.quasara.peb.logic.calculation.calculator.LibraryUParoiCalculator;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.libraries.IReferenceObjectContainer;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.MaterialUser;

import java.util.Set;

public class DatabaseImportExportServices {

    public static void preSaveChanges(Object entity) {
        try {
            if (entity instanceof AbstractUserParoi) {
                ((AbstractUserParoi) entity).setUValue(null);
                // Clearing U first means the calculator starts from no stored value.
                LibraryUParoiCalculator.instance().calculateAndUpdateU((AbstractUserParoi) entity, null);
            } else if ((entity instanceof MaterialUser)) {
                ((MaterialUser) entity).setReferenceName(((MaterialUser) entity).getReferenceName());
            }
        } catch (Exception e) {

        }
    }


    public static void preApplyValidations(Object entity, Set<IReferenceObjectContainer> projectRefObjectsSync) {

        for (IReferenceObjectContainer objectToSynchronize : projectRefObjectsSync) {
            if (objectToSynchronize instanceof Producer) {
                // The entity is cast to Producer whenever the set holds a Producer, so any other
                // entity type throws ClassCastException here.
                com.quasara.peb.model.services.DBToolbarServices.validateExistingConnections((Producer) objectToSynchronize, (Producer) entity);
            }
        }
    }
}
