/*
 * Singleton model that rebuilds the dashboard's counts and element lists on demand from the
 * current project and the DataManager. Each compute method clears the maps it owns and then
 * refills them. computeDataSummary counts needed attributes as set or unset per element class.
 * computeResultSummary counts calculation results from a clone of the project's result structure.
 * computeExigenceSummary counts exigence outcomes per exigence type. computeValidationSummary runs
 * a validation pass and merges calculation, validation and formula errors per element into
 * masterMap. Getters return the live maps, so callers see whatever the last compute produced.
 */
package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.logic.calculation.result.CalculationResultStructureHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationValidation;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.dependencies.AttributeDependencyCache;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.SubCalculationStructure;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.datamanager.CalculationErrorRecord;
import com.quasara.peb.model.services.datamanager.ErrorStructure;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.ui.swing.project.ProjectModel;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.validation.ValidationError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DashboardModel {
	private static final Logger log = LogManager.getLogger(DashboardModel.class);


	/**
	 * Every compute method reaches the project through this field via getModel().getProject(), so
	 * setModel changes which project the next recompute reads.
	 */
	private ProjectModel projectModel = ProjectModel.getInstance();
	/**
	 * Created eagerly when the class loads; the constructor is private, so this is the only
	 * instance.
	 */
	private static DashboardModel instance = new DashboardModel();
	/**
	 * Keyed by the class of the displayable element, not by element, so all elements of one class
	 * share a single counter.
	 */
	private Map<Class, DashboardStatistics> dataSummary = new ConcurrentHashMap<Class, DashboardStatistics>(); // <Class<element>, Progress>

	/**
	 * For each class, the displayable elements that have at least one unset needed attribute.
	 */
	private Map<Class, Set<AbstractElement>> dataIncompleteElements = new ConcurrentHashMap<Class, Set<AbstractElement>>();
	/**
	 * Maps a displayable element to the underlying needed elements whose attributes are unset.
	 */
	private Map<AbstractElement, Set<AbstractElement>> dataEntryMapping = new ConcurrentHashMap<AbstractElement, Set<AbstractElement>>();
	
	/**
	 * One counter per calculation; each element and calculation pair adds exactly one ok or nok.
	 */
	protected Map<Calculation, DashboardStatistics> resultSummary = new ConcurrentHashMap<Calculation, DashboardStatistics>();
	/**
	 * Per calculation: the visible elements named in its validation errors, then the element that
	 * holds the calculation, with no duplicates.
	 */
	protected Map<Calculation, List<AbstractElement>> resultMapping = new ConcurrentHashMap<Calculation, List<AbstractElement>>();
	protected Map<Exigence, DashboardStatistics> exigenceSummary = new ConcurrentHashMap<Exigence, DashboardStatistics>();
	protected Map<Exigence, Set<AbstractElement>> exigenceMapping = new ConcurrentHashMap<Exigence, Set<AbstractElement>>();
    private Map<Exigence, Set<AbstractElement>> exigenceIncompleteElements = new ConcurrentHashMap<Exigence, Set<AbstractElement>>();    

	/**
	 * Per calculation: only the elements to show as the cause of a nok, kept in insertion order
	 * without duplicates.
	 */
	private Map<Calculation, List<AbstractElement>> resultIncompleteElements = new ConcurrentHashMap<Calculation, List<AbstractElement>>();
	/**
	 * One ErrorStructure per element, plus, on display parents, links to the structures of their
	 * invisible contextual children.
	 */
	private Map<IContextHolder, ErrorStructure> masterMap = new ConcurrentHashMap<IContextHolder, ErrorStructure>();
	
	public static final String PARTICIPANT_LIST_PATTERN = "participantList[*"; // allows to identify the participants list
	public static final String PROJECT_INFORMATION_PATTERN = "projectInformation.*"; // allows to identify the project information attributes
	public static final String PARTICIPANT_MANDATORY_LIST_PATTERN = "participantList"; // identifies the participants list when no participants has been added
	public static final String DOCUMENT_LIST_PATTERN = "documentList*";

    private DashboardModel() {
        super();
    }
    
    
	public static DashboardModel getInstance() {
		return instance;
	}
	
	public ProjectModel getModel() {
		return this.projectModel;
	}
	
	public void setModel(ProjectModel model) {
		this.projectModel = model;
	}
	
	public Map<Class, Set<AbstractElement>> getDataIncompleteElements() {
		return this.dataIncompleteElements;
	}
	
	public Map<Class, DashboardStatistics> getDataSummary() {
		return dataSummary;
	}
	
	public Map<AbstractElement, Set<AbstractElement>> getDataEntryMapping() {
		return this.dataEntryMapping;
	}
	

	public Map<Calculation, DashboardStatistics> getResultSummary() {
		return resultSummary;
	}
	
	public Map<Calculation, List<AbstractElement>> getResultMapping() {
		return resultMapping;
	}
	

	/**
	 * Returns a new list, never null, and keeps the order of resultMapping. An unknown calculation
	 * yields an empty list.
	 */
	public List<AbstractElement> getResultMappingFiltered(FunctionalZone fz, Calculation calc, boolean isSystems2017) {
		List<AbstractElement> returnList = new ArrayList<AbstractElement>();
		if (this.resultMapping.get(calc) == null)
			return returnList;
		
		for (AbstractElement element : this.resultMapping.get(calc)) {
			if (elementNeedsToBeDisplayedForFZ(element, fz, isSystems2017) ) {
				returnList.add(element);
			}
		}
		
		return returnList;
	}
	
	public Map<Calculation, List<AbstractElement>> getResultIncompleteElements() {
		return resultIncompleteElements;
	}
	
	public Map<Exigence, DashboardStatistics> getExigenceSummary() {
		return this.exigenceSummary;
	}
	
	public Map<Exigence, Set<AbstractElement>> getExigenceMapping() {
		return this.exigenceMapping;
	}
	
	public Map<Exigence, Set<AbstractElement>> getExigenceIncompleteElements() {
		return this.exigenceIncompleteElements;
	}
	
	public Map<IContextHolder, ErrorStructure> getMasterMap() {
		return this.masterMap;
	}
	

	/**
	 * Each key of the global needed attributes counts once, under the class of its displayable
	 * element. Example: a display element with three needed entries, one of them unset, adds ok 2,
	 * total 3 to its class and lists itself as incomplete.
	 */
	public void computeDataSummary() {
		dataSummary.clear();
		dataIncompleteElements.clear();
		dataEntryMapping.clear();

		for (AbstractElement element : DataManager.getInstance().getGlobalNeededAttributes().keySet() ) {
			AbstractElement displayableElement = element;
			// Contextual elements are counted against their display element; the cast assumes that
			// display element is an AbstractElement.
			if (element.getContexts() != null && element.getContexts().size() > 0)
				displayableElement = (AbstractElement) element.getDisplayElement();
			
			DashboardStatistics stat = dataSummary.get(displayableElement.getClass());
			if (stat == null)
				stat = new DashboardStatistics();
			
			// Membership among the keys of the global unset attributes is what makes an element
			// count as incomplete.
			if (DataManager.getInstance().getGlobalUnsetAttributes().containsKey(element)) {
				stat.addNok();
				addElementToDataIncomplete(displayableElement, displayableElement.getClass());
				
				Set<AbstractElement> fields = dataEntryMapping.get(displayableElement);
				if (fields == null)
					fields = new HashSet<AbstractElement>();
				fields.add(element);
				// The put is required because a newly created set is not yet in the map.
				dataEntryMapping.put(displayableElement, fields);
			} else {
				stat.addOk();
			}
			dataSummary.put(displayableElement.getClass(), stat);
		}
	}
	

	/**
	 * Example: three elements displaying calculation C, two with a result and no validation
	 * errors, one with neither, give C ok 2 of total 3. The third element becomes C's incomplete
	 * entry.
	 */
	public void computeResultSummary() {
		resultSummary.clear();
		resultMapping.clear();
		resultIncompleteElements.clear();
		
		// Returns after the clears, so with no result structure all three maps stay empty.
		if (projectModel.getModel().getProject().getCalculationResultStructure() == null)
			return;
		
		CalculationResultStructure calculationResultStructure = null;
		CalculationResultStructureHandler calculationResultStructureHandler = CalculationResultStructureHandler.getInstance();
		try {
			// Iterates a clone rather than the project's live structure; if cloning fails, the
			// error is logged and the method returns.
			calculationResultStructure = projectModel.getModel().getProject().getCalculationResultStructure().clone();
		for (AbstractElement element : calculationResultStructure.keyElements() ) {
			Map<Calculation, Result> aeResult = calculationResultStructure.getResults(element);
			for (Calculation calculation : aeResult.keySet()) {
				if (!Calculation.getDisplayedCalculations(element).contains(calculation)) {
					continue; // do not count the calculation in the results if this calculation is not shown in the results; 
				}
				List<AbstractElement> abstractElementsForResult = resultMapping.get(calculation);
				if (abstractElementsForResult == null)
					abstractElementsForResult = new ArrayList<AbstractElement>();
				
				Result result = aeResult.get(calculation);
				DashboardStatistics stats = resultSummary.get(calculation);
				if (stats == null) {
					stats = new DashboardStatistics();
				}

				// Validation errors are looked up per calculation only, so every element holding
				// that calculation sees the same error list.
				List<ValidationError> validationErrors = (List) calculationResultStructureHandler.getValidationsPerCalculationsMap().get(calculation);

				// Validation errors take precedence: the pair counts as nok even when a result
				// exists.
				if (validationErrors != null ) {
					stats.addNok();
					
					boolean elementAdded = false; // allows to determine if one of the elements in validation error is not invisible 
					for (ValidationError validationError : validationErrors) {
						if (validationError.getObject() instanceof AbstractElement) {
							AbstractElement elementInError = (AbstractElement) validationError.getObject();
							if (!elementInError.isInvisible()) {
								addElementToResultIncomplete(calculation, elementInError);
								elementAdded = true;
								if (!abstractElementsForResult.contains(elementInError))
									abstractElementsForResult.add(elementInError);
							}
						}
					}
					if (!elementAdded) // if no visible elements are added as part of the error, the element from the incomplete calculation is added 
						addElementToResultIncomplete(calculation, element);
				} else if (result != null) {
					stats.addOk();
				} else {
					// With neither errors nor a result, the holding element itself is shown as the
					// cause.
					stats.addNok();
					addElementToResultIncomplete(calculation, element);
				}
					
				resultSummary.put(calculation, stats);
				// The holding element is added to the mapping whatever the outcome. Errors on
				// visible A and B give incomplete [A, B] and a mapping of A, B, then the element.
				if (!abstractElementsForResult.contains(element))
					abstractElementsForResult.add(element);
				resultMapping.put(calculation, abstractElementsForResult);
			}
		}
		} catch (CloneNotSupportedException e) {
			log.error("Could not get copy of CalculationResultStructure", e);
			return;
		}
		
	}
	

	/**
	 * Each exigence result adds one count under its exigence type, whichever element it belongs
	 * to.
	 */
	public void computeExigenceSummary() {
        CalculationResultStructureHandler calculationResultStructureHandler = CalculationResultStructureHandler.getInstance();
        
        exigenceSummary.clear();
		exigenceMapping.clear();
        exigenceIncompleteElements.clear();
        
		// No null check is made here; the project is expected to have an exigence result
		// structure.
		Map<AbstractElement, List<ExigenceResult>> exigenceMap = projectModel.getModel().getProject().getExigenceResultStructure().getMap();
		
		for (AbstractElement element : exigenceMap.keySet() ) {
			List<ExigenceResult> results = exigenceMap.get(element);
			for (ExigenceResult result : results) {
				IExigence exigence = result.getExigence();
				Exigence exigenceType = exigence.getType();
				Set<AbstractElement> abstractElementsForExigence = exigenceMapping.get(exigenceType);
				
				if (abstractElementsForExigence == null)
					abstractElementsForExigence = new HashSet<AbstractElement>();

				DashboardStatistics stats = exigenceSummary.get(result.getExigence().getType());
				if (stats == null)
					stats = new DashboardStatistics();
				
				// Every verdict, including NOK and RISK, counts as ok, so the counter measures
				// whether a verdict exists, not whether it passes.
				switch (result.getResult()) {
					case OK: 
					case NOK:
					case NOK_WITH_DEROGATION:
					case RISK:
					case CHECKED_AT_GOUVERNEMENT:
						stats.addOk();
						break;
					case NOT_DONE: 
					case CANNOT_CALCULATE:
						stats.addNok();
						// Sub-calculations are included so that errors raised deeper in a
						// calculation still point at visible elements. A calculation can appear
						// twice; the set and the contains checks keep elements unique.
						List<Calculation> applicableCalculations = new ArrayList<Calculation>();
						for (Calculation applicableCalculation : exigence.getApplicableCalculations()) {					
							applicableCalculations.add(applicableCalculation);			
							applicableCalculations.addAll(SubCalculationStructure.getSubCalculations(applicableCalculation));
						}
						boolean subElementAlreadyAdded = false; // true once a visible element in error has been added
						for (Calculation applicableCalculation : applicableCalculations) {
								List<ValidationError> validationErrors = (List) calculationResultStructureHandler.getValidationsPerCalculationsMap().get(applicableCalculation);
								if (validationErrors != null ) {
									for (ValidationError validationError : validationErrors) {
										if (validationError.getObject() instanceof AbstractElement) {
											AbstractElement elementInError = (AbstractElement) validationError.getObject();
											if (!elementInError.isInvisible()) {
												subElementAlreadyAdded = true;
												addElementToExigenceIncomplete(exigenceType, elementInError);		
												if (!abstractElementsForExigence.contains(elementInError))
													abstractElementsForExigence.add(elementInError);
											}
										}
									}
								}
						}
						if (!subElementAlreadyAdded) { // if no subelements of the exigence has been added, the upper level node gets displayed
							addElementToExigenceIncomplete(exigenceType, element);		
							if (!abstractElementsForExigence.contains(element))
								abstractElementsForExigence.add(element);
						}
						break;
					// Other outcomes change no counter, yet the summary and mapping are still
					// stored for the type after the switch.
					default:
						break;
					}
				
				exigenceSummary.put(result.getExigence().getType(), stats);
				exigenceMapping.put(result.getExigence().getType(), abstractElementsForExigence);
			}
		}
	}
	
	/**
	 * Get-or-create followed by put-back, so a new set actually lands in the map.
	 */
	private void addElementToDataIncomplete(AbstractElement element, Class clazz) {
		Set<AbstractElement> set = dataIncompleteElements.get(clazz);
		if (set == null)
			set = new HashSet<AbstractElement>();
		set.add(element);
		dataIncompleteElements.put(clazz, set);
	}
	
	/**
	 * Uses a list with a contains check, which keeps insertion order and prevents duplicates.
	 */
	private void addElementToResultIncomplete(Calculation calcul, AbstractElement element) {
		List<AbstractElement> list = resultIncompleteElements.get(calcul);
		if (list == null)
			list = new ArrayList<AbstractElement>();
		if (!list.contains(element))
			list.add(element);

		resultIncompleteElements.put(calcul, list);
	}
	
	/**
	 * Backed by a set, so duplicate elements are ignored.
	 */
	private void addElementToExigenceIncomplete(Exigence exigence, AbstractElement element) {
		Set<AbstractElement> list = exigenceIncompleteElements.get(exigence);
		if (list == null)
			list = new HashSet<AbstractElement>();
		if (!list.contains(element)) {
			list.add(element);
		}
		
		exigenceIncompleteElements.put(exigence, list);
	}
	
	/**
	 * Clears the DataManager's validation errors before running OperationValidation, so the
	 * collected errors come only from this run. The dependency cache is enabled only during
	 * validation, and the finally disables it even if validation throws. The three passes that
	 * follow merge into one ErrorStructure per element.
	 */
	public void computeValidationSummary() {
		masterMap.clear();
		Project project = projectModel.getModel().getProject();
		
		DataManager.getInstance().cleanValidationErrors();
		try {
			AttributeDependencyCache.setEnabled(true);
			project.doOperation(new OperationValidation());
		} finally {
			AttributeDependencyCache.setEnabled(false);
		}
		
		// Fill the masterMap with calculations errorRecords
		List<CalculationErrorRecord> calculationRecords = DataManager.getInstance().getCalculationRecords();
		// Calculation records are appended, so several records for one element accumulate in its
		// structure.
		for (CalculationErrorRecord record : calculationRecords) {
			ErrorStructure struct = masterMap.get(record.getElement());
			if (struct == null) {
				struct = new ErrorStructure(record.getElement());
			}
			struct.addErrorRecord(record);
			masterMap.put(record.getElement(), struct);
			// Runs after the put, so the parent link finds this element's structure in masterMap.
			addProblematicElementToParent(record.getElement());
		}
		
		// Fill the masterMap with validationErrors
		Map<Object, IErrors> validationErrors = DataManager.getInstance().getValidationErrors();
		for (Object holder : validationErrors.keySet()) {
			// Holders that are not AbstractElement are skipped.
			if (holder instanceof AbstractElement) {
				AbstractElement element = (AbstractElement) holder;
				ErrorStructure struct = masterMap.get(element);
				if (struct == null) {
					struct = new ErrorStructure(element);
				}
				// Sets rather than appends, so the errors come only from this run's map.
				struct.setValidationErrors(validationErrors.get(element));
				masterMap.put(element, struct);
				addProblematicElementToParent(element);
			}
		}
		
		// Fill the masterMap with formulaErrors
		Map<IContextHolder, List<ValidationError>> formulaErrors = DataManager.getInstance().getFormulaErrors();
		for (IContextHolder holder : formulaErrors.keySet()) {
			if (holder instanceof AbstractElement) {
				AbstractElement element = (AbstractElement) holder;
				ErrorStructure struct = masterMap.get(element);
				if (struct == null) {
					struct = new ErrorStructure(element);
				}
				struct.setFormulaErrors(formulaErrors.get(element));
				masterMap.put(element, struct);
				addProblematicElementToParent(element);
			}
		}
	}
	
	/**
	 * Acts only on invisible elements that have contexts and whose display element is another
	 * AbstractElement. The child's ErrorStructure is attached to the parent's, creating the
	 * parent's if needed. This requires the child to already be in masterMap.
	 */
	private void addProblematicElementToParent(AbstractElement element) {
		if (element.getContexts() != null && element.getContexts().size() > 0 && EditorContext.isInvisibleObject(element)) {
			IContextHolder displayElement = element.getDisplayElement();
			if (displayElement != element  && displayElement instanceof AbstractElement) {
				ErrorStructure struct = masterMap.get(displayElement);
				if (struct == null) 
					struct = new ErrorStructure((AbstractElement) displayElement);

				struct.addSubElement(masterMap.get(element));
				masterMap.put(displayElement, struct);
			}
		}		
	}

	/**
	 * Checks run in order and the first match decides. A null fz means the whole building.
	 * Example: a Paroi is shown for the whole building only if it sits in an unprotected volume;
	 * for a given zone, it is shown only if it has contexts in that zone.
	 */
	public boolean elementNeedsToBeDisplayedForFZ(AbstractElement element, FunctionalZone fz, boolean isSystems2017) {
		if (element.isSharedTechnicalSystemsElement()) {
			return false; // never display a shared element of a functional zone
		} else if (element.isGroupedElement() && !GlobalValues.isDebug) { // the grouped elements are not shown in Dashboard unless we are in debug mode 
			return false;
		} else if (element instanceof Building || element instanceof Project) {
 			return (fz == null) ? true : false; // show project + building only for null functionalzone
 		} else if (element instanceof FunctionalZone) { // functional zone valid only if this is the functional zone we wish to consult
 			return element.equals(fz);
		} else if (element instanceof Paroi || element instanceof IConsumer) { // consumers & paroi valid only if this is in an exterior volume, if we want to represent the total building
			if (fz == null)
				return element.getOneContextHolder(UnProtectedVolume.class) != null;
			else {
				List<EditorContext> contexts = element.getContexts(fz);
				return (contexts != null && !contexts.isEmpty());
			}
 		} else if (fz == null) { // full building: protected volumes, elements of unprotected volumes and shared systems
 			return (element instanceof ProtectedVolume || element.getOneContextHolder(UnProtectedVolume.class) != null || (isSystems2017 && AbstractElementUtil.isSharedSystem(element)));
 		} else if (element == fz.getVolumeK() || element instanceof AbstractConstructiveNode || element instanceof LinearConstructiveNodeSegment) {
			return true; // always display these elements if not in total building
		} else if (element.equals(fz.getProtectedVolume())) {
			return true; // displays the protected volume
		} else if (!isSystems2017 && element.getOneContextHolder(SharedSystemsNode.class) != null) {
			return true;
		} else if (isSystems2017 && (element instanceof Connection)) {
			return true;
		} else { 
			// Fallback: shown only if the element has at least one context in the zone.
			List<EditorContext> contexts = element.getContexts(fz);
			return (contexts != null && !contexts.isEmpty());
		}
	}
}
