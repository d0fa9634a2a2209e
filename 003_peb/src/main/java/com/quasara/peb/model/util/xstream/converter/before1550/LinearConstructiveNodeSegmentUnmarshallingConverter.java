/*
 * Builds a LinearConstructiveNodeSegment from an XStream element, for reading only. Each child is
 * first offered to the shared AbstractElementUnmarshallingConverter. If it declines,
 * functionalParts and parois are read as lists through XStreamUnmarshallingConverterHelper and
 * stored by field name with ReflectionUtils.setField, and energeticSectors is read through the
 * same helper. Anything else is logged and skipped, and the reader is moved down and back up once
 * per child.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinearConstructiveNodeSegmentUnmarshallingConverter implements Converter {

    private static final Logger LOG = LogManager.getLogger(LinearConstructiveNodeSegmentUnmarshallingConverter.class);

    private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;
    /**
     * Handles child elements common to model elements and returns true when it consumed one, which
     * also bypasses the name checks below.
     */
    private final AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter;

    public LinearConstructiveNodeSegmentUnmarshallingConverter(XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper,
                                                               AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter) {
        this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;
        this.abstractElementUnmarshallingConverter = abstractElementUnmarshallingConverter;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // Always throws, since this converter supports reading only.
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);

        LinearConstructiveNodeSegment linearConstructiveNodeSegment = new LinearConstructiveNodeSegment();

        while (reader.hasMoreChildren()) {
            reader.moveDown();

            boolean otherConverterHandledNode;

            // Runs first for every child, so the names it accepts take priority over
            // functionalParts, parois and energeticSectors.
            otherConverterHandledNode = abstractElementUnmarshallingConverter.unmarshal(reader, context, linearConstructiveNodeSegment);
            if (otherConverterHandledNode) {
                LOG.trace("Node handled by AbstractConstructiveNodeUnmarshallingConverter");
            } else if ("functionalParts".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                List<FunctionalPart> functionalParts = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, FunctionalPart.class);
                // The string must equal the segment's field name; a mismatch only shows up at run
                // time through ReflectionUtils.
                ReflectionUtils.setField(linearConstructiveNodeSegment, "functionalParts", functionalParts);
            } else if ("parois".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // Same pattern as functionalParts: read the list with Paroi as element type, then
                // assign it by field name.
                List<Paroi> parois = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, Paroi.class);
                ReflectionUtils.setField(linearConstructiveNodeSegment, "parois", parois);
            } else if ("energeticSectors".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, EnergeticSector.class);
            } else {
                LOG.debug("Skipping node from Linear Constructive Node Segment: {}", XStreamHelper.getNodeDetails(reader));
            }

            // Paired with moveDown above; skipping it on any path would leave the reader one level
            // too deep, and the loop would then iterate the wrong children.
            reader.moveUp();
        }

        return linearConstructiveNodeSegment;
    }

    @Override
    public boolean canConvert(Class aClass) {
        // Subclasses of LinearConstructiveNodeSegment match too.
        return LinearConstructiveNodeSegment.class.isAssignableFrom(aClass);
    }

    private void printNodeDetails(HierarchicalStreamReader reader) {
        // Node details are built even when debug logging is disabled, since the call comes before
        // the level check.
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);

        LOG.debug("unmarshalling {}", stringBuilder);
    }
}
