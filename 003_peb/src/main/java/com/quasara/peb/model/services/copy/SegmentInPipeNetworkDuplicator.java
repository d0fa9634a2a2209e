/*
 * Supplies AbstractDuplicator with a new Segment for copies held in a PipeNetwork, clears the
 * segment length attribute on the copy during the link step, and reports that the container is not
 * displayed after duplication.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.PipeNetwork;

class SegmentInPipeNetworkDuplicator extends AbstractDuplicator<Segment, PipeNetwork> {

    SegmentInPipeNetworkDuplicator(PipeNetwork pipeNetwork) {
        super(pipeNetwork);
    }

    @Override
    Segment createNewElement() {
        return new Segment();
    }

    @Override
    protected void setLinks(Segment original, Segment segment) {
        segment.clearAttributeValue(ElementAttributes.SEGMENT_LENGTH);
    }

    @Override
    public boolean isDisplayContainerForDuplicate() {
        return false;
    }
}
