/*
 * Read-only view of MaterialDRT reference data held in two static singletons: homogeneous and
 * non-homogeneous record sets. findAll is the only working lookup. It builds a new list with the
 * homogeneous materials first, then the non-homogeneous ones. Every other DAO operation throws a
 * ValidationException with "not_supported", and getNameField returns null, so callers cannot
 * persist, search or reload these materials through this class.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.ref.HomogeneousMaterialReferenceRecords;
import com.quasara.peb.model.ref.NonHomogeneousMaterialReferenceRecords;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class MaterialDRTDAOImpl implements MaterialDRTDAO {

    /**
     * Both singletons are fetched once, when the class is loaded, and are shared by all instances.
     */
    private static HomogeneousMaterialReferenceRecords homoRef =
            (HomogeneousMaterialReferenceRecords) HomogeneousMaterialReferenceRecords.getInstance();
    private static NonHomogeneousMaterialReferenceRecords heteRef =
            NonHomogeneousMaterialReferenceRecords.getInstance();

    public MaterialDRTDAOImpl() {
    }

    @Override
    public MaterialDRT findByCstcId(Long id) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public MaterialDRT findById(Long id) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public List<MaterialDRT> findAll() {
        // A new list on each call, so adding to or removing from the result leaves the reference
        // records alone.
        List<MaterialDRT> materials = new ArrayList<>();
        materials.addAll(homoRef.getAllMaterials());
        materials.addAll(heteRef.getAllMaterials());
        return materials;
    }

    @Override
    public IReferenceLibrary findByIdentifier(String identifier) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public List<MaterialDRT> findByName(String name, String... locale) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public MaterialDRT getCompleteObject(MaterialDRT object) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public String getNameField() {
        return null;
    }

    @Override
    public void remove(MaterialDRT obj) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public MaterialDRT save(MaterialDRT object) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public MaterialDRT saveAsNew(MaterialDRT object) {
        throw new ValidationException(new ValidationError("not_supported"));
    }

    @Override
    public List<MaterialDRT> findByManufacturerIdentifier(String manufacturerIdentifier) {
        throw new ValidationException(new ValidationError("not_supported"));
    }
}
