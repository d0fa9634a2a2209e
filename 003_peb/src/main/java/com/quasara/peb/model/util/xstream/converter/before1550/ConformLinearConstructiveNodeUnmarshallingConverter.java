/*
 * Rebuilds a ConformLinearConstructiveNode from an XStream element, and supports reading only.
 * unmarshal creates an empty node and steps into each child element. It hands each child to the
 * shared AbstractConstructiveNodeUnmarshallingConverter, which fills the node and reports whether
 * it recognised the element. Any child it declines is logged and skipped.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.ConformLinearConstructiveNode;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConformLinearConstructiveNodeUnmarshallingConverter implements Converter {
	
	private static final Logger LOG = LogManager.getLogger(ConformLinearConstructiveNodeUnmarshallingConverter.class);

    /**
     * Shared delegate for child elements common to constructive nodes; its boolean result alone
     * decides whether a child is consumed.
     */
    private final AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter;

    public ConformLinearConstructiveNodeUnmarshallingConverter(AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter) {
        this.abstractConstructiveNodeUnmarshallingConverter = abstractConstructiveNodeUnmarshallingConverter;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // Throws on every call, so this converter can serve XStream when reading, never when
        // writing.
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);

        ConformLinearConstructiveNode conformLinearConstructiveNode = new ConformLinearConstructiveNode();
        // Each moveDown is paired with the moveUp at the loop end, so the reader is back on this
        // node before the next hasMoreChildren check; an element with no children yields an empty
        // node.
        while (reader.hasMoreChildren()) {
            reader.moveDown();

            boolean otherConverterHandledNode;

            otherConverterHandledNode = abstractConstructiveNodeUnmarshallingConverter.unmarshal(reader, context, conformLinearConstructiveNode);
            if (otherConverterHandledNode) {
                LOG.trace("Node handled by AbstractConstructiveNodeUnmarshallingConverter");
            } else {
                LOG.debug("Skipping node from Linear Constructive Node Segment: {}", XStreamHelper.getNodeDetails(reader));
            }

            reader.moveUp();
        }

        return conformLinearConstructiveNode;
    }

    @Override
    public boolean canConvert(Class aClass) {
        // isAssignableFrom also matches subclasses of ConformLinearConstructiveNode.
        return ConformLinearConstructiveNode.class.isAssignableFrom(aClass);
    }

    private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);

        LOG.debug("unmarshalling {}", stringBuilder);
    }
}
