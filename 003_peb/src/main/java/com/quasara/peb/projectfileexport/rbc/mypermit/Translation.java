/*
 * Pairs a label with its language. Name collects these as translations.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

public class Translation {
	public String label;
	public String language;
}
