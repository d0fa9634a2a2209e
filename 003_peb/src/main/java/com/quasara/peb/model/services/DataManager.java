/*
 * Collects diagnostics about element attributes while calculations and exigences run. It keeps
 * records of attributes found needed and unset, tagged with the calculation or exigence context
 * and the element being evaluated. It also keeps global per-element needed and unset lists,
 * formula validation errors grouped by holder, and standard validation errors held by a nested
 * manager that also stores a filtered view. Callers set a context through DataManagerContext
 * before an evaluation, so the add methods can tag each record, then clear it afterwards. Formula
 * errors are rebuilt each time ResultEventHandler reports the end of a result. A project holder's
 * post-closing event empties the attribute stores and formula errors.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ElementAttributeContainer;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElementGroup;
import com.quasara.peb.model.core.systems.IElementGroupContainer;
import com.quasara.peb.model.exceptions.ResultEventHandler;
import com.quasara.peb.model.exceptions.ResultEventListener;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.notification.DataManagerObserver;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.project.PebProjectHolderListenerAdapter;
import com.quasara.peb.model.project.PebProjectHolderNotifier;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.datamanager.CalculationErrorRecord;
import com.quasara.peb.model.services.datamanager.ExigenceErrorRecord;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedBeanPropertyBindingResult;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.logging.PebLogging;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main class of the Model executions monitoring :<br>
 * It is able to monitor Needed and Unset attributes on any calling context<br>
 * It can also list existing validation errors on all the data model<br>
 * Update strategy use is Observer design pattern:<br>
 * Other classes willing to be informed of updates have to implement the DataManagerObserver interface<br>
 *
 */
public class DataManager implements ResultEventListener {

	/**
	 * Logger
	 */
	private static final Logger log = LogManager.getLogger(DataManager.class);

	/**
	 * Eager singleton: the constructor runs at class load and registers this instance with
	 * ResultEventHandler and the project holder notifier, so it is subscribed before any caller
	 * reaches getInstance.
	 */
	private final static DataManager instance = new DataManager();

	/**
	 * List of Needed and unset attributes encountered during a Calculation
	 */
	protected final List<CalculationErrorRecord> calculationRecords = Collections.synchronizedList(new ArrayList<CalculationErrorRecord>());

	/**
	 * List of Needed and unset attributes encountered during an Exigence evaluation
	 */
	protected final List<ExigenceErrorRecord> exigenceRecords = Collections.synchronizedList(new ArrayList<ExigenceErrorRecord>());

	/**
	 * Errors encountered during formula calculations
	 */
	protected final Map<IContextHolder, List<ValidationError>> formulaErrors = Collections.synchronizedMap(new HashMap<IContextHolder, List<ValidationError>>());

	// Global Attribute checks
	protected static final Map<AbstractElement, List<IElementAttributes>> global_unset_attributes=new HashMap<>();

	/**
	 * Both global maps are static plain HashMaps, and every access in this class synchronizes on
	 * the map itself. Keys are usually the element returned by getEquivalentElement, and each list
	 * holds an attribute at most once.
	 */
	protected static final Map<AbstractElement, List<IElementAttributes>> global_needed_attributes=new HashMap<>();

	/**
	 * Observers list
	 */
	private final List<DataManagerObserver> dataManagerObservers = Collections.synchronizedList(new ArrayList<DataManagerObserver>());

	/**
	 * Whether a validation is in progress
	 */
	private boolean validationInProgress;

	/**
	 * Manager of the standard validation errors
	 */
	private ValidationManager validationManager;

	/**
	 * Creating MyPebProjectObserver is enough to subscribe, because its constructor adds itself to
	 * PebProjectHolderNotifier; no reference is kept.
	 */
	private DataManager() {
		new MyPebProjectObserver();

		// register listener notified when calculation ends
		ResultEventHandler.instance().registerResultEventListeners(this);

		validationManager = new ValidationManager();
	}

	/**
	 *
	 * @return the single instance of DataManager
	 */
	public static DataManager getInstance() {
		return instance;
	}

	/**
	 * Setting a calculation context clears the exigence, so later unset attributes go only to
	 * calculationRecords until the context changes.
	 */
	public void setContext(Calculation calculation, AbstractElement element) {
		DataManagerContext.getInstance().setContextCalculation(calculation);
		DataManagerContext.getInstance().setContextAbstractElement(element);
		DataManagerContext.getInstance().setContextExigence(null);
	}

