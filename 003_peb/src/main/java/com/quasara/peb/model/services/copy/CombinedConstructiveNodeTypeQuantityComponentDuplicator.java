/*
 * Duplicates combined constructive node components inside a linear constructive node with the
 * generic AbstractDuplicator flow. The new element is a
 * CombinedConstructiveNodeTypeQuantityComponent, and setLinks gives the copy a clone of the
 * original's reference rather than the same object. Only ConstructiveNode V2 is handled.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.CombinedConstructiveNodeTypeQuantityComponent;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;

import java.util.Optional;

public class CombinedConstructiveNodeTypeQuantityComponentDuplicator extends AbstractDuplicator<CombinedConstructiveNodeComponent, LinearConstructiveNode> {


    CombinedConstructiveNodeTypeQuantityComponentDuplicator(LinearConstructiveNode linearConstructiveNode) {
        super(linearConstructiveNode);
    }

    @Override
    CombinedConstructiveNodeTypeQuantityComponent createNewElement() {
        if (ConstructiveNodeV2Services.isConstructiveNodeV2()) {
            return new CombinedConstructiveNodeTypeQuantityComponent();
        } else {
            // Throwing here stops getCopy before any property is copied.
            throw new RuntimeException("CombinedConstructiveNodeComponentDuplicator can only be used with ConstructiveNode V2");
        }
    }

    @Override
    protected boolean isDisplayContainerForDuplicate() {
        // With false, undo and redo leave the linear node undisplayed, and execute shows only the
        // copy when asked to.
        return false;
    }

    @Override
    protected void setLinks(CombinedConstructiveNodeComponent original, CombinedConstructiveNodeComponent copy) {
        super.setLinks(original, copy);
        // copy the reference
        Optional.ofNullable(original.getReference())//
                .map(ReferenceObject::clone)//
                .ifPresent(copy::setReference);
    }
}
