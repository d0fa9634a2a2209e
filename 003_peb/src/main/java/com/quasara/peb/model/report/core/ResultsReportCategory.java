/*
 * Common type that lets summary and detailed category enums share one field.
 */
package com.quasara.peb.model.report.core;

public interface ResultsReportCategory {

	/**
	 * Every implementing enum meets this through its built-in name() method.
	 */
	public String name();
	
}
