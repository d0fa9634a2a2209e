package com.quasara.peb.model.composite;

/**
 * Task that doOperation applies to a holder and to its children.
 */
public interface Operation {

	/**
	 * Method telling if this operation can be executed independently of other operation
	 * Default is false
	 * @return
	 */
	default boolean isMandatory() {
		return false;
	}

	/**
	 * Modify element during the operation
	 * @param element
	 * @return
	 */
	Object execute(IContextHolder element, Object... params);
	
}
