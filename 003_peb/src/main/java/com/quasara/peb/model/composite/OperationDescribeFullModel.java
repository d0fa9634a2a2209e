/*
 * Walks the model and either prints one line per element or counts elements by runtime class,
 * depending on the flag set at construction. In list mode each call prints a line and returns a
 * longer prefix. In count mode the calls add to a map held by the instance, which getResults
 * formats and displayCountInLogs writes at debug level.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.AbstractElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <br><br>
 * <b>Description :</b> Décrit le modèle complet : affiche les éléments ou compte les éléments par classe
 */
public class OperationDescribeFullModel extends OperationUnique {

	protected static Logger log = LogManager.getLogger(OperationDescribeFullModel.class);

	private Boolean count = false;
	public OperationDescribeFullModel() {

	}
	
	public OperationDescribeFullModel(boolean count) {
		this.count = count;
	}
	
	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		return count ? executeCount(element, params) : executeList(element, params);
	}
	
	public Object executeList(IContextHolder element, Object... params) {
		// The first parameter is the indent prefix. For example, prefix "  " with a Space named
		// Kitchen prints "  - Space Kitchen" and returns "   ".
		String previous = (String) (params.length > 0 ? params[0] : null);
		StringBuffer str = new StringBuffer();
		str.append(previous);
		str.append("-");
		str.append(" " + element.getClass().getSimpleName());
		if(element instanceof AbstractElement) {
			AbstractElement ae = (AbstractElement) element;
			str.append(" " + ae.getName());
		}
		System.out.println(str.toString());
		return previous + " ";
	}

	/**
	 * Counts persist for the lifetime of this instance, so reusing it adds to the earlier totals.
	 */
	Map<Class,Integer> countMap = new HashMap<>();
	@SuppressWarnings("unchecked")
	public Object executeCount(IContextHolder element, Object... params) {
		Class clazz = element.getClass();
		Integer i = countMap.get(clazz);
		
		// The first time a class is seen it stores 1, and each later call adds 1; three Space
		// calls leave Space mapped to 3.
		countMap.put(clazz,i==null? 1 : i+1);
		
		return null;
	}
	
	
	public String getResults() {
		StringBuffer str = new StringBuffer();
		str.append("\n");
		str.append("--------------------- START ----------------------");
		str.append("\n");
		// Prints one "SimpleName;count" line per class, such as "Space;3", in HashMap order, which
		// is unspecified.
		Iterator<Class> itr = countMap.keySet().iterator();
		while (itr.hasNext()) {
			Class clazz = itr.next();
			str.append(clazz.getSimpleName()+";"+String.valueOf(countMap.get(clazz)));
			str.append("\n");
		}
		str.append("--------------------- END ----------------------");
		str.append("\n");
		return str.toString();
	}
	
	public void displayCountInLogs() {
		if(log.isDebugEnabled()) {
			log.debug(getResults());
		}
	}
}
