/*
 * Duplicates WaterElement objects for an IWaterElementContainer. In the link step the copy shares
 * the original's circulation pipe and connected functional part but gets its own list of new,
 * renamed Segment objects, one per original segment. Grouped copies are GroupedWaterElement views.
 * Their installation, functional part, attachment and attribute reads go to the wrapped element,
 * their name comes from getGroupedElementName, and their installation and functional part setters
 * do nothing.
 */
package com.quasara.peb.model.services.copy;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.IGroupedElement;
import com.quasara.peb.model.core.systems.IWaterElementContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.NamingTools;

import java.util.ArrayList;
import java.util.List;

public class WaterElementDuplicator extends AbstractDuplicator<WaterElement, IWaterElementContainer> {

    WaterElementDuplicator(IWaterElementContainer waterElementContainer) {
        super(waterElementContainer);
    }

    @Override
    protected void setLinks(WaterElement original, WaterElement copy) {

        final PipeNetwork originalCirculationPipe = original.getCirculationPipe();
        // Same PipeNetwork reference, not a duplicate: changes to that pipe are seen by both the
        // original and the copy.
        copy.setCirculationPipe(originalCirculationPipe);


        // Segments, unlike the pipe, are duplicated. An original with two segments gives the copy
        // two new Segment objects, each filled by copyAbstractElement and then renamed. An empty
        // original list gives the copy an empty new list.
        final List<Segment> segmentsCopy = new ArrayList<>();
        final List<Segment> segmentsOriginal = original.getSegments();
        for (Segment segment : segmentsOriginal) {
            final Segment segmentCopy = new Segment();
            AbstractElementUtil.copyAbstractElement(segment, segmentCopy);
            // Naming happens after copying, so the name copied over from the original segment is
            // replaced by the next generated Segment name.
            segmentCopy.setName(NamingTools.getInstance().getNextName(Segment.class));
            segmentsCopy.add(segmentCopy);
        }
        copy.setSegments(segmentsCopy);

        FunctionalPart functionalPartOriginal = original.getConnectedFunctionalPart();
        // Shared reference, like the circulation pipe; the functional part itself is not copied.
        copy.setConnectedFunctionalPart(functionalPartOriginal);
    }

    @Override
    WaterElement createNewElement() {
        return new WaterElement();
    }

    @Override
    WaterElement createNewGroupElement(WaterElement element) {
        return new GroupedWaterElement(element);
    }

    public static class GroupedWaterElement extends WaterElement implements IGroupedElement<WaterElement> {

        /**
         * The wrapped source element, fixed at construction; the overridden getters and attribute
         * methods below forward to it.
         */
        private final WaterElement original;

        @Override
        public String getName() {
            // The field is still null if getName runs during the WaterElement constructor, before
            // this class assigns it; that case falls back to the element's own name.
            if(original != null){
                return getGroupedElementName();
            }
            return super.getName();
        }

        /**
         * Ignored: getInstallationECS returns the wrapped element's installation, so storing a
         * value here would have no visible effect.
         */
        @Override
        public void setInstallationECS(InstallationECS installationECS) {
            // NA
        }

        @Override
        public InstallationECS getInstallationECS() {
            return getOriginal().getInstallationECS();
        }

        /**
         * Ignored for the same reason: the getter below always answers from the wrapped element.
         */
        @Override
        public void setConnectedFunctionalPart(FunctionalPart connectedFunctionalPart) {
            // NA
        }

        @Override
        public FunctionalPart getConnectedFunctionalPart() { return getOriginal().getConnectedFunctionalPart(); }

        @Override
        public Attachment getAttachment() {
            return getOriginal().getAttachment();
        }

        @Override
        public void setAttachment(Attachment attachment) {
            // Attachment writes are forwarded to the wrapped element, unlike installation and
            // functional part writes, which are dropped.
            getOriginal().setAttachment(attachment);
        }

        @Override
        public <U> U getAttributeValue(IElementAttributes attribute, Class<U> uClass) {
            return getOriginal().getAttributeValue(attribute, uClass);
        }


        @Override
        public Object getAttributeValue(IElementAttributes attr) {
            return getOriginal().getAttributeValue(attr);
        }


        @Override
        public <T> T getAttributeValueWithException(IElementAttributes attr, Class<T> formulizable, String variantReference, ServiceOptions... options) {
            return getOriginal().getAttributeValueWithException(attr, formulizable, variantReference, options);
        }

        @Override
        public void addNeededAndUnset(IElementAttributes attribute) {
            // Uses the field directly instead of getOriginal(); both give the same object unless a
            // subclass overrides getOriginal.
            original.addNeededAndUnset(attribute);
        }

        public GroupedWaterElement(WaterElement original) {
            this.original = original;
        }

        @Override
        public WaterElement getOriginal() {
            return original;
        }
    }

}
