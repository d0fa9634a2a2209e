/*
 * OnDemandVentilation DAO that supports the lookup by manufacturer identifier. It matches that
 * field exactly through a bound parameter.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.OnDemandVentilation;

import jakarta.persistence.Query;

import java.util.List;

/**
 * OnDemandVentilationDAOImpl extends TranslatedElementDAO
 *
 */
public class OnDemandVentilationDAOImpl extends TranslatedElementDAO<OnDemandVentilation> implements OnDemandVentilationDAO {

    @Override
    public List findByManufacturerIdentifier(String manufacturerIdentifier) {
        Query query = getEntityManager().createQuery("select onDemandVentilation from OnDemandVentilation onDemandVentilation " +
                "where onDemandVentilation.manufacturerIdentifier = :manufacturerIdentifier");
        query.setParameter("manufacturerIdentifier", manufacturerIdentifier);
        // No match yields an empty list; several products with the same identifier are all
        // returned.
        return query.getResultList();
    }
}
