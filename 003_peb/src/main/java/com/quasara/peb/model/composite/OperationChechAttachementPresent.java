/*
 * Searches the project tree for the element of one exact class with a given PEB identifier, and
 * keeps the first match. findElement builds the finder, runs it from the project root through
 * doOperation, and reads the result with getFindObject. The result is never reset, so each finder
 * instance is good for one search.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;

public class OperationChechAttachementPresent<T extends AbstractElement> extends OperationUnique {
	
	Class<T>  clazz;
	Long pebId;
	T findObject;

	
	public OperationChechAttachementPresent(Class<T> clazz, Long pebId) {
		this.clazz = clazz;
		this .pebId = pebId;
		findObject = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Once a match is held, later elements are skipped, so the first element visited wins.
		if (findObject != null) {
			return null;
		}
		
		// Class equality is exact, so subclasses of clazz never match; a null pebId argument never
		// matches either.
		if (element.getClass() == clazz && element.getPebIdentifer().equals(pebId)) {
			findObject = (T) element;
			return null;
		}
		return null;
	}

	public T getFindObject() {
		return findObject;
	}


	public static <T extends AbstractElement>T findElement(Class<T> clazz, Long pebId) {
		Project project = EnergyStructureModel.getInstance().getProject();
		OperationChechAttachementPresent<T> finder = new OperationChechAttachementPresent<>(clazz, pebId);
		project.doOperation(finder);
		// Returns null when no element matched.
		return finder.getFindObject();
	}


}
