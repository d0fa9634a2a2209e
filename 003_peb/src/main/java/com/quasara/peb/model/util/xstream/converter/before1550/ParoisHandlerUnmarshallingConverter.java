/*
 * Rebuilds a ParoisHandler from a legacy node tree. The handler is created through its default
 * constructor, and each child is first offered to the abstract-element converter and then matched
 * by name. The functional part and the comments are set on the handler. Nested group collections
 * and the energetic sector are converted through the context without being assigned, which
 * consumes their subtrees so that reading continues at the right depth.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.ParoiGroup;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Specific converter for unmarshalling ParoisHandler objects.
 */
public class ParoisHandlerUnmarshallingConverter implements Converter {

    private static final Logger log = LogManager.getLogger(ParoisHandlerUnmarshallingConverter.class);
    private final AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter;

    public ParoisHandlerUnmarshallingConverter(AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter) {
        this.abstractElementUnmarshallingConverter = abstractElementUnmarshallingConverter;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // Throws on any write, so this converter is only usable for reading.
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

        // Create a new ParoisHandler
        ParoisHandler paroisHandler = ReflectionUtils.instantiateClassUsingDefaultConstructor(ParoisHandler.class);

        printNodeDetails(reader);

        // Each child is entered and then left again at the end of the loop, so every branch must
        // leave the reader on that child.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            
            // When the abstract-element converter handles a node, none of the name branches below
            // see it.
            boolean otherConverterHandledNode = abstractElementUnmarshallingConverter.unmarshal(reader, context, paroisHandler);
            if (otherConverterHandledNode) {
                log.trace("Node handled by abstractElementUnmarshallingConverter");
            } else if ("functionalPart".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // The handler being built is passed as the parent of the nested conversion.
                FunctionalPart functionalPart = (FunctionalPart) context.convertAnother(paroisHandler, FunctionalPart.class);
                paroisHandler.setFunctionalPart(functionalPart);

            } else if ("paroiGroups".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // Each child group is converted with a null parent and is not added to the
                // handler; the loop still keeps the reader balanced.
                while (reader.hasMoreChildren()) {
                    reader.moveDown();

                    context.convertAnother(null, ParoiGroup.class);

                    reader.moveUp();
                }

            } else if ("paroiTypeGroups".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                while (reader.hasMoreChildren()) {
                    reader.moveDown();

                    context.convertAnother(null, ParoiTypeGroup.class);

                    reader.moveUp();

                }
            } else if ("cachedVisibleParois".equals(reader.getNodeName())) {

                printNodeDetails(reader);

                while (reader.hasMoreChildren()) {
                    reader.moveDown();

                    context.convertAnother(null, ParoiTypeGroup.class);

                    reader.moveUp();

                }
            } else if ("comments".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // getValue returns the text content of the comments node, which is stored as is.
                paroisHandler.setComments(reader.getValue());

            } else if ("energeticSector".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // The sector is converted with the handler as parent, but the returned value is
                // not assigned here.
                context.convertAnother(paroisHandler, EnergeticSector.class);

            }  else {
                // Unknown children are logged and skipped without reading their content.
                log.debug("Skipping node from ParoiHandler: {}", XStreamHelper.getNodeDetails(reader));
            }

            reader.moveUp();
        }

        return paroisHandler;
    }

    @Override
    public boolean canConvert(Class aClass) {
        // Accepts ParoisHandler and any subclass, yet unmarshal always builds a plain
        // ParoisHandler.
        return ParoisHandler.class.isAssignableFrom(aClass);
    }

    private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
        log.debug("unmarshalling {}", stringBuilder);
    }

}
