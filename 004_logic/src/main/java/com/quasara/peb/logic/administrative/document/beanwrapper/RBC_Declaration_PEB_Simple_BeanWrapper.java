/*
 * Turns a document into a list of RBC_Declaration_PEB_Simple models for a template; each getter
 * call adds a model built from the stored document to the list kept in the field and returns that
 * list.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RBC_Declaration_PEB_Simple.RBC_Declaration_PEB_Simple;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RBC_Declaration_PEB_Simple_BeanWrapper {

	private DocumentElements documentElements; // we need the document 
	private List<RBC_Declaration_PEB_Simple> rbc_declaration_peb_simpleList = new ArrayList <RBC_Declaration_PEB_Simple> ();
	
	public RBC_Declaration_PEB_Simple_BeanWrapper(Object object ) {
		
		// Other argument types leave the document null for the model.
		if(object instanceof DocumentElements)
			this.documentElements = (DocumentElements) object;
		
	}
	
	public List<RBC_Declaration_PEB_Simple>getRbc_declaration_peb_simpleList(){
				
		this.rbc_declaration_peb_simpleList.add(new RBC_Declaration_PEB_Simple (this.documentElements));
		
		return this.rbc_declaration_peb_simpleList;
		
	}

}
