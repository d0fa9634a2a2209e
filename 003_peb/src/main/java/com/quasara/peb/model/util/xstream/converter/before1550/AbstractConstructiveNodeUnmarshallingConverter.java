/*
 * Reads the children of a legacy XML node into an AbstractConstructiveNode, one child per call.
 * The caller moves the reader down onto a child, calls unmarshal and moves back up. The method
 * matches the child's name, fills the matching property and returns true, or returns false so the
 * caller can log and skip the child. Each child is first offered to the injected
 * AbstractElementUnmarshallingConverter, so a name that converter handles never reaches the
 * branches here. Nested objects are converted through the XStream context, and lists through the
 * injected helper.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AbstractConstructiveNodeUnmarshallingConverter {

    private static final Logger log = LogManager.getLogger(AbstractConstructiveNodeUnmarshallingConverter.class);

    private final AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter;
    private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;

    /**
     * Both collaborators are stored as given and neither is checked for null, so a null one fails
     * only when unmarshal first uses it.
     */
    public AbstractConstructiveNodeUnmarshallingConverter(XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper,
                                                          AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter) {
        this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;
        this.abstractElementUnmarshallingConverter = abstractElementUnmarshallingConverter;

    }

    /**
     * Returns true when the current child was consumed, either by the element converter or by a
     * branch below, and false when no name matches. For example, a child named name is set by the
     * element converter and returns true at once, while a child named colour falls through every
     * branch and returns false.
     */
    public boolean unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context, AbstractConstructiveNode abstractConstructiveNode) {
        // Checked first, so an element-level name wins over any branch below with the same name.
        boolean unmarshalledByOtherConverter = abstractElementUnmarshallingConverter.unmarshal(reader, context, abstractConstructiveNode);
        if (unmarshalledByOtherConverter) {
            return true;
        }
        // Starts true and is cleared only in the final else, so every matched branch reports
        // success.
        boolean unmarshalledByCurrentConverter = true;
        if ("parois".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // The helper reads the nested items as Paroi. The list is then set by reflection, so
            // the string must match the declared field name exactly.
            List<Paroi> parois = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, Paroi.class);
            ReflectionUtils.setField(abstractConstructiveNode, "parois", parois);
        } else if ("reference".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // The node is passed to the XStream context as the parent object, and the cast expects
            // the registered converter to return a ReferenceObject.
            ReferenceObject referenceObject = (ReferenceObject) context.convertAnother(abstractConstructiveNode, ReferenceObject.class);
            abstractConstructiveNode.setReference(referenceObject);
        } else if ("description_fr".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // The four languages fr, nl, de and en each have a description and a reference name,
            // all copied as the node's text with no conversion.
            abstractConstructiveNode.setDescription_fr(reader.getValue());
        } else if ("referenceName_fr".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractConstructiveNode.setReferenceName_fr(reader.getValue());
        } else if ("description_nl".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractConstructiveNode.setDescription_nl(reader.getValue());
        } else if ("referenceName_nl".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractConstructiveNode.setReferenceName_nl(reader.getValue());
        } else if ("description_de".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractConstructiveNode.setDescription_de(reader.getValue());
        } else if ("referenceName_de".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractConstructiveNode.setReferenceName_de(reader.getValue());
        } else if ("description_en".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractConstructiveNode.setDescription_en(reader.getValue());
        } else if ("referenceName_en".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            abstractConstructiveNode.setReferenceName_en(reader.getValue());
        } else if ("volumeK".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // Read to consume the node, the result is not stored
            context.convertAnother(abstractConstructiveNode, VolumeK.class);
        } else if ("paroiEnvironments".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            List<Paroi> paroiEnvironments = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, Paroi.class);
            ReflectionUtils.setField(abstractConstructiveNode, "paroiEnvironments", paroiEnvironments);
        } else if ("actualFunctionalParts".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            List<FunctionalPart> actualFunctionalParts = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, FunctionalPart.class);
            ReflectionUtils.setField(abstractConstructiveNode, "actualFunctionalParts", actualFunctionalParts);
        } else if ("identifier".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // This is set by reflection rather than a setter, so the string has to match the field
            // name.
            ReflectionUtils.setField(abstractConstructiveNode, "identifier", reader.getValue());

        } else if ("id".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // Long.valueOf turns 42 into 42L and throws NumberFormatException on text such as 12a,
            // which stops the whole unmarshal.
            abstractConstructiveNode.setId(Long.valueOf(reader.getValue()));
        } else if ("version".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // Integer.parseInt accepts only whole numbers, so 3 is set while 3.0 throws
            // NumberFormatException.
            abstractConstructiveNode.setVersion(Integer.parseInt(reader.getValue()));
        } else if ("energeticSectors".equals(reader.getNodeName())) {
            printNodeDetails(reader);
            // The returned EnergeticSector list is not kept, so only the reading of the node takes
            // effect.
            xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, EnergeticSector.class);
        } else {
            // An unknown name leaves the reader where it is, and the caller still does the moveUp.
            unmarshalledByCurrentConverter = false;
        }
        return unmarshalledByCurrentConverter;
    }

    /**
     * getNodeDetails runs on every call, before the logger checks whether debug is enabled. Only
     * whether the message is written depends on the level.
     */
    private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
        log.debug("unmarshalling {}", stringBuilder);
    }


}
