/*
 * Pairs an Agreement with a Role, and each of these wraps an Identifier.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

public class Intervenor {
	public Agreement agreement;
	public Role role;
}
