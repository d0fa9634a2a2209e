/*
 * Loads a horizontal wall together with its layers in one query, using only the id of the given
 * instance. If no row matches, getSingleResult throws instead of returning null.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.HorizontalParoi;

import jakarta.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

public class HorizontalParoiDAOImpl extends AbstractUserParoiDAOHelper<HorizontalParoi>
        implements HorizontalParoiDAO {

    @Override
    @Transactional
    public HorizontalParoi getCompleteObject(HorizontalParoi paroi) {
        Query query = getEntityManager().createQuery("select r from HorizontalParoi r left join fetch r.layers " +
                "where r.id = :id");
        query.setParameter("id", paroi.getId());
        return (HorizontalParoi) query.getSingleResult();
    }
}
