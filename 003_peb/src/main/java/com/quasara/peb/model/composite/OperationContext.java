/*
 * Creates an EditorContext for an element, links it to an optional previous context taken from the
 * first parameter, attaches it to the element and returns it.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.EditorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <br><br>
 * <b>Description :</b> Décrit l'opération à effectuer lors de la création d'un nouveau contexte<br>
 */
public class OperationContext implements OperationMandatory{
	
	protected static Logger log = LogManager.getLogger(OperationContext.class);

	@Override
	public Object execute(IContextHolder element, Object... params) {
		// With no parameters, or a null first parameter, the context is built with no predecessor.
		// A first parameter that is not an EditorContext fails the cast.
		EditorContext previous = (EditorContext) (params.length > 0 ? params[0] : null);
		EditorContext context;
		if(previous == null) context = new EditorContext(element);
		else context = new EditorContext(element, previous);
		element.addContext(context);
		if(log.isDebugEnabled()) log.debug("Context added to element {}: {}", element, context);
		return context;
	}

}
