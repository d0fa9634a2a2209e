/*
 * Lists the region values used in the region element of the Size annotations.
 */
package com.quasara.peb.model.core;

public enum Region
{
	RW, RB, VL, ALL
}
