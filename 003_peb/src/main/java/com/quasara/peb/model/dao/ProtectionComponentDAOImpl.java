/*
 * Protection component persistence whose findAll, in one transaction, loads every component and
 * then subtracts those reached through Protection.protectionComponent.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.ProtectionComponent;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class ProtectionComponentDAOImpl extends JpaDaoSupport<ProtectionComponent, Long> implements ProtectionComponentDAO{

	
	@Transactional
	@Override
	public List<ProtectionComponent> findAll() {
		List<ProtectionComponent> protectionComponents = super.findAll();
		// components already held by a protection are left out
		protectionComponents.removeAll(getEntityManager().createQuery("select p.protectionComponent from Protection p").getResultList());
		return protectionComponents;
	}

}
