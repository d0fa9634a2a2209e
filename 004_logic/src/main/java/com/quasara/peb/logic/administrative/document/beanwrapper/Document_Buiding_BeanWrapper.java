/*
 * Builds a bean wrapper around building subdivision information for a document, but only when the
 * document's element is a Building; any other element, including null, yields null instead of a
 * wrapper.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.common.Subdivision_BuidingInfo;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;

public class Document_Buiding_BeanWrapper {

	private Object object;

	public Document_Buiding_BeanWrapper(Object object) {
		this.object=object;
	}

	public ExtendedBeanWrapperImpl getBeanWrapperForSubdivision_BuidingInfo() {

		ExtendedBeanWrapperImpl  	beanWrapper;
		Subdivision_BuidingInfo 	subdivision_buidingInfo = null;
		DocumentElements 			documentElements        = null;
		AbstractElement 			abstractElement         = null;
		
		// The stored object must be a DocumentElements, or this cast throws ClassCastException.
		documentElements = (DocumentElements)object;
		abstractElement  = documentElements.getAbstractElement();

		// instanceof is false for null, so a document without an element also ends at the null
		// return.
		if(abstractElement instanceof Building)
		{
			Building building =(Building)abstractElement;

			subdivision_buidingInfo = new Subdivision_BuidingInfo(building);
			beanWrapper=new ExtendedBeanWrapperImpl(subdivision_buidingInfo);
			return beanWrapper;
		}
		return null;
	}	
}
