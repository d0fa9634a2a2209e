/*
 * Holds a single public Identifier. Unit carries one of these as its affectation.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

public class Affectation {
	public Identifier identifier;
}
