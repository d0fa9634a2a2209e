/*
 * Builds a bean wrapper over requirement data for a document's element, reading the element from
 * the stored document and falling back to the project from the shared energy structure model when
 * the document has none.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.model.common.Subdivision_Exigence;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;

public class Exigences_BeanWrapper 
{
	private Object object;

	public Exigences_BeanWrapper(Object object) 
	{
		this.object = object;
	}

	public ExtendedBeanWrapperImpl getBeanWrapperForExigencesInfo() 
	{
		DocumentElements 			documentElements  = null;
		AbstractElement 			abstractElement   = null;
		Subdivision_Exigence   		subdivision_exigence  = null;
		ExtendedBeanWrapperImpl  	beanWrapper           = null;

		// The stored object must be a DocumentElements; any other type throws ClassCastException
		// here.
		documentElements     = (DocumentElements)object;
		abstractElement      = documentElements.getAbstractElement();
	
		// When the document is a PROJECT DOCUMENT and does not belong to any building or functionalzone.
		if(abstractElement == null){
			abstractElement = EnergyStructureModel.getInstance().getProject();
		}
		// A wrapper is built in both cases, including the project fallback, so this method does
		// not return null.
		subdivision_exigence = new Subdivision_Exigence(abstractElement);
		beanWrapper          = new ExtendedBeanWrapperImpl(subdivision_exigence);
	
		return beanWrapper;
	}	
}
