/*
 * Repairs roles and the RW studied-technics inventory during conversion to 16.0.2, then reports
 * the repair in the wizard. executeOnce resets the roles of any project, building, functional zone
 * or document whose roles do not fit the current region or context. Under RW regulation 2015 or
 * later, it also sets an empty studied-technics list back to null. This applies to initial
 * declarations, and to final or provisional ones not marked as having the same data as the initial
 * one. Each such repair sets repairedRwStudiedTechnics, which getWizardElements reads, so the
 * wizard must be queried on the same instance after the elements are converted.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.RolesContainer;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_16_0_2 extends SemanticConverter {

    /**
     * The log
     */
    private static final Logger log = LogManager.getLogger(SemanticConverter_16_0_2.class);

    /**
     * Set by any repaired document and never cleared in this class, so every later wizard query on
     * the same instance still reports the repair.
     */
    private boolean repairedRwStudiedTechnics;

    @Override
    public Object executeOnce(final IContextHolder element, final Object... params) {

        if (element instanceof Project || element instanceof Building || element instanceof FunctionalZone || element instanceof DocumentElements) {
            // The cast relies on all four tested types being RolesContainer; roles are reset only
            // when found inconsistent.
            final RolesContainer rolesContainer = (RolesContainer) element;
            if (rolesContainer.hasInconsistentRolesForCurrentRegionOrContext()) {
                rolesContainer.resetRolesToExpectedForCurrentRegionAndNodeLevel();
            }
        }

        if (element instanceof DocumentElements) {
            final DocumentElements documentElements = (DocumentElements) element;
            //À partir de la RW 2015, un inventaire des technics vide est remis à null
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015() &&
                    documentElements.getStudiedTechnics().isEmpty() &&
                    (documentElements.isRwDeclarationInitial() ||
                            ((documentElements.isRwDeclarationFinale() || documentElements.isRwDeclarationProvisoire()) &&
                                    !documentElements.getAttributeBooleanValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI)))) {
                // The empty inventory is replaced by null, and the repair is recorded for the
                // wizard message.
                documentElements.setStudiedTechnics(null);
                repairedRwStudiedTechnics = true;
            }
        }

        return null;
    }
                
    
    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(final Project project) {
        final List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        if (repairedRwStudiedTechnics) {
            // One warning key is added, however many documents were repaired.
            WizardElementService.getInstance().addMessageToWizard(wizardElements, "wizard.warning.rw.studiedTechnics.repaired");
        }

        return wizardElements;
    }
}
