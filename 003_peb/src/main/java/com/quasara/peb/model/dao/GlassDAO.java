/*
 * Typed DAO contract for Glass entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Glass;

public interface GlassDAO extends DAO<Glass, Long> {
}
