/*
 * DAO contract for OnDemandVentilation systems with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.OnDemandVentilation;

public interface OnDemandVentilationDAO extends DAO<OnDemandVentilation, Long> {}
