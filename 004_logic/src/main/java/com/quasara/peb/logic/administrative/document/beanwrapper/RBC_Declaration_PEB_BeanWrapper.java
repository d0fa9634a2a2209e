/*
 * Turns a document into a list of RBC_Declaration_PEB models for a template, adding a model built
 * from the stored document to the field list on each getter call.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RBC_Declaration_PEB.RBC_Declaration_PEB;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RBC_Declaration_PEB_BeanWrapper {
	
	private DocumentElements documentElements; // we need the document 
	private List<RBC_Declaration_PEB> rbc_declaration_pebList = new ArrayList <RBC_Declaration_PEB> ();
	
	public RBC_Declaration_PEB_BeanWrapper(Object object ) {
		
		// A non-document argument leaves the field null, which the model then receives.
		if(object instanceof DocumentElements)
			this.documentElements = (DocumentElements) object;
		
	}
	
	public List<RBC_Declaration_PEB>getRbc_declaration_pebList(){
		
		this.rbc_declaration_pebList.add(new RBC_Declaration_PEB (this.documentElements));
		
		return this.rbc_declaration_pebList;
		
		
	}

}
