/*
 * Deprecated typed DAO contract for DoubleFacade entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.DoubleFacade;

@Deprecated
public interface DoubleFacadeDAO extends DAO<DoubleFacade, Long> {
}
