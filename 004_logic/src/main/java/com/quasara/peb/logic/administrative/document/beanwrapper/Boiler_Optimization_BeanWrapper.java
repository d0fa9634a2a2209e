/*
 * Turns a document into a one-element list of Boiler_Optimization models: the constructor stores
 * the document, and the getter builds a new list and model from it on each call.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.Boiler_Optimization.Boiler_Optimization;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class Boiler_Optimization_BeanWrapper {
	private DocumentElements documentElements;
	
	public Boiler_Optimization_BeanWrapper (Object object) {
		// Any other argument type leaves the field null, and that null is passed to the model
		// constructor.
		if(object instanceof DocumentElements)
			
			this.documentElements= (DocumentElements) object;
	}
	
	public List<Boiler_Optimization>getBoiler_optimizationList(){
		
		List<Boiler_Optimization> boiler_optimizationList = new ArrayList<Boiler_Optimization>();
		
		boiler_optimizationList.add(new Boiler_Optimization(this.documentElements));
		
		return boiler_optimizationList;
	}
}
