/*
 * Typed DAO contract for AlimentationReglableOpening entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;

public interface AlimentationReglableOpeningDAO extends DAO<AlimentationReglableOpening, Long> {
}
