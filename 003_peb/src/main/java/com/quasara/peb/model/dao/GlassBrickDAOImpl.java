/*
 * DAO for glass bricks that reloads a brick by id together with its joint in a single query.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.GlassBrick;

import jakarta.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

public class GlassBrickDAOImpl extends AbstractUserParoiDAOHelper<GlassBrick> implements GlassBrickDAO {
    @Override
    @Transactional
    public GlassBrick getCompleteObject(GlassBrick glassBrick) {
        Query query = getEntityManager().createQuery("select gb from GlassBrick gb " +
                "left join fetch gb.joint " +
                "where gb.id = :id");
        query.setParameter("id", glassBrick.getId());
        return (GlassBrick)query.getSingleResult();
    }
}
