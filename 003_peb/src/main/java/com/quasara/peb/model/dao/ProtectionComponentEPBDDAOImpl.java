/*
 * Serves EPBD protection components from the SolarProtection_EPBDReferenceRecords singleton rather
 * than a database query, returning whatever list that singleton gives from findAll.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.epbd.solar_protection.SolarProtection_EPBDReferenceRecords;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;

import java.util.List;

public class ProtectionComponentEPBDDAOImpl extends AbstractEPBDDAOImpl<ProtectionComponentEPBD> implements ProtectionComponentEPBDDAO{

	@Override
	public List<ProtectionComponentEPBD> findAll() {
		return SolarProtection_EPBDReferenceRecords.getInstance().getProtectionComponents();
	}
	
}
