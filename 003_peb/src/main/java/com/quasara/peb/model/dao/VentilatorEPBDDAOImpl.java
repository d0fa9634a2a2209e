/*
 * Serves EPBD ventilators from the Ventilator_EPBDReferenceRecords singleton instead of the
 * database. findVentilatorsEPDB scans that list for ventilators sharing a heat exchanger's
 * manufacturer identifier and its validity start and end dates.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.epbd.ventilator.Ventilator_EPBDReferenceRecords;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VentilatorEPBDDAOImpl extends AbstractEPBDDAOImpl<VentilatorEPBD> implements VentilatorEPBDDAO{



	@Override
	public List<VentilatorEPBD> findAll() {
		return Ventilator_EPBDReferenceRecords.getInstance().getVentilators();
	}

	
	
	
	public List<VentilatorEPBD> findVentilatorsEPDB(HeatExchangerEPBD heatExchangerEPBD) {
		String manufacturerIdentifier = heatExchangerEPBD.getManufacturerIdentifier();
		Date startDate = heatExchangerEPBD.getValidityStartDateEPBD();
		Date endDate = heatExchangerEPBD.getValidityEndDateEPBD();
		
		List<VentilatorEPBD> ventilatorEPBDList = new ArrayList<>();
		
		for (VentilatorEPBD ventilatorEPBD : Ventilator_EPBDReferenceRecords.getInstance().getVentilators()) {
			// All three must be equal, dates to the millisecond; a null on the heat exchanger side
			// just fails to match, while a null on a ventilator throws NullPointerException.
			if(
					ventilatorEPBD.getManufacturerIdentifier().equals(manufacturerIdentifier)
					&& ventilatorEPBD.getValidityStartDateEPBD().equals(startDate)
					&& ventilatorEPBD.getValidityEndDateEPBD().equals(endDate)
					)
			{
				ventilatorEPBDList.add(ventilatorEPBD);
			}
		}
		return ventilatorEPBDList;
	}

}
