/*
 * Hibernate dialect for HSQLDB that keeps all HSQLDialect behaviour except that it answers false
 * to supportsColumnCheck.
 */
package com.quasara.peb.model.util;

import org.hibernate.dialect.HSQLDialect;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolutionInfo;

/**
 * HSQLDB dialect of both library databases, without column check constraints: Hibernate would
 * otherwise list every constant of each enum column in a CHECK, which bloats the schema and makes
 * a database refuse the values added by a later version.
 */
public class LibraryHSQLDialect extends HSQLDialect {

	/**
	 * The resolution info is passed unchanged to HSQLDialect, so the parent still does all
	 * database detection.
	 */
	public LibraryHSQLDialect(DialectResolutionInfo info) {
		super(info);
	}

	@Override
	public boolean supportsColumnCheck() {
		return false;
	}
}
