/*
 * Key and type pair used by the other holders. The no-argument constructor leaves both fields
 * null.
 */
package com.quasara.peb.projectfileexport.rbc.mypermit;

public class Identifier {
	public String key;
	public String type;

	public Identifier(String key, String type) {
		this.key = key;
		this.type = type;
	}
	
	public Identifier() {}
}
