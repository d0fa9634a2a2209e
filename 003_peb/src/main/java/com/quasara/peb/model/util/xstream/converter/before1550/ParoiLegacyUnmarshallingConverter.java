/*
 * Rebuilds a Paroi, or one of the Paroi subclasses it recognises, from a legacy XStream node tree.
 * unmarshal picks the concrete instance from the node's class and then walks each child node. A
 * child is first offered to the shared abstract-element converter, then matched by name, and
 * nested values are passed back to the context to convert. Results are stored through setters or
 * reflective field writes. Thermal-bridge subtrees and SharedParoi proxies are read by helper
 * methods or by the modeler converter, so the reader stays aligned with the document. Writing is
 * not supported.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.DuplicateParoiGroup;
import com.quasara.peb.model.core.NullParoi;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiGroup;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.services.copy.GroupedParoiDuplicator;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Specific converter for unmarshalling Paroi objects
 */
public class ParoiLegacyUnmarshallingConverter implements Converter {

    private static final Logger log = LogManager.getLogger(ParoiLegacyUnmarshallingConverter.class);
    /**
     * Receives SharedParoi proxy nodes found among a paroi's children.
     */
    private final Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter;
    private final AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter;
    /**
     * Used to test a node's class, map class names to classes and read lists of elements.
     */
    private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;

    public ParoiLegacyUnmarshallingConverter(Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter, AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter,
                                             XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper) {
        this.modeler3dLegacyUnmarshallingConverter = modeler3dLegacyUnmarshallingConverter;
        this.abstractElementUnmarshallingConverter = abstractElementUnmarshallingConverter;
        this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        // Any attempt to save these types through this converter fails, so it must only be
        // registered for reading.
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {


        printNodeDetails(reader);

        Paroi paroi;
        // The checks run in order and the first match wins; a node matching none of the four
        // becomes a plain Paroi. NullParoi is tested by its fully qualified class name, the others
        // by a short name.
        if (xStreamUnmarshallingConverterHelper.nodeRepresentsClass(reader, "GroupedParoi")) {
            // Built with a null argument; its "original" field is filled later from an "original"
            // child node.
            paroi = new GroupedParoiDuplicator.GroupedParoi(null);
        } else if (xStreamUnmarshallingConverterHelper.nodeRepresentsClass(reader, "ParoiGroup")) {
            paroi = new ParoiGroup();
        } else if (xStreamUnmarshallingConverterHelper.nodeRepresentsClass(reader, NullParoi.class.getName())) {
            paroi = new NullParoi();
        } else if (xStreamUnmarshallingConverterHelper.nodeRepresentsClass(reader, "ParoiTypeGroup")) {
            paroi = new ParoiTypeGroup();
        } else {
            paroi = new Paroi();
        }

        // Each pass moves down into one child and must move back up at the end of the loop, so
        // that every branch leaves the reader at the same depth it entered.
        while (reader.hasMoreChildren()) {
            reader.moveDown();

            // The abstract-element converter gets the first chance at every child; when it returns
            // true, none of the name branches below run for that node.
            boolean otherConverterHandledNode = abstractElementUnmarshallingConverter.unmarshal(reader, context, paroi);
            if (otherConverterHandledNode) {
                log.trace("Node handled by abstractElementUnmarshallingConverter");
            } else if ("type".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // A class attribute on the node selects a ParoiType subclass; without one,
                // ParoiType itself is used.
                Class<?> classToDeserialize = getClassToDeserializeOrDefault(reader, context, ParoiType.class);
                ParoiType paroiType = (ParoiType) context.convertAnother(paroi, classToDeserialize);
                // Written by field name through reflection, so renaming the "type" field breaks
                // this only at runtime.
                ReflectionUtils.setField(paroi, "type", paroiType);

            } else if ("volumes".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // A HashSet drops document order and collapses volumes that are equal under
                // equals.
                Set<Volume> deserializedVolumes = new HashSet<>();

                while (reader.hasMoreChildren()) {
                    reader.moveDown();

                    // Only children named Volume are converted; others are logged and skipped, and
                    // the moveUp below still keeps the reader balanced.
                    if ("Volume".equals(reader.getNodeName())) {
                        deserializedVolumes.add((Volume) context.convertAnother(paroi, Volume.class));
                    } else {
                        log.warn("skipping element of volumes {}", XStreamHelper.getNodeDetails(reader));
                    }

                    reader.moveUp();
                }

                // Replaces the whole field, with an empty set when the node has no Volume
                // children.
                ReflectionUtils.setField(paroi, "volumes", deserializedVolumes);

            } else if ("protections".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // The helper resolves each element's own subclass and uses Protection as the base
                // type.
                List<Protection> deserializedProtections = xStreamUnmarshallingConverterHelper.unmarshalListOfDataContainingInheritance(reader, context, Protection.class);
                ReflectionUtils.setField(paroi, "protections", deserializedProtections);

            } else if ("adminParoiInfo".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                AdminParoiInfo adminParoiInfo = (AdminParoiInfo) context.convertAnother(paroi, AdminParoiInfo.class);
                paroi.setAdminParoiInfo(adminParoiInfo);

            } else if ("paroiGroup".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                ParoiGroup paroiGroup = (ParoiGroup) context.convertAnother(paroi, ParoiGroup.class);
                paroi.setParoiGroup(paroiGroup);

            } else if ("associatedECNTranslucidParoi".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // Same class selection as for "type", so the linked paroi may be any subclass
                // named by the node.
                Class<?> classToDeserialize = getClassToDeserializeOrDefault(reader, context, Paroi.class);
                Paroi linkedParoi = (Paroi) context.convertAnother(paroi, classToDeserialize);
                paroi.setAssociatedECNTranslucidParoi(linkedParoi);

            } else if ("associatedFloor".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                Class<?> classToDeserialize = getClassToDeserializeOrDefault(reader, context, Paroi.class);
                Paroi linkedParoi = (Paroi) context.convertAnother(paroi, classToDeserialize);
                paroi.setAssociatedFloor(linkedParoi);

            } else if ("insulationMaterial".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                Material linkedMaterial = (Material) context.convertAnother(paroi, Material.class);
                paroi.setInsulationMaterial(linkedMaterial);

            } else if ("duplicateParoiGroup".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                DuplicateParoiGroup duplicateParoiGroup = (DuplicateParoiGroup) context.convertAnother(paroi, DuplicateParoiGroup.class);
                ReflectionUtils.setField(paroi, "duplicateParoiGroup", duplicateParoiGroup);

            } else if ("proxy".equals(reader.getNodeName()) && "SharedParoi".equals(reader.getAttribute("class"))) {
                // Legacy SharedParoi proxies are handed over to the modeler converter
                modeler3dLegacyUnmarshallingConverter.unmarshalSharedParoi(reader, context);

            } else if ("thermalBridges".equals(reader.getNodeName())) {
                // Legacy thermal bridges are read but not kept
                unmarshalThermalBridges(reader, context);

            } else if (paroi instanceof GroupedParoiDuplicator.GroupedParoi) {
                // These instanceof branches are reached only when the child matched none of the
                // names above; a GroupedParoi then reads just "original" and ignores other
                // children without logging.
                if ("original".equals(reader.getNodeName())) {
                    printNodeDetails(reader);
                    // Converted with a null parent, unlike the fields above, which pass the paroi
                    // being built.
                    Paroi originalParoi = (Paroi) context.convertAnother(null, Paroi.class);
                    ReflectionUtils.setField(paroi, "original", originalParoi);
                }

            } else if (paroi instanceof ParoiTypeGroup || paroi instanceof ParoiGroup) {
                if ("paroisHandler".equals(reader.getNodeName())) {
                    printNodeDetails(reader);
                    // The handler is converted but not stored on the group; the call still
                    // consumes the node's whole subtree.
                    context.convertAnother(null, ParoisHandler.class);

                } else if ("position".equals(reader.getNodeName())) {
                    printNodeDetails(reader);
                    // The position is likewise converted without being stored.
                    context.convertAnother(null, ParoiRole.Position.class);

                } else if ("paroisList".equals(reader.getNodeName())) {
                    printNodeDetails(reader);
                    @SuppressWarnings("unchecked")
                    List<Paroi> paroisList = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, Paroi.class);
                    // Reflective write, since paroisList is set by field name rather than through
                    // a setter.
                    ReflectionUtils.setField(paroi, "paroisList", paroisList);
                }

            } else {
                // Children that no branch handles are logged and left unread, and the reader then
                // moves up past them.
                log.debug("Skipping node from {}: {}", paroi.getClass(), XStreamHelper.getNodeDetails(reader));
            }

            reader.moveUp();
        }

        return paroi;
    }

