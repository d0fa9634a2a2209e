/*
 * Ventilator persistence through the translated-element base, adding a query that returns, as a
 * raw list, every ventilator whose manufacturerIdentifier equals the given string.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.Ventilator;

import jakarta.persistence.Query;

import java.util.List;

public class VentilatorDAOImpl extends TranslatedElementDAO<Ventilator> implements VentilatorDAO {

	
	@Override
	public List findByManufacturerIdentifier(String manufacturerIdentifier) {
		Query query = getEntityManager().createQuery("select ventilator from Ventilator ventilator where ventilator.manufacturerIdentifier = :manufacturerIdentifier");
		query.setParameter("manufacturerIdentifier", manufacturerIdentifier);
		return query.getResultList();
	}
}
