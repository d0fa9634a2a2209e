package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;

/**
 * <br><br>
 * <b>Description :</b> Opération de recherche de l'élément qui
 * possède un bimId particulier
 */
public class OperationFindByBimId<T extends AbstractElement> extends OperationUniqueAll{
	
	Class<T> clazz;
	String bimID;
	T findObject;
	
	public OperationFindByBimId(Class<T> clazz, String bimID){
		this.clazz = clazz;
		this.bimID = bimID;
		findObject = null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Once a match is stored, later elements are ignored, so the first match in visit order
		// wins.
		if(findObject!=null) {
			return null;
		}
		if( element instanceof AbstractElement ) {
			// Only the exact class matches, never a subclass of clazz; elements without a bimId
			// never match.
			if(element.getClass()==clazz)
				if(((AbstractElement) element).getBimId() != null)
					if(((AbstractElement) element).getBimId().equals(bimID)) 
						this.findObject = (T) element;
		}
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
	 * @param bimID Bim ID
	 * @return Objet trouvé à partir des critères
	 */
	public static <T extends AbstractElement> T findElement(Class<T> clazz, String bimID) {
		// Returns null when no element of the current project matches.
		Project project = EnergyStructureModel.getInstance().getProject();
		OperationFindByBimId<T> finder = new OperationFindByBimId<T>(clazz, bimID);
		project.doOperation(finder);
		return finder.getFindObject();
	}

}
