/*
 * Holds Translation entries, each a label with its language. The list starts empty.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

import java.util.ArrayList;
import java.util.List;

public class Name {
	public List<Translation> translations = new ArrayList<>();
}
