/*
 * DAO for doors that reloads a door by id with its door layers fetched eagerly.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Door;

import jakarta.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

public class DoorDAOImpl extends AbstractUserParoiDAOHelper<Door> implements DoorDAO {
    @Override
    @Transactional
    public Door getCompleteObject(Door door) {
        Query query = getEntityManager().createQuery("select d from Door d " +
                "left join fetch d.doorLayers " +
                "where d.id = :id");
        query.setParameter("id", door.getId());
        return (Door)query.getSingleResult();
    }
}
