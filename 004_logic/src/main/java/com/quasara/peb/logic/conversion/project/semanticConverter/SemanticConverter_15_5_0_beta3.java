/*
 * Strips attachments from VL elements and VL document annexes, sets each mixed production system's
 * name again, and offers a wizard question on DEROGATION_EXIGENCE_STOP_MAZOUT for buildings.
 * executeOnce runs its three independent checks on each element it receives, and getWizardElements
 * only registers a visibility predicate that is evaluated later per building.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.services.CoreServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Semantic converter applying version dependent corrections to the loaded project.
 * To apply corrections from an older version, iterate over the list of semantic converters.
 */
public class SemanticConverter_15_5_0_beta3 extends SemanticConverter{

    private static final Logger log = LogManager.getLogger(SemanticConverter_15_5_0_beta3.class);

    @Override
    public Object executeOnce(final IContextHolder element, final Object... params) {

        // Abstract elements clear their attachment through CoreServices.setAttachment; other VL
        // holders call their own setter directly.
        if (element instanceof AttachmentHolder attachmentHolder && attachmentHolder.isVL()) {
            if (element instanceof AbstractElement abstractElement) {
                CoreServices.setAttachment(abstractElement, null);
            } else {
                attachmentHolder.setAttachment(null);
            }
        }

        if (element instanceof DocumentElements dElt && dElt.isVL()) {
            // Each annex with a non-empty attachment list has that list emptied in place; empty
            // lists are skipped, which gives the same result.
            dElt.getAnnexes().stream()
                    .filter(annex -> !annex.getAttachmentList().isEmpty())
                    .forEach(annex -> annex.getAttachmentList().clear());
        }

        if (element instanceof MixedProductionSystem mps) {
            // Setting the name to its current value runs the setter again without changing the
            // name.
            mps.setName(mps.getName());
        }

        return null;
    }

    @Override
    public List<WizardElement<? extends IElement>> getWizardElements(final Project project) {
        final List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();

        WizardElementService.getInstance().addElementToWizard(wizardElements, ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT.getAttribLabel(),
                building -> isDerogationExigenceStopMazoutVisible(building),
                Building.class, ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT);

        return wizardElements;
    }

    /**
     * The question is visible only when an attribute dependency exists for the building and
     * reports the attribute as visible; a null dependency hides it.
     */
    private boolean isDerogationExigenceStopMazoutVisible(final Building building) {
        final AttributeDependency<Building> attributeDependency = AttributeDependency.attributeDependencyFactory(building);
        return attributeDependency != null && attributeDependency.isVisible(ElementAttributesExtend.DEROGATION_EXIGENCE_STOP_MAZOUT);
    }
}
