/*
 * Loads a wall together with its layers and fixations in a single fetch-join query, on top of
 * AbstractUserParoiDAOHelper.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Wall;

import jakarta.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

public class WallDAOImpl extends AbstractUserParoiDAOHelper<Wall> implements WallDAO{

	@Override
	@Transactional
	public Wall getCompleteObject(Wall wall) {
		Query query = getEntityManager().createQuery("select w from Wall w left join fetch w.layers left join fetch w.fixations where w.id = :id");
		query.setParameter("id", wall.getId());
		// getSingleResult throws when no wall has the given id.
		return (Wall) query.getSingleResult();
	}
	
}
