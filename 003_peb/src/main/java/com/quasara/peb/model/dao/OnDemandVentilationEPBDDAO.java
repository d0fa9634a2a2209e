/*
 * DAO contract for OnDemandVentilationEPBD entries with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;

public interface OnDemandVentilationEPBDDAO extends DAO<OnDemandVentilationEPBD, Long> {
}
