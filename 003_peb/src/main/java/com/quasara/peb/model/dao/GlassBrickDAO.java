/*
 * Typed DAO contract for GlassBrick entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.GlassBrick;

public interface GlassBrickDAO extends DAO<GlassBrick, Long> {
}
