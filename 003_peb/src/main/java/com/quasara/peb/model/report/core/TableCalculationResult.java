package com.quasara.peb.model.report.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Results shown in one table, the group it belongs to and the table's graphics. The result list
 * starts empty, while the graphic list stays null until set.
 */
public class TableCalculationResult {

	/**
	 * To store results that will be displayed in the table.
	 */
	protected List<CalculationResult> CalculationResultList = new ArrayList<CalculationResult>();;

	/**
	 * the calculationResultGroups to store only the TableViewResult groups
	 */
	protected CalculationResultGroup calculationResultGroup = null;
	
	
	/**
	 * the graphics for this table.
	 */
	protected List<Graphic> graphicList;


	/**
	 * Constructor of TableCalculationResult.
	 * 
	 * @param calculationResultGroup
	 */
	public TableCalculationResult(CalculationResultGroup calculationResultGroup) {
		// Only stores the group. The group's own table result is not set here, so both links must
		// be set for each to point to the other.
		this.calculationResultGroup = calculationResultGroup;
	}

	/**
	 * @return the calculationResultList
	 */
	public List<CalculationResult> getCalculationResultList() {
		return CalculationResultList;
	}

	/**
	 * @param calculationResultList the calculationResultList to set
	 */
	public void setCalculationResultList(List<CalculationResult> calculationResultList) {
		// Replaces the list rather than copying it. Passing null makes the getter return null.
		CalculationResultList = calculationResultList;
	}

	/**
	 * @return the CalculationResultGroup
	 */
	public CalculationResultGroup getCalculationResultGroup() {
		return calculationResultGroup;
	}

	/**
	 * @param calculationResultGroup the CalculationResultGroup to set
	 */
	public void setCalculationResultGroup(CalculationResultGroup calculationResultGroup) {
		this.calculationResultGroup = calculationResultGroup;
	}

	/**
	 * @return the graphicList
	 */
	public List<Graphic> getGraphicList() {
		return graphicList;
	}

	/**
	 * @param graphicList
	 *            the graphicList to set
	 */
	public void setGraphicList(List<Graphic> graphicList) {
		this.graphicList = graphicList;
	}


}
