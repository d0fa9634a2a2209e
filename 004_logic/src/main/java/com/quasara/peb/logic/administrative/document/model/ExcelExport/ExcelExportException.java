/*
 * Wraps the failure that stopped an Excel export so that callers have to handle it as a checked
 * exception.
 */
package com.quasara.peb.logic.administrative.document.model.ExcelExport;

/**
 * Checked exception marking a failed Excel export; the original failure is the cause.
 */
public class ExcelExportException extends Exception {

	public ExcelExportException(Throwable cause) {
		super(cause);
	}

}