	/**
	 * Mirror of the calculation overload: the calculation is cleared, so later records go only to
	 * exigenceRecords.
	 */
	public void setContext(Exigence exigence, AbstractElement element) {
		DataManagerContext.getInstance().setContextCalculation(null);
		DataManagerContext.getInstance().setContextAbstractElement(element);
		DataManagerContext.getInstance().setContextExigence(exigence);
	}

	/**
	 * Resets context data, should be called at the end of calculation
	 */
	public void clearContext() {
		// With all three values null, addUnsetAttribute still updates the global unset map but
		// writes no context record.
		DataManagerContext.getInstance().setContextCalculation(null);
		DataManagerContext.getInstance().setContextAbstractElement(null);
		DataManagerContext.getInstance().setContextExigence(null);
	}

	/**
	 * Method called when a Needed and unset attribute is found<br>
	 * <i>Should not be used elsewhere than in Formula (calcul context), AttributeHandler (exigence context) and
	 * Warehouse (in charge of elements attributes access) </></i>
	 * @param element_in
	 * @param attribute
	 */
	protected void addUnsetAttribute(AbstractElement element_in, IElementAttributes attribute) {
		// in case of group, identify physical object that will be impacted (because of ImpactOnEdition)
		AbstractElement element = AbstractElementUtil.getEquivalentElement(element_in, attribute);

		// The call trace is built only in debug mode; otherwise every record gets an empty string.
		StringBuilder stackCall = new StringBuilder();
		if (GlobalValues.isDebug) {
			// in debug mode, keep trace of calling methods
			String[] callingFormulas = PebLogging.getCallingFormulas();
			// Each calling formula name is resolved to a class. Names that do not resolve are
			// skipped and FormulaInvoker frames are dropped. The rest are joined by simple name in
			// the order returned, so calls A, FormulaInvoker, B give "A <- B".
			for (int i = 0; i < callingFormulas.length; i++) {
				// we want the simple name of the class
				Class<?> caller = null;
				try {
					caller = Class.forName(callingFormulas[i]);
				} catch (ClassNotFoundException e) {
					// nothing to do
				}
				if (caller != null && !caller.getSimpleName().equals("FormulaInvoker")) {
					if (stackCall.length() > 0) {
						stackCall.append(" <- ");
					}
					stackCall.append(caller.getSimpleName());
				}
			}
		}

		// The context is read at call time, so the records depend on the last setContext call. The
		// calculation and exigence branches are independent: a context with neither writes no
		// record, and the global map below is updated regardless.
		Calculation contextCalculation = DataManagerContext.getInstance().getContextCalculation();
		AbstractElement contextAbstractElement = DataManagerContext.getInstance().getContextAbstractElement();
		Exigence contextExigence = DataManagerContext.getInstance().getContextExigence();

		if (contextCalculation != null) {
			synchronized (calculationRecords) {
				calculationRecords.add(new CalculationErrorRecord(contextCalculation, contextAbstractElement, element,
					attribute, stackCall.toString()));
			}
		}

		if (contextExigence != null) {
			synchronized (exigenceRecords) {
				exigenceRecords.add(new ExigenceErrorRecord(contextExigence, contextAbstractElement, element,
					attribute, stackCall.toString()));
			}
		}

		// The list is created on the first hit for an element and the attribute is added only
		// once. The put is repeated each time, which matters only for a newly created list.
		synchronized (global_unset_attributes) {
			List<IElementAttributes> unset_attributes=global_unset_attributes.get(element);
			if (unset_attributes==null) {
				unset_attributes=new ArrayList<>();
			}
			if (!unset_attributes.contains(attribute)) {
				unset_attributes.add(attribute);
			}

			global_unset_attributes.put(element, unset_attributes);
		}
	}

	/**
	 * Method called when a Needed attribute is found<br>
	 * <i>Should not be used elsewhere than in Formula (calcul context), AttributeHandler (exigence context) and Warehouse (in charge of elements attributes access) </i>
	 * @param element_in
	 * @param attribute
	 */
	public void addNeededAttribute(ElementAttributeContainer element_in, IElementAttributes attribute) {
		// Here an attribute counts as unset when getAttributeValue returns null for the resolved
		// element.
		addNeededAndUnset(element_in, attribute, v -> v.getAttributeValue(attribute));

	}

