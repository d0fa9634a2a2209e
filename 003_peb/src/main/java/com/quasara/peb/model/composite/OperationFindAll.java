package com.quasara.peb.model.composite;

/**
 * <br><br>
 * <b>Description :</b> Variante obligatoire de l'opération de recherche OperationFindVisible
 * <br><br>
 */
public class OperationFindAll<T> extends OperationFindVisible<T> implements OperationMandatory {

	
	/**
	 * Matches exactly like OperationFindVisible; only the OperationMandatory marker differs.
	 */
	public OperationFindAll(Class<T> clazz) {
		super(clazz);
	}

	public OperationFindAll(Class<T> clazz, boolean strictFind) {
		super(clazz,strictFind);
	}

}
