/*
 * Typed DAO contract for CombinedConstructiveNodeComponent entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;

public interface CombinedConstructiveNodeComponentDAO extends DAO<CombinedConstructiveNodeComponent, Long> {
}
