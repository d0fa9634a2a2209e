/*
 * Reads an EnergeticSector from an XStream element, one child at a time. For each child, the
 * shared AbstractElementUnmarshallingConverter gets first claim. Only if it declines is the child
 * name compared with the sector-specific names, which delegate to XStream's converter for the
 * nested type, read a list through XStreamUnmarshallingConverterHelper, or parse a number. Values
 * kept on the sector are written with ReflectionUtils.setField by field name, so those strings
 * must match the model's field names. Unknown children are logged and skipped.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.Envelope;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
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

public class EnergeticSectorUnmarshallingConverter implements Converter {

    private static final Logger LOG = LogManager.getLogger(EnergeticSectorUnmarshallingConverter.class);

    private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;
    private final AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter;

    public EnergeticSectorUnmarshallingConverter(AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter, XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper) {
        this.abstractElementUnmarshallingConverter = abstractElementUnmarshallingConverter;
        this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;
    }

    @Override
    public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
        throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        printNodeDetails(reader);

        EnergeticSector energeticSector = new EnergeticSector();

        while (reader.hasMoreChildren()) {
            reader.moveDown();

            boolean otherConverterHandledNode;

            // Called before the name checks, so an element name the shared converter accepts never
            // reaches the branches below, even if it matches one of them.
            otherConverterHandledNode = abstractElementUnmarshallingConverter.unmarshal(reader, context, energeticSector);
            if (otherConverterHandledNode) {
                LOG.trace("Node handled by abstractElementUnmarshallingConverter");
            } else if ("envelope".equals(reader.getNodeName())) {
                // convertAnother passes the sector as parent and lets XStream pick the converter
                // registered for Envelope, reading the current child element.
                Envelope envelope = (Envelope) context.convertAnother(energeticSector, Envelope.class);
                // Set by field name through reflection; renaming the model field without changing
                // this string fails only at run time.
                ReflectionUtils.setField(energeticSector, "envelope", envelope);
            } else if ("systems".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                // Uses the helper's ContainingInheritance variant with AbstractSystem as the
                // declared element type, unlike the functionalParts branch, which uses
                // unmarshalListOfData.
                List<AbstractSystem> deserializedSystems = xStreamUnmarshallingConverterHelper.unmarshalListOfDataContainingInheritance(reader, context, AbstractSystem.class);
                ReflectionUtils.setField(energeticSector, "systems", deserializedSystems);
            } else if ("functionalParts".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                List<FunctionalPart> functionalParts = xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, FunctionalPart.class);
                ReflectionUtils.setField(energeticSector, "functionalParts", functionalParts);
            } else if ("functionalPartReference".equals(reader.getNodeName())) {
                printNodeDetails(reader);
                // Reads the element's text as a Long: "42" becomes 42L, while empty or non-numeric
                // text throws NumberFormatException and aborts the whole unmarshal.
                ReflectionUtils.setField(energeticSector, "functionalPartReference", Long.valueOf(reader.getValue()));
            } else if ("ventilationZone".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                VentilationZone ventilationZone = (VentilationZone) context.convertAnother(energeticSector, VentilationZone.class);
                ReflectionUtils.setField(energeticSector, "ventilationZone", ventilationZone);

            } else if ("pipeNetwork".equals(reader.getNodeName())) {
                printNodeDetails(reader);

                context.convertAnother(energeticSector, PipeNetwork.class);

            } else if ("spaces".equals(reader.getNodeName())) {
            	printNodeDetails(reader);
            	
            	xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context , Space.class);
            } else if ("spacesHandler".equals(reader.getNodeName())) {
            	printNodeDetails(reader);
            	
            	context.convertAnother(energeticSector, SpacesHandler.class);
            } else if ("paroisHandler".equals(reader.getNodeName())) {
            	printNodeDetails(reader);
            	
            	context.convertAnother(energeticSector, ParoisHandler.class);
            } else if ("thermalCapacity".equals(reader.getNodeName())) {
            	printNodeDetails(reader);
            	
            	context.convertAnother(energeticSector, ThermalCapacity.class);
            } else {
                // Skipped children are left unread; the moveUp below moves past their content.
                LOG.debug("Skipping node from Energetic sector: {}", XStreamHelper.getNodeDetails(reader));
            }

            // Must run on every path so the reader returns to the sector element before the next
            // hasMoreChildren check.
            reader.moveUp();
        }

        return energeticSector;
    }

    @Override
    public boolean canConvert(Class aClass) {
        // isAssignableFrom also accepts subclasses of EnergeticSector.
        return EnergeticSector.class.isAssignableFrom(aClass);
    }

    private void printNodeDetails(HierarchicalStreamReader reader) {
        // getNodeDetails builds its text before LOG.debug checks the level, so the cost is paid
        // even when debug logging is off.
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);

        LOG.debug("unmarshalling {}", stringBuilder);
    }
}
