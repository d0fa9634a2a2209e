/*
 * Holds a single public Identifier. Intervenor carries one of these as its role.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

public class Role {
	public Identifier identifier;
}
