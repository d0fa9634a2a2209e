/*
 * Turns a legacy building node into a Building or a NullBuilding for XStream, and refuses to
 * marshal. The instance type is chosen from the node before any child is read. Each child is then
 * visited in document order: it goes first to the AbstractElementUnmarshallingConverter and is
 * otherwise matched by name here. Nested objects are converted through the XStream context with
 * the building as parent, lists go through the helper, and fields without setters are filled by
 * reflection. Unknown children are logged at debug level and skipped, so unexpected content does
 * not stop the read.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.ExceptionTypeBuilding;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.NullBuilding;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BuildingLegacyUnmarshallingConverter implements Converter {

    private static final Logger log = LogManager.getLogger(BuildingLegacyUnmarshallingConverter.class);

    /**
     * Receives the shared-building proxy child. This converter hands it on and does not store the
     * result on the building.
     */
    private final Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter;
    private final AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter;
    private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;

    public BuildingLegacyUnmarshallingConverter(Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter,
                                                AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter,
                                                XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper) {
        this.modeler3dLegacyUnmarshallingConverter = modeler3dLegacyUnmarshallingConverter;
        this.abstractElementUnmarshallingConverter = abstractElementUnmarshallingConverter;
        this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;


    }

    /**
     * The converter is for reading only, so any attempt to write a Building through it throws
     * UnsupportedOperationException.
     */
    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");

    }

    /**
     * Expects the reader on the building node itself and leaves it there. Every moveDown in the
     * loop is paired with a moveUp, so XStream finds the reader at the level it passed in.
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);
        //check if its a building or null building
        Building building;
        // The helper decides from the current node whether it names NullBuilding by simple class
        // name; any other answer yields a plain Building.
        if (xStreamUnmarshallingConverterHelper.nodeRepresentsClass(reader, NullBuilding.class.getSimpleName())) {
            // Both classes are created by reflection through their default constructors, so each
            // needs one.
            building = ReflectionUtils.instantiateClassUsingDefaultConstructor(NullBuilding.class);
        } else {
            building = ReflectionUtils.instantiateClassUsingDefaultConstructor(Building.class);
        }
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // Element-level names such as name or attachment are taken here first, so none of the
            // branches below sees them.
            boolean otherConverterHandledNode = abstractElementUnmarshallingConverter.unmarshal(reader, context, building);
            if (otherConverterHandledNode) {
                log.trace("Node handled by abstractElementUnmarshallingConverter");
            } else if ("proxy".equals(reader.getNodeName()) && "SharedBuilding".equals(reader.getAttribute("class"))) {
                // The building is not passed in, so this method attaches nothing from the proxy to
                // the building.
                modeler3dLegacyUnmarshallingConverter.unmarshalSharedBuilding(reader, context);
            } else if ("workStartDateRW".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                // Each date is converted by whatever converter the XStream context has registered
                // for Date, then stored by reflection under its field name.
                Date workStartDateRW = (Date) context.convertAnother(building, Date.class);
                ReflectionUtils.setField(building, "workStartDateRW", workStartDateRW);
            } else if ("workStartDateVL".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                Date workStartDateVL = (Date) context.convertAnother(building, Date.class);
                ReflectionUtils.setField(building, "workStartDateVL", workStartDateVL);
            } else if ("workEndDateRW".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                Date workEndDateRW = (Date) context.convertAnother(building, Date.class);
                ReflectionUtils.setField(building, "workEndDateRW", workEndDateRW);
            } else if ("plot".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                Plot plot = (Plot) context.convertAnother(building, Plot.class);
                building.setPlot(plot);
            } else if ("exceptionNumber".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                // Stored as the raw node text, with no numeric parsing.
                building.setExceptionNumber(reader.getValue());
            } else if ("exceptionType".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                ExceptionTypeBuilding exceptionType = (ExceptionTypeBuilding) context.convertAnother(building, ExceptionTypeBuilding.class);
                building.setExceptionType(exceptionType);
            } else if ("protectedVolumes".equals(reader.getNodeName())) {
                // The helper reads the nested items as ProtectedVolume, and the field-name string
                // must match the declared field for the reflective set.
                List<ProtectedVolume> protectedVolumes = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, ProtectedVolume.class);
                ReflectionUtils.setField(building, "protectedVolumes", protectedVolumes);
            } else if ("unProtectedVolume".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                UnProtectedVolume unProtectedVolume = (UnProtectedVolume) context.convertAnother(building, UnProtectedVolume.class);
                ReflectionUtils.setField(building, "unProtectedVolume", unProtectedVolume);
            } else if ("documentElementsList".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                // Like the other lists, this one replaces the field's value through reflection
                // instead of adding to an existing list.
                List<DocumentElements> documentElementsList = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, DocumentElements.class);
                ReflectionUtils.setField(building, "documentElementsList", documentElementsList);

            } else if ("rolesList".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                List<Roles> rolesList = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, Roles.class);
                ReflectionUtils.setField(building, "rolesList", rolesList);
            } else if ("derogations".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                List<Derogation> derogations = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, Derogation.class);
                ReflectionUtils.setField(building, "derogations", derogations);
            } else if ("address".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                Address address = (Address) context.convertAnother(building, Address.class);
                building.setAddress(address);
            } else if ("evtFinalDeclarationDate".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                Date evtFinalDeclarationDate = (Date) context.convertAnother(building, Date.class);
                ReflectionUtils.setField(building, "evtFinalDeclarationDate", evtFinalDeclarationDate);
            } else if ("exigenceElement".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                ExigenceElement exigenceElement = (ExigenceElement) context.convertAnother(building, ExigenceElement.class);
                ReflectionUtils.setField(building, "exigenceElement", exigenceElement);

            } else if ("paroiTypeGroups".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                List<ParoiTypeGroup> paroiTypeGroups = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, ParoiTypeGroup.class);
                ReflectionUtils.setField(building, "paroiTypeGroups", paroiTypeGroups);
            } else if ("imageFormat".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                building.setImageFormat(reader.getValue());
            } else if ("remarksOfDeclarant".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                building.setRemarksOfDeclarant(reader.getValue());
            } else if ("volumes".equals(reader.getNodeName())) { //Volumes are read but not stored
                printNodeDetails(reader);
                xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, Volume.class);

            } else {
                // Unmatched children are only logged, not rejected, so extra elements in the file
                // do not stop the building from loading.
                log.debug("Skipping node from Building: {}", XStreamHelper.getNodeDetails(reader));
            }

            // Needed after every child, matched or not, so that hasMoreChildren is asked again at
            // the building's level. Without it the loop would walk into the child's own children.
            reader.moveUp();
        }
        // The building holds only what was matched; fields with no matching child keep the values
        // from the default constructor.
        return building;
    }

    /**
     * Uses exact class equality, so it claims Building and NullBuilding but no other subclass. The
     * combined-node converters differ, because they accept subclasses.
     */
    @Override
    public boolean canConvert(Class aClass) {
        return (Building.class.equals(aClass) || NullBuilding.class.equals(aClass));
    }

    private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
        log.debug("unmarshalling {}", stringBuilder);
    }
}
