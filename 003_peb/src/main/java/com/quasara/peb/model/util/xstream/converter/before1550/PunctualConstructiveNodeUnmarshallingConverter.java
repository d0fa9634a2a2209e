/*
 * Rebuilds a PunctualConstructiveNode from the older layout, and cannot write one. Each child
 * element is first offered to the abstract constructive node converter. If that converter does not
 * take it, the child is read as one of two functional part link lists, walked as energetic sector
 * links, or logged and skipped. The reader is moved down and up once per child, so the loop always
 * resumes on the punctual node element.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.PunctualConstructiveNode;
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

public class PunctualConstructiveNodeUnmarshallingConverter implements Converter {
    private static final Logger log = LogManager.getLogger(PunctualConstructiveNodeUnmarshallingConverter.class);
    private final AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter;
    private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;

    /**
     * The parameter order, helper first, differs from the field declaration order.
     */
    public PunctualConstructiveNodeUnmarshallingConverter(XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper, AbstractConstructiveNodeUnmarshallingConverter abstractConstructiveNodeUnmarshallingConverter) {
        this.abstractConstructiveNodeUnmarshallingConverter = abstractConstructiveNodeUnmarshallingConverter;
        this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext) {
        printNodeDetails(hierarchicalStreamReader);

        PunctualConstructiveNode punctualConstructiveNode = new PunctualConstructiveNode();

        while (hierarchicalStreamReader.hasMoreChildren()) {
            hierarchicalStreamReader.moveDown();

            // The base converter handles children shared by all constructive nodes and returns
            // true when it consumed the node. The name checks below run only when it returns
            // false.
            boolean otherConverterHandledNode = abstractConstructiveNodeUnmarshallingConverter.unmarshal(hierarchicalStreamReader, unmarshallingContext, punctualConstructiveNode);
            if (otherConverterHandledNode) {
                log.trace("Node handled by AbstractConstructiveNodeUnmarshallingConverter");
            } else if ("functionalPartLinks".equals(hierarchicalStreamReader.getNodeName())) {
                printNodeDetails(hierarchicalStreamReader);
                // The list is written into the private field by name through reflection, so the
                // string must match the field in PunctualConstructiveNode.
                List<PunctualConstructiveNode.FunctionalPartLink> functionalPartLinks = xStreamUnmarshallingConverterHelper.unmarshalListOfData(hierarchicalStreamReader, unmarshallingContext, PunctualConstructiveNode.FunctionalPartLink.class);
                ReflectionUtils.setField(punctualConstructiveNode, "functionalPartLinks", functionalPartLinks);
            } else if ("functionalPartLinksMC2021".equals(hierarchicalStreamReader.getNodeName())) {
                printNodeDetails(hierarchicalStreamReader);
                // The MC2021 links are kept in their own field with their own element type,
                // separate from the list above.
                List<PunctualConstructiveNode.FunctionalPartLinkMC2021> functionalPartLinksMC2021 = xStreamUnmarshallingConverterHelper.unmarshalListOfData(hierarchicalStreamReader, unmarshallingContext, PunctualConstructiveNode.FunctionalPartLinkMC2021.class);
                ReflectionUtils.setField(punctualConstructiveNode, "functionalPartLinksMC2021", functionalPartLinksMC2021);
            } else if ("energeticSectorLinks".equals(hierarchicalStreamReader.getNodeName())) {
                // Nothing is stored on punctualConstructiveNode from this branch; the helper only
                // walks the links.
                unmarshalEnergeticSectorLinks(hierarchicalStreamReader, unmarshallingContext);
            } else {
                log.debug("Skipping node from Linear Constructive Node Segment: {}", XStreamHelper.getNodeDetails(hierarchicalStreamReader));
            }
            hierarchicalStreamReader.moveUp();
        }
        return punctualConstructiveNode;
    }

    @Override
    public boolean canConvert(Class type) {
        return PunctualConstructiveNode.class.isAssignableFrom(type);
    }

    private void printNodeDetails(HierarchicalStreamReader hierarchicalStreamReader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(hierarchicalStreamReader);
        log.debug("unmarshalling {}", stringBuilder);
    }

    /**
     * Descends two levels: each link element under energeticSectorLinks, then the children of that
     * link. Every energeticSector child is passed to convertAnother with the reader itself as
     * parent, and the returned value is not kept.
     */
    private void unmarshalEnergeticSectorLinks(HierarchicalStreamReader hierarchicalStreamReader, UnmarshallingContext unmarshallingContext) {
        printNodeDetails(hierarchicalStreamReader);

        while (hierarchicalStreamReader.hasMoreChildren()) {
            hierarchicalStreamReader.moveDown();
            printNodeDetails(hierarchicalStreamReader);
            // The inner moveDown and moveUp pair sits inside the outer pair, so each link costs
            // two moveUps in total. Removing either one leaves the reader one level too deep for
            // the caller's moveUp.
            while (hierarchicalStreamReader.hasMoreChildren()) {
                hierarchicalStreamReader.moveDown();
                if ("energeticSector".equals(hierarchicalStreamReader.getNodeName())) {
                    printNodeDetails(hierarchicalStreamReader);
                    unmarshallingContext.convertAnother(hierarchicalStreamReader, EnergeticSector.class);
                } else {
                    log.debug("Skipping node from Punctual Constructive Node energeticSectorLink: {}", XStreamHelper.getNodeDetails(hierarchicalStreamReader));
                }
                hierarchicalStreamReader.moveUp();
            }
            hierarchicalStreamReader.moveUp();

        }
    }
}
