/*
 * Serializable bean holding one cost value per fuel or energy source, each starting from a default
 * and exposed by a plain getter and setter. No validation is done: a setter stores any Double,
 * including null or a negative. Several sources share a default, for example natural gas and the
 * three electricity entries all start at 3.6, and coal, wood and biomass all start at 32.657.
 */
package com.quasara.peb.model.project;

import java.io.Serializable;

public class EnergeticCosts implements Serializable{

	/**
	 * Defaults are assigned on each construction. Every getter except getCostFuelOther returns
	 * null unchanged if null was set.
	 */
	private Double costFuelNaturalGas = 3.6;
	private Double costFuelMazout = 38.107;
	private Double costFuelButane = 49.437;
	private Double costFuelPropane = 36.292;
	private Double costFuelLPG = 27.35;
	private Double costFuelCoal = 32.657;
	private Double costFuelWood = 32.657;
	private Double costFuelElectricity = 3.6;
	private Double costFuelElectricityFromCogenerator = 3.6;
	private Double costFuelElectricityFromPhotovoltaique = 3.6;
	private Double costFuelBiomass = 32.657;
	/**
	 * The only entry defaulting to zero, and the only one whose getter replaces null.
	 */
	private Double costFuelOther = 0.0;

	public EnergeticCosts() {
		super();
	}

	public Double getCostFuelMazout() {
		return costFuelMazout;
	}

	public void setCostFuelMazout(Double costFuelMazout) {
		this.costFuelMazout = costFuelMazout;
	}

	public Double getCostFuelButane() {
		return costFuelButane;
	}

	public void setCostFuelButane(Double costFuelButane) {
		this.costFuelButane = costFuelButane;
	}

	public Double getCostFuelPropane() {
		return costFuelPropane;
	}

	public void setCostFuelPropane(Double costFuelPropane) {
		this.costFuelPropane = costFuelPropane;
	}

	public Double getCostFuelLPG() {
		return costFuelLPG;
	}

	public void setCostFuelLPG(Double costFuelLPG) {
		this.costFuelLPG = costFuelLPG;
	}

	public Double getCostFuelCoal() {
		return costFuelCoal;
	}

	public void setCostFuelCoal(Double costFuelCoal) {
		this.costFuelCoal = costFuelCoal;
	}

	public Double getCostFuelWood() {
		return costFuelWood;
	}

	public void setCostFuelWood(Double costFuelWood) {
		this.costFuelWood = costFuelWood;
	}

	public Double getCostFuelElectricity() {
		return costFuelElectricity;
	}

	public void setCostFuelElectricity(Double costFuelElectricity) {
		this.costFuelElectricity = costFuelElectricity;
	}

	public Double getCostFuelElectricityFromCogenerator() {
		return costFuelElectricityFromCogenerator;
	}

	public void setCostFuelElectricityFromCogenerator(Double costFuelElectricityFromCogenerator) {
		this.costFuelElectricityFromCogenerator = costFuelElectricityFromCogenerator;
	}

	public Double getCostFuelElectricityFromPhotovoltaique() {
		return costFuelElectricityFromPhotovoltaique;
	}

	public void setCostFuelElectricityFromPhotovoltaique(Double costFuelElectricityFromPhotovoltaique) {
		this.costFuelElectricityFromPhotovoltaique = costFuelElectricityFromPhotovoltaique;
	}

	public Double getCostFuelNaturalGas() {
		return costFuelNaturalGas;
	}

	public void setCostFuelNaturalGas(Double costFuelNaturalGas) {
		this.costFuelNaturalGas = costFuelNaturalGas;
	}

	public Double getCostFuelBiomass() {
		return costFuelBiomass;
	}

	public void setCostFuelBiomass(Double costFuelBiomass) {
		this.costFuelBiomass = costFuelBiomass;
	}

	public Double getCostFuelOther() {
		// A stored null is replaced by 0.0 and written back to the field, so later reads return
		// 0.0 as well.
		if(costFuelOther == null)
			costFuelOther = 0.0;
		return costFuelOther;
	}

	/**
	 * A null passed here stays in the field until the next getCostFuelOther call converts it.
	 */
	public void setCostFuelOther(Double costFuelOther) {
		this.costFuelOther = costFuelOther;
	}
}
