/*
 * DAO contract for MaterialFraction entities with Long ids.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.MaterialFraction;

public interface MaterialFractionDAO extends DAO<MaterialFraction, Long> {
}
