/*
 * Loads a roof together with its layers and fixations in a single fetch-join query, on top of
 * AbstractUserParoiDAOHelper.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Roof;

import jakarta.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

public class RoofDAOImpl extends AbstractUserParoiDAOHelper<Roof> implements RoofDAO {

	@Override
	@Transactional
	public Roof getCompleteObject(Roof roof) {
		Query query = getEntityManager().createQuery("select r from Roof r left join fetch r.layers left join fetch r.fixations where r.id = :id");
		query.setParameter("id", roof.getId());
		// getSingleResult throws when no roof has the given id.
		return (Roof) query.getSingleResult();
	}

}
