package com.quasara.peb.model.libraries.elements;

import java.util.Date;

/**
 * Component variant that carries EPBD source metadata. These fields are plain properties and are
 * not mapped by the converter. Only the two inherited factors are converted.
 */
public class ProtectionComponentEPBD extends ProtectionComponent implements IEPBDElement {


	/**
	 * EPBD. 
	 * The name of the administrative Belgian region who produced or updated the zonnewering info in the EPBD system associated to the 3P paroi application
	 */
	private String manufacturer;
	
	/**
	 * EPBD. 
	 * The EPBD zonnewering system ID
	 */
	private String manufacturerIdentifier;
	
	/**
	 * EPBD. 
	 * The date on which the zonnewering was produced or last updated in the EPBD system
	 */
	private Date validityStartDateEPBD;

	/**
	 * EPBD. 
	 * None foreseen
	 */
	private Date validityEndDateEPBD;

	/**
	 * EPBD
	 * The version the zonnewering from EPBD
	 */
	private Date epbdVersionSource;
		
	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturerIdentifier() {
		return manufacturerIdentifier;
	}

	public void setManufacturerIdentifier(String manufacturerIdentifier) {
		this.manufacturerIdentifier = manufacturerIdentifier;
	}

	@Override
	public Date getValidityStartDateEPBD() {
		return validityStartDateEPBD;
	}

	/**
	 * Stores the Date reference as given. No copy is made.
	 */
	public void setValidityStartDateEPBD(Date validityStartDateEPBD) {
		this.validityStartDateEPBD = validityStartDateEPBD;
	}
	
	@Override
	public Date getValidityEndDateEPBD() {
		return validityEndDateEPBD;
	}

	public void setValidityEndDateEPBD(Date validityEndDateEPBD) {
		this.validityEndDateEPBD = validityEndDateEPBD;
	}
	
	@Override
	public Date getEpbdVersionSource() {
		return epbdVersionSource;
	}

	@Override
	public void setEpbdVersionSource(Date epbdVersionSource) {
		this.epbdVersionSource = epbdVersionSource;
	}
}
