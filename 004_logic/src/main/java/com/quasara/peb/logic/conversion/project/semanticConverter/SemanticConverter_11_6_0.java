/*
 * Applies four independent fixes during conversion, each chosen by the element's type, and keeps
 * no state between calls. Shared residential heating nodes get each referenced heating
 * installation linked back to its replicator, then propagated to the attached elements. Linear
 * constructive-node segments drop any paroi that none of their functional parts owns. Under
 * certain regional regulations, parois facing an industrial adjacent space are moved to the
 * other-PEB-unit environment. RB administrations lose their attachments of two computation-note
 * types.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.administrative.Administration;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_11_6_0 extends SemanticConverter {
    @Override
    public Object executeOnce(IContextHolder element, Object... params) {
        // Link each referenced heating installation to its replicator and propagate to the attached elements
        if (element instanceof SharedHeatingResidentialNode) {
            SharedHeatingResidentialNode sharedHeatingResidentialNode = (SharedHeatingResidentialNode) element;
            // Replicators without a reference are skipped; for the others the envelope is set
            // before propagation, so propagate runs with the link already in place.
            sharedHeatingResidentialNode.getReplicators().stream()
                    .filter(replicator -> replicator.getReference() != null)
                    .forEach(replicator -> {
                            InstallationHeating installationHeatingVirtual = replicator.getReference();
                            installationHeatingVirtual.setEnvelope(replicator);

                        replicator.getAllAttachedElements(true).forEach(attachedElement -> {
                            SharedSystemsService.propagate(replicator, attachedElement);
                        });
                    });
        }

        /**
         * Some additional parois can be defined to the linear segment and they shouldn't
         */
        if (element instanceof LinearConstructiveNodeSegment) {
            LinearConstructiveNodeSegment linearConstructiveNodeSegment = (LinearConstructiveNodeSegment) element;

            // The allowed set is the union of all functional parts' parois, and contains uses
            // equals on Paroi.
            List<Paroi> allowedParois = new ArrayList<>();
            for (FunctionalPart functionalPart : ((LinearConstructiveNodeSegment) element).getFunctionalParts()) {
                allowedParois.addAll(functionalPart.getParois());
            }
            // Looping over a copy lets parois be removed from the segment without changing the
            // list being iterated.
            ArrayList<Paroi> listParoisCN = new ArrayList<>(linearConstructiveNodeSegment.getParois());

            for (Paroi paroi : listParoisCN) {

                // For example, a segment holding parois A, B and C whose functional parts hold A
                // and C loses B only.
                if (!allowedParois.contains(paroi)) {
                    linearConstructiveNodeSegment.remove(paroi);
                }
            }
        }

        // Replace the environment 'espace adjacent industrial' by 'other PEB unit'
        if (element instanceof Paroi) {
            Paroi paroi = (Paroi) element;
            // Only for RB (before 2015 or from July 2017), VL and RW
            boolean treatParoiEnvironment = false;
            // An RB paroi qualifies only within one of the two RB regulation windows, while VL and
            // RW parois always qualify.
            if (paroi.isRB()) {
                if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
                    treatParoiEnvironment = true;
                }
                if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
                    treatParoiEnvironment = true;
                }
            }
            if (paroi.isVL()) {
                treatParoiEnvironment = true;
            }
            if (paroi.isRW()) {
                treatParoiEnvironment = true;
            }
            // The environment is compared by identity and only this one value is replaced; all
            // other environments stay as they are.
            if (treatParoiEnvironment && paroi.getAttributeValue(ElementAttributes.PAROI_ENVIRONMENT) == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL) {
                paroi.setAttributeValue(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB);
            }
        }

        if (element instanceof Administration && ((Administration) element).isRB()) {
            // if attachments are present for NOTE_CALCUL_COMP_CONC_ENVEL or NOTE_CALCUL_COMP_CONC_IT, we have to remove them
            ArrayList<Attachment> attachments = new ArrayList<>(((Administration) element).getAttachments());

            for (Attachment attachment : attachments) {
                // Types are matched by their string key; attachments of any other type are kept.
                if (attachment.getType().getKey().equals("NOTE_CALCUL_COMP_CONC_ENVEL") || attachment.getType().getKey().equals("NOTE_CALCUL_COMP_CONC_IT")) {
                    ((Administration) element).remove(attachment);
                }

            }
        }

        return null;
    }
}
