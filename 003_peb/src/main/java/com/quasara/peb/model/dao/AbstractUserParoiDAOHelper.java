/*
 * Provides a shared JPA base for user wall-type DAOs. It sets the inherited name field to
 * referenceName and makes save and saveAsNew transactional. Before saveAsNew delegates to
 * JpaDaoSupport, it passes the entity graph through LibraryUtils.cleanEntityForHibernate.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.services.LibraryUtils;

import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractUserParoiDAOHelper<T extends AbstractUserParoi> extends JpaDaoSupport<T, Long> {
	public AbstractUserParoiDAOHelper() {
		this.nameField = "referenceName";
	}

	@Override
	@Transactional
	public T save(T object) {
		return super.save(object);
	}

	@Override
	@Transactional
	public T saveAsNew(T object) {
		// Cleaning must happen before the inherited saveAsNew runs, so the object handed to
		// persistence is the cleaned graph.
		object = resetId(object);
		return super.saveAsNew(object);
	}

	@Transactional
	protected T resetId(T p) {
		LibraryUtils.cleanEntityForHibernate(p);
		if (p instanceof AbstractWall) {
			AbstractWall w = (AbstractWall) p;
			for (Layer l : w.getLayers()) {
				LibraryUtils.cleanEntityForHibernate(l);
				for (Fixation f : l.getFixations()) {
					LibraryUtils.cleanEntityForHibernate(f);
				}
				for (MaterialFraction mf : l.getMaterialFractions()) {
					LibraryUtils.cleanEntityForHibernate(mf);
					if (mf.getMaterial() != null) {
						LibraryUtils.cleanEntityForHibernate(mf.getMaterial());
					}
				}
			}
			for (Fixation f : w.getFixations()) {
				LibraryUtils.cleanEntityForHibernate(f);
				if (f.getMaterial() != null) {
					LibraryUtils.cleanEntityForHibernate(f.getMaterial());
				}
			}
			for (MechanicalFixation mf : w.getMechanicalFixations()) {
				LibraryUtils.cleanEntityForHibernate(mf);
			}
		}
		return p;
	}

}
