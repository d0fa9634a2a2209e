/*
 * Stores calculation results per model element as a two-level map, from element to Calculation to
 * Result, stamped with the model version they were computed for. Writers register a whole
 * Calculation-to-Result map per element through setResults. Readers go through getResult, which
 * the numeric helpers call to turn ValueResult, ValueListResult, MultiResult or ResultMap values
 * into a Double. Only getResult(Calculation, AbstractElement), getCalculationResults and
 * setResults lock this instance. The clone copies the outer map but shares the inner maps and the
 * results.
 */
package com.quasara.peb.model.result;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.util.DeepCopy;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalculationResultStructure implements Cloneable {
	
	private static final Logger log = LogManager.getLogger(CalculationResultStructure.class);

	/**
	 * Only the getter and setter here touch this field, and the clone shares it with the original.
	 */
	private FormulaResultStructure formulaResultStructure;
	
	
	/**
	 * The constructor overwrites this with the version number of the ModelVersion it is given.
	 */
	private Long resultVersion = 0L;
	
	/**
	 * Model Version of the results when they have been calculated.
	 */
	private ModelVersion resultModelVersion = new ModelVersion();
	
	
	/**
	 * The saved results for each element (abstractElement) important because there could be two
	 * components with same properties meaning they have the same hashcode,
	 * but we want to distinct them.
	 */
	protected Map<AbstractElement, Map<Calculation, Result>> abstractElementsCalculationsResultsMap = new HashMap<>();


	/**
	 * Deep-copies the version so that later changes to the caller's ModelVersion don't alter the
	 * recorded one. A null argument throws NullPointerException at getVersion().
	 */
	public CalculationResultStructure (ModelVersion modelResultVersion) {		
		this.resultVersion= modelResultVersion.getVersion();
		this.resultModelVersion = DeepCopy.deepCopyObject(modelResultVersion);						
	}
	
	
	public Long getResultVersion () {
		return resultVersion;
	}
	
	public ModelVersion getResultModelVersion() {
		// Rebuilds a default ModelVersion if setResultModelVersion(null) was called, so this
		// getter never returns null.
		if (this.resultModelVersion == null) {
			this.resultModelVersion = new ModelVersion();
		}
		return resultModelVersion;
	}


	public void setResultModelVersion(ModelVersion resultModelVersion) {
		this.resultModelVersion = resultModelVersion;
	}


	public void setResultVersion(Long resultVersion) {
		this.resultVersion = resultVersion;
	}
	
	@Override
	public CalculationResultStructure clone() throws CloneNotSupportedException {
		CalculationResultStructure calculationResultStructure =(CalculationResultStructure) super.clone();
		// super.clone() copies fields shallowly. Copying the outer map lets setResults or clear on
		// the clone leave the original alone, but each inner Calculation-to-Result map is still
		// shared.
		calculationResultStructure.abstractElementsCalculationsResultsMap = (Map <AbstractElement, Map<Calculation, Result>>) ((HashMap) this.abstractElementsCalculationsResultsMap).clone(); 
		return calculationResultStructure;
		
	}

	/**
	 * Gets result.
	 *
	 * @param calculation the calculation
	 * @param abstractElement the abstractElement
	 * @return the result
	 */
	public synchronized Result getResult(Calculation calculation, AbstractElement abstractElement) {
		// Returns null when the element has no entry or the calculation is absent from that entry.
		// When either argument is null, it logs an error and also returns null.
		Result result = null;

		if (abstractElement != null && calculation != null) {
			if (abstractElementsCalculationsResultsMap != null) {
				Map <Calculation, Result> calculationResultMap = abstractElementsCalculationsResultsMap.get(abstractElement);
				if (calculationResultMap != null) {
					result = calculationResultMap.get(calculation);
					// The guard avoids building the element's full name when debug logging is off.
					if (log.isDebugEnabled())
						log.debug("result = ({}) for calculation: ({}) of abstractElement: ({})", result, calculation.name(),
							AbstractElementUtil.getFullStringName(abstractElement));
				}

			}
		} else {
			log.error(
					"Calculation is null ({}) or abstractElement is null ({}) in getResult of CalculationServices !",
					calculation, abstractElement);
		}


		return result;

	}
	
	
	public synchronized <T extends AbstractElement> Map<T, Map<Calculation, Result>> getCalculationResults(
			Class<T> tClass) {
		// Includes subclasses of tClass, since it tests the runtime class. Each inner map is
		// copied into a new HashMap, so callers can edit it freely, while the Result objects stay
		// shared.
		Map<T, Map<Calculation, Result>> map = new HashMap<>();
		if (abstractElementsCalculationsResultsMap != null) {
			for (AbstractElement elem : abstractElementsCalculationsResultsMap.keySet()) {
				if (tClass.isAssignableFrom(elem.getClass())) {
					map.put((T) elem, new HashMap<>(abstractElementsCalculationsResultsMap.get(elem)));
				}
			}
		}
		return map;
	}
	
	
	public Double getResultDouble(Calculation calculation, AbstractElement abstractElement) {

		Result result = getResult(calculation, abstractElement);
		
		if (result instanceof ValueListResult) {
			ValueListResult valueListResult = (ValueListResult) result;
			try {
				// Any exception from the summation is logged at debug level and turned into null.
				return valueListResult.getSummation();
			} catch (Exception exception) {
				log.debug(exception);
				return null;
			}
		}
		
		// a value of Double.MAX_VALUE is treated as no result
		if (result != null && ((ValueResult) result).getValue().doubleValue() != Double.MAX_VALUE) {
			return ((ValueResult) result).getValue();
		}
		
		return null;
	}


	/**
	 * Gets result value as Double with calculation in specific case and the abstractElement.
	 *
	 * @return the resultDouble
	 */
	public Double getResultDouble(Calculation calculation,AbstractElement element, AbstractElement subElement) {
		
		// Picks a value for subElement inside the element's result. With a MultiResult, the first
		// ValueResult whose object equals subElement wins. With a ResultMap, the lookup goes to
		// getValueResult. A plain ValueResult is returned whatever subElement is. The
		// Double.MAX_VALUE check used by the two-argument overload is not applied here.
		Result result = getResult(calculation, element);
		
		if (result instanceof MultiResult) {
			MultiResult multiResult = (MultiResult)result;
			for (Result res : multiResult.getResults()) {
				if (res.getObject() != null && res.getObject().equals(subElement)) {
					if(res instanceof ValueResult) {
						ValueResult valueResult = (ValueResult) res;
						return valueResult.getValue();
					}
				}
			}
		}
		
		if (result instanceof ResultMap ) {
			ResultMap resultMap = (ResultMap) result;
			return resultMap.getValueResult(subElement);
		}

		if (result instanceof ValueResult) {
			ValueResult valueResult = (ValueResult) result;
			return valueResult.getValue();
		}

		return null;
	}
	
	
	/***
	 * this function get result with Calculation ValueListResult and and get average by year
	 * a List of values for each month
	 * @param calculation
	 * @param abstractElement
	 * @return
	 */
	public Double getResultAverageForYear(Calculation calculation,AbstractElement abstractElement) {
		// Sums entries 0 to 11 and divides by 12, so the list needs at least 12 entries. For
		// example, eleven months of 10 plus one month of 22 gives 132/12 = 11.0.
		Result result = getResult(calculation, abstractElement);	
		if (result instanceof ValueListResult) {
			ValueListResult valueList =(ValueListResult) result;
			Double average =0d;
			for (int i = 0; i < 12; i++) {
				average += valueList.getList().get(i);
			}
			return average /12;
		}
		return null;
	}
	
	public Double getResultAverageForYearWithoutZero(Calculation calculation,AbstractElement abstractElement) {
		Result result = getResult(calculation, abstractElement);
		// Uses the monthly HEAT_NET_NEEDS list as a mask. Only months whose heat need is at least
		// 0.001 count toward the average. For example, six such months with values 4, 6, 8, 2, 5
		// and 5 give 30/6 = 5.0. If no month qualifies, the result is 0.0, not null.
		if(result instanceof ValueListResult && getResult(Calculation.HEAT_NET_NEEDS, abstractElement) instanceof ValueListResult) {
			ValueListResult valueList =(ValueListResult) result;
			ValueListResult valueHeatNetList = (ValueListResult) getResult(Calculation.HEAT_NET_NEEDS, abstractElement);
			Double average =0d;
			int division =0;
			
			for (int i = 0; i < 12; i++) {
				if (valueHeatNetList.getList().get(i)>=0.001) {
					average += valueList.getList().get(i);
					division++;
				}
			}
			if(division>0)
				return average /division;
			else
				return 0.0;
		}
		
		return null;
	}

	public <T extends AbstractElement> Map <T, Result> getResult(Calculation calculation, Class <? extends AbstractElement> abstractElementClass) {
		Map<T, Result> resultMap = new HashMap<>();
		// Throws NullPointerException for a null calculation. Elements that lack this calculation
		// are still put in the map, with a null value. This overload takes no lock.
		Objects.requireNonNull(calculation);
		for (AbstractElement abstractElement : abstractElementsCalculationsResultsMap.keySet()) {
			if (abstractElementClass.isAssignableFrom(abstractElement.getClass())) {
				Map <Calculation, Result> calculationResultMap = abstractElementsCalculationsResultsMap.get(abstractElement);
				Result result = calculationResultMap.get(calculation);
				resultMap.put((T) abstractElement, result);
			}
		}
		
		return resultMap;
	}

	/**
	 * Unlike getResult, this tells a stored null Result apart from a missing one.
	 */
	public boolean contains(Calculation calculation, AbstractElement abstractElement) {
		boolean result = false;
		if(abstractElement!= null && calculation!= null) {
			if (abstractElementsCalculationsResultsMap != null) {
				Map <Calculation, Result> calculationResultMap = abstractElementsCalculationsResultsMap.get(abstractElement);
				if (calculationResultMap != null) {
		           return calculationResultMap.containsKey(calculation);
				}
			}
		}else {
			log.error(
					"Calculation is null ({}) or abstractElement is null ({}) in contains of CalculationServices !",
					calculation, abstractElement);
		}
		return result;
	}

	

	/**
	 * Replaces any earlier map for the element as a whole, with no merge, and keeps the caller's
	 * map by reference.
	 */
	public synchronized void setResults(AbstractElement abstractElement, Map<Calculation, Result> calculationsMap) {	
		abstractElementsCalculationsResultsMap.put(abstractElement, calculationsMap);
	}
	
	
	public boolean isEmpty() {
		return abstractElementsCalculationsResultsMap != null && abstractElementsCalculationsResultsMap.isEmpty();
	}

	public Map<Calculation, Result> getResults(AbstractElement abstractElement) {
		return abstractElementsCalculationsResultsMap.get(abstractElement);
	}

	public Set<AbstractElement> keyElements() {		        	
		// Returns the map's live key-set view, so removing a key through it drops that element's
		// results.
		return abstractElementsCalculationsResultsMap !=null?abstractElementsCalculationsResultsMap.keySet() : null;
	}

	/**
	 * Version fields and the formula structure are left unchanged.
	 */
	public void clear() {
		abstractElementsCalculationsResultsMap.clear();

	}

	public FormulaResultStructure getFormulaResultStructure() {
		return formulaResultStructure;
	}

	public void setFormulaResultStructure(FormulaResultStructure formulaResultStructure) {
		this.formulaResultStructure = formulaResultStructure;
	}

}
