package com.quasara.peb.model.administrative.derogation;

import com.quasara.peb.model.composite.IContextHolder;

import java.util.List;

/**
 **************************************<br>
 * Interface des classes disposant d'une liste de dérogations.<br>
 **************************************<br>
 *
 */
public interface DerogationHolder extends IContextHolder
{
	/**************************************
	 * Liste des dérogations présentes dans l'élément.<br>
	 **************************************/
	public List<Derogation> getDerogations();

	/**************************************
	 * Liste des dérogations présentes dans l'élément ou ses ancêtres.<br>
	 **************************************/
	public List<Derogation> getUpperDerogations();

	/**************************************
	 * Liste des dérogations possibles à ajouter sur l'élément.<br>
	 **************************************/
	public List<Derogation> getPossibleDerogations();

	/**************************************
	 * Ajoute une dérogation. <br>
	 **************************************/
	public boolean addDerogation(Derogation derogation);

	/**************************************
	 * Supprime la dérogation spécifiée. <br>
	 **************************************/
	public boolean remove(Derogation derogation);
}
