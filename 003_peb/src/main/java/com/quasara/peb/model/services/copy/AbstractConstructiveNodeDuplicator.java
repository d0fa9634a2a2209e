/*
 * Duplicates constructive nodes held in a ConstructiveNodesV2 container through the generic
 * AbstractDuplicator flow. During getCopy, setLinks clones the original's reference onto the copy
 * and attaches any functional parts and parois supplied beforehand through the two setters. Only
 * the ConstructiveNode V2 model is handled; otherwise setLinks throws. The setters keep the
 * caller's list objects, and setLinks empties them after use, so each supplied set links only the
 * next copy.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;

import java.util.List;
import java.util.Optional;

public abstract class AbstractConstructiveNodeDuplicator extends AbstractDuplicator<AbstractConstructiveNode, ConstructiveNodesV2> {

    AbstractConstructiveNodeDuplicator(ConstructiveNodesV2 constructiveNodesV2) {
        super(constructiveNodesV2);
    }

    /**
     * Null means no functional parts or parois are linked; parois are attached only when this list
     * is also set.
     */
    private List<FunctionalPart> functionalPartsToLink;
    private List<Paroi> paroisToLink;

    @Override
    protected void setLinks(AbstractConstructiveNode original, AbstractConstructiveNode copy) {
        if (ConstructiveNodeV2Services.isConstructiveNodeV2()) {
            // copy the reference
            Optional.ofNullable(original.getReference())//
                    .map(ReferenceObject::clone)//
                    .ifPresent(copy::setReference);
            if (functionalPartsToLink != null) {
                copy.getActualFunctionalParts().addAll(functionalPartsToLink);
                if (paroisToLink != null) {
                    copy.getParoiEnvironments().addAll(paroisToLink);
                    paroisToLink.clear();
                }
                functionalPartsToLink.clear();
            }
        } else {
            // Thrown from inside getCopy, so no copy is returned when V2 is off.
            throw new RuntimeException("LinearConstructiveNodeDuplicator does not have an implementation for ConstructiveNode V1");
        }

    }

    @Override
    protected boolean isDisplayContainerForDuplicate() {
        // With false, the container is not redisplayed after undo or redo, and execute displays
        // only the copy when asked to.
        return false;
    }

    public void setFunctionalPartsToLink(List<FunctionalPart> functionalPartsToLink) {
        this.functionalPartsToLink = functionalPartsToLink;
    }

    public void setParoisToLink(List<Paroi> paroisToLink) {
        this.paroisToLink = paroisToLink;
    }
}
