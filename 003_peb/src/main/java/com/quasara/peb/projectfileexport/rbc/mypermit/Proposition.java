/*
 * Holds intervenors and buildings in lists that start empty rather than null.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

import java.util.ArrayList;
import java.util.List;

public class Proposition {
	public List<Intervenor> intervenors = new ArrayList<>();
	public List<Building> buildings = new ArrayList<>();
}
