/*
 * A persistable entity with a string identifier that can be reset.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.dao.IEntity;

public interface IReferenceLibrary extends IEntity {
	String getIdentifier();
	void resetIdentifier();
}
