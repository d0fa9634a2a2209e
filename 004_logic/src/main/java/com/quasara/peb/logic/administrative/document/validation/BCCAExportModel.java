/*
 * Singleton that holds the shared export state: the tree elements the user can select, keyed by
 * model element, and the last error map produced by ValidationFactory. updateValidation must run
 * before hasExportElementsWithErrorsOfType, which reads errorsMap directly. getErrorsOfType
 * instead returns an empty map while no validation has run. BCCAExportService reads the tree
 * selection through isSelectedForExportInExportTree. clear resets both pieces of state.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.logic.administrative.document.xml.bcca.VentilationReportExportElement;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.validation.ValidationUtils;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BCCAExportModel {

	private static BCCAExportModel INSTANCE = new BCCAExportModel();
	private HashMap<AbstractElement, VentilationReportExportElement> allTreeElements = new HashMap<>();
	private Map<Object, List<IErrors>> errorsMap;

	private BCCAExportModel() {}

	public static BCCAExportModel getInstance() {
		return INSTANCE;
	}

	/**
	 * An element is ready when no element related to it carries a VVO or VOS field error.
	 */
	public boolean isVOSReady(AbstractElement elem) {
		return getErrorsOfType(elem, ErrorType.VVO, ErrorType.VOS).isEmpty();
	}

	/**
	 * An element that was never registered in the tree counts as not selected.
	 */
	boolean isSelectedForExportInExportTree(AbstractElement abstractElement) {
		VentilationReportExportElement ventilationReportExportElement = allTreeElements.get(abstractElement);
		return ventilationReportExportElement != null && ventilationReportExportElement.isSelected();
	}

	/**
	 * Return the number of vos required fields for the given element.
	 *
	 * @param abstractElement the element.
	 * @return the number of vos required fields
	 */
	public int getVOSUnsetAttributes(AbstractElement abstractElement) {
		// Sums VOS field errors over every related element. For example, two related elements with
		// 2 and 3 such errors give 5.
		int amountOfVvoAttributes = 0;
		for (List<IFieldError> iFieldErrors : getErrorsOfType(abstractElement, ErrorType.VOS).values()) {
			amountOfVvoAttributes += iFieldErrors.size();
		}
		return amountOfVvoAttributes;
	}

	/**
	 * Same summation as the VOS count, but for VVO field errors.
	 */
	public int getVvoUnsetAttributes(AbstractElement abstractElement) {
		int amountOfVvoAttributes = 0;
		for (List<IFieldError> iFieldErrors : getErrorsOfType(abstractElement, ErrorType.VVO).values()) {
			amountOfVvoAttributes += iFieldErrors.size();
		}
		return amountOfVvoAttributes;
	}

	/**
	 * Entries are added without clearing the map first, so they accumulate until clear. A later
	 * element with the same abstract element replaces the earlier one.
	 */
	public void setVentilationReportElements(List<VentilationReportExportElement> ventilationReportElements) {
		for (VentilationReportExportElement ventilationReportElement : ventilationReportElements) {
			allTreeElements.put(ventilationReportElement.getAbstractElement(), ventilationReportElement);
		}
	}

	public void updateValidation(DocumentElements documentElements) {
		errorsMap = ValidationFactory.getInstance().validate(documentElements);
	}


	public boolean hasExportElementsWithErrorsOfType(ErrorType... errorTypes) {
		// Returns on the first key that is an AbstractElement, is selected for export and has an
		// error of one of the given types. Keys of any other type are skipped.
		for (Object o : errorsMap.keySet()) {
			if (o instanceof AbstractElement) {
				if (BCCAExportService.getInstance().isSelectedForExport((AbstractElement) o)
						&& ValidationUtils.hasErrorOfType(errorsMap.get(o), errorTypes)) {
					return true;
				}
			}
		}
		return false;
	}

	public Map<AbstractElement, List<IFieldError>> getErrorsOfType(AbstractElement abstractElement,
	                                                                          ErrorType... errorTypes) {
		HashMap<AbstractElement, List<IFieldError>> abstractElementErrorMap = new HashMap<>();
		if (errorsMap != null) {
			for (Entry<Object, List<IErrors>> entry : errorsMap.entrySet()) {
				if ((entry.getKey() instanceof AbstractElement)) {
					// An entry counts for abstractElement only when getContexts(abstractElement)
					// returns a non-empty list.
					List<EditorContext> contexts = ((AbstractElement) entry.getKey()).getContexts(abstractElement);
					if (contexts != null && !contexts.isEmpty()) {
						for (IErrors error : entry.getValue()) {
							// The first non-empty error list for an element is stored in the map,
							// and each later list for that element is appended to it. Empty lists
							// add no key.
							List<IFieldError> elementErrors = abstractElementErrorMap.get(entry.getKey());
							List<IFieldError> fieldErrors = error.getFieldErrors(errorTypes);
							if (!fieldErrors.isEmpty()) {
								if (elementErrors != null) {
									elementErrors.addAll(fieldErrors);
								} else {
									abstractElementErrorMap.put((AbstractElement) entry.getKey(), fieldErrors);
								}
							}
						}
					}
				}
			}
		}
		return abstractElementErrorMap;
	}

	/**
	 * After this call, getErrorsOfType returns empty maps until updateValidation runs again.
	 */
	public void clear() {
		allTreeElements.clear();
		errorsMap = null;
	}


}
