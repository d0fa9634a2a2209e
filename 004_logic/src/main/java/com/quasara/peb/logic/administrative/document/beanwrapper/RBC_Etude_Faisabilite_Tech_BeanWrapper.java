/*
 * Supplies a template with a list of RBC_Etude_Faisabilite_Tech models: each getter call adds one
 * model built from the stored document to the field list and returns that same list object.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RBC_Etude_Faisabilite_Tech.RBC_Etude_Faisabilite_Tech;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RBC_Etude_Faisabilite_Tech_BeanWrapper {

	private DocumentElements documentElements; // we need the document 
	private List<RBC_Etude_Faisabilite_Tech> rbc_etude_faisabilite_techList = new ArrayList <RBC_Etude_Faisabilite_Tech> ();
	
	public RBC_Etude_Faisabilite_Tech_BeanWrapper(Object object ) {
		
		// A non-document argument leaves the field null, and the model is built from null.
		if(object instanceof DocumentElements)
			this.documentElements = (DocumentElements) object;
		
	}
	
	public List<RBC_Etude_Faisabilite_Tech>getRbc_etude_faisabilite_techList(){
		
		this.rbc_etude_faisabilite_techList.add(new RBC_Etude_Faisabilite_Tech (this.documentElements));
		
		return this.rbc_etude_faisabilite_techList;
		
		
	}
}
