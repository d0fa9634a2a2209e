/*
 * Eagerly created singleton that holds a replaceable reference to the energy structure model,
 * initialised to that model's own singleton when the class loads.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.handling.EnergyStructureModel;

public class ParticipantModel{
	EnergyStructureModel model = EnergyStructureModel.getInstance();

	private static ParticipantModel instance = new ParticipantModel();
	public static ParticipantModel getInstance() {
		return instance;
	}

	public EnergyStructureModel getModel() {
		return model;
	}

	public void setModel(EnergyStructureModel model) {
		this.model = model;
	}

}
