/*
 * Validates one ventilation system for export. It first checks for unset attributes. It then
 * requires all producers to agree on the ventilators calculation type and the precooling flag, and
 * all visible precooling installations to agree on the attributes of the first one. The agreement
 * check is delegated to the system's XML-export service and runs only under systems 2017. Each
 * error from a ValidationException becomes a field rejection on the system, tagged VVO and VOS.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.VentilationSystemService;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class BccaVentilationSystemExportValidator extends AbstractValidator<VentilationSystem> {

	@Override
	public void validate(VentilationSystem ventilationSystem, IErrors errors) {
		// Unset-attribute errors are written into the same errors object as the agreement errors.
		new UnsetAttributeValidator().validate(ventilationSystem, errors);
		List<IElementAttributes> attributes = new ArrayList<>();
		attributes.add(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE);
		attributes.add(ElementAttributes.HAS_PRECOOLING);
		validateIdenticalAttributeValuesForListElements(ventilationSystem, errors, attributes, ventilationSystem.getProducers());
		List<InstallationPreCooling> visibleInstallationPreCoolings = ventilationSystem.getVisibleInstallationPreCoolings();
		if (!visibleInstallationPreCoolings.isEmpty()) {
			// The attribute list comes from the first visible installation. The emptiness guard
			// avoids calling get(0) on an empty list.
			validateIdenticalAttributeValuesForListElements(ventilationSystem, errors,
					new ArrayList<>(visibleInstallationPreCoolings.get(0).getAttributes()), visibleInstallationPreCoolings);
		}
	}

	/**
	 * Validate attribute values for elements. If validated attributes are different between elements. Add
	 * ValidationError into an errors.
	 *
	 * @param ventilationSystem obj
	 * @param errors            errors
	 * @param attributes        list of attribute
	 * @param elements          list of elements
	 */
	public void validateIdenticalAttributeValuesForListElements(VentilationSystem ventilationSystem, IErrors errors, List<IElementAttributes> attributes, List<? extends IElement> elements) {
		VentilationSystemService ventilationSystemService = ventilationSystem.getService(ServiceOptions.XML_EXPORT);
		// Before systems 2017 no agreement check runs, so only the unset-attribute errors remain.
		if(VersionDependantValues.getInstance().isSystems2017()) {
			for (IElementAttributes attribute : attributes) {
				// The try is per attribute, so a disagreement on one attribute does not stop the
				// check of the next.
				try {
					// The returned value is discarded; only the thrown exception matters. The
					// predicate passes the attribute's visibility for each element to the service.
					ventilationSystemService.validateAndReturnIdenticalAttributeValueForAll(elements,
							attribute, attribute.getJavaType(), element -> AttributeDependency.attributeDependencyFactory(element).isVisible(attribute));

				} catch (ValidationException validationException) {
					log.debug("validateIdenticalAttributeValuesForListElements exception", validationException);
					for (ValidationError validationError : validationException.getValidationErrors()) {
						Object attr = validationError.getAttr();
						// Errors whose attr is not an IElementAttributes produce no rejection;
						// they appear only in the debug log entry for the exception.
						if (attr instanceof IElementAttributes) {
							// The message is looked up by the error's code, and the rejection is
							// recorded against the ventilation system, not the individual
							// producer.
							errors.extendedRejectValue((IElementAttributes) attr,
									validationError.getErrorCode(), Messages.getError(validationError.getErrorCode()), ventilationSystem, ErrorType.VVO, ErrorType.VOS);
						}
					}
				}
			}
		}
	}
}
