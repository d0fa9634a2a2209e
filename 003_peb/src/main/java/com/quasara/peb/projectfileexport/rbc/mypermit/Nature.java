/*
 * Holds a single public Identifier. Unit carries one of these as its nature.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

public class Nature {
	public Identifier identifier;
}
