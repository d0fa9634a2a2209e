/*
 * Builds a LinearConstructiveNode from an XStream element, for reading only. Each child goes first
 * to the shared AbstractConstructiveNodeUnmarshallingConverter. If it declines, segments and
 * combinedConstructiveNodeComponents are read as lists through XStreamUnmarshallingConverterHelper
 * and assigned by field name with ReflectionUtils.setField. The list items are converted by
 * XStream, which routes each one to the converter registered for its element type.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.AbstractLinearConstructiveNode;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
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

public class LinearConstructiveNodeUnmarshallingConverter implements Converter {
	
    private static final Logger LOG = LogManager.getLogger(LinearConstructiveNodeUnmarshallingConverter.class);

    /**
     * Consumes child elements shared by constructive nodes and reports through its boolean result
     * whether it did.
     */
    private final AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter;
    private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;

    public LinearConstructiveNodeUnmarshallingConverter(XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper,
                                                        AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter) {
        this.abstractConstructiveNodeUnmarshallingConverter = abstractConstructiveNodeUnmarshallingConverter;
        this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // Throws unconditionally, since only the unmarshal direction is supported.
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);

        LinearConstructiveNode linearConstructiveNode = new LinearConstructiveNode();
        // The node is created before the loop, so an element without children still yields an
        // empty LinearConstructiveNode.
        while (reader.hasMoreChildren()) {
            reader.moveDown();

            boolean otherConverterHandledNode;

            // Checked before the local names, so if the shared converter accepts segments or
            // combinedConstructiveNodeComponents, those branches are never reached.
            otherConverterHandledNode = abstractConstructiveNodeUnmarshallingConverter.unmarshal(reader, context, linearConstructiveNode);
            if (otherConverterHandledNode) {
                LOG.trace("Node handled by AbstractConstructiveNodeUnmarshallingConverter");
            } else if ("segments".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                
                List<LinearConstructiveNodeSegment> segments = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, LinearConstructiveNodeSegment.class);
                // Field set by name through reflection; the string has to match the field in
                // LinearConstructiveNode.
                ReflectionUtils.setField(linearConstructiveNode, "segments", segments);
            } else if ("combinedConstructiveNodeComponents".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                
                List<CombinedConstructiveNodeComponent> combinedConstructiveNodeComponents = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, CombinedConstructiveNodeComponent.class);
                // Same read-then-assign sequence as segments, with
                // CombinedConstructiveNodeComponent as element type.
                ReflectionUtils.setField(linearConstructiveNode, "combinedConstructiveNodeComponents", combinedConstructiveNodeComponents);
            } else {
                LOG.debug("Skipping node from Linear Constructive Node Segment: {}", XStreamHelper.getNodeDetails(reader));
            }

            // Returns the reader to the node element on every path; without it, the next
            // hasMoreChildren would inspect the child's own children.
            reader.moveUp();
        }

        return linearConstructiveNode;
    }

    @Override
    public boolean canConvert(Class aClass) {
        // Accepts LinearConstructiveNode and its subclasses and any subclass of
        // AbstractLinearConstructiveNode, and every match is returned as a LinearConstructiveNode
        // instance.
        return LinearConstructiveNode.class.isAssignableFrom(aClass) ||
                AbstractLinearConstructiveNode.class.isAssignableFrom(aClass);
    }

    private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);

        LOG.debug("unmarshalling {}", stringBuilder);
    }
}
