/*
 * Typed DAO contract for Generator entities; adds no methods.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.Generator;

public interface GeneratorDAO extends DAO<Generator, Long> {
}
