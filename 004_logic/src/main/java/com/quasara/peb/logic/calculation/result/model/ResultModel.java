/*
 * Process-wide singleton holding one replaceable EnergyStructureModel reference, taken from
 * EnergyStructureModel.getInstance() when the class loads; setModel swaps it for every caller of
 * getInstance.
 */
package com.quasara.peb.logic.calculation.result.model;

import com.quasara.peb.model.handling.EnergyStructureModel;

/**
 * The <code>ResultModel</code> singleton holds the <code>EnergyStructureModel</code> used for the results.
 */

public class ResultModel {

	/**
	 * Package-private, so code in the same package can also read or replace it directly.
	 */
	EnergyStructureModel model = EnergyStructureModel.getInstance();
	private static ResultModel instance = new ResultModel();


	public static ResultModel getInstance() {

		return instance;

	}

	private ResultModel(){}

	
	
	public EnergyStructureModel getModel() {
		return this.model;
	}

	public void setModel( EnergyStructureModel model) {
		this.model = model;
	}

}
