/*
 * Public-field holder for a building's reference, name, area and units. The units list starts
 * empty rather than null.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

import java.util.ArrayList;
import java.util.List;

public class Building {
	public String reference;
	public Name name;
	public Double area;
	public List<Unit> units = new ArrayList<>();
}
