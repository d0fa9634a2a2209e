/*
 * DAO for curtain walls that, besides the inherited save handling, reloads a wall with its
 * component collections.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.CurtainWall;

import jakarta.persistence.Query;

public class CurtainWallDAOImpl extends AbstractUserParoiDAOHelper<CurtainWall> implements CurtainWallDAO {
    @Override
    public CurtainWall getCompleteObject(CurtainWall curtainWall) {
        Query query = getEntityManager().createQuery("select cw from CurtainWall cw " +
                "left join fetch cw.glasses " +
                "left join fetch cw.opaquePanels " +
                "left join fetch cw.beams " +
                "left join fetch cw.frames " +
                "left join fetch cw.protections " +
                "where cw.id = :id");
        query.setParameter("id", curtainWall.getId());
        return (CurtainWall)query.getSingleResult();
    }
}
