package com.quasara.peb.model.composite;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <br><br>
 * <b>Description :</b> Décrit l'opération à effectuer lors de la fermeture d'un modèle<br>
 */
public class OperationCloseProject implements Operation{

	protected static Logger log = LogManager.getLogger(OperationCloseProject.class);

	/**
	 * Closing does nothing here; no element is changed and the result is always null.
	 */
	@Override
	public Object execute(IContextHolder element, Object... params) {
		return null;
	}
}
