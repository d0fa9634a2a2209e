package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Collects every element whose name matches; an element visited twice is still listed once.
 */
public class OperationFindByName<T extends IElement> implements OperationMandatory{
	String nameToFind;
	Class<T> clazz;
	List<T> findObject;
	boolean strictFind;
	boolean exactName;
	
	/**
	 * Defaults to exact class and exact name matching.
	 */
	public OperationFindByName(Class<T> clazz, String toFind) {
		this.clazz = clazz;
		this.nameToFind = toFind;
		this.findObject = new ArrayList<>();
		this.strictFind = true;
		this.exactName = true;
	}
	
	/**
	 * <br><b>Description :</b> constructeur pour effecture une recherche
	 * avec un nom exact
	 * @param nameToFind nom de la chaine recherché
	 * @param clazz classe d'instance recherché
	 * @param strictFind recherche sur la classe uniquement (pas les héritées)
	 */
	public OperationFindByName(String nameToFind, Class<T> clazz, boolean strictFind) {
		this.nameToFind = nameToFind;
		this.clazz = clazz;
		this.findObject = new ArrayList<>();
		this.strictFind = strictFind;
		this.exactName = true;
	}
	
	/**
	 * <br><b>Description :</b> constructeur pour effecture une recherche
	 * avec un nom exact ou commençant par le nom recherché
	 * @param nameToFind nom de la chaine recherché
	 * @param clazz classe d'instance recherché
	 * @param strictFind recherche sur la classe uniquement (pas les héritées)
	 * @param exactName nom exact de l'élément recherché || nom commençant par la chaine recherchée
	 */
	public OperationFindByName(String nameToFind, Class<T> clazz, boolean strictFind, boolean exactName) {
		this.nameToFind = nameToFind;
		this.clazz = clazz;
		this.findObject = new ArrayList<>();
		this.strictFind = strictFind;
		this.exactName = exactName;
	}
	
	@Override
	public Object execute(IContextHolder element, Object... params) {
		// Every visited holder must be an AbstractElement, because this cast comes before the
		// class test.
		AbstractElement abstractElement = (AbstractElement) element;
		// strictFind requires the exact class; otherwise subclasses of clazz also match.
		if(strictFind) {
			if( clazz == element.getClass() ) {
				if(exactName) {
					if(nameToFind.equals(abstractElement.getName())) {
						// contains is a linear scan, so each check grows with the number of
						// results.
						if(!this.findObject.contains(element))
							this.findObject.add((T) abstractElement);
					}
				}
				else {
					// Prefix mode: with "Wall", both "Wall" and "Wall 2" match.
					if(abstractElement.getName().startsWith(nameToFind)) {
						if(!this.findObject.contains(element))
							this.findObject.add((T) abstractElement);
					}
				}
			}
		}
		else if( clazz.isAssignableFrom(element.getClass()) ) {
			if(exactName) {
				if(nameToFind.equals(abstractElement.getName())) {
					if(!this.findObject.contains(element))
						this.findObject.add((T) abstractElement);
				}
			}
			else {
				if(abstractElement.getName().startsWith(nameToFind)) {
					if(!this.findObject.contains(element))
						this.findObject.add((T) abstractElement);
				}
			}
		}
		return null;
	}
	
	/**
	 * Permet de récupérer l'élément trouvé
	 * @return Objet trouvé à partir des critères
	 */
	public List<T> getFindObject() {
		// Returns the stored list itself, so later runs of this finder add to what the caller
		// holds.
		return findObject;
	}
	
	/**
	 * With several matches the first found is returned; with none, a RuntimeException names the
	 * missing name.
	 */
	public static <T extends IElement> T findFirstElement(Class<T> clazz, String nameToFind) {
		Optional<T> op = findElement(clazz, nameToFind, true).stream().findFirst();
		return op.orElseThrow(
			()-> new RuntimeException(
				"Element with name '%s' not found".formatted(nameToFind)
			)
		);
	}
	
	public static <T extends IElement> List<T> findElement(Class<T> clazz, String nameToFind) {
		return findElement(clazz, nameToFind,true);
	}
	
	/**
	 * Both branches use exact class matching; exactName only switches between equality and prefix
	 * matching.
	 */
	public static <T extends IElement> List<T> findElement(Class<T> clazz, String nameToFind, boolean exactName) {
		Project project = EnergyStructureModel.getInstance().getProject();
		OperationFindByName<T> finder;
		
		if(exactName)
			finder = new OperationFindByName<>(clazz, nameToFind);
		else
			finder = new OperationFindByName<>(nameToFind, clazz,true,false);
		
		project.doOperation(finder);
		return finder.getFindObject();
	}
}
