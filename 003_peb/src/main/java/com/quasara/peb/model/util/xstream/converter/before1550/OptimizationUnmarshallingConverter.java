/*
 * Walks the direct children of a legacy optimization handler node. Each Project child that is not
 * a reference is handed to XStream's context for full conversion, and every other child is only
 * logged. The helper given in the constructor decides by simple class name whether a node stands
 * for a Project.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Not an XStream Converter. Reads the optimization handler of legacy files, which the current
 * model no longer keeps. The project variants it holds are still converted, so the ids they
 * define stay known to later references in the file, and then dropped; all other children are
 * logged and skipped. It works on the node the caller has moved down to.
 */
public class OptimizationUnmarshallingConverter {

	private static final Logger LOG = LogManager.getLogger(OptimizationUnmarshallingConverter.class);

	private final XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper;

	public OptimizationUnmarshallingConverter(XStreamUnmarshallingConverterHelper xStreamUnmarshallingConverterHelper) {
		this.xStreamUnmarshallingConverterHelper = xStreamUnmarshallingConverterHelper;
	}

	public void unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			// A reference to an already read project carries no data of its own.
			if (xStreamUnmarshallingConverterHelper.nodeRepresentsClass(reader, Project.class.getSimpleName())
					&& reader.getAttribute("reference") == null) {
				LOG.debug("unmarshalling {}", XStreamHelper.getNodeDetails(reader));
				// convertAnother reads the whole Project subtree; its return value is not kept.
				context.convertAnother(null, Project.class);
			} else {
				LOG.debug("Skipping node from {}: {}", "OptimizationHandler", XStreamHelper.getNodeDetails(reader));
			}
			// Runs after both branches, so the reader is back on the handler node before the next
			// child is read.
			reader.moveUp();
		}
	}
}
