/*
 * Exposes one document to templates through bean-style getters: the document as a single-entry
 * list, plus completion, official and hybrid flags. The constructor stores the document alone and
 * in that list, and each flag is recomputed from it on every call.
 */
package com.quasara.peb.logic.administrative.document.beanwrapper;

import com.quasara.peb.logic.administrative.document.validation.ValidationFactory;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.GlobalValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentElements_BeanWrapper {
	private List<DocumentElements> documentElementsList;
	private DocumentElements 	 documentElements;

	public DocumentElements_BeanWrapper(Object object) {
		documentElementsList=new ArrayList<>();
		// A non-document argument fails this cast with a ClassCastException.
		DocumentElements document=(DocumentElements)object;
		this.documentElementsList.add(document);
		this.documentElements=document;
	}
	
	public List<DocumentElements> getDocumentElementsList(){
		return documentElementsList;
	}

	public boolean getIsDocumentCompleted()
	{
		Map<Object,List<IErrors>> errorsMap    	 = ValidationFactory.getInstance().validate(this.documentElements);
		
		boolean hasErrors; 
		// Outside administration only entries with real errors block completion; in administration
		// any map entry does, so a key whose list ValidationUtils.hasError finds clean still
		// blocks there.
		if(!GlobalValues.isAdministration) {
		hasErrors=false;
			for (Object key : errorsMap.keySet()) 
				if(ValidationUtils.hasError(errorsMap.get(key)))
				{
					hasErrors = true;
					break;
				}	
		}else {
			hasErrors=(!errorsMap.isEmpty());
		}
		// Completion also needs the document service to allow it for this document's key.
		return !hasErrors && DocumentService.getInstance().canDocumentBeComplete(this.documentElements.getKey());
	}
	
	/**
	 * Testing the document if Official or not
	 * @return DocumentElements.isOfficialDocument
	 */
	public boolean getIsDocumentOfficial() {
		// Only RW documents can be official; all others report false.
		if(this.documentElements.isRW()) {
			return this.documentElements.getOfficialDocument();
		}
		else return false;
	}
	
	/**
	 * test if  the document recommendation is hybride 
	 * or not
	 */
	public boolean getIsHybridRecommendation() {
		return AbstractElementUtil.isShowHybridDocument(this.documentElements.getAbstractElement());
	}
	
	/**
	 * test if  the document is hybride 
	 * or not
	 */
	public boolean getIsHybrid() {
		return AbstractElementUtil.canBeHybridProject(this.documentElements.getProject());	
	}

}
