/*
 * JPA DAO for Generator entities, using JpaDaoSupport's operations without overrides.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.systems.Generator;

public class GeneratorDAOImpl extends JpaDaoSupport<Generator, Long> implements GeneratorDAO {
}
