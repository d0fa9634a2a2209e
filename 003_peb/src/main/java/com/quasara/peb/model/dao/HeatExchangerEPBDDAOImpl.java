/*
 * Serves HeatExchangerEPBD reference elements from the singleton records holder. It disables the
 * inherited manufacturer lookup and adds a matcher that pairs a VentilatorEPBD with its heat
 * exchanger. The matcher scans findAll, so its result depends on the holder's list order.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.epbd.heat_exchanger.HeatExchanger_EPBDReferenceRecords;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeatExchangerEPBDDAOImpl extends AbstractEPBDDAOImpl<HeatExchangerEPBD> implements HeatExchangerEPBDDAO {

    @Override
    public List<HeatExchangerEPBD> findAll() {
        return HeatExchanger_EPBDReferenceRecords.getInstance().getHeatExchangers();
    }

    /**
     * Returns null, not an empty list, for any name and locale, so callers must handle null.
     */
    @Override
    public List<HeatExchangerEPBD> findByName(String name, String... locale) {
        return null;
    }

    /**
     * Always throws "not_supported", overriding the inherited scan by manufacturer identifier.
     */
    @Override
    public List<HeatExchangerEPBD> findByManufacturerIdentifier(String manufacturerIdentifier) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    /**
     * Keeps heat exchangers whose manufacturer identifier, EPBD validity start date and validity
     * end date all equal the ventilator's. If two records match, the one earlier in findAll is
     * returned. If none match, the result is null.
     */
    public HeatExchangerEPBD findHeatExchangerEPBDB(VentilatorEPBD ventilatorEPBD) {

        String manufacturerIdentifier = ventilatorEPBD.getManufacturerIdentifier();
        Date startDate = ventilatorEPBD.getValidityStartDateEPBD();
        Date endDate = ventilatorEPBD.getValidityEndDateEPBD();

        List<HeatExchangerEPBD> heatExchangerEPBDList = new ArrayList<>();

        for (HeatExchangerEPBD heatExchangerEPBD : findAll()) {
            if (heatExchangerEPBD.getManufacturerIdentifier().equals(manufacturerIdentifier) &&
                    heatExchangerEPBD.getValidityStartDateEPBD().equals(startDate) &&
                    heatExchangerEPBD.getValidityEndDateEPBD().equals(endDate)) {
                heatExchangerEPBDList.add(heatExchangerEPBD);
            }
        }

        if (heatExchangerEPBDList.isEmpty() || heatExchangerEPBDList.get(0) == null) {
            return null;
        }

        return heatExchangerEPBDList.get(0);
    }

}
