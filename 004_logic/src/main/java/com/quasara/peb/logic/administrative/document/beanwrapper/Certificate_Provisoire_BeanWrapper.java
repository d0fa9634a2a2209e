/*
 * Turns a functional zone into a one-element list of Certificate_Provisoire models; the
 * constructor keeps the zone and each getter call builds a fresh list around a new model.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.certificate.Certificate_Provisoire;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class Certificate_Provisoire_BeanWrapper {
	private FunctionalZone functionalZone;
	
	public Certificate_Provisoire_BeanWrapper(Object object) {
		// Other argument types leave the zone null, and the model then receives that null.
		if(object instanceof FunctionalZone) {
			this.functionalZone= (FunctionalZone) object;
		}
	}
	public List<Certificate_Provisoire>getCertificate_ProvisoireList(){
		
		List<Certificate_Provisoire> certificate_ProvisoireList = new ArrayList<Certificate_Provisoire>();
		certificate_ProvisoireList.add(new Certificate_Provisoire(this.functionalZone));
		return certificate_ProvisoireList;
	}

}
