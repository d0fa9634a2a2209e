/*
 * EPBD on-demand ventilation DAO; findAll serves the reference-records singleton's list rather
 * than a database query.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.epbd.on_demand_ventilation.OnDemandVentilation_EPBDReferenceRecords;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;

import java.util.List;

public class OnDemandVentilationEPBDDAOImpl
        extends AbstractEPBDDAOImpl<OnDemandVentilationEPBD> implements OnDemandVentilationEPBDDAO {

    @Override
    public List<OnDemandVentilationEPBD> findAll() {
        return OnDemandVentilation_EPBDReferenceRecords.getInstance().getOnDemandVentilations();
    }
}
