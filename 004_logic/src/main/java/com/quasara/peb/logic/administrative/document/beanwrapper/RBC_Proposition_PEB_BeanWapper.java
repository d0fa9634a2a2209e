/*
 * Supplies RBC_Proposition_PEB models as a list: each getter call adds one model built from the
 * stored document to the field list and returns it.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RBC_Proposition_PEB.RBC_Proposition_PEB;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RBC_Proposition_PEB_BeanWapper {

	private DocumentElements documentElements;
	private List<RBC_Proposition_PEB> rbc_proposition_pebList = new ArrayList<RBC_Proposition_PEB>();
	
	public RBC_Proposition_PEB_BeanWapper (Object object) {
	// Any non-document argument leaves the field null for the model.
	if(object instanceof DocumentElements)
		this.documentElements=(DocumentElements) object;
			
	}
	public List<RBC_Proposition_PEB> getRbc_proposition_pebList(){
		
		this.rbc_proposition_pebList.add(new RBC_Proposition_PEB(this.documentElements));
		
		return this.rbc_proposition_pebList;
	}
	
}
