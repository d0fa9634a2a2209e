/*
 * Answers questions about an ET ventilation installation from three boolean attributes: mechanical
 * supply, mechanical extraction and central system. Each attribute is read with the service
 * options added in the constructor, and an unanswered attribute counts as false.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;

/**
 * Service of a ventilation installation of the technical installations (ET).
 */
public class ETInstallationVentilationService extends AbstractService {

	private final ET_InstallationVentilation installation;

	public ETInstallationVentilationService(ET_InstallationVentilation installation, ServiceOptions... serviceOptions) {
		this.installation = installation;
		addServiceOptions(serviceOptions);
	}

	/**
	 * @return true when the installation has a mechanical supply or a mechanical extraction
	 */
	public boolean isSupplyOrExtraction() {
		return isTrue(ElementAttributesExtend.ET_MECHANICAL_SUPPLY) || isTrue(ElementAttributesExtend.ET_MECHANICAL_EXTRACTION);
	}

	/**
	 * @return true for a central system with both mechanical supply and mechanical extraction
	 */
	public boolean isCentralWithSupplyAndExtraction() {
		return isTrue(ElementAttributesExtend.ET_MECHANICAL_SUPPLY) && isTrue(ElementAttributesExtend.ET_MECHANICAL_EXTRACTION)
				&& isTrue(ElementAttributesExtend.ET_CENTRAL_SYSTEM);
	}

	private boolean isTrue(ElementAttributesExtend key) {
		// Boolean.TRUE.equals keeps a null value from being unboxed, so an unanswered attribute
		// reads false instead of throwing.
		return Boolean.TRUE.equals(installation.getAttributeValue(key, Boolean.class, getServiceOptions()));
	}
}
