/*
 * Performs no conversion work: executeOnce returns null for every element without reading or
 * changing it, and the logger is never used.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.model.composite.IContextHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SemanticConverter_14_0_1 extends SemanticConverter {

	private static final Logger log = LogManager.getLogger(SemanticConverter_14_0_1.class);

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		return null;
	}
}
