/*
 * Builds a CombinedConstructiveNodeTypeQuantityComponent from a legacy XML node for XStream, and
 * refuses to marshal. A new component comes from its no-argument constructor, and each child is
 * passed to the injected AbstractConstructiveNodeUnmarshallingConverter. That converter tries
 * element-level names before constructive-node names. Any child both leave unmatched is logged at
 * debug level and skipped, so the result carries only those shared fields.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.CombinedConstructiveNodeTypeQuantityComponent;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CombinedConstructiveNodeTypeQuantityComponentUnmarshallingConverter implements Converter {

    private static final Logger log = LogManager.getLogger(CombinedConstructiveNodeTypeQuantityComponentUnmarshallingConverter.class);
    private final AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter;

    public CombinedConstructiveNodeTypeQuantityComponentUnmarshallingConverter(AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter) {
        this.abstractConstructiveNodeUnmarshallingConverter = abstractConstructiveNodeUnmarshallingConverter;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // Marshalling is not offered, and every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");

    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);
        // Instantiated with new, not by reflection, so the concrete type is fixed whatever class
        // XStream asked for.
        CombinedConstructiveNodeTypeQuantityComponent combinedConstructiveNodeTypeQuantityComponent = new CombinedConstructiveNodeTypeQuantityComponent();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // A true result means the constructive-node or element converter stored the child. A
            // false one means the node is only logged.
            boolean otherConverterHandledNode = abstractConstructiveNodeUnmarshallingConverter.unmarshal(reader, context, combinedConstructiveNodeTypeQuantityComponent);
            if (otherConverterHandledNode) {
                log.trace("Node handled by AbstractConstructiveNodeUnmarshallingConverter");
            } else {
                log.debug("Skipping node from Linear Constructive Node Segment: {}", XStreamHelper.getNodeDetails(reader));
            }
            // Must follow every moveDown so that hasMoreChildren keeps looking at the component
            // node's children.
            reader.moveUp();
        }
        return combinedConstructiveNodeTypeQuantityComponent;
    }

    @Override
    public boolean canConvert(Class aClass) {
        // Accepts this class and its subclasses, unlike the exact-match check in the building
        // converter.
        return CombinedConstructiveNodeTypeQuantityComponent.class.isAssignableFrom(aClass);
    }

    private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
        log.debug("unmarshalling {}", stringBuilder);
    }
}
