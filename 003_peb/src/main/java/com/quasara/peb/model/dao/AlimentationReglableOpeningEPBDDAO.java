/*
 * Typed DAO contract for AlimentationReglableOpeningEPBD elements; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;

public interface AlimentationReglableOpeningEPBDDAO extends DAO<AlimentationReglableOpeningEPBD, Long> {
}
