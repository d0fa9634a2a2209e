/*
 * Clears the editor contexts of each element it is executed on, and logs each clear at debug
 * level.
 */
package com.quasara.peb.model.composite;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OperationCleanContext implements OperationMandatory {
	
	protected static Logger log = LogManager.getLogger(OperationCleanContext.class);

	@Override
	public Object execute(IContextHolder element, Object... params) {
		element.clearContexts();
		// The guard avoids building the concatenated message when debug logging is off.
		if (log.isDebugEnabled()) {
			log.debug("Cleared context of element " + element);
		}
		return null;
	}

}
