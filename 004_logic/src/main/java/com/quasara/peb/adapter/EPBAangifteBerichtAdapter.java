/*
 * Copies data from a unit, its building and the project information into a new message object in
 * one pass, keeping no state between calls. Building and unit are identified through one helper
 * that pairs a code with a name. The location is filled only when the building has an address;
 * without one the message has no location at all. The four result values are read per unit from
 * the project's calculation result structure, and stay unset when the project has none.
 */
package com.quasara.peb.adapter;

import be.vlaanderen.lne.vea.aangifte.EPBAangifteBerichtType;
import be.vlaanderen.lne.vea.aangifte.IdentificatieType;
import be.vlaanderen.lne.vea.aangifte.LiggingType;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;

/**
 * Builds the EPB declaration message of an EPB unit: file number, building and unit
 * identification, location (the building's address, else the project's) and, when the project
 * has been calculated, the unit's E-level, E-level requirement, S-level and characteristic annual
 * primary energy consumption.
 */
public class EPBAangifteBerichtAdapter {

	public EPBAangifteBerichtType adapt(FunctionalZone functionalZone) {
		Building building = functionalZone.getBuilding();
		ProjectInformation projectInformation = functionalZone.getProject().getProjectInformation();
		EPBAangifteBerichtType bericht = new EPBAangifteBerichtType();
		bericht.setDossiernummer(projectInformation.getEnergyPerformanceFileNumber());
		bericht.setGebouw(identification(building.getCode(), building.getName()));
		bericht.setEPBEenheid(identification(functionalZone.getCode(), functionalZone.getName()));
		Address address = building.getBuildingAddress();
		if (address != null) {
			LiggingType ligging = new LiggingType();
			ligging.setStraat(address.getStreet());
			// The unit's own number, when set, replaces the house number of the building's
			// address, so units of one building can carry different numbers.
			ligging.setHuisnummer(functionalZone.getNumber() != null ? functionalZone.getNumber() : address.getNumber());
			ligging.setPostcode(address.getPostalCode());
			ligging.setGemeente(address.getTown());
			ligging.setVerkaveling(address.getSubdivsionName());
			ligging.setLotNr(address.getLotNumber());
			bericht.setLigging(ligging);
		}
		// Null when the project has no calculation results. Each getter is given the unit, so
		// every value set is that unit's own result.
		CalculationResultStructure results = functionalZone.getProject().getCalculationResultStructure();
		if (results != null) {
			bericht.setEPeil(results.getResultDouble(Calculation.LEVEL_E, functionalZone));
			bericht.setEPeilEis(results.getResultDouble(Calculation.LEVEL_E_EXIGENCE, functionalZone));
			bericht.setSPeil(results.getResultDouble(Calculation.LEVEL_S, functionalZone));
			bericht.setKarakteristiekPrimairEnergieverbruik(results.getResultDouble(Calculation.E_CHAR_KWH, functionalZone));
		}
		return bericht;
	}

	/**
	 * Pairs a code and a name in the identification type of the declaration schema, which is a
	 * different type from the start declaration type of the same name.
	 */
	private static IdentificatieType identification(String code, String naam) {
		IdentificatieType identificatie = new IdentificatieType();
		identificatie.setCode(code);
		identificatie.setNaam(naam);
		return identificatie;
	}
}