    /**
     * Returns defaultClass when the node has no class attribute; otherwise the helper maps the
     * attribute value to a class through the context.
     */
    private Class<?> getClassToDeserializeOrDefault(HierarchicalStreamReader reader, UnmarshallingContext context, Class<?> defaultClass) {
        Class<?> classToDeserialize;
        String className = reader.getAttribute("class");
        if (className == null) {
            // No class attribute: deserialize like the field
            classToDeserialize = defaultClass;
        } else {
            // Class attribute: deserialize like the class
            classToDeserialize = xStreamUnmarshallingConverterHelper.mapClassNameToClass(context, className);
        }
        return classToDeserialize;
    }

    /**
     * Each child is one thermal bridge. Nothing is returned, so whatever is built here is not
     * attached to the paroi.
     */
    private void unmarshalThermalBridges(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            unmarshalThermalBridge(reader, context);
            reader.moveUp();
        }
    }
    /**
     * Within a bridge, "parois" holds mixed-type elements and "rootParois" holds plain parois; any
     * other child is logged and skipped.
     */
    private void unmarshalThermalBridge(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if ("parois".equals(reader.getNodeName())) {
                unmarshalAbstractUserParois(reader, context);
            } else if ("rootParois".equals(reader.getNodeName())) {
                unmarshalParois(reader, context);
            } else {
                log.debug("Skipping node from ThermalBridge: {}", XStreamHelper.getNodeDetails(reader));
            }
            reader.moveUp();
        }
    }
    private void unmarshalParois(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // Each root paroi child is converted as Paroi and the result is not kept.
            context.convertAnother(null, Paroi.class);
            reader.moveUp();
        }
    }
    private void unmarshalAbstractUserParois(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Object.class is passed as the base type, so each element's type comes only from its own
        // node.
        xStreamUnmarshallingConverterHelper.unmarshalListOfDataContainingInheritance(reader, context, Object.class);
    }

    @Override
    public boolean canConvert(Class aClass) {
        // Uses exact class equality, so a subclass that is not one of these five is not claimed by
        // this converter.
        return Paroi.class.equals(aClass) ||
                GroupedParoiDuplicator.GroupedParoi.class.equals(aClass) ||
                ParoiGroup.class.equals(aClass) ||
                ParoiTypeGroup.class.equals(aClass) ||
                NullParoi.class.equals(aClass);
    }

    /**
     * Logs at debug level the details of the node the reader is currently on.
     */
    private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
        log.debug("unmarshalling {}", stringBuilder);
    }

}
