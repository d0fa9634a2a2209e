/*
 * Walks the children of the current element. Each child named project is converted by XStream as a
 * Project through the converter registered for that type, and every other child is logged and
 * skipped. The class does not implement Converter, so a caller must position the reader on the
 * parent element and call unmarshal directly.
 */
package com.quasara.peb.model.util.xstream.converter.before1550;

import com.quasara.peb.model.core.Project;
import com.quasara.peb.util.xstream.XStreamHelper;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FeasibilityStudyUnmarshallingConverter {
	
	private static final Logger LOG = LogManager.getLogger(FeasibilityStudyUnmarshallingConverter.class);
	
	public void unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		while (reader.hasMoreChildren()) {
            reader.moveDown();

            if ("project".equals(reader.getNodeName())) {
            	printNodeDetails(reader);
            	
                context.convertAnother(null, Project.class);
                
            } else {
                LOG.debug("Skipping node from {}: {}", "FeasibilityStudyCogen", XStreamHelper.getNodeDetails(reader));
            }

            reader.moveUp();
        }
	}
	
	private void printNodeDetails(HierarchicalStreamReader reader) {
        StringBuilder stringBuilder = XStreamHelper.getNodeDetails(reader);
        LOG.debug("unmarshalling {}", stringBuilder);
    }
}
