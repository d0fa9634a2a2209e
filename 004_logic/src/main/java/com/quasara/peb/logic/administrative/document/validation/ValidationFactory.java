/*
 * Picks a document validator by the document's key string, runs it, and returns the errors it
 * collected. The factory is an eagerly created singleton reached through getInstance. validate
 * asks getValidator for a new validator chosen by the key, runs it on the whole document, and
 * returns that validator's own errors map. An unknown key yields an empty map instead.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.validation.framework.IErrors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationFactory {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static ValidationFactory instance = new ValidationFactory();
	
	private ValidationFactory() {}
	
	public static ValidationFactory getInstance() {
		return instance;
	}
	
	/**
	 * The empty HashMap built first is returned only when no validator matches; otherwise it is
	 * replaced by the validator's map.
	 */
	public Map<Object, List<IErrors>> validate(DocumentElements documentElements) {
		Map<Object, List<IErrors>> errorsMap = new HashMap<Object, List<IErrors>>();
		AbstractDocumentValidator validator = getValidator(documentElements);
		if (validator != null) {
			validator.validate(documentElements);
			errorsMap = validator.getErrorsMap();
		}
		return errorsMap;
	}

	/**
	 * Compares the key against a fixed if-else chain and returns a new validator on each call, or
	 * null when nothing matches. Several keys share a validator; for example, both EPBS and
	 * EPBS_ALL give a VL_Building_EPBSValidator. A null key throws NullPointerException at the
	 * first equals call.
	 */
	private AbstractDocumentValidator getValidator(DocumentElements documentElements) {
		AbstractDocumentValidator validator = null;
		String docKey = documentElements.getKey();
		if (docKey.equals("PROPOSITION_PEB")) {
			validator = new RBC_Proposition_PEBValidator();
		} else if (docKey.equals("NOTIFICATION_START")) {
			validator = new RBC_Work_Start_NotificationValidator();
		}
		else if (docKey.equals("DECLARATION_PEB") ||docKey.equals("DECLARATION_PEB_URS")
				||docKey.equals("DECLARATION_PEB_UN_UAN_URL")||docKey.equals("DECLARATION_PEB_UN_UAN_URL_URS")) {
			validator = new RBC_Declaration_PEBValidator();
		} else if (docKey.equals("DECLARATION_PEB_SIMPLE")) {
			validator = new RBC_Declaration_PEB_SimpleValidator();
		} else if (docKey.equals("FAISABLE_STUDY")) {
			validator = new RBC_Etude_Faisabilite_TechValidator();
		}else if (docKey.equals("FILES_TECHNIC")) {
			validator = new RBC_Dossier_TechValidator();
		}else if (docKey.equals("ENGAGEMENT_PEB_BNA")) {
			validator = new RW_Engagement_PEBValidator();
		}else if (docKey.equals("ENGAGEMENT_PEB_RSCA")) {
			validator = new RW_Declaration_FinaleValidator();
		}
		else if (docKey.equals("ENGAGEMENT_PEB_RI")) {
			validator = new RW_Declaration_InitialeValidator();
		}else if (docKey.equals("DECLARATION_PROVISOIRE")) {
			validator = new RW_Declaration_ProvisoireValidator();
		}
		else if (docKey.equals("RW_FAISABILITY_STUDY")) {
			validator = new RW_Faisability_StudyValidator();
		}
		else if (docKey.equals("RW_DECLARATION_SIMPLE")) {
			validator = new RW_Declaration_SimpleValidator();
		}
		else if (docKey.equals("BOILER_OPTIMIZATION")) {
			validator = new Boiler_OptimizationValidator();
		}else if (docKey.equals("INTERMEDIATE_REPORT")) {
			validator = new Intermediate_ReportValidator();
		} else if (docKey.equals("EPBS") ||docKey.equals("EPBS_ALL")) {
			validator = new VL_Building_EPBSValidator();
		} else if (docKey.equals("EPBA")|| docKey.equals("EPBA_ALL")) {
			validator = new VL_FunctionalZone_EPBAValidator();
		}else if (docKey.equals("BCCA_ALL")) {
			validator = new BCCAExportValidator();
		}else if (docKey.equals("FEASABILITY_STUDY")) {
			validator = new FeasabilityStudyExportValidator();
		}
		return validator;
	}
}
