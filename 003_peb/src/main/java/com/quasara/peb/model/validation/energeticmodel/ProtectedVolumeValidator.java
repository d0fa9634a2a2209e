/*
 * Validates a ProtectedVolume, but does nothing unless isVL() holds. When constructive nodes are
 * enabled and CN_IS_APPLICABLE is true, it checks the name size of each active constructive node
 * that is not on the CN_CALCULATION_FORFAIT calculation type. It then runs the annotation-driven
 * checks on the volume itself. Errors for a node are recorded under the nested path
 * "constructiveNodes[j]", so the push and pop around each node check must stay paired.
 * ConstructiveNodeV2Services.isConstructiveNodeV2() decides whether the forfait setting is read
 * once from the volume or from each node's functional zone.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;

import java.util.List;

/**
 * <p>
 * Description: Validator for {@link ProtectedVolume} objects.
 * </p>
 */
public class ProtectedVolumeValidator extends AbstractValidator<ProtectedVolume> {

    /**
     * One annotation-driven validator is reused for every call and runs on the volume after the
     * node names are checked.
     */
    private AnnotationBasedValidator<ProtectedVolume> protectedVolumeAnnotationBasedValidator = new AnnotationBasedValidator<ProtectedVolume>();

    private SizeValidator sizeValidator = SizeValidator.getInstance();

    @Override
    public void validate(final ProtectedVolume protectedVolume, final IErrors errors) {
        if (protectedVolume.isVL()) {
            // The flag may be null, and null is treated like false below, so the node names are
            // then not checked.
            Boolean cnIsApplicable = protectedVolume.getAttributeValue(ElementAttributes.CN_IS_APPLICABLE, Boolean.class);
            // validate CN name
            if (protectedVolume.areConstructiveNodesEnabled() && cnIsApplicable != null && cnIsApplicable) {
                // j counts every node in cnNodes, forfait ones included, so the path index matches
                // the node's list position; e.g. if node 0 is forfait and node 1 is not, the error
                // lands under constructiveNodes[1].
                int j = 0;
                List<AbstractConstructiveNode> cnNodes = protectedVolume.getActiveConstructiveNodes(AbstractConstructiveNode.class);
                final boolean isConstructiveNodeV2 = ConstructiveNodeV2Services.isConstructiveNodeV2();
                // Outside V2 the calculation type is read once from the volume, and forfait there
                // skips every node at once.
                boolean isForfaitBeforeV2 = !isConstructiveNodeV2 && protectedVolume.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE,
                        ElementAttributes.class) == ElementAttributes.CN_CALCULATION_FORFAIT;

                // Names are only checked for nodes not using the flat-rate calculation
                if (!isForfaitBeforeV2) {
                    for (AbstractConstructiveNode constructiveNode : cnNodes) {
                        // With V2 the type is read per node from its functional zone; outside V2
                        // this is always false, so every node is checked.
                        boolean isForfait = isConstructiveNodeV2
                                && constructiveNode.getFunctionalZone().getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE,
                                        ElementAttributes.class) == ElementAttributes.CN_CALCULATION_FORFAIT;
                        if (!isForfait) {
                            errors.pushNestedPath("constructiveNodes[" + j + "]");
                            sizeValidator.validateMethod(constructiveNode, "getName", errors);
                            errors.popNestedPath();
                        }
                        j++;
                    }
                }
            }
            // Runs for every isVL volume, whether or not node names were checked.
            protectedVolumeAnnotationBasedValidator.validate(protectedVolume, errors);
        }
    }
}
