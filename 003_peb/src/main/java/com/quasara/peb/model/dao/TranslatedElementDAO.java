/*
 * Base for translated library elements: the constructor sets nameField to referenceName, save only
 * adds a transaction, and saveAsNew passes the entity through LibraryUtils.cleanEntityForHibernate
 * before the inherited insert.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.services.LibraryUtils;

import org.springframework.transaction.annotation.Transactional;

public  abstract class TranslatedElementDAO<T extends ITranslatedEntity> extends JpaDaoSupport<T, Long>{

	public TranslatedElementDAO() {
		nameField = "referenceName";
	}
	
	@Override
	@Transactional
	public T save(T object) {
		return super.save(object);
	}
	
	@Override
	@Transactional
	public T saveAsNew(T object) {
		LibraryUtils.cleanEntityForHibernate(object);
		return super.saveAsNew(object);
	}
}
