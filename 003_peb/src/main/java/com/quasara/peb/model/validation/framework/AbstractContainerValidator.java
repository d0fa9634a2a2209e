package com.quasara.peb.model.validation.framework;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ClassComparator;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.SubCalculationStructure;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.datamanager.CalculationErrorRecord;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.validation.FieldError;

public abstract class AbstractContainerValidator<CONTAINER extends AbstractContainer, ELEMENT extends Object>
					implements IValidator<CONTAINER> {
	
	
	/**
	 * Orders objects of the same class by hash code and objects of different classes by
	 * ClassComparator.
	 */
	public class MyObjectComparator implements Comparator<Object> {
		ClassComparator classComparator = new ClassComparator();
		@Override
		public int compare(Object o1, Object o2) {
			if (o1.getClass() == o2.getClass()) {
				return o1.hashCode() - o2.hashCode();
			} else {
				return classComparator.compare(o1.getClass(), o2.getClass());
			}
		}
	}

	private static final Logger log = LogManager.getLogger(AbstractContainerValidator.class);
	
	protected CONTAINER container;

	protected IErrors errors;

	/**
	 * Errors per validated object, keyed by the object itself, so lookups depend on its equals and
	 * hashCode. This class never creates the map, so it must be assigned before any reject.
	 */
	protected Map<Object,List<IErrors>> errorsMap;
	
	protected abstract CONTAINER getContainer(ELEMENT element);
	
	/**
	 * Rejects the visible and mandatory attributes of the element that are empty.
	 * 
	 * @param element
	 *            the element to be checked
	 * @param keys
	 *            the attributes to check, all attributes of the element if none given
	 */
	protected void validateDependencies(AbstractElement element, IElementAttributes... keys) {
		// With no dependency for the element every key is NOT_SET, so nothing is rejected.
		AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(element);
		// An empty keys array checks every attribute of the element.
		Collection<IElementAttributes> attributes = keys.length == 0 ? element.getAttributes() : Arrays.asList(keys);
		for (IElementAttributes key : attributes) {
			Visibility visibility = attributeDependency == null ?
					Visibility.NOT_SET : attributeDependency.getVisibility(key);
			if (visibility == Visibility.VISIBLE_AND_MANDATORY) {
				IErrors errors = new ExtendedBeanPropertyBindingResult(element,
						element.getClass().getSimpleName());
				ExtendedValidationUtils.rejectIfEmpty(
						errors, key, "empty", Messages.getError("validation.error.null_value"), element);
				// The per-element errors object is kept only when it holds at least one error.
				if (errors.getAllErrors()!= null && !errors.getAllErrors().isEmpty()) {
					addIErrors(element, errors);
				}
			}
		}
	}
	
	/**
	 * Same check by field name instead of attribute key.
	 */
	public void validateDependencies(AbstractElement element, String... fields) {
		AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(element);
		for (String field : fields) {
			Visibility visibility = attributeDependency == null ?
					Visibility.NOT_SET : attributeDependency.getVisibility(field);
			if (visibility == Visibility.VISIBLE_AND_MANDATORY) {
				IErrors errors = new ExtendedBeanPropertyBindingResult(element,
						element.getClass().getSimpleName());
				ExtendedValidationUtils.rejectIfEmpty(
						errors, field, "empty", Messages.getError("validation.error.null_value"), element);
				addIErrors(element, errors);
			}
		}
	}
	
	/**
	 * the default for the errortypes
	 */
	private ErrorType[] errorTypes = {ErrorType.DEFAULT};

	/**
	 * Checks the dependencies of the elements found at the given field of the container.
	 * 
	 * @param field
	 *            the property path in the container, "[]" standing for every item of a collection
	 * @param keys
	 *            the attributes to check
	 * @return true if no error was found
	 */
	protected boolean validateElementAttributes(String field, IElementAttributes... keys) {
		// Situation speciale pour field comportant des []
		boolean isValid = true;
		try {
			ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(container);
			// Only the first "[]" is expanded here; the recursive call expands any later ones. For
			// example, "zones[].walls" over 3 items becomes "zones[0].walls", "zones[1].walls" and
			// "zones[2].walls".
			if (field.contains("[]")) {
				// On traite manuellement la concatenation a la main

				int braket_i = field.indexOf("[]");

				String cs = field.subSequence(0, braket_i).toString();
				Collection col = (Collection) wrapper.getPropertyValue(cs);
				// A null collection is reported against the container.
				if (col == null) {
					addEmptyError(cs, container);
					return false;
				}
				// For "zones[]" the remainder is "", giving "zones[0]", "zones[1]" and so on.
				String remaining = field.length() > braket_i ? field.subSequence(braket_i + 2, field.length()).toString() : "";
				boolean res = true;
				for (int i = 0; i < col.size(); i++) {
					String inner_field = cs + "[" + i + "]" + remaining;
					// The recursive call comes first so that every item is validated even after
					// one fails.
					res = validateElementAttributes(inner_field, keys) && res;
				}
				return res;
			}

			// Any value that is not an AbstractElement, including null, is reported as a missing
			// value.
			Object o = wrapper.getPropertyValue(field);
			if (o instanceof AbstractElement) {
				AbstractElement element = (AbstractElement)o;
				this.validateDependencies(element, keys);
				// This looks at every error recorded for the element so far, not only those added
				// by this call.
				if ( getErrorsMap().get(o) != null && !getErrorsMap().get(o).isEmpty() ) {
					isValid = false;
				}
			} else {
				addFormatedError(field);
				return false;
			}
		} catch (Exception e) {
			// Any failure, such as a bad property path, becomes a container-level error named
			// after the last path segment.
			errors.extendedRejectValue("errorField", "documentError",
					Messages.getAttribLabel(getLastField(field)), container, getErrorTypes());
			log.debug(e.getMessage());
			return false;
		}
		
		return isValid;
	}
	
	protected void commonValidation() {
		
	}

	/**
	 * Get the values to be checked from the field and validate them.
	 * 
	 * @param field
	 * @param validators
	 * @return
	 */
	public boolean validate(String field, IValidator... validators) {
		boolean isValid = true;
		try {
			ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(container);
			if (field.contains("[]")) {
				// On traite manuellement la concatenation a la main

				int braket_i = field.indexOf("[]");

				String cs = field.subSequence(0, braket_i).toString();
				Collection col = (Collection) wrapper.getPropertyValue(cs);
				if (col == null) {
					addEmptyError(cs, container);
					return false;
				}
				String remaining = field.length() > braket_i ? field.subSequence(braket_i + 2, field.length()).toString() : "";
				boolean res = true;
				for (int i = 0; i < col.size(); i++) {
					String inner_field = cs + "[" + i + "]" + remaining;
					// The recursive call comes first so that every item is validated.
					res = validate(inner_field, validators) && res;
				}
				return res;
			} else {

				Object o = wrapper.getPropertyValue(field);

				// Null and empty strings count as missing. Whitespace does not count as empty.
				if (o == null || (o instanceof String && ((String)o).equalsIgnoreCase(""))) {
					addFormatedError(field);
					return false;
				}

				// A null validators array skips validation, leaving a present value valid.
				if (validators != null) {
					for (IValidator validator : validators) {
						// Validators that do not support the value's runtime class are ignored.
						if (validator.supports(o.getClass())) {
							IErrors errors = new ExtendedBeanPropertyBindingResult(o, o.getClass().getSimpleName());
							validator.validate(o, errors);
							if (errors.hasErrors()) {
								addIErrors(o, errors); //pourquoi seulement si -> has errors
								isValid = false;
								for (Object error : errors.getFieldErrors()) {
									this.errors.extendedRejectValue("errorField", "documentError",
											Messages.getString(o.getClass().getSimpleName()) + " " + o.toString()
													+ " - " + Messages.getAttribLabel(((FieldError) error).getField())
													+ " - " + ((FieldError) error).getDefaultMessage(),
											container, getErrorTypes());
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			this.errors.extendedRejectValue("errorField", "documentError",
					Messages.getAttribLabel(getLastField(field)), container, getErrorTypes());
			log.debug(e.getMessage());
			return false;
		}
		
		return isValid;

	}

	/**
	 * Checks that the given exigences could be calculated for the functional zones found at the given field.
	 * 
	 * @param field
	 *            the property path in the container, "[]" standing for every item of a collection
	 * @param exigences
	 *            the exigences to check, all exigences if null
	 * @return true if no error was found
	 */
	@SuppressWarnings("unchecked")
	protected boolean validateExigence(String field, Exigence... exigences) {
		// We will try to get the object from the top object in field
		ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(container);
		boolean isValid = true;

		// Situation speciale pour field comportant des []
		if (field.contains("[]")) {
			// On traite manuellement la concatenation a la main

			int braket_i = field.indexOf("[]");

			String cs = field.subSequence(0, braket_i).toString();
			Collection col = (Collection) wrapper.getPropertyValue(cs);
			if (col == null) {
				// Unlike the other "[]" paths, a null collection here is reported through the
				// missing-value error, not the empty-collection error.
				addFormatedError(cs);
				return false;
			}
			String remaining = field.length() > braket_i ? field.subSequence(braket_i + 2, field.length()).toString() : "";
			boolean res = true;
			for (int i = 0; i < col.size(); i++) {
				String inner_field = cs + "[" + i + "]" + remaining;
				res = validateExigence(inner_field, exigences) && res;
			}
			return res;
		}
		
		try {
			Object o = wrapper.getPropertyValue(field);
			if (o == null) {
				addFormatedError(field);
				return false;
			}
			FunctionalZone fz;
			if (o instanceof FunctionalZone) {
				fz = (FunctionalZone)o;
			} else {
				errors.extendedRejectValue("errorField", "documentError",
						Messages.getAttribLabel(getLastField(field)) + " - not a functional zone!!", container);
				return false;
			}

			// A null exigences argument checks every Exigence.
			for (Exigence exigence : exigences == null ? Exigence.values() : exigences) {
				ExigenceResult.RESULT result = fz.getExigenceResultResume(exigence);
				// Only CANNOT_CALCULATE and NOT_DONE fail the check. Each failure is recorded both
				// on the zone and on the container.
				if (result == ExigenceResult.RESULT.CANNOT_CALCULATE || result == ExigenceResult.RESULT.NOT_DONE) {
					addError("exigences", fz, exigence.getLabel() + " - " + result.toString(),
								ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
					errors.extendedRejectValue("errorField", "documentError",
							Messages.getString("FunctionalZone") + ": " + fz.getName() + " - " + exigence.getLabel() + " - " + result.toString(),
								container, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
					isValid = false;
				}
			}

		} catch (Exception e) {
			errors.extendedRejectValue("errorField", "documentError",
					Messages.getAttribLabel(getLastField(field)), container, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			return false;
		}
		
		return isValid;
	}

	/**
	 * Check if given calculation has been done well or not and attached the given errortypes to the given object 
	 * 
	 * @param field
	 * @param calculation
	 * @param predicate
	 * @return
	 */
	protected <T extends AbstractElement> boolean validateCalculation(String field, Calculation calculation, Predicate<T> predicate) {	
		// We will try to get the object from the top object in field
		ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(container);
		boolean isValid = true;
		
		// Situation speciale pour field comportant des []
		if (field.contains("[]")) {
			// On traite manuellement la concatenation a la main

			int braket_i = field.indexOf("[]");

			String cs = field.subSequence(0, braket_i).toString();
			Collection col = (Collection) wrapper.getPropertyValue(cs);
			if (col == null) {
				addFormatedError(cs);
				return false;
			}
			String remaining = field.length() > braket_i ? field.subSequence(braket_i + 2, field.length()).toString() : "";
			boolean res = true;
			for (int i = 0; i < col.size(); i++) {
				String inner_field = cs + "[" + i + "]" + remaining;
				res = validateCalculation(inner_field, calculation, predicate) && res;
			}
			return res;
		}
		
		try {
			Object o = wrapper.getPropertyValue(field);
			if (o == null) {
				addFormatedError(field);
				return false;
			}
			if (!AbstractElement.class.isAssignableFrom(o.getClass())) {
				errors.extendedRejectValue("errorField", "documentError",
						Messages.getAttribLabel(getLastField(field)) + " - not an abstract element!!", container, getErrorTypes());
				return false;
			}

			T abstractElement = (T)o;

			// Recherche des erreurs de calcul par DataManager
			if (predicate.test(abstractElement)) {
				List<CalculationErrorRecord> calculationErrors = DataManager.getInstance().getCalculationErrors(calculation, abstractElement);
				isValid = calculationErrors.isEmpty();
				for (CalculationErrorRecord calculationError : calculationErrors) {
					addError(calculationError.getAttribute().getName(), abstractElement, calculationError.getElement().printContextFrom(FunctionalZone.class)
					   + ": " + Messages.getError("validation.error.calculation.null_value", calculation.getLabel()), getErrorTypes());
				}
			}

		} catch (Exception e) {
			log.error("Exception caught !", e);
			errors.extendedRejectValue("errorField", "documentError",
					Messages.getAttribLabel(getLastField(field)), container, getErrorTypes());
			return false;
		}
		
		return isValid;
	}
	
	/**
	 * Check if given calculation has been done well or not and attached the given errortypes to the given object 
	 * 
	 * @param field
	 * @param exigence
	 * @param calculation
	 * @return
	 */
	protected boolean validateCalculation(String field, Exigence exigence, Calculation calculation) {	
		// We will try to get the object from the top object in field
		ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(container);
		boolean isValid = true;
		
		// Situation speciale pour field comportant des []
		if (field.contains("[]")) {
			// On traite manuellement la concatenation a la main

			int braket_i = field.indexOf("[]");

			String cs = field.subSequence(0, braket_i).toString();
			Collection col = (Collection) wrapper.getPropertyValue(cs);
			if (col == null) {
				addFormatedError(cs);
				return false;
			}
			String remaining = field.length() > braket_i ? field.subSequence(braket_i + 2, field.length()).toString() : "";
			boolean res = true;
			for (int i = 0; i < col.size(); i++) {
				String inner_field = cs + "[" + i + "]" + remaining;
				res = validateCalculation(inner_field, exigence, calculation) && res;
			}
			return res;
		}
		
		try {
			Object o = wrapper.getPropertyValue(field);
			if (o == null) {
				addFormatedError(field);
				return false;
			}
			FunctionalZone fz;
			if (o instanceof FunctionalZone) {
				fz = (FunctionalZone)o;
				if (fz.getExigence(exigence).isApplicable()) { // Check exigence is applicable first
					Collection<Calculation> applicableCalculations = fz.getExigence(exigence).getApplicableCalculations();
					
					List<Calculation> calculationList = new ArrayList<>();
					// Gathers the sub-calculations of every applicable calculation so that
					// membership can be tested with contains.
					for (Calculation c : applicableCalculations) {
						Collection<Calculation> subCalculations = SubCalculationStructure.getSubCalculations(c);
						for (Calculation sc : subCalculations) {
							calculationList.add(sc);
						}
					}
					if (calculationList.contains(calculation)) { // The given parameter calculation is involved in current exigence calculation process

						// Recherche des erreurs de calcul par DataManager
						List<CalculationErrorRecord> calculationErrors = DataManager.getInstance().getCalculationErrors(calculation, fz);
						isValid = calculationErrors.isEmpty();
						for (CalculationErrorRecord calculationError : calculationErrors) {
							// These errors use the current errorTypes, not the fixed
							// RW_INITIAL_STAGE pair used for the rejects above.
							addError(calculationError.getAttribute().getName(), fz, calculationError.getElement().printContextFrom(FunctionalZone.class)
							   + ": " + Messages.getError("validation.error.calculation.null_value", calculation.getLabel()));
						}
					}
				}
			} else {
				errors.extendedRejectValue("errorField", "documentError",
						Messages.getAttribLabel(getLastField(field)) + " - not a functional zone!!", container, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				return false;
			}

		} catch (Exception e) {
			log.error("Exception caught !", e);
			errors.extendedRejectValue("errorField", "documentError",
					Messages.getAttribLabel(getLastField(field)), container, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			return false;
		}
		
		return isValid;
	}
	
	/**
	 * Attached the given errortypes to the given object if the attribute is empty
	 * 
	 * @param o
	 *            the object to be validated
	 * @param key
	 *            the attribute to mark with error
	 * @param types
	 *            the list of enum error types
	 */
	protected void rejectIfEmpty(Object o, IElementAttributes key, ErrorType... types) {
		rejectIfEmpty(o, key.getName(), types);
	}

	/**
	 * Attached the given errortypes to the given object if the field is empty
	 * 
	 * @param o
	 *            the object to be validated
	 * @param field
	 *            the field to mark with error
	 * @param types
	 *            the list of enum error types
	 */
	protected void rejectIfEmpty(Object o, String field, ErrorType... types) {
		try {
			ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(o);
			Object value = wrapper.getPropertyValue(field);
			if (value == null) {
				addError(field, o, Messages.getError("validation.error.null_value"), types);
			}
		} catch (BeansException e) {
			log.error("Exception: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Attached the default errortypes to the given object 
	 * 
	 * @param o
	 *            the object to be validated
	 * @param key
	 *            the attribute to mark with error
	 * @param msg
	 *            the error message
	 */
	protected void rejectValue(Object o, ElementAttributes key, String msg) {
		addError(key.name(), o, msg, getErrorTypes());
	}

	/**
	 * Attached the given errortypes to the given object 
	 * 
	 * @param o
	 *            the object to be validated
	 * @param key
	 *            the attribute to mark with error
	 * @param msg
	 *            the error message
	 * @param types
	 *            the list of enum error types
	 */
	protected void rejectValue(Object o, ElementAttributesExtend key, String msg, ErrorType... types) {
		addError(key.name(), o, msg, types);
	}
	
	/**
	 * Attached the default errortypes to the given object 
	 * 
	 * @param o
	 *            the object to be validated
	 * @param field
	 *            the field to mark with error
	 * @param msg
	 *            the error message
	 */
	protected void rejectValue(Object o, String field, String msg) {
		addError(field, o, msg, getErrorTypes());
	}

	/**
	 * @param field
	 */
	private void addFormatedError(String field) {
		this.errors.extendedRejectValue("errorField", "documentError",
				Messages.getAttribLabel(getLastField(field))
					+ " - " + Messages.getError("validation.error.null_value"), this.container, getErrorTypes());
		try {
			String propertie = 	getLastField(field);
			String parentPath = field; 
			int dot_i = field.lastIndexOf(".");
			if ( dot_i != -1 ) {
				parentPath = field.substring(0, dot_i);
			}
			ExtendedBeanWrapperImpl wrapper = new ExtendedBeanWrapperImpl(this.container);
			Object o = dot_i != -1 ? wrapper.getPropertyValue(parentPath) : this.container;
			addError(propertie, o, Messages.getError("validation.error.null_value"), getErrorTypes());

		} catch (BeansException e) {
			log.error("Exception: " + e.getMessage(), e);
		}
	}

	/**
	 * @param field
	 */
	private void addEmptyError(String field, Object o) {
		this.errors.extendedRejectValue("errorField", "documentError",
				Messages.getAttribLabel(getLastField(field))
					+ " - " + Messages.getError("validation.error.null_value"), this.container, getErrorTypes());
		IErrors err = new ExtendedBeanPropertyBindingResult(o, o.getClass().getSimpleName());
		err.extendedRejectValue(field, "reject", Messages.getError("validation.error.null_value"), o, getErrorTypes()); 
		this.addIErrors(o, err);
	}

	/**
	 * @param field
	 * @param o
	 * @param msg
	 */
	private void addError(String field, Object o, String msg, ErrorType... types) {
		IErrors err = getError(field, o, msg, types);
		this.addIErrors(o, err);

	}

	/**
	 * @param field
	 * @param o
	 * @param msg
	 * @return
	 */
	protected IErrors getError(String field, Object o, String msg, ErrorType... types) {
		this.errors.extendedRejectValue("errorField", "documentError",
				msg, this.container, types);
		IErrors err = new ExtendedBeanPropertyBindingResult(o, o.getClass().getSimpleName());
		err.extendedRejectValue(field, "reject", msg, o, types);
		return err;
	}

	/**
	 * @param field
	 * @param o
	 * @param msg
	 * @return
	 */
	protected IErrors getError(String field, String fieldArgument, Object o, String msg, ErrorType... types) {
		this.errors.extendedRejectValue("errorField", "documentError",
				msg, this.container, types);
		IErrors err = new ExtendedBeanPropertyBindingResult(o, o.getClass().getSimpleName());
		err.extendedRejectValue(field, "reject", msg, fieldArgument, o, types);
		return err;
	}


	/**
	 * @param err
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	protected void addIErrors( Object o, IErrors err ) {
		List<IErrors> innerList =  errorsMap.get(o);
		if (innerList==null) {
			innerList = new ArrayList<IErrors>();
		}
		innerList.add(err);
		errorsMap.put( o , innerList );

	}
	
	/**
	 * Returns the last path segment without its index, for example "building.zones[0]" gives
	 * "zones" and "a.name" gives "name".
	 */
	private String getLastField(String field) {
		int dot_i = field.lastIndexOf(".");
		if ( dot_i != -1 ) {
			field = field.substring(dot_i + 1);
		}
		int brace_i = field.indexOf("[");
		if (brace_i == -1) {
			return field;
		} else {
			return field.substring(0, brace_i);
		}
	}
	
	@SuppressWarnings("rawtypes")
	public Map<Object, List<IErrors>> getErrorsMap() {
		return errorsMap;
	}

	public void setErrorTypes(ErrorType... errorTypes) {
		this.errorTypes = errorTypes;
	}
	
	/**
	 * Returns the live array, so changes to it affect later rejects.
	 */
	public ErrorType[] getErrorTypes() {
		return errorTypes;
	}
}
