/*
 * Common contract for certificate items that carry heat production systems, biomass and
 * shared-generator flags, and a settable biomass sort order.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import java.util.List;

public interface CertificateReplicableElement {

	public List<CertificateHeatProductionSystem> getCertificateHeatProductionSystems();
	public boolean isUsingBiomass();
	public boolean isSameGeneratorUsedForHeating();
	public void setBiomassSortOrder(int i);
	public int getBiomassSortOrder();
	
}
