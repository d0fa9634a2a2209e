package com.quasara.peb.ui.swing.common;

/**
 * Enum used to define all application perspectives.
 */
public enum PebPerspective
{
	/**
	 * The constant order fixes ordinal() and the order of values(); reordering changes both.
	 */
	Welcome,
	DashBoard,
	Encoding,
	Results,
	Administrative,
	ProjectLibrary,
	Library;
}
