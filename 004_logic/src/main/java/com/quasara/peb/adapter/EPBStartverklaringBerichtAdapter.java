/*
 * Fills a new start declaration message from a building, its project and the project information
 * in one pass. Project, building and each unit are identified through one helper that pairs a code
 * with a name. The location comes only from the building's address and is left out when that
 * address is null. The two dates are converted to XML dates and set only when present, while the
 * exception number and the remarks are copied as they are, null included.
 */
package com.quasara.peb.adapter;

import be.vlaanderen.lne.vea.startverklaring.EPBStartverklaringBerichtType;
import be.vlaanderen.lne.vea.startverklaring.IdentificatieType;
import be.vlaanderen.lne.vea.startverklaring.LiggingType;

import com.quasara.peb.logic.administrative.document.xml.XmlDateUtils;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.project.ProjectInformation;

/**
 * Builds the EPB start declaration message of a building: file number, project and building
 * identification, location (the building's address, else the project's), permit request date,
 * start of works, exception number and declarant remarks, and the identification of each EPB unit.
 */
public class EPBStartverklaringBerichtAdapter {

	public EPBStartverklaringBerichtType adapt(Building building) {
		Project project = building.getProject();
		ProjectInformation projectInformation = project.getProjectInformation();
		EPBStartverklaringBerichtType bericht = new EPBStartverklaringBerichtType();
		bericht.setDossiernummer(projectInformation.getEnergyPerformanceFileNumber());
		bericht.setProject(identification(project.getCode(), project.getName()));
		bericht.setGebouw(identification(building.getCode(), building.getName()));
		Address address = building.getBuildingAddress();
		if (address != null) {
			LiggingType ligging = new LiggingType();
			ligging.setStraat(address.getStreet());
			// Here the house number is always the address's own; no unit number is used at
			// building level.
			ligging.setHuisnummer(address.getNumber());
			ligging.setPostcode(address.getPostalCode());
			ligging.setGemeente(address.getTown());
			ligging.setVerkaveling(address.getSubdivsionName());
			ligging.setLotNr(address.getLotNumber());
			bericht.setLigging(ligging);
		}
		// Both dates are optional, and the null checks mean toXmlDate is only called with a value.
		if (projectInformation.getRequestDateVL() != null) {
			bericht.setAanvraagDatum(XmlDateUtils.toXmlDate(projectInformation.getRequestDateVL()));
		}
		if (building.getWorkStartDateVL() != null) {
			bericht.setStartDatumWerken(XmlDateUtils.toXmlDate(building.getWorkStartDateVL()));
		}
		bericht.setUitzonderingNummer(building.getExceptionNumber());
		bericht.setOpmerking(building.getRemarksOfDeclarant());
		// One identification per unit is appended to the list the message returns, in the
		// building's unit order.
		for (FunctionalZone functionalZone : building.getFunctionalZones()) {
			bericht.getEPBEenheid().add(identification(functionalZone.getCode(), functionalZone.getName()));
		}
		return bericht;
	}

	private static IdentificatieType identification(String code, String naam) {
		IdentificatieType identificatie = new IdentificatieType();
		identificatie.setCode(code);
		identificatie.setNaam(naam);
		return identificatie;
	}
}
