package com.quasara.peb.services.rest;

/**
 * Status of the final declaration (DF) of a building on the regional dossier server, as answered
 * by the df/status service (the constant name is the answer text).
 */
public enum StatusDF {
	/** no DF on the server */
	DF_NO_PRESENT,
	/** a DF is on the server */
	DF_PRESENT,
	/** the DF on the server was accepted */
	DF_PRESENT_AND_ACCEPTED,
	/** the DF was refused; the first DF was sent after May 2015 */
	DF_PRESENT_AND_REFUSED_THE_FIRST_DF_WAS_SEND_AFTER_MAY_2015,
	/** the DF was refused; the first DF was sent before May 2015 */
	DF_PRESENT_AND_REFUSED_THE_FIRST_DF_WAS_SEND_BEFORE_MAY_2015
}
