/*
 * Placeholder wall named "--"; equal only to other NullParoi instances, never to null.
 */
package com.quasara.peb.model.core;

public class NullParoi extends Paroi implements NullObject {

	public NullParoi() {
		super();
		setName("--");
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof NullParoi) {
			return true;
		}
		return false;
	}

	
}
