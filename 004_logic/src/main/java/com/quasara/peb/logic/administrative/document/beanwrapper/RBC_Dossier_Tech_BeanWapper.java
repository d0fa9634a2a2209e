package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.RBC_Dossier_Tech.RBC_Dossier_Tech;
import com.quasara.peb.model.administrative.document.DocumentElements;

import java.util.ArrayList;
import java.util.List;

public class RBC_Dossier_Tech_BeanWapper {

	
	private DocumentElements documentElements;
	
	/**
	 * get the document we would like to create
	 * @param object
	 */
	public RBC_Dossier_Tech_BeanWapper(Object object) {
		// An entity that is not a DocumentElements leaves the field null, and RBC_Dossier_Tech
		// receives null.
		if(object instanceof DocumentElements)
			this.documentElements = (DocumentElements) object;
	}
	
	/**
	 * @return list of mapped data for the template
	 */
	public List<RBC_Dossier_Tech> getRbc_dossier_techList(){
		
		// A new list on every call, so the result always holds exactly one entry.
		List<RBC_Dossier_Tech> rbc_dossier_techList =new ArrayList<RBC_Dossier_Tech>();
		
		rbc_dossier_techList.add(new RBC_Dossier_Tech(this.documentElements));
		
		return rbc_dossier_techList;
	}
	
}
