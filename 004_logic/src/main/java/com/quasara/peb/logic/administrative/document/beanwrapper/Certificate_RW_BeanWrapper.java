/*
 * Turns a functional zone into a one-element list of Certificate_RW models, built anew from the
 * stored zone on each getter call.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.certificate.Certificate_RW;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class Certificate_RW_BeanWrapper {
	private FunctionalZone functionalZone;
	public Certificate_RW_BeanWrapper(Object object) {
		// A non-zone argument leaves the field null for the model.
		if(object instanceof FunctionalZone) {
			this.functionalZone= (FunctionalZone) object;
	}}
	
	public List<Certificate_RW>getCertificate_RWList(){
		
		List<Certificate_RW> certificate_RWList= new ArrayList<Certificate_RW> ();
		certificate_RWList.add(new Certificate_RW(this.functionalZone));
		
		return certificate_RWList;
	}
	

}