	/**
	 * Method called when a Needed and unset attribute is found<br>
	 * <i>Should not be used elsewhere than in Formula (calcul context), AttributeHandler (exigence context) and Warehouse (in charge of elements attributes access) </i>
	 * @param element_in
	 * @param attribute
	 */
	public void addNeededAndUnsetAttribute(ElementAttributeContainer element_in, IElementAttributes attribute) {
		// Here the value is read through the hooked accessor with the attribute's Java type and
		// Source.CALCUL_VALUE, so a value available from that source counts as set.
		addNeededAndUnset(element_in, attribute,
			abstractElement -> abstractElement.getHookedAttributeValue(attribute, attribute.getJavaType(),
				Source.CALCUL_VALUE));
	}

	private void addNeededAndUnset(ElementAttributeContainer element_in, IElementAttributes attribute,
		Function<AbstractElement, Object> valueProvider) {
		// A container that holds an IElementGroup context is skipped entirely: nothing is recorded
		// as needed or unset for it.
		if (element_in instanceof IElementGroupContainer) {
			IElementGroupContainer elementGroupContainer = (IElementGroupContainer) element_in;
			if (elementGroupContainer.getOneContextHolder(IElementGroup.class) != null) {
				return;
			}
		}

		// in case of attribute is ImpactOnEdition, identify physical object that will be impacted
		AbstractElement element = AbstractElementUtil.getEquivalentElement((AbstractElement) element_in, attribute);

		// The attribute is registered as needed before its value is checked, so the needed list
		// also covers attributes that turn out to be set.
		addNeededAttributeToMap(element, attribute);

		// A null value is the only unset case. addUnsetAttribute resolves the equivalent element
		// again, this time on the already resolved element.
		if (valueProvider.apply(element) == null) {
			addUnsetAttribute(element, attribute);
		}
	}

	/**
	 * The attribute is created on the element if it is missing, so it exists before it is listed
	 * as needed.
	 */
	private static void addNeededAttributeToMap( AbstractElement element, IElementAttributes attribute) {
		if (!element.hasAttribute(attribute)) {
			element.createAttribute(attribute, "no attributes!! => creating it", false);
		}

		synchronized (global_needed_attributes) {
			List<IElementAttributes> needed_attributes = global_needed_attributes.get(element);
			if (needed_attributes == null) {
				needed_attributes = new ArrayList<>();
			}
			if (!needed_attributes.contains(attribute)) {
				needed_attributes.add(attribute);
			}

			// Same pattern as the unset map: created on first use, no duplicate attributes, put
			// back each time.
			global_needed_attributes.put(element, needed_attributes);
		}
	}

	/**
	 * Special Method for blocking exigences not related to attributes and recorded because of validation errors (for instance)
	 */
	// Having AbstractElement in argument is not judicious.
	public void addBlockingValidationError(AbstractElement element_in, IElementAttributes attribute) {
		// Unlike addUnsetAttribute, the element is used as given with no equivalent-element
		// lookup, the trace is empty, and the global unset map is not touched, so these entries
		// appear only in context records.
		Calculation contextCalculation = DataManagerContext.getInstance().getContextCalculation();
		AbstractElement contextAbstractElement = DataManagerContext.getInstance().getContextAbstractElement();
		Exigence contextExigence = DataManagerContext.getInstance().getContextExigence();

		if (contextCalculation != null) {
			synchronized (calculationRecords) {
				calculationRecords.add(new CalculationErrorRecord(contextCalculation, contextAbstractElement,
					element_in, attribute, ""));
			}
		}

		if (contextExigence != null) {
			synchronized (exigenceRecords) {
				exigenceRecords.add(new ExigenceErrorRecord(contextExigence, contextAbstractElement, element_in,
					attribute, ""));
			}
		}
	}

	/**
	 * Lists all CalculationErrorRecord's corresponding to the given calculation on the given element
	 * @param calculation
	 * @param element
	 * @return List<CalculationErrorRecord>
	 */
	public List<CalculationErrorRecord> getCalculationErrors(Calculation calculation, AbstractElement element) {
		// Matching uses identity (==) on both the calculation and the context element, not equals,
		// so the caller must pass the same instances that were set in the context.
		List<CalculationErrorRecord> calcErrors = new ArrayList<CalculationErrorRecord>();
		synchronized (calculationRecords) {
			for (CalculationErrorRecord record : calculationRecords) {
				if (record.getContextCalculation() == calculation
					&& record.getContextAbstractElement() == element) {
					calcErrors.add(record);
				}
			}
		}
		return calcErrors;
	}

