/*
 * Handles the child nodes shared by every AbstractElement in the legacy format: attributes, name,
 * attachment, two numeric identifiers and a bim id. Callers place the reader on a child and act on
 * the boolean result, treating false as a node this class left for them. It keeps no state between
 * calls, so one instance can serve both the constructive-node converter and the building
 * converter.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Attributes;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AbstractElementUnmarshallingConverter {

    private static final Logger log = LogManager.getLogger(AbstractElementUnmarshallingConverter.class);

    public boolean unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context, AbstractElement abstractElement) {
        // Cleared only in the final else, so any matched name reports true, even one that stores
        // nothing.
        boolean unmarshalledByCurrentConverter = true;
        if ("attributes".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // The attributes are first read into a separate Attributes object. Each entry is then
            // put into the element's own holder, so an existing key takes the value from the file
            // and keys absent from the file are kept.
            Attributes attributes = (Attributes) context.convertAnother(abstractElement, Attributes.class);
            attributes.DEBUG_getAttributesAndValue().entrySet().forEach(entry -> {
                abstractElement.getAttributesHolder().DEBUG_getAttributesAndValue().put(entry.getKey(), entry.getValue());
            });
        } else if ("name".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractElement.setName(reader.getValue());
        } else if ("attachment".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            Attachment attachment = (Attachment) context.convertAnother(abstractElement, Attachment.class);
            abstractElement.setAttachment(attachment);
        } else if ("pebIdentifer".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // Both identifier fields are parsed with Long.valueOf, so 7 becomes 7L and non-numeric
            // text throws NumberFormatException.
            abstractElement.setPebIdentifer(Long.valueOf(reader.getValue()));
        } else if ("pebUniqueIdentifer".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractElement.setPebUniqueIdentifer(Long.valueOf(reader.getValue()));
        } else if ("bimId".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractElement.setBimId(reader.getValue());
        } else if ("UUIDUniqueIdentifer".equals(reader.getNodeName())) {
            // Matching here makes the caller count the node as handled, but its value is neither
            // read nor stored.
            printNodeDetails(reader);
        } else {
            unmarshalledByCurrentConverter = false;
        }
        return unmarshalledByCurrentConverter;
    }


    private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
        log.debug("unmarshalling {}", stringBuilder);
    }
}
