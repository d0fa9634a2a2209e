/*
 * Process-wide holder for the energy structure model read by the project view; it starts as
 * EnergyStructureModel.getInstance() and can be replaced through setModel.
 */
package com.quasara.peb.ui.swing.project;

import com.quasara.peb.model.handling.EnergyStructureModel;

public class ProjectModel {
	
	EnergyStructureModel model = EnergyStructureModel.getInstance();
	
	// Singleton pattern
	private static ProjectModel instance = new ProjectModel();

	public static ProjectModel getInstance() {
		return instance;
	}
	   

	/**
	 * @return EnergyStructureModel
	 */
	public EnergyStructureModel getModel(){
		return model;
	}
	
	public void setModel(EnergyStructureModel model){
		this.model = model;
	}
}
