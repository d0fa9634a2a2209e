/*
 * Two-valued side of a connection with a test for each side and a flip, where IN and OUT are each
 * other's opposite.
 */
package com.quasara.peb.model.core.systems;

/**
 * Side of a connection seen from a connectable: IN for the elements feeding it, OUT for the
 * elements it feeds.
 */
public enum Direction {
	IN,
	OUT;

	public boolean isIn() {
		return this == IN;
	}

	public boolean isOut() {
		return this == OUT;
	}

	public Direction getOpposite() {
		return this == IN ? OUT : IN;
	}
}
