/*
 * Consumes the 3D modeler sections of old project files without building anything. Every public
 * entry point hands the reader to one recursive skip, along with the section name used in the log.
 * The calls must come between the caller's moveDown and moveUp on the section node, because the
 * skip only descends into children and returns to where it started.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Not an XStream Converter. Reads the 3D modeler parts of legacy files (shared building, volume
 * and paroi proxies, modeler zones and plans). The current model keeps no 3D modeler data, so each
 * part is walked to its end and dropped. Every method works on the node the caller has moved down
 * to and leaves the reader on it, for the caller's moveUp.
 */
public class Modeler3dLegacyUnmarshallingConverter {

	private static final Logger LOG = LogManager.getLogger(Modeler3dLegacyUnmarshallingConverter.class);

	public void unmarshalSharedBuilding(HierarchicalStreamReader reader, UnmarshallingContext context) {
		skipNode("SharedBuilding", reader);
	}

	public void unmarshalSharedVolume(HierarchicalStreamReader reader, UnmarshallingContext context) {
		skipNode("SharedVolume", reader);
	}

	public void unmarshalSharedParoi(HierarchicalStreamReader reader, UnmarshallingContext context) {
		skipNode("SharedParoi", reader);
	}

	public void unmarshalModelerZone(HierarchicalStreamReader reader, UnmarshallingContext context) {
		skipNode("ModelerZone", reader);
	}

	public void unmarshalPlan(HierarchicalStreamReader reader, UnmarshallingContext context) {
		skipNode("Plan", reader);
	}

	/**
	 * Walks every descendant of the current node, depth first, logging each one skipped.
	 */
	private void skipNode(String part, HierarchicalStreamReader reader) {
		// Logs before descending, so every node of the subtree gets one debug line, the top node
		// first.
		LOG.debug("Skipping modeler {}: {}", part, XStreamHelper.getNodeDetails(reader));
		// Each moveDown is paired with a moveUp, so the reader ends on the node it started on.
		// Recursion uses one stack frame per nesting level.
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			skipNode(part, reader);
			reader.moveUp();
		}
	}
}
