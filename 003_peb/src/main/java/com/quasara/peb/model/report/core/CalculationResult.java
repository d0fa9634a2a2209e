package com.quasara.peb.model.report.core;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.Result;

/**
 * Holds one calculation, its result and the exigence result for an element. Every field starts
 * null and is set only through the setters, so readers must handle any of them being absent.
 */
public class CalculationResult {
	
	/**
	 * The element the calculation belongs to. Nothing here ties it to the calculation or result
	 * fields, so they are kept consistent only by whoever sets them.
	 */
	protected AbstractElement abstractElement;		
	
	/**
	 * The calculation being the result kept in this class.
	 */
	protected Calculation calculation;
	
	/**
	 * The calculation's results.
	 */
	protected Result result;

	/**
	 * The exigence's results.
	 */
	protected ExigenceResult exigenceResult;
	
	/**
	 * Gets the calculation being the result kept in this class.
	 *
	 * @return the calculation.
	 */
	public Calculation getCalculation() {
		return calculation;
	}
	
	/**
	 * Sets the calculation being the result kept in this class.
	 *
	 * @param calculation the calculation.
	 */
	public void setCalculation(Calculation calculation) {
		this.calculation = calculation;
	}
	
	/**
	 * Gets the results of the calculation.
	 *
	 * @return the result.
	 */
	public Result getResult() {
		return result;
	}

	/**
	 * Sets the results of the calculation.
	 *
	 * @param result the result.
	 */
	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * Gets the exigence's results.
	 *
	 * @return results of the exigence.
	 */
	public ExigenceResult getExigenceResult() {
		return exigenceResult;
	}

	/**
	 * Sets the exigence's results.
	 *
	 * @param exigenceResult results of the exigence.
	 */
	public void setExigenceResult(ExigenceResult exigenceResult) {
		this.exigenceResult = exigenceResult;
	}

	/**
	 * @return the abstractElement
	 */
	public AbstractElement getAbstractElement() {
		return abstractElement;
	}

	/**
	 * @param abstractElement the abstractElement to set
	 */
	public void setAbstractElement(AbstractElement abstractElement) {
		this.abstractElement = abstractElement;
	}
	

}
