/*
 * Validates a BCCA ventilation report after it has been bound to a functional zone. validate first
 * checks that it received the same XmlProject instance this validator was built with and that a
 * zone exists; if not, it records a single unexpected error. When the inputs match, it collects
 * every visible element of four ventilation classes in the zone and runs the common validator of
 * each element's class. Each failing result is filed under its element.
 */
package com.quasara.peb.model.validation.document.bcca;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.ExtendedBeanPropertyBindingResult;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peb.bcca.XmlProject;

/**
 * Validates an imported ventilation report (BCCA): the report must be read and bound to a
 * functional zone, and the ventilation data it brought into that zone (ventilation zones,
 * hygienic ventilation installations, flow locations, space ventilations) must pass their own
 * validators. Errors are kept per object in the errors map, an empty map meaning a valid report.
 */
public class BCCAValidator {

	private static final List<Class<? extends AbstractElement>> VENTILATION_CLASSES = List.of(VentilationZone.class,
			InstallationsHygienicVentilation.class, FlowLocation.class, SpaceVentilation.class);

	private final XmlProject xmlProject;
	private final FunctionalZone functionalZone;
	private final Map<Object, List<IErrors>> errorsMap = new HashMap<>();

	public BCCAValidator(XmlProject xmlProject, FunctionalZone functionalZone) {
		this.xmlProject = xmlProject;
		this.functionalZone = functionalZone;
	}

	public void validate(XmlProject project) {
		// Cleared on every call, so the map reflects only the latest validation and a second call
		// does not pile up old errors.
		errorsMap.clear();
		// This is an identity check, so an equal but distinct XmlProject instance is rejected too.
		if (project == null || project != xmlProject || functionalZone == null) {
			ExtendedBeanPropertyBindingResult result = new ExtendedBeanPropertyBindingResult(project, getClass().getSimpleName());
			result.reject("bcca.unexpected.error", Messages.getError("bcca.unexpected.error"));
			// With a null project the validator itself becomes the key, so the error still has an
			// owner it can be found under.
			addIErrors(project != null ? project : this, result, errorsMap);
			return;
		}
		for (Class<? extends AbstractElement> clazz : VENTILATION_CLASSES) {
			for (AbstractElement element : AbstractElementUtil.getAllVisibleElement(functionalZone, clazz)) {
				validateElement(element);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void validateElement(AbstractElement element) {
		IValidator validator = ValidationFactory.getCommonValidator(element.getClass());
		IErrors result = new ExtendedBeanPropertyBindingResult(element, element.getClass().getSimpleName());
		validator.validate(element, result);
		// Only a result with errors is stored, so a valid element gets no entry and an empty map
		// means a valid report.
		if (result.hasErrors()) {
			addIErrors(element, result, errorsMap);
		}
	}

	public Map<Object, List<IErrors>> getErrorsMap() {
		return errorsMap;
	}

	/**
	 * Files the errors under the object in the map.
	 */
	public static void addIErrors(Object o, IErrors errors, Map<Object, List<IErrors>> errorsMap) {
		// computeIfAbsent creates the list on first use and later errors for the same object are
		// appended. For example, two calls for one element give one key holding a list of two.
		errorsMap.computeIfAbsent(o, k -> new ArrayList<>()).add(errors);
	}
}
