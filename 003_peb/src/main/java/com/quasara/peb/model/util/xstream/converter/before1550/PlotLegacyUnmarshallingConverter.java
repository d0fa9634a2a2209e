/*
 * Rebuilds a Plot from a legacy node tree. Each child is first offered to the abstract-element
 * converter and then matched by name. Buildings, systems, the outside node, the shared systems
 * node and the project are stored on the plot, and the project is also written into the shared
 * converter state. Modeler-building proxies go to the modeler converter, and legacy volumes are
 * read without being kept.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.validation.framework.ReflectionUtils;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Specific converter for unmarshalling Plot objects
 */
public class PlotLegacyUnmarshallingConverter implements Converter {

	private static final Logger log = LogManager.getLogger(PlotLegacyUnmarshallingConverter.class);
	private final Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter;
	/**
	 * Holds state shared with other converters; this class writes the project into it.
	 */
	private final SharedProjectLegacyConverterState sharedProjectLegacyConverterState;
	private final AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter;
	private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;

	public PlotLegacyUnmarshallingConverter(SharedProjectLegacyConverterState sharedProjectLegacyConverterState, Modeler3dLegacyUnmarshallingConverter modeler3dLegacyUnmarshallingConverter,
		 									AbstractElementUnmarshallingConverter abstractElementUnmarshallingConverter, XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper) {
		this.sharedProjectLegacyConverterState = sharedProjectLegacyConverterState;
		this.modeler3dLegacyUnmarshallingConverter = modeler3dLegacyUnmarshallingConverter;
		this.abstractElementUnmarshallingConverter = abstractElementUnmarshallingConverter;
		this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;
	}

	@Override
	public void marshal(Object o, HierarchicalStreamWriter hierarchicalStreamWriter, MarshallingContext marshallingContext) {
		// Throws on any write; the converter only supports reading.
		throw new UnsupportedOperationException("This converter is only for unmarshalling, not for marshalling.");
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		printNodeDetails(reader);

		// Built reflectively through the default constructor and filled field by field below.
		Plot plot = ReflectionUtils.instantiateClassUsingDefaultConstructor(Plot.class);
		// Each pass enters one child and leaves it at the end of the loop, keeping the reader at
		// plot depth.
		while (reader.hasMoreChildren()) {
			reader.moveDown();

			boolean otherConverterHandledNode = abstractElementUnmarshallingConverter.unmarshal(reader, context, plot);
			if (otherConverterHandledNode) {
				log.trace("Node handled by abstractElementUnmarshallingConverter");
			} else if ("buildings".equals(reader.getNodeName())) {
				printNodeDetails(reader);

				// A LinkedList keeps the buildings in document order.
				LinkedList<Building> deserializedBuildings = new LinkedList<>();

				while (reader.hasMoreChildren()) {
					reader.moveDown();

					// Only children named Building are converted; any other child is logged and
					// skipped.
					if ("Building".equals(reader.getNodeName())) {
						deserializedBuildings.add((Building) context.convertAnother(plot, Building.class));
					} else {
						log.warn("skipping element of Buildings {}", XStreamHelper.getNodeDetails(reader));
					}

					reader.moveUp();
				}

				// Replaces the field reflectively, with an empty list when there are no Building
				// children.
				ReflectionUtils.setField(plot, "buildings", deserializedBuildings);

			} else if ("outsidePEBNode".equals(reader.getNodeName())) {
				printNodeDetails(reader);

				OutsidePEBNode outsidePEBNode = (OutsidePEBNode) context.convertAnother(plot, OutsidePEBNode.class);
				plot.setOutsidePEBNode(outsidePEBNode);

			} else if ("project".equals(reader.getNodeName())) {
				printNodeDetails(reader);

				Project project = (Project) context.convertAnother(plot, Project.class);
				ReflectionUtils.setField(plot, "project", project);
				// The project is stored in the shared state only after it has been converted, so
				// nodes converted earlier in the document cannot find it there.
				sharedProjectLegacyConverterState.setProject(project);

			} else if ("systems".equals(reader.getNodeName())) {
				printNodeDetails(reader);

				// Gathering the list into a HashSet drops document order and collapses systems
				// that are equal under equals.
				Set<AbstractSystem> deserializedSystems = new HashSet<>();

				// The helper resolves each system's concrete subclass from its node, with
				// AbstractSystem as the base type.
				List<AbstractSystem> deserializedSystemsDeserialised = xStreamUnmarshallingConverterHelper.unmarshalListOfDataContainingInheritance(reader, context, AbstractSystem.class);
				deserializedSystems.addAll(deserializedSystemsDeserialised);

				ReflectionUtils.setField(plot, "systems", deserializedSystems);

			} else if ("sharedSystemsNode".equals(reader.getNodeName())) {
				printNodeDetails(reader);

				SharedSystemsNode sharedSystemsNode = (SharedSystemsNode) context.convertAnother(plot, SharedSystemsNode.class);
				ReflectionUtils.setField(plot, "sharedSystemsNode", sharedSystemsNode);

			} else if ("modelerBuilding".equals(reader.getNodeName())) {
				// The modeler building's proxies are handed to the modeler converter and nothing
				// is set on the plot here.
				unmarshalModelerBuilding(reader, context);

			} else if ("volumes".equals(reader.getNodeName())) {
				printNodeDetails(reader);

				// Volumes are read but not set on the plot
				xStreamUnmarshallingConverterHelper.unmarshalListOfData(reader, context, Volume.class);

			} else {
				// Unknown children are logged and skipped.
				log.debug("Skipping node from Plot: {}", XStreamHelper.getNodeDetails(reader));
			}

			reader.moveUp();
		}

		return plot;
	}

	/**
	 * Only "proxy" children are passed to the modeler converter as shared buildings; any other
	 * child is logged and skipped.
	 */
	private void unmarshalModelerBuilding(HierarchicalStreamReader reader, UnmarshallingContext context) {
		printNodeDetails(reader);
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			if ("proxy".equals(reader.getNodeName())) {
				printNodeDetails(reader);

				modeler3dLegacyUnmarshallingConverter.unmarshalSharedBuilding(reader, context);
			} else {
				log.debug("Skipping node from ModelerBuilding: {}", XStreamHelper.getNodeDetails(reader));
			}
			reader.moveUp();
		}
	}

	@Override
	public boolean canConvert(Class aClass) {
		// Exact class match, so subclasses of Plot are not claimed by this converter.
		return Plot.class.equals(aClass);
	}

	/**
	 * Logs the current node's details at debug level before it is read.
	 */
	private void printNodeDetails(HierarchicalStreamReader reader) {
		StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
		log.debug("unmarshalling {}", stringBuilder);
	}

}
