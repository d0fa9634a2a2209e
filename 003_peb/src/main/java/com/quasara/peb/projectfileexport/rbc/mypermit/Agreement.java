/*
 * Holds a single public Identifier. Intervenor carries one of these as its agreement.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

public class Agreement {
	public Identifier identifier;
}
