/*
 * Typed DAO contract for EvacuationReglableOpening entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;

public interface EvacuationReglableOpeningDAO extends DAO<EvacuationReglableOpening, Long> {
}
