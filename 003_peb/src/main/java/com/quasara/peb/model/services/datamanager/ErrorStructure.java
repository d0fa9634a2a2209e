/*
 * Collects, for one model element, what a dashboard must show: missing attributes, validation
 * errors, formula errors, calculation error records and child structures for sub-elements.
 * Sub-elements and error records are deduplicated as they are added, using a key set kept beside
 * each collection. The three consume methods each walk one kind of error, pass every error not yet
 * shown to a caller's consumer, and record its display text in a shared set. Calling them in turn
 * with the same set therefore suppresses repeated messages, and getDisplayedErrors runs them with
 * no-op consumers to count distinct messages. Collections are synchronized wrappers, and getters
 * return read-only views.
 */
package com.quasara.peb.model.services.datamanager;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.services.ErrorService;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ErrorStructure {
	private static final Logger log = LogManager.getLogger(ErrorStructure.class);
	private ErrorService errorService = ErrorService.getInstance();
	private AbstractElement element;
	private Set<IElementAttributes> missingAttributes = Collections.synchronizedSet(new HashSet<IElementAttributes>());
	private IErrors validationErrors;
	/**
	 * Membership of subElements is decided by the string keys in subElementNames, built in
	 * addSubElement, not by ErrorStructure equality.
	 */
	private Set<ErrorStructure> subElements = Collections.synchronizedSet(new HashSet<ErrorStructure>());
	private Set<String> subElementNames = Collections.synchronizedSet(new HashSet<String>());
	private List<ValidationError> formulaErrors = Collections.synchronizedList(new ArrayList<ValidationError>());
	private List<CalculationErrorRecord> errorRecords = Collections.synchronizedList(new ArrayList<CalculationErrorRecord>());
	/**
	 * Holds the attribute of every record accepted into errorRecords, so that at most one record
	 * is kept per attribute.
	 */
	private Set<IElementAttributes> errorRecordsNames = Collections.synchronizedSet(new HashSet<IElementAttributes>());


	public ErrorStructure(AbstractElement element) {
		this.element = element;
	}

	/**
	 * @return the element
	 */
	public AbstractElement getElement() {
		return element;
	}

	/**
	 * @param element
	 *            the element to set
	 */
	public void setElement(AbstractElement element) {
		this.element = element;
	}

	/**
	 * @param validationErrors
	 *            the validationErrors to set
	 */
	public void setValidationErrors(IErrors validationErrors) {
		this.validationErrors = validationErrors;
	}

	/**
	 * The key is the element's class plus its name, with the UUID appended unless the display
	 * element is a ParoiTypeGroup. So two same-class elements named "M1" under such a group both
	 * produce the key "class …-M1", and only the first structure added is kept.
	 */
	public void addSubElement(ErrorStructure subElementStruct) {
		String key;
		AbstractElement element= subElementStruct.getElement();
		if (element.getDisplayElement() instanceof ParoiTypeGroup) {
			key = element.getClass() + "-" + element.getName();
		} else {
			key = element.getClass() + "-" + element.getName() + "-" + element.getUUIDUniqueIdentifer();
		}

		if (!subElementNames.contains(key)) {
			subElements.add(subElementStruct);
			subElementNames.add(key);
		}
	}

	/**
	 * @return the missingAttributes
	 */
	public Set<IElementAttributes> getMissingAttributes() {
		return Collections.unmodifiableSet(missingAttributes);
	}

	/**
	 * @return the validationErrors
	 */
	public IErrors getValidationErrors() {
		return this.validationErrors;
	}

	/**
	 * Under the RW 2015-or-later regulation, only DEFAULT and CERTIFICATE field errors are
	 * returned; otherwise ADMINISTRATIVE errors are included too. With no validation errors set,
	 * the result is a new empty list.
	 */
	public List<IFieldError> getValidationErrorsForLocalDashboard(){
		if(this.validationErrors!=null) {
			if(VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
				return this.validationErrors.getFieldErrors(ErrorType.DEFAULT, ErrorType.CERTIFICATE);
			}else{
				return this.validationErrors.getFieldErrors(ErrorType.DEFAULT, ErrorType.ADMINISTRATIVE,ErrorType.CERTIFICATE);
			}
		}
		return new ArrayList<>();
	}

	/**
	 * @return the subElements
	 */
	public Set<ErrorStructure> getSubElements() {
		return Collections.unmodifiableSet(subElements);
	}

	/**
	 * @return the formulaErrors
	 */
	public List<ValidationError> getFormulaErrors() {
		return Collections.unmodifiableList(formulaErrors);
	}

	/**
	 * @param formulaErrors
	 *            the formulaErrors to set
	 */
	public void setFormulaErrors(List<ValidationError> formulaErrors) {
		this.formulaErrors = formulaErrors;
	}

	/**
	 * @return hasErrors we need to show something or not
	 */
	public boolean hasErrors() {
		// Any sub-element makes this true, even though getErrorCount ignores sub-elements. A
		// calculation record also makes it true even when consumeCalculationErrors would not show
		// it.
		return !missingAttributes.isEmpty() || !subElements.isEmpty() || (validationErrors!=null && validationErrors.getErrorCount() > 0)
				|| (formulaErrors!=null && !formulaErrors.isEmpty()) || !errorRecords.isEmpty();
	}



	/**
	 * @return the number of errors
	 */
	public int getErrorCount() {
		// Messages that repeat across error kinds are counted once, because they share one set.
		return missingAttributes.size() + getDisplayedErrors().size();
	}

	/**
	 * The order matters: calculation records first, then dashboard-filtered validation errors,
	 * then formula errors. A later error whose text is already in the set is not added again.
	 */
	public Set<String> getDisplayedErrors() {
		Set<String> alreadyDisplayedError = new HashSet<>();

		consumeCalculationErrors(alreadyDisplayedError, (e) ->{});

		List<IFieldError> fieldErrors = getValidationErrorsForLocalDashboard();
		consumeValidationErrors(element, alreadyDisplayedError, fieldErrors, (iFieldError)->{});


		consumeFormulaErrors(alreadyDisplayedError, validationError ->{});


		return alreadyDisplayedError;
	}

	/**
	 * @return the number of errors including subElements errors
	 */
	public int getErrorCountIncludingSubElements() {
		// Only goes one level down: each sub-element contributes its own getErrorCount, not the
		// counts of its own sub-elements.
		int n = getErrorCount();
		// Iterating a synchronizedSet requires holding its lock; without it, a concurrent add
		// could break the loop.
		synchronized (subElements) {
			for (ErrorStructure subElementStruct : subElements) {
				n += subElementStruct.getErrorCount();
			}
		}

		return n;
	}

	/**
	 * The first record for an attribute wins and later ones are dropped; a null attribute is also
	 * accepted once, since HashSet allows null.
	 */
	public 	void addErrorRecord(CalculationErrorRecord record) {
		IElementAttributes attr=record.getAttribute();
		if(!errorRecordsNames.contains(attr)) {
			errorRecords.add(record);
			errorRecordsNames.add(attr);
		}
	}


	/**
	 * @return the errorRecords
	 */
	public List<CalculationErrorRecord> getErrorRecords() {
		return Collections.unmodifiableList(errorRecords);
	}

	public void consumeCalculationErrors(Set<String> alreadyDisplayedError, Consumer<CalculationErrorRecord> addLinkMessageConsumer) {
		for (final CalculationErrorRecord  record : this.getErrorRecords()) {
			final IElementAttributes attribute = record.getAttribute();
			final AbstractElement abstractElement = record.getElement();

			boolean isNullValue = true;
			try {
				// A null attribute gives false, so the record is skipped. A null element gives
				// true. Otherwise the result is true only when the element's value for the
				// attribute is null, so records whose value has since been filled are not shown.
				isNullValue = attribute != null && (abstractElement == null ? Boolean.TRUE : abstractElement.getAttributeValue(attribute, attribute.getJavaType()) == null);
			} catch (Exception ignore) {
				log.error("Exception occurred while evaluating the attribute value.");
				// A failing lookup is logged and treated as not null, so that record is skipped
				// rather than aborting the loop.
				isNullValue = false;
			}
				if (isNullValue) {
					// Records are deduplicated by attribute label, so two records on differently
					// named elements with the same label show once.
					String displayMessage = Messages.getAttribLabel(errorService.getAttributeName(abstractElement, attribute), new String[0]);
					if (!alreadyDisplayedError.contains(displayMessage)) {
						addLinkMessageConsumer.accept(record);
						alreadyDisplayedError.add(displayMessage);
					}
			}
		}
	}

	public void consumeFormulaErrors(Set<String> alreadyDisplayedError,
									 Consumer<ValidationError>validationErrorLinkMessageConsumer
									 ) {

		if (this.getFormulaErrors() != null) {
			for (final ValidationError error : this.getFormulaErrors()) {
				final String possibleFieldErrorMessage = errorService.getPossibleFieldErrorMessage(error);
				// A formula error is also skipped when errorService maps it to a field-error
				// message already shown. Only its own error string is recorded afterwards.
				if (!alreadyDisplayedError.contains(Messages.getErrorString(error)) && !alreadyDisplayedError.contains(possibleFieldErrorMessage)) {
					validationErrorLinkMessageConsumer.accept(error);
					alreadyDisplayedError.add(Messages.getErrorString(error));
				}
			}
		}
	}
	public void consumeValidationErrors(IElement element,Set<String> alreadyDisplayedError, List<IFieldError> list,
										Consumer<IFieldError> validationErrorLinkMessageConsumer) {
			// The stored validation errors only act as a gate; the errors actually walked are
			// those in the list argument.
			if (this.getValidationErrors() != null) {
				for (final IFieldError fieldError : list) {
					final String fieldLabel = Messages.getAttribLabel(errorService.getFieldName(element, fieldError.getFieldLabel()), new String[0]);
					if (!alreadyDisplayedError.contains(fieldLabel) && !alreadyDisplayedError.contains(errorService.getMessageToDisplay(fieldError))) {
						boolean isHighLightingError = "highLight".equals(fieldError.getErrorCode());

						validationErrorLinkMessageConsumer.accept(fieldError);
						// For "empty" and "no_value" codes the field label is recorded, which
						// blocks later errors on the same field. Other codes record the
						// element-specific message instead.
						if ("empty".equals(fieldError.getErrorCode()) || "no_value".equals(fieldError.getErrorCode())) {
							alreadyDisplayedError.add(fieldLabel);
						}
						else {
							if(isHighLightingError) {
								alreadyDisplayedError.add(errorService.getMessageToDisplay(element, fieldError));

							}else{
								alreadyDisplayedError.add(errorService.getMessageToDisplay(element, fieldError));
							}
						}
				}
			}
		}
	}


}
