/*
 * EPBD material DAO whose findAll returns the Material_EPBDReferenceRecords singleton's list as
 * is, with no copy made here. Lookup by manufacturer identifier is rejected with "not_supported".
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.epbd.material.Material_EPBDReferenceRecords;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

public class MaterialEPBDDAOImpl extends AbstractEPBDDAOImpl<MaterialEPBD> implements MaterialEPBDDAO {
    @Override
    public List<MaterialEPBD> findAll() {
        return Material_EPBDReferenceRecords.getInstance().getMaterials();
    }

    @Override
    public List<MaterialEPBD> findByManufacturerIdentifier(String manufacturerIdentifier) {
        throw new ValidationException(new ValidationError("not_supported"));
    }
}
