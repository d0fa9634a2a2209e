/*
 * Turns a document into a one-element list of Intermediate_Report models, creating a new list and
 * model from the stored document on each getter call.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.Intermediate_Report.Intermediate_Report;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class Intermediate_Report_BeanWrapper {

	private  DocumentElements documentElements;
	
	public Intermediate_Report_BeanWrapper(Object object) {
		
		// Any other argument type leaves the field null, and the model is then built from null.
		if(object instanceof DocumentElements)
			
			this.documentElements= (DocumentElements) object; 
	}
	
	public List<Intermediate_Report> getIntermediate_reportList(){
		
		List< Intermediate_Report> intermediate_reportListList = new ArrayList<Intermediate_Report>();
	
		intermediate_reportListList.add(new Intermediate_Report(this.documentElements));
		
		return intermediate_reportListList;
	}
}
