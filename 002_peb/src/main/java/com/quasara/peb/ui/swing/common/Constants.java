/*
 * Holds the shared text length limit of 254; only this package can construct it.
 */
package com.quasara.peb.ui.swing.common;

public final class Constants {

	Constants() {
	}

	public static final int MAX_LENGTH_TEXT = 254;

}
