/*
 * MaterialMark DAO that keeps the inherited save, findById, findAll and name lookups.
 * getCompleteObject, remove and saveAsNew each throw a ValidationException with "not_supported",
 * so marks can be stored and queried here but neither removed nor copied.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MaterialMark;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

/**
 * MaterialMarkDAOImpl extends JpaDaoSupport
 *
 */
@Deprecated
public class MaterialMarkDAOImpl extends JpaDaoSupport<MaterialMark, Long> implements MaterialMarkDAO {

    @Override
    public MaterialMark getCompleteObject(MaterialMark object) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public void remove(MaterialMark obj) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public MaterialMark saveAsNew(MaterialMark object) {
        throw new ValidationException(new ValidationError("not_supported"));
    }
}
