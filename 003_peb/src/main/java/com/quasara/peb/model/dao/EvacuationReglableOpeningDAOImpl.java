/*
 * DAO for EvacuationReglableOpening entities, inheriting all persistence behaviour from
 * TranslatedElementDAO unchanged.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;

public class EvacuationReglableOpeningDAOImpl extends TranslatedElementDAO<EvacuationReglableOpening> implements EvacuationReglableOpeningDAO {
}
