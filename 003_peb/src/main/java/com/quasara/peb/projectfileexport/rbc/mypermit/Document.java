/*
 * Top-level holder wrapping one Proposition, which carries intervenors and buildings.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

public class Document {
	public Proposition proposition;
}
