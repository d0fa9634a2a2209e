/*
 * Builds a CombinedConstructiveNodeComponent from a legacy XML node for XStream, and refuses to
 * marshal. A fresh component is created with its no-argument constructor. Each child node is then
 * handed to the injected AbstractConstructiveNodeUnmarshallingConverter, which itself tries the
 * element-level names first. Children that neither converter recognises are logged at debug level
 * and skipped, so only the shared constructive-node and element fields are filled.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CombinedConstructiveNodeComponentUnmarshallingConverter implements Converter {

    private static final Logger log = LogManager.getLogger(CombinedConstructiveNodeComponentUnmarshallingConverter.class);
    private final AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter;

    public CombinedConstructiveNodeComponentUnmarshallingConverter(AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter) {
        this.abstractConstructiveNodeUnmarshallingConverter = abstractConstructiveNodeUnmarshallingConverter;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // The converter is for reading only, so marshalling through it always throws.
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");

    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);
        // Created directly, so a subclass accepted by canConvert still produces this exact class.
        CombinedConstructiveNodeComponent combinedConstructiveNodeComponent = new CombinedConstructiveNodeComponent();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // This class adds no names of its own, so every child depends on the shared converter
            // chain.
            boolean otherConverterHandledNode = abstractConstructiveNodeUnmarshallingConverter.unmarshal(reader, context, combinedConstructiveNodeComponent);
            if (otherConverterHandledNode) {
                log.trace("Node handled by AbstractConstructiveNodeUnmarshallingConverter");
            } else {
                log.debug("Skipping node from Linear Constructive Node Segment: {}", XStreamHelper.getNodeDetails(reader));
            }
            // Pairs with moveDown so the loop keeps checking the children of the component node
            // and not those of the child.
            reader.moveUp();
        }
        return combinedConstructiveNodeComponent;
    }

    @Override
    public boolean canConvert(Class aClass) {
        // isAssignableFrom makes this true for the class and any subclass, so XStream may route
        // subclass nodes here.
        return CombinedConstructiveNodeComponent.class.isAssignableFrom(aClass);
    }

    private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
        log.debug("unmarshalling {}", stringBuilder);
    }
}
