package com.quasara.peb.model.composite;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> classe des éléments recherchés
 */
public class OperationFindVisible<T> implements Operation{
	
	Class<T> clazz;
	List<T> findObject;
	boolean strictFind;
	
	/**
	 * With this constructor, subclasses of clazz are also collected.
	 */
	public OperationFindVisible(Class<T> clazz) {
		this.clazz = clazz;
		this.findObject = new ArrayList<>();
		this.strictFind = false;
	}

	public OperationFindVisible(Class<T> clazz, boolean strictFind) {
		this.clazz = clazz;
		this.findObject = new ArrayList<>();
		this.strictFind = strictFind;
	}
	
	/**
	 * Ajoute l'élément courant au résultat s'il correspond à la classe recherchée
	 * @param element Element courant
	 * @return null
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object execute(IContextHolder element, Object... params) {
		// strictFind requires the exact class; otherwise any instance of clazz or a subclass is
		// collected.
		if(strictFind) {
			if( clazz == element.getClass() ) {
				// contains keeps an element that is visited more than once from being listed
				// twice.
				if(!this.findObject.contains(element))
					this.findObject.add((T) element);
			}
		}
		else if( clazz.isAssignableFrom(element.getClass()) ) {
			if(!this.findObject.contains(element))
				this.findObject.add((T) element);
		}
		return null;
	}
	
	/**
	 * Permet de récupérer le résultat dans une liste de T
	 * @return Liste d'objets trouvés à partir des critères
	 */
	public List<T> getFindObject() {
		// Returns the stored list itself, not a copy.
		return findObject;
	}
	
	public Class<T> getClazz() {
		return clazz;
	}
	
}
