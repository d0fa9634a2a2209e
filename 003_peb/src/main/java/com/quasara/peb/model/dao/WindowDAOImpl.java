/*
 * Loads a window together with its shutter and window layers in a single fetch-join query, on top
 * of AbstractUserParoiDAOHelper.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Window;

import jakarta.persistence.Query;

import org.springframework.transaction.annotation.Transactional;

public class WindowDAOImpl extends AbstractUserParoiDAOHelper<Window> implements WindowDAO{

	@Override
	@Transactional
	public Window getCompleteObject(Window window) {
		Query query = getEntityManager().createQuery("select w from Window w left join fetch w.shutter left join fetch w.windowLayers where w.id = :id");
		query.setParameter("id", window.getId());
		// getSingleResult throws when no window has the given id.
		return (Window) query.getSingleResult();
	}
	
}
