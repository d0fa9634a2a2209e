package com.quasara.peb.model.composite;

import com.quasara.peb.model.libraries.elements.AbstractUserElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * <b>Description :</b> This operation cleans the reference names, the descriptions and the reference of every AbstractUserElement
 */
public class OperationCleanReferences extends OperationUniqueAll {

	protected static Logger log = LogManager.getLogger(OperationCleanReferences.class);

	public OperationCleanReferences() {
		// Constructeur logique par défaut
	}

	@Override
	public Object executeOnce(IContextHolder contextHolder, Object... params) {
		// Only AbstractUserElement holders are cleaned; every other holder is left as is, and the
		// result is always null.
		if (contextHolder instanceof AbstractUserElement) {
			AbstractUserElement element = (AbstractUserElement) contextHolder;
			// Names and descriptions are cleared before the reference itself is set to null.
			element.clearAllReferenceName();
			element.clearAllDescription();
			element.setReference(null);
		}

		return null;
	}

}
