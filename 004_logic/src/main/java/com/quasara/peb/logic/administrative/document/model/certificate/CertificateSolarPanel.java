/*
 * Exposes a solar panel's area, peak power, orientation and tilt for certificate reports, reading
 * each attribute from the panel on every call.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.services.OrientationServices;

public class CertificateSolarPanel {

	private SolarPanel solarPanel;

	public CertificateSolarPanel(SolarPanel solarPanel){
		super();
		this.solarPanel = solarPanel;
	}

	public Double getArea(){
		return solarPanel.getAttributeValue(ElementAttributesExtend.PANEL_AREA, Double.class);
	}

	public Double getPeakPower(){
		return solarPanel.getAttributeValue(ElementAttributes.GENERATOR_PEAK_POWER, Double.class);
	}
	
	/**
	 * The orientation label is derived from the PHI angle by OrientationServices, while the tilt
	 * is the raw THETA attribute.
	 */
	public String getOrientationLabel() {
		return OrientationServices.Orientation.getOrientationLabel(solarPanel.getAttributeValue(ElementAttributes.PHI, Double.class));
	}
	
	public Double getTilt() {
		return solarPanel.getAttributeValue(ElementAttributes.THETA, Double.class);
	}

}
