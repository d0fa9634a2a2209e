/*
 * Serves AlimentationReglableOpeningEPBD elements from the singleton reference-records holder
 * instead of the database. Only the inherited manufacturer filters work on that list; every other
 * inherited operation throws "not_supported".
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.epbd.alimentation_reglable_opening.AlimentationReglableOpening_EPBDReferenceRecords;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;

import java.util.List;

public class AlimentationReglableOpeningEPBDDAOImpl extends AbstractEPBDDAOImpl<AlimentationReglableOpeningEPBD>
        implements AlimentationReglableOpeningEPBDDAO {

    @Override
    public List<AlimentationReglableOpeningEPBD> findAll() {
        return AlimentationReglableOpening_EPBDReferenceRecords.getInstance().getAlimentationReglableOpenings();
    }

}
