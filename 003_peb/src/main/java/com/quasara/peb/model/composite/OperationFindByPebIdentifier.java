package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;

public class OperationFindByPebIdentifier<T extends AbstractElement> extends OperationUnique implements OperationMandatory{
	Class<T> clazz;
	Long pebId;
	T findObject;
	
	public OperationFindByPebIdentifier(Class<T> clazz, Long pebId){
		this.clazz = clazz;
		this.pebId = pebId;
		findObject = null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Once a match is stored, later elements are ignored, so the first match in visit order
		// wins.
		if(findObject!=null)
			return null;
		
		// Only the exact class matches. getPebIdentifer must not be null for elements of clazz;
		// equals compares the Long by value.
		if( element.getClass()==clazz)
			if(element.getPebIdentifer().equals(pebId)) 
				this.findObject = (T) element;
		
		return null;
	}
	
	/**
	 * Permet de récupérer l'élément trouvé
	 * @return Objet trouvé à partir des critères
	 */
	public T getFindObject() {
		return findObject;
	}

	/**
	 * Raccourci pour rechercher le premier élément qui correspond aux critères
	 * dans le projet en cours
	 * @param clazz Classe demandée
	 * @param pebId identifiant PEB
	 * @return Objet trouvé à partir des critères
	 */
	public static <T extends AbstractElement> T findElement(Class<T> clazz, Long pebId) {
		// Returns null when no element of the current project matches.
		Project project = EnergyStructureModel.getInstance().getProject();
		OperationFindByPebIdentifier<T> finder = new OperationFindByPebIdentifier<T>(clazz, pebId);
		project.doOperation(finder);
		return finder.getFindObject();
	}

}
