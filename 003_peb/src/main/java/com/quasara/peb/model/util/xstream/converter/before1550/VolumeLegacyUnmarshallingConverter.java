/*
 * Rebuilds a Volume from legacy XML by walking each child element of the volume node and
 * dispatching on the element's name. The shared element converter is offered every child first,
 * and only the children it declines reach the name checks. Those checks do one of three things:
 * hand the element to XStream's context for the matching model type, pass shared-volume proxies to
 * the 3D modeler converter, or read collections through the helper and store them into private
 * fields by reflection. Elements matching no case are logged and skipped, and writing XML is
 * refused.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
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
 * Unmarshals from serialized XML data in the legacy (before 1550) format to Volume objects.
 * <p>
 * Nodes handled by the AbstractElementUnmarshallingConverter are skipped here; shared volumes are delegated to the
 * Modeler3dLegacyUnmarshallingConverter.
 */
public class VolumeLegacyUnmarshallingConverter implements Converter {

	private final static Logger log = LogManager.getLogger(VolumeLegacyUnmarshallingConverter.class);

	/**
	 * Receives proxy elements marked as SharedVolume; whatever it builds is not attached to the
	 * volume by this class.
	 */
	private final Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter;
	/**
	 * Gets the first claim on every child element; its boolean result decides whether the name
	 * checks below run at all.
	 */
	private final AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter;
	/**
	 * Supplies list reading with id/reference support and element-name-to-class mapping.
	 */
	private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;

	public VolumeLegacyUnmarshallingConverter(Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter, AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter,
			XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper) {
		this.modeler3dLegacyUnmarshallingConverter = modeler3dLegacyUnmarshallingConverter;
		this.abstractElementUnmarshallingConverter = abstractElementUnmarshallingConverter;
		this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;
	}

	/**
	 * The converter is read-only, so any attempt to serialize a Volume with it throws.
	 */
	@Override
	@SuppressWarnings("checkstyle:magicnumber")
	public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
		throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		printNodeDetails(reader);

		// The volume is created before any child is read so that it can be passed as the parent of
		// each nested conversion.
		Volume volume = new Volume();

		// read child nodes
		while (reader.hasMoreChildren()) {
			// Each moveDown here is balanced by the single moveUp at the end of the loop, which
			// runs after every branch, including the skip branch. Dropping either call would leave
			// the reader on the wrong level for the next sibling.
			reader.moveDown();

			// Because this call comes first, a child that it handles never reaches the name checks
			// below, even when its name matches one of them.
			boolean otherConverterHandledNode = this.abstractElementUnmarshallingConverter.unmarshal(reader, context, volume);
			if (otherConverterHandledNode) {
				log.trace("Node handled by abstractElementUnmarshallingConverter");
			} else if ("proxy".equals(reader.getNodeName()) && "SharedVolume".equals(reader.getAttribute("class"))) {
				modeler3dLegacyUnmarshallingConverter.unmarshalSharedVolume(reader, context);
			} else if ("paroiRoles".equals(reader.getNodeName())) {
				// unmarshall list of paroiRoles
				printNodeDetails(reader);
				// Each child's element name selects its concrete ParoiRole subclass. A reference
				// attribute on the list returns the list already registered under that id instead
				// of reading children.
				List<ParoiRole> deserializedRoles = xStreamUnmarshallingConverterHelper.unmarshalListOfDataContainingInheritance(reader, context, ParoiRole.class);
				// Stored by field name through reflection, so renaming the paroiRoles field breaks
				// this only at runtime.
				ReflectionUtils.setField(volume, "paroiRoles", deserializedRoles);
			} else if ("envelopes".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				// unmarshall envelopes
				Set<AbstractEnvelope> envelopes = new HashSet<>();
				while (reader.hasMoreChildren()) {
					reader.moveDown();
					// The envelope subclass comes from the child's element name, resolved through
					// XStream's mapper.
					Class<?> clazz = xStreamUnmarshallingConverterHelper.mapClassNameToClass(context, reader.getNodeName());
					// The volume is passed as the parent object of the nested conversion.
					envelopes.add((AbstractEnvelope) context.convertAnother(volume, clazz));
					reader.moveUp();
				}
				ReflectionUtils.setField(volume, "envelopes", envelopes);
			} else if ("functionalPart".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				FunctionalPart functionalPart = (FunctionalPart) context.convertAnother(volume, FunctionalPart.class);
				volume.setFunctionalPart(functionalPart);
			} else if ("associatedCaveWall".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				Paroi linkedParoi = (Paroi) context.convertAnother(volume, Paroi.class);
				volume.setAssociatedCaveWall(linkedParoi);
			} else if ("associatedCaveFloor".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				Paroi linkedParoi = (Paroi) context.convertAnother(volume, Paroi.class);
				volume.setAssociatedCaveFloor(linkedParoi);
			} else if ("description".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				// Takes the element's text content as the description.
				volume.setDescription(reader.getValue());
			} else if ("energeticSector".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				// The converted sector is not stored on the volume by this method.
				context.convertAnother(volume, EnergeticSector.class);
			} else if ("alimentationOpenings".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				// Every child is read as an AlimentationOpening whatever its element name is; the
				// converted objects are not kept here.
				while (reader.hasMoreChildren()) {
					reader.moveDown();
					context.convertAnother(volume, AlimentationOpening.class);
					reader.moveUp();
				}
			} else if ("evacuationOpenings".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				while (reader.hasMoreChildren()) {
					reader.moveDown();
					context.convertAnother(volume, EvacuationOpening.class);
					reader.moveUp();
				}
			} else if ("building".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				context.convertAnother(volume, Building.class);
			} else if ("project".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				context.convertAnother(volume, Project.class);
			} else if ("plot".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				context.convertAnother(volume, Plot.class);
			} else if ("unProtectedVolume".equals(reader.getNodeName())) {
				printNodeDetails(reader);
				UnProtectedVolume unprotectedVolume = (UnProtectedVolume) context.convertAnother(volume, UnProtectedVolume.class);
				volume.setUnProtectedVolume(unprotectedVolume);
			} else {
				// Unknown elements raise no error; their content is left unread and the moveUp
				// below steps past them.
				log.debug("Skipping node from Volume: {}", XStreamHelper.getNodeDetails(reader));
			}

			reader.moveUp();
		}

		return volume;
	}

	@Override
	public boolean canConvert(Class aClass) {
		// Claims Volume and any subclass of it.
		return Volume.class.isAssignableFrom(aClass);
	}

	/**
	 * Debug-logs the current node's details each time a recognised element is entered.
	 */
	private void printNodeDetails(HierarchicalStreamReader reader) {
		StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
		log.debug("unmarshalling Volume {}", stringBuilder);
	}
}
