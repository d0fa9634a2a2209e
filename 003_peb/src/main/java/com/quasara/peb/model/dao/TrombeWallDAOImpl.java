/*
 * Loads a Trombe wall with its layers and fixations in a single fetch-join query;
 * getCompleteObject takes a Window and uses only its id.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Window;

import jakarta.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

public class TrombeWallDAOImpl extends AbstractUserParoiDAOHelper<TrombeWall> implements TrombeWallDAO{

	@Transactional
	public TrombeWall getCompleteObject(Window window){
		Query query = getEntityManager().createQuery("select w from TrombeWall w left join fetch w.layers left join fetch w.fixations left join fetch w.layers where w.id = :id");
		query.setParameter("id", window.getId());
		// getSingleResult throws when no Trombe wall has that id.
		return (TrombeWall) query.getSingleResult();
	}
	
}
