/*
 * Public-field holder for a unit within a Building: reference, name, affectation, nature, box and
 * area.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

public class Unit {
	public String reference;
	public Name name;
	public Affectation affectation;
	public Nature nature;
	public String box;
	public Double area;
}