	/**
	 * Lists all ExigenceErrorRecord's corresponding to the given exigence on the given functionalZone
	 * @param exigence
	 * @param functionalZone
	 * @return List<ExigenceErrorRecord>
	 */
	public List<ExigenceErrorRecord> getExigenceErrors(Exigence exigence, FunctionalZone functionalZone) {
		// Matches by identity on the exigence and on the functional zone of each record's context
		// element, so all elements of one zone are gathered together.
		List<ExigenceErrorRecord> exigErrors = new ArrayList<ExigenceErrorRecord>();
		synchronized (exigenceRecords) {
			for (ExigenceErrorRecord record : exigenceRecords) {
				if (record.getContextExigence() == exigence
					&& record.getContextAbstractElement().getFunctionalZone() == functionalZone) {
					exigErrors.add(record);
				}
			}
		}
		return exigErrors;
	}

	/**
	 * Lists all CalculationErrorRecord's corresponding to the given calculation on the given element in a Map
	 * @param calculation
	 * @param element
	 * @return Map<AbstractElement, Set<IElementAttributes>>
	 */
	public Map<AbstractElement, Set<IElementAttributes>> getCalculationErrorsAsMap(Calculation calculation,
		AbstractElement element) {
		// Records are grouped by the impacted element, not the context element, and duplicate
		// attributes collapse in the set: two records of attribute a on element e give e -> {a}.
		Map<AbstractElement, Set<IElementAttributes>> calcErrorMap = new HashMap<AbstractElement, Set<IElementAttributes>>();
		for (CalculationErrorRecord record : getCalculationErrors(calculation, element)) {
			Set<IElementAttributes> set = calcErrorMap.get(record.getElement());
			if (set == null) {
				set = new HashSet<IElementAttributes>();
			}
			set.add(record.getAttribute());
			calcErrorMap.put(record.getElement(), set);
		}
		return calcErrorMap;
	}

	/**
	 * Lists all ExigenceErrorRecord's corresponding to the given exigence on the given functionalZone in a Map
	 * @param exigence
	 * @param functionalZone
	 * @return Map<AbstractElement, Set<IElementAttributes>>
	 */
	public Map<AbstractElement, Set<IElementAttributes>> getExigenceErrorsAsMap(Exigence exigence,
		FunctionalZone functionalZone) {
		// Same grouping as getCalculationErrorsAsMap, applied to the exigence records of the zone.
		Map<AbstractElement, Set<IElementAttributes>> exigErrorMap = new HashMap<AbstractElement, Set<IElementAttributes>>();
		for (ExigenceErrorRecord record : getExigenceErrors(exigence, functionalZone)) {
			Set<IElementAttributes> set = exigErrorMap.get(record.getElement());
			if (set == null) {
				set = new HashSet<IElementAttributes>();
			}
			set.add(record.getAttribute());
			exigErrorMap.put(record.getElement(), set);
		}
		return exigErrorMap;
	}

	/**
	 * Listener updating the formulaErrors Map
	 */
	@Override
	public void notifyResultEnded(List<RuntimeException> exceptions) {
		// Each notification replaces all earlier formula errors. Only ValidationException entries
		// contribute; any other runtime exception in the list is ignored.
		synchronized (formulaErrors) {
			formulaErrors.clear();

			for (RuntimeException runtimeException : exceptions) {
				if (runtimeException instanceof ValidationException) {
					ValidationException ve = (ValidationException) runtimeException;
					for (ValidationError validationError : ve.getValidationErrors()) {
						// The error's object is cast to IContextHolder. AbstractElement holders
						// are replaced by their equivalent element, so keys line up with those of
						// the global attribute maps.
						IContextHolder holder = (IContextHolder)validationError.getObject();
						if (validationError.getObject() instanceof AbstractElement) {
							holder = AbstractElementUtil.getEquivalentElement((AbstractElement)holder);
						}
						List<ValidationError> list = formulaErrors.get(holder);
						if (list == null) {
							list = new ArrayList<ValidationError>();
							formulaErrors.put(holder, list);
						}
						// Deduplication is by error code within one holder: two errors with code X
						// on the same holder keep only the first seen.
						boolean found = false;
						for(ValidationError error:list) {
							if (error.getErrorCode().equals(validationError.getErrorCode())) {
								found = true;
							}
						}

						if(!found) {
							list.add(validationError);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns list of formula errors for this abstractelement
	 */
	public List<ValidationError> getFormulaErrors(AbstractElement abstractElement) {
		// Returns the stored list itself when present, otherwise a fresh empty list that is not
		// added to the map.
		List<ValidationError> validationErrors = formulaErrors.get(abstractElement);
		return ((validationErrors != null) ? validationErrors : new ArrayList<ValidationError>());
	}

	/**
	 *
	 * @return collected formula validation error accessed by IContextHolder (AbstractElement or FunctionalZone)
	 */
	public Map<IContextHolder, List<ValidationError>> getFormulaErrors() {
		synchronized (formulaErrors) {
			// A shallow snapshot under the map lock; the lists inside are still the live ones.
			return Collections.unmodifiableMap(new HashMap<IContextHolder, List<ValidationError>>(formulaErrors));
		}
	}

	/**
	 * Notifies all Observers registered in the DataManager
	 */
	public void notifyDataObservers() {
		// Observers are called in registration order while the list is locked, so an observer that
		// registers or removes an observer during notifyObserver would run into the iteration in
		// progress.
		synchronized (dataManagerObservers) {
			for (DataManagerObserver dataManagerObserver : dataManagerObservers) {
				dataManagerObserver.notifyObserver();
			}
		}
	}

	/**
	 * Only a flag stored for callers; nothing in this class reads it.
	 */
	public boolean isValidationInProgress() {
		return validationInProgress;
	}

	public void setValidationInProgress(boolean validationInProgress) {
		this.validationInProgress = validationInProgress;
	}

	/**
	 * On post-closing it empties the attribute maps, the records and the formula errors. The
	 * standard validation errors in validationManager and the registered observers are kept.
	 */
	private class MyPebProjectObserver extends PebProjectHolderListenerAdapter {
		private MyPebProjectObserver() {
		super();
		PebProjectHolderNotifier.getInstance().addPebProjectHolderEnergeticListener(this);
		}
		@Override
		public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {
			DataManager.this.cleanEverything();
		}
	}

	/**
	 * Returns the stored list itself when present, so later updates show through it, or a new
	 * empty list that is not stored.
	 */
	public List<IElementAttributes> getUnsetAttributes(AbstractElement element) {
		synchronized (global_unset_attributes) {
			List<IElementAttributes> unset_attributes=global_unset_attributes.get(element);
			if (unset_attributes==null) {
				unset_attributes=new ArrayList<>();
			}

			return unset_attributes;
		}
	}

	/**
	 * Same contract as getUnsetAttributes, applied to the needed map.
	 */
	public List<IElementAttributes> getNeededAttributes(AbstractElement element) {
		synchronized (global_needed_attributes) {
			List<IElementAttributes> needed_attributes=global_needed_attributes.get(element);
			if (needed_attributes==null) {
				needed_attributes=new ArrayList<>();
			}

			return needed_attributes;
		}
	}

	/**
	 * Snapshot copy under the list lock, wrapped read-only; later additions do not appear in it.
	 */
	public List<CalculationErrorRecord> getCalculationRecords() {
		synchronized (calculationRecords) {
			return Collections.unmodifiableList(new ArrayList<CalculationErrorRecord>(calculationRecords));
		}
	}

	public List<ExigenceErrorRecord> getExigenceRecords() {
		synchronized (exigenceRecords) {
			return Collections.unmodifiableList(new ArrayList<ExigenceErrorRecord>(exigenceRecords));
		}
	}

	/**
	 * Shallow read-only copy: the map is copied, but the per-element lists are the stored ones.
	 */
	public Map<AbstractElement, List<IElementAttributes>> getGlobalUnsetAttributes() {
		synchronized (global_unset_attributes) {
			return Collections.unmodifiableMap(new HashMap<AbstractElement, List<IElementAttributes>>(global_unset_attributes));
		}
	}

	public Map<AbstractElement, List<IElementAttributes>> getGlobalNeededAttributes() {
		synchronized (global_needed_attributes) {
			return Collections.unmodifiableMap(new HashMap<AbstractElement, List<IElementAttributes>>(global_needed_attributes));
		}
	}

	/**
	 * Removes, by identity, every calculation and exigence record of this element and attribute,
	 * then drops the attribute from the unset list. The map key is removed once its list is empty,
	 * while the needed list is left as it is.
	 */
	public void removeUnsetAttribute(AbstractElement element_in, IElementAttributes key) {
		// in case of attribute is ImpactOnEdition, identify physical object that will be impacted
		AbstractElement element = AbstractElementUtil.getEquivalentElement(element_in, key);
		synchronized (calculationRecords) {
			for (Iterator<CalculationErrorRecord> iterator = calculationRecords.iterator(); iterator.hasNext(); ) {
				CalculationErrorRecord record = iterator.next();
				if (record.getElement() == element && record.getAttribute() == key) {
					iterator.remove();
				}
			}
		}
		synchronized (exigenceRecords) {
			for (Iterator<ExigenceErrorRecord> iterator = exigenceRecords.iterator(); iterator.hasNext(); ) {
				ExigenceErrorRecord record = iterator.next();
				if (record.getElement() == element && record.getAttribute() == key) {
					iterator.remove();
				}
			}
		}
		synchronized (global_unset_attributes) {
			List<IElementAttributes> unset_attributes=global_unset_attributes.get(element);
			if (unset_attributes!=null) {
				unset_attributes.remove(key);
				if (unset_attributes.size()!=0) {
					global_unset_attributes.put(element, unset_attributes);
				} else {
					global_unset_attributes.remove(element);
				}
			}
		}
	}

	/**
	 * Only the needed list changes; the key is dropped when its list becomes empty, and unset
	 * entries and records are kept.
	 */
	public void removeNeededAttribute(AbstractElement element_in, IElementAttributes key) {
		// in case of attribute is ImpactOnEdition, identify physical object that will be impacted
		AbstractElement element = AbstractElementUtil.getEquivalentElement(element_in, key);
		synchronized (global_needed_attributes) {
			List<IElementAttributes> unset_attributes=global_needed_attributes.get(element);
			if (unset_attributes!=null) {
				unset_attributes.remove(key);
				if (unset_attributes.size()!=0) {
					global_needed_attributes.put(element, unset_attributes);
				} else {
					global_needed_attributes.remove(element);
				}
			}
		}
	}

	/**
	 * The element is used as given, with no equivalent-element lookup, and the context records are
	 * not touched.
	 */
	public void removeElement(AbstractElement element) {
		synchronized (global_needed_attributes) {
			global_needed_attributes.remove(element);
		}
		synchronized (global_unset_attributes) {
			global_unset_attributes.remove(element);
		}
	}

	/**
	 * Each store is cleared under its own lock, one after another, so a concurrent reader may see
	 * some stores cleared and others not yet cleared.
	 */
	public void cleanEverything() {
		synchronized (global_unset_attributes) {
			global_unset_attributes.clear();
		}
		synchronized (global_needed_attributes) {
			global_needed_attributes.clear();
		}
		synchronized (calculationRecords) {
			calculationRecords.clear();
		}
		synchronized (exigenceRecords) {
			exigenceRecords.clear();
		}
		synchronized (formulaErrors) {
			formulaErrors.clear();
		}

	}

	/**
	 * True only when the needed list has the key and the unset list does not: needed [a] with
	 * unset [] gives true, with unset [a] false. The element is used directly as the map key, with
	 * no equivalence lookup.
	 */
	public boolean isAttrNeededAndSet(ElementAttributeContainer element, IElementAttributes key) {
		boolean res;

		synchronized (global_needed_attributes) {
			res= global_needed_attributes.get(element)!=null && global_needed_attributes.get(element).contains(key);
		}


		if (res) {
			synchronized (global_unset_attributes) {
				res=global_unset_attributes.get(element)==null || !global_unset_attributes.get(element).contains(key);
			}

		}
		return res;
	}

	/**
	 * True only when both the needed list and the unset list of the element contain the key.
	 */
	public boolean isAttrNeededAndNotSet(AbstractElement element, IElementAttributes key) {
		boolean res;

		synchronized (global_needed_attributes) {
			res= global_needed_attributes.get(element)!=null && global_needed_attributes.get(element).contains(key);
		}

		if (res) {
			synchronized (global_unset_attributes) {
				res= global_unset_attributes.get(element)!=null && global_unset_attributes.get(element).contains(key);
			}
		}
		return res;
	}

	// Removes the needed and unset attribute info of the element
	public void cleanAttributesInfo(AbstractElement element) {
		// The lists are cleared before their keys are removed, so any list obtained earlier from
		// getNeededAttributes or getUnsetAttributes for this element also becomes empty.
		List<IElementAttributes> lst=null;

		synchronized (global_needed_attributes) {
			lst=global_needed_attributes.get(element);
			if (lst!=null) {
				lst.clear();
				global_needed_attributes.remove(element);
			}
		}
		synchronized (global_unset_attributes) {
			lst=global_unset_attributes.get(element);
			if (lst!=null) {
				lst.clear();
				global_unset_attributes.remove(element);
			}
		}
	}


	/**
	 * Removes the element's entry from both the full and the filtered validation maps.
	 */
	public void removeValidationError(Object element) {
		validationManager.removeValidationError(element);
	}

	public void addValidationError(Object element, IErrors errors) {
		validationManager.addValidationError(element, errors);
	}

	public IErrors getErrors(Object element) {
		return validationManager.getErrors(element);
	}

	public Map<Object, IErrors> getValidationErrors() {
		return validationManager.getValidationErrors();
	}

	public Map<Object, IErrors> getAllValidationErrors() {
		return validationManager.getAllValidationErrors();
	}

	public void cleanValidationErrors() {
		validationManager.cleanValidationErrors();
	}

	/**
	 * method used to register to DataManagerListener
	 * @param dataManagerObserver
	 */
	public void  registerDataManagerObserver(DataManagerObserver dataManagerObserver) {
		synchronized (dataManagerObservers) {
			dataManagerObservers.add(dataManagerObserver);
		}
	}

	/**
	 * method used to remove a DataManagerListener
	 * @param dataManagerObserver
	 */
	public void removeDataManagerObserver(DataManagerObserver dataManagerObserver) {
		synchronized (dataManagerObservers) {
			dataManagerObservers.remove(dataManagerObserver);
		}
	}

	/**
	 * Holds full validation errors and a filtered copy per object; GlobalValues.isAdministration
	 * decides which one getErrors and getValidationErrors expose.
	 */
	private static class ValidationManager {
		protected final Map<Object, IErrors> validationErrors = new HashMap<>();
		protected final Map<Object, IErrors> filteredValidationErrors = new HashMap<>();


		private void removeValidationError(Object element) {
			synchronized (validationErrors) {
				validationErrors.remove(element);
			}
			synchronized (filteredValidationErrors) {
				filteredValidationErrors.remove(element);
			}
		}

		private Map<Object, IErrors> getAllValidationErrors() {
			HashMap<Object, IErrors> result = null;
			synchronized (validationErrors) {
				// Shallow clone under the lock: the map is new, but the IErrors values are shared.
				result = (HashMap<Object, IErrors>) ((HashMap<Object, IErrors>) validationErrors).clone();
			}
			return result;
		}

		private void addValidationError(Object element, IErrors errors) {
			// An errors object with no errors is ignored: it neither replaces nor removes an entry
			// already stored for the element.
			if (errors.getErrorCount() > 0) {
				synchronized (validationErrors) {
					this.validationErrors.put(element, errors);
				}

				// A filtered view is built only for ExtendedBeanPropertyBindingResult; other
				// IErrors types appear only in the full map.
				if (errors instanceof ExtendedBeanPropertyBindingResult) {
					final ExtendedBeanPropertyBindingResult extendedBeanPropertyBindingResult = (ExtendedBeanPropertyBindingResult) errors;
					final ExtendedBeanPropertyBindingResult filteredError;
					// In the RW recast initial stage with no RS or CA building, only
					// RW_INITIAL_STAGE errors are kept; otherwise DEFAULT and ADMINISTRATIVE
					// errors are kept.
					if (VersionDependantValues.getInstance().isRWRecastInitialStage() && !AbstractElementInfoCheckService.getInstance().isRWProjectHasBuildingRSorCA()) {
						filteredError = extendedBeanPropertyBindingResult.createFilteredError(ErrorType.RW_INITIAL_STAGE);
					} else {
						filteredError = extendedBeanPropertyBindingResult.createFilteredError(ErrorType.DEFAULT,ErrorType.ADMINISTRATIVE);
					}
					// A filtered result with no errors is not stored.
					if (filteredError.getErrorCount() > 0) {
						synchronized (filteredValidationErrors) {
							this.filteredValidationErrors.put(element, filteredError);
						}
					}
				}
			}
		}


		private IErrors getErrors(Object element) {
			// Administration mode sees the full errors; every other mode sees only the filtered
			// ones, which may be null when filtering left nothing.
			if (GlobalValues.isAdministration) {
				synchronized (validationErrors) {
					return this.validationErrors.get(element);
				}
			}
			synchronized (filteredValidationErrors) {
				return this.filteredValidationErrors.get(element);
			}
		}

		private Map<Object, IErrors> getValidationErrors() {
			if (GlobalValues.isAdministration) {
				return getAllValidationErrors();
			}
			Map<Object, IErrors> result = null;
			synchronized (filteredValidationErrors) {
				result = (HashMap<Object, IErrors>) ((HashMap<Object, IErrors>) filteredValidationErrors).clone();
			}
			return result;
		}

		private void cleanValidationErrors() {
			synchronized (validationErrors) {
				this.validationErrors.clear();
			}
			synchronized (filteredValidationErrors) {
				this.filteredValidationErrors.clear();
			}
		}
	}

	/**
	 * Synchronized on the DataManager instance; counting starts from zero.
	 */
	public synchronized int getTotalUnsetAttributes(AbstractElement abstractElement) {
		return getTotalUnsetAttributes(0, abstractElement);
	}

	/**
	 * With a null element the given count is returned unchanged. Otherwise the result is
	 * operation.totalCount: execute does not read the count passed to doOperation, so the count
	 * argument matters only in the null case.
	 */
	synchronized int getTotalUnsetAttributes(Integer count, AbstractElement abstractElement) {
		if (abstractElement != null) {
			CountNeededAndUnsetAttributesOperation operation = new CountNeededAndUnsetAttributesOperation();
			abstractElement.doOperation(operation, count);
			return operation.totalCount;
		} else {
			return count;
		}
	}

	/**
	 * Each execute call adds the distinct missing names of one holder to totalCount, so the total
	 * accumulates over every holder that doOperation runs it on.
	 */
	private class CountNeededAndUnsetAttributesOperation implements Operation {
		Integer totalCount = 0;

		@Override
		public Object execute(IContextHolder element, Object... params) {
			totalCount = countMissingAttribute(totalCount, element);
			return totalCount;
		}
	}

	/**
	 * Counts distinct attribute names for one holder: attributes both unset and needed, plus the
	 * field names of its validation errors. Unset/needed {a} and field errors on a and b give 2.
	 */
	private Integer countMissingAttribute(Integer count, IContextHolder abstractElement) {
		Set<String> attributeNames = new HashSet();
		// Get needed and unset by Formula/Exig
		List<IElementAttributes> unsetAttributes = null;
		synchronized (global_unset_attributes) {
			unsetAttributes = global_unset_attributes.get(abstractElement);
		}

		List<IElementAttributes> neededAttributes = null;
		synchronized (global_needed_attributes) {
			neededAttributes = global_needed_attributes.get(abstractElement);
		}

		// An attribute counts only if it is in both lists; an element with only one of the two
		// lists adds nothing here.
		if (unsetAttributes != null && neededAttributes != null) {
			for (IElementAttributes unsetAttribute : unsetAttributes) {
				if (neededAttributes.contains(unsetAttribute)) {
					attributeNames.add(unsetAttribute.getName());
				}
			}
		}
		// getErrors follows the administration flag, so the field errors counted are either the
		// full or the filtered set.
		IErrors validationErrors = validationManager.getErrors(abstractElement);

		// Get mandatory attributes if empty
		if (validationErrors != null) {
			List<?> allErrors = validationErrors.getAllErrors();

			// Every error must be an IFieldError; any other kind stops the count with a
			// RuntimeException.
			for (Object error : allErrors) {
				if (error instanceof IFieldError) {
					attributeNames.add(((IFieldError) error).getField());
				} else {
					throw new RuntimeException("ERROR Class TO BE COVERED: " + error.getClass().getName());
				}
			}
		}
		// The holder's distinct names are added to the running count passed in.
		return Integer.valueOf(count + attributeNames.size());
	}
}
